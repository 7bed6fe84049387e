package com.zenrevo.motormaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zenrevo.motormaster.retrofitClient.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import cosmos.CosmosDbStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    private static CosmosDbStandIn standIn;
    static ActivityController<ContainerActivity> launched;

    @Before
    public void pointAtTheStandIn() throws Exception {
        if (standIn == null) {
            standIn = CosmosDbStandIn.start(0, "stubs/cosmos-data.json");
        }
        RetrofitClient.BASE_URL = "http://localhost:" + standIn.port() + "/";
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void accept() {
        RuntimeEnvironment.getApplication().getSharedPreferences("agree_terms_condition", Context.MODE_PRIVATE)
                .edit().putString("terms_condition_status_key", "accepted").commit();
    }

    static ContainerActivity launchHome() throws Exception {
        accept();
        launched = Robolectric.buildActivity(ContainerActivity.class).setup();
        return home(launched.get());
    }

    static ContainerActivity home(final ContainerActivity activity) throws Exception {
        waitUntil(() -> grid(activity) != null && grid(activity).getChildCount() > 0);
        return activity;
    }

    static Fragment shown(ContainerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_layout);
    }

    static GridView grid(ContainerActivity activity) {
        return shown(activity) instanceof HomeFragment ? ((HomeFragment) shown(activity)).grid : null;
    }

    static boolean highlighted(View cell) {
        return shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.background_border_selected;
    }

    static Spinner spinner(ContainerActivity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    static FormFragment openForm(final ContainerActivity activity, int position) throws Exception {
        GridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return form(activity);
    }

    static FormFragment form(final ContainerActivity activity) throws Exception {
        waitUntil(() -> activity.findViewById(R.id.spnr_mounting) != null
                && spinner(activity, R.id.spnr_mounting).getAdapter() != null);
        return (FormFragment) shown(activity);
    }

    static List<String> items(AdapterView<?> view) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            items.add(view.getAdapter().getItem(i).toString());
        }
        return items;
    }

    static void expectAlert(final String message) throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    static SharedPreferences formSelections() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("selection_item_status", Context.MODE_PRIVATE);
    }

    @Test
    public void legalAgreementGatesTheFirstLaunch() throws Exception {
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class).setup();
        Dialog shownFirst = ShadowDialog.getLatestDialog();
        // The device turns while the agreement shows.
        controller.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(shownFirst, dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Legal Agreement", ((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.textViewScrolled)).getText().toString()
                .startsWith("MotorMaster terms of use.\n"));

        dialog.findViewById(R.id.buttonAgree).performClick();
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.checkBoxAgreement)).setChecked(true);
        dialog.findViewById(R.id.buttonAgree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("accepted", RuntimeEnvironment.getApplication().getSharedPreferences("agree_terms_condition",
                Context.MODE_PRIVATE).getString("terms_condition_status_key", null));

        Robolectric.buildActivity(ContainerActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxAgreement));
    }

    @Test
    public void optionsMenuShowsLegalInfoAndContact() throws Exception {
        ContainerActivity activity = launchHome();
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.container_layout)).getMenu();
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.legal));
        shadowOf(Looper.getMainLooper()).idle();
        LegalFragment legal = (LegalFragment) activity.getSupportFragmentManager().findFragmentByTag("LEGAL");
        assertTrue(((TextView) legal.getView().findViewById(R.id.textViewScrolled)).getText().toString()
                .startsWith("MotorMaster terms of use.\n"));
        assertEquals(View.GONE, legal.getView().findViewById(R.id.buttonAgree).getVisibility());

        activity.onOptionsItemSelected(menu.findItem(R.id.info));
        assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        activity.onOptionsItemSelected(menu.findItem(R.id.contactUs));
        assertEquals("Contact Us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void categoriesFromTheServerFillTheGrid() throws Exception {
        accept();
        // The device turns while the categories load.
        ContainerActivity activity = home(Robolectric.buildActivity(ContainerActivity.class).setup().recreate().get());
        assertEquals(Arrays.asList("IE1", "IE2", "IE3"), items(grid(activity)));
        View cell = grid(activity).getChildAt(1);
        assertEquals("IE2", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        assertEquals(R.drawable.ie2,
                shadowOf(((ImageView) cell.findViewById(R.id.grid_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutANetworkOnlyTheAlertShows() throws Exception {
        accept();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ContainerActivity.class).setup();
        expectAlert("Please check your internet connection");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog);
        }
    }

    @Test
    public void tappingACategorySavesHighlightsAndOpensItsForm() throws Exception {
        ContainerActivity activity = launchHome();
        View first = grid(activity).getChildAt(0);
        View tapped = grid(activity).getChildAt(1);
        FormFragment form = openForm(activity, 1);
        assertTrue(highlighted(tapped));
        assertFalse(highlighted(first));
        assertEquals("IE2", form.getArguments().getString("category"));
        assertEquals("IE2", activity.getSharedPreferences("motor_selection_item_status", Context.MODE_PRIVATE)
                .getString("motor_selection_item_status_key", null));

        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        View saved = grid(activity).getChildAt(1);
        assertTrue(highlighted(saved));
        assertFalse(highlighted(grid(activity).getChildAt(0)));

        View other = grid(activity).getChildAt(2);
        openForm(activity, 2);
        assertTrue(highlighted(other));
        assertFalse(highlighted(saved));
    }

    @Test
    public void formOffersTheCategoryValuesAndPreselectsTheSavedOnes() throws Exception {
        formSelections().edit().putString("rating_item_status_key", "2.2").putString("mounting_item_status_key", "B5")
                .putString("pole_item_status_key", "8").commit();
        ContainerActivity home = launchHome();
        grid(home).performItemClick(grid(home).getChildAt(0), 0, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        // The device turns while the values are on their way.
        ContainerActivity activity = launched.recreate().get();
        form(activity);
        assertEquals(Arrays.asList("0.75", "1.5", "2.2"), items(spinner(activity, R.id.spnr_rating)));
        assertEquals(Arrays.asList("4", "2"), items(spinner(activity, R.id.spnr_pole)));
        assertEquals(Arrays.asList("415", "400"), items(spinner(activity, R.id.spnr_voltage)));
        assertEquals(Arrays.asList("50"), items(spinner(activity, R.id.spnr_frequency)));
        assertEquals(Arrays.asList("B3", "B5"), items(spinner(activity, R.id.spnr_mounting)));
        assertEquals("2.2", spinner(activity, R.id.spnr_rating).getSelectedItem());
        assertEquals("B5", spinner(activity, R.id.spnr_mounting).getSelectedItem());
        assertEquals("4", spinner(activity, R.id.spnr_pole).getSelectedItem());
    }

    @Test
    public void proceedShowsTheMatchingAssetsDocuments() throws Exception {
        final ContainerActivity activity = launchHome();
        openForm(activity, 0);
        spinner(activity, R.id.spnr_rating).setSelection(1);
        spinner(activity, R.id.spnr_mounting).setSelection(1);
        activity.findViewById(R.id.btn_proceed).performClick();
        waitUntil(() -> shown(activity) instanceof ListFragment && activity.findViewById(R.id.list) != null);
        assertEquals(Arrays.asList("DS-IE1-1.5KW-4P.pdf", "GA-IE1-1.5KW-4P-B5.pdf", "CAT-IE1.pdf", "TB-IE1-1.5KW-4P.pdf"),
                items((ListView) activity.findViewById(R.id.list)));
        assertEquals("1.5", formSelections().getString("rating_item_status_key", null));

        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("B5", spinner(activity, R.id.spnr_mounting).getSelectedItem());
        spinner(activity, R.id.spnr_rating).setSelection(0);
        activity.findViewById(R.id.btn_proceed).performClick();
        expectAlert("Under Progress");
    }

    @Test
    public void proceedOverGapsInTheDataEndsWithoutACrashOrAHang() throws Exception {
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/cosmos-data.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        // IE1's assets have no mounting, the others no terminal box.
        for (JsonElement asset : data.getAsJsonArray("Documents")) {
            asset.getAsJsonObject().remove(asset.getAsJsonObject().get("category").getAsString().equals("IE1")
                    ? "mounting" : "terminal_box");
        }
        Path gaps = Files.createTempFile("cosmos-gaps", ".json");
        Files.write(gaps, data.toString().getBytes(StandardCharsets.UTF_8));
        RetrofitClient.BASE_URL = "http://localhost:" + CosmosDbStandIn.start(0, gaps.toString()).port() + "/";

        ContainerActivity activity = launchHome();
        openForm(activity, 0);
        assertEquals(0, spinner(activity, R.id.spnr_mounting).getCount());
        activity.findViewById(R.id.btn_proceed).performClick();
        expectAlert("Under Progress");

        activity.getSupportFragmentManager().popBackStackImmediate();
        final FormFragment form = openForm(home(activity), 1);
        final ProgressDialog lookingUp = form.progressDialog;
        activity.findViewById(R.id.btn_proceed).performClick();
        waitUntil(() -> form.progressDialog != lookingUp && !form.progressDialog.isShowing());
    }

    @Test
    public void aRefusalWithoutAReasonPhraseEndsTheWaitWithoutACrash() throws Exception {
        // Like a refusal over HTTP/2, this server's 429 carries no reason phrase.
        final AtomicInteger refusals = new AtomicInteger();
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(429, -1);
            exchange.close();
            refusals.incrementAndGet();
        });
        busy.start();
        String busyUrl = "http://localhost:" + busy.getAddress().getPort() + "/";
        String standInUrl = RetrofitClient.BASE_URL;

        RetrofitClient.BASE_URL = busyUrl;
        accept();
        final ContainerActivity refused = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        waitUntil(() -> !refused.progressDialog.isShowing());

        // The proceed of a form restored after a turn of the device.
        RetrofitClient.BASE_URL = standInUrl;
        openForm(launchHome(), 0);
        ContainerActivity activity = launched.recreate().get();
        form(activity);
        RetrofitClient.BASE_URL = busyUrl;
        activity.findViewById(R.id.btn_proceed).performClick();
        waitUntil(() -> refusals.get() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        busy.stop(0);
    }
}
