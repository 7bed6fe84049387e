/*
 * Hosts the app's single fragment container and, before the home screen appears, runs a one-time
 * legal agreement check followed by a chain of asynchronous server requests. Once the agreement is
 * accepted and stored, initDocumentDB shows a progress dialog and starts the chain: a database
 * lookup, a collection lookup, a stored procedure lookup and finally the stored procedure call,
 * each started from the previous request's callback. Resource ids found along the way are kept in
 * shared preferences under docs_rid, cols_rid and categories_list_rid, where later steps read them
 * back. The procedure's returned strings become the category list handed to HomeFragment.
 * pendingCall is set to each request just before it is enqueued, and the progress dialog is shared
 * by every step and by fragments through hideProgressBar.
 */
package com.zenrevo.motormaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrevo.motormaster.CommonUtils.NetworkUtils;
import com.zenrevo.motormaster.CommonUtils.SharedPrefsUtils;
import com.zenrevo.motormaster.generateAuthLib.ResourceType;
import com.zenrevo.motormaster.retrofitClient.AuthKey;
import com.zenrevo.motormaster.retrofitClient.AuthUtils;
import com.zenrevo.motormaster.retrofitClient.MyPojoService;
import com.zenrevo.motormaster.retrofitClient.RetrofitClient;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@SuppressWarnings("all")
public class ContainerActivity extends AppCompatActivity {
    /**
     * The last two requests of the chain do not use this field and fetch their own client from
     * RetrofitClient.getClient().
     */
    private Retrofit restAdapter;


    /**
     * Both are fetched again and replaced on every navigation, so they only hold the most recent
     * manager and transaction.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Last fragment made by setHomeFragment or setLegalFragment; addFragment's parameter shadows
     * it and leaves it unchanged.
     */
    Fragment fragment;
    /**
     * Created in initDocumentDB and closed by hideProgressBar when a step ends the chain, or by
     * onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Each request step overwrites this before enqueuing, so it refers to the request in flight
     * and onDestroy cancels just that one.
     */
    Call<JsonObject> pendingCall;


    /**
     * Name of the preferences file that records the agreement; TERMS_CONDITION_STATUS_KEY is the
     * key holding the status string inside it.
     */
    final String AGREE_TERMS_CONDITION = "agree_terms_condition";
    final String TERMS_CONDITION_STATUS_KEY = "terms_condition_status_key";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_screen);

        // This runs while no fragment has been shown, also when the activity is re-created before
        // the chain ended. restAdapter is assigned only here, and callDocumentDBDatabase and
        // callColsWS both use it.
        if (getSupportFragmentManager().findFragmentById(R.id.container_layout) == null) {

            restAdapter = RetrofitClient.getClient();

            // The status is null until the agreement dialog has been accepted once; after that it
            // holds accepted, matched regardless of case, and the dialog is skipped.
            String status = getSharedPreferences(
                    AGREE_TERMS_CONDITION, Context.MODE_PRIVATE).getString(
                    TERMS_CONDITION_STATUS_KEY, null);

            if (status != null && status.equalsIgnoreCase("accepted"))
                initDocumentDB();
            else
                showLegalAgreementScreen();

        }


    }

    /**
     * A re-created activity runs the chain again, so the request still on its way to this one is
     * cancelled and its dialog closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingCall != null)
            pendingCall.cancel();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shows the text of the legal.txt asset in a dialog that cannot be cancelled; only checking
     * the box and pressing agree closes it, stores the acceptance and starts initDocumentDB.
     */
    void showLegalAgreementScreen() {
        // Stays empty if the asset cannot be opened or read, because the catch below leaves it as
        // is, and the dialog then shows no text.
        String result = "";
        try{
            //Converting file contents to string
            AssetManager am = getAssets();
            InputStream is = am.open("legal.txt");
            InputStreamReader inputStreamReader;

            inputStreamReader = new InputStreamReader(is);

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            // Each line gets a newline appended, so the text keeps its line breaks and ends with
            // one.
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString);
                stringBuilder.append('\n');
            }
            bufferedReader.close();
            result = stringBuilder.toString();

        }catch (IOException e){

        }

        LayoutInflater factory = getLayoutInflater();


        final View textEntryView = factory.inflate(R.layout.fragment_legal, null);

        final Dialog alertDialog = new Dialog(ContainerActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(textEntryView);
        // Back presses and outside taps cannot dismiss it, so the agree button is the only way
        // out.
        alertDialog.setCancelable(false);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());

        // The dialog takes 90% of the visible frame in each direction; a 1080 by 1920 frame gives
        // 972 by 1728.
        lp.width = (int) (displayRectangle.width() * 0.9f);
        lp.height = (int) (displayRectangle.height() * 0.9f);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;


        alertDialog.getWindow().setAttributes(lp);


        TextView textView = textEntryView.findViewById(R.id.textViewScrolled);
        textView.setText(result);

        final CheckBox checkBox = textEntryView.findViewById(R.id.checkBoxAgreement);

        TextView textViewTitle = textEntryView.findViewById(R.id.textViewTitle);
        textViewTitle.setText("Legal Agreement");

        Button agreeButton = textEntryView.findViewById(R.id.buttonAgree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box keeps the dialog open and moves focus to the checkbox instead.
                if (checkBox.isChecked()) {
                    alertDialog.dismiss();
                    // Saving data
                    SharedPreferences.Editor editor = getSharedPreferences(
                            AGREE_TERMS_CONDITION, Context.MODE_PRIVATE).edit();
                    editor.putString(TERMS_CONDITION_STATUS_KEY, "accepted");
                    // commit writes the status synchronously before the chain starts, so the next
                    // launch skips the dialog even if the requests fail.
                    editor.commit();
                    initDocumentDB();
                } else {
                    checkBox.requestFocus();
                }
            }
        });

        alertDialog.show();


    }

    /**
     * Null until executeStoredProcedure fills it from the procedure's data array; setHomeFragment
     * passes it on as category_list.
     */
    ArrayList<String> categoryList;

    /**
     * Replaces the container with HomeFragment, tagged CONTAINER and kept off the back stack; once
     * it is in the container, a re-created activity finds a fragment in onCreate and does not
     * rerun the chain.
     */
    void setHomeFragment() {

        fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("category_list", categoryList);
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_layout, fragment, "CONTAINER").commit();
    }

    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Every call goes on the back stack under the same name, the fragment manager's class name, so
     * entries cannot be told apart by name.
     */
    public void addFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_layout, fragment).addToBackStack(fragmentManager.getClass().getName()).commit();
    }

    /**
     * Works like addFragment but tags the fragment LEGAL; it is reached from the legal menu item.
     */
    void setLegalFragment() {

        fragment = new LegalFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_layout, fragment, "LEGAL").addToBackStack(fragmentManager.getClass().getName()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info and contact items show a dialog titled with the item's own text; contactUs is
        // the last case, so it needs no break, and every item still goes to the superclass for the
        // returned value.
        switch (item.getItemId()) {
            case R.id.legal:
                setLegalFragment();
                break;
            case R.id.info:
                NetworkUtils.displayAlertDialog(this, item.toString(), "All values which will be detected from this application must be approved by authorized engineer");
                break;

            case R.id.contactUs:

                NetworkUtils.displayAlertDialog(this, item.toString(), "For more information or queries, please write to us at contact@vendor.example");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by each step that ends the chain and by fragments through BaseFragment; it relies on
     * initDocumentDB having created the dialog.
     */
    public void hideProgressBar() {
        progressDialog.dismiss();

    }


    private void initDocumentDB() {


        // Without a network the chain never starts and no progress dialog is created; the user
        // only sees an alert.
        if (NetworkUtils.isNetworkAvailable(this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Server");
            progressDialog.setMessage("Initializing");
            progressDialog.show();

            callDocumentDBDatabase();
        } else
            NetworkUtils.displayAlertDialog(this, "Information", "Please check your internet connection");

    }

    private void callDocumentDBDatabase() {
        // The first request signs a database-level resource with an empty id, and its query asks
        // for the database whose id is lvdrivers.
        AuthKey authKey = AuthUtils.generateAuthCode("POST", ResourceType.Database, "");
        MyPojoService service = restAdapter.create(MyPojoService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "{\"query\":\"SELECT * FROM root r WHERE r.id=@id\",\"parameters\":[{\"name\":\"@id\",\"value\":\"lvdrivers\"}]}");
        Call<JsonObject> myPojoCall = service.getFilteredDatabase(authKey.getKey(), authKey.getDate(), "2016-07-11", true, "application/query+json", requestBody);

        pendingCall = myPojoCall;
        myPojoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An error status has no body, and ends the chain here and in every callback
                // below.
                if (!response.isSuccessful()) {
                    hideProgressBar();
                    return;
                }
                Log.d("TAG Response: ", response.body().toString());

                // The Gson tree is serialized and reparsed with org.json; its Databases array then
                // decides whether the chain goes on.
                String responseString = response.body().toString();
                try {
                    JSONObject json = new JSONObject(responseString);
                    callToGetColPermission((JSONArray) json.get("Databases"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("DDB", "DB Failed");
                hideProgressBar();
            }
        });
    }

    /**
     * Only the first database is examined. If its id is not lvdrivers, nothing further runs and the
     * dialog closes. Its _rid is stored as docs_rid for the later requests.
     */
    private void callToGetColPermission(JSONArray databases) {
        if (databases != null && databases.length() > 0) {
            try {
                JSONObject abbDocsDb = (JSONObject) databases.get(0);
                if (abbDocsDb.get("id").equals("lvdrivers")) {

                    String self = abbDocsDb.get("_self").toString();
                    String rid = abbDocsDb.get("_rid").toString();
                    SharedPrefsUtils.setStringPreference(this, "docs_rid", rid);
                    Log.d("TAG Value of self:", self);
                    // The next request is both signed and addressed with this database rid.
                    callColsWS(self, rid);
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hideProgressBar();
    }

    private void callColsWS(String self, String rid) {
        // The collection query is signed against the database rid and asks for the collection
        // whose id is myAssets.
        AuthKey authKey = AuthUtils.generateAuthCode("POST", ResourceType.DocumentCollection, rid);

        MyPojoService service = restAdapter.create(MyPojoService.class);
        Call<JsonObject> myPojoCall = null;
        try {

            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "{\"query\":\"SELECT * FROM root r WHERE r.id=@id\",\"parameters\":[{\"name\":\"@id\",\"value\":\"myAssets\"}]}");
            myPojoCall = service.getFilteredDatabaseWith(rid, authKey.getKey(), authKey.getDate(), "2016-07-11", true, "application/query+json", requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }

        pendingCall = myPojoCall;
        myPojoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    hideProgressBar();
                    return;
                }
                Log.d("TAG Response: ", response.body().toString());

                String responseString = response.body().toString();
                try {
                    JSONObject json = new JSONObject(responseString);
                    callToGetDocPermission((JSONArray) json.get("DocumentCollections"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes here once the next step has only been started, so it is
                // already gone while the stored procedure requests run; a missing
                // DocumentCollections array also falls through to this line.
                hideProgressBar();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressBar();
            }
        });
    }

    /**
     * Checks only the first collection; when its id is myAssets, stores its _rid as cols_rid and
     * looks up the getCategories stored procedure, whose rid is saved under categories_list_rid.
     * Otherwise nothing further runs.
     */
    private void callToGetDocPermission(JSONArray collections) {
        if (collections != null && collections.length() > 0) {
            try {
                JSONObject abbProductsCol = (JSONObject) collections.get(0);
                if (abbProductsCol.get("id").equals("myAssets")) {

                    String self = abbProductsCol.get("_self").toString();
                    String rid = abbProductsCol.get("_rid").toString();
                    SharedPrefsUtils.setStringPreference(this, "cols_rid", rid);
                    Log.d("TAG Value of self:", self);
                    getUpdateSpId("getCategories", "categories_list_rid");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Finds the stored procedure named spName in the collection addressed by docs_rid and
     * cols_rid, stores the first match's _rid under spKey and then runs it.
     */
    private void getUpdateSpId(String spName, final String spKey) {

        MyPojoService service = RetrofitClient.getClient().create(MyPojoService.class);

        AuthKey authKey = AuthUtils.generateAuthCode("POST", ResourceType.StoredProcedure, SharedPrefsUtils.getStringPreference(this, "cols_rid"));
        // spName is inserted straight into the query text, so it becomes the value of the @id
        // parameter.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "{\"query\":\"SELECT * FROM root r WHERE r.id=@id\",\"parameters\":[{\"name\":\"@id\",\"value\":\"" + spName + "\"}]}");
        Call<JsonObject> myPojoCall = service.getAllSP(
                SharedPrefsUtils.getStringPreference(this, "docs_rid"),
                SharedPrefsUtils.getStringPreference(this, "cols_rid"),
                authKey.getKey(),
                authKey.getDate(),
                "2016-07-11",
                "application/query+json",
                requestBody);

        pendingCall = myPojoCall;
        myPojoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 2xx status counts as success; the reason phrase is empty over HTTP/2.
                if (response.isSuccessful()) {

                    Log.d("TAG stored procedures:", response.body().toString());
                    String responseString = response.body().toString();
                    try {

                        JSONObject jsonObj = new JSONObject(responseString);
                        JSONArray spArray = jsonObj.getJSONArray("StoredProcedures");


                        // An empty StoredProcedures array makes getJSONObject(0) throw, which the
                        // catch turns into the end of the chain. executeStoredProcedure reads the
                        // rid back from preferences under spKey, so it has to be stored first.
                        SharedPrefsUtils.setStringPreference(ContainerActivity.this, spKey, spArray.getJSONObject(0).getString("_rid"));
                        executeStoredProcedure(spKey);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressBar();
                    }

                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressBar();
            }
        });
    }

    /**
     * Builds the single argument object for the procedure, which executeStoredProcedure wraps in a
     * JSON array.
     */
    private JSONObject getBodyData() {
        JSONObject myJson = new JSONObject();
        try {

            myJson.put("success", "OK");
            myJson.put("norecords", "NONE");
            myJson.put("failed", "FAIL");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myJson;
    }

    /**
     * Runs the stored procedure whose rid is stored under spKey and turns its data array into the
     * category list shown on the home screen.
     */
    void executeStoredProcedure(final String spKey) {


        MyPojoService service = RetrofitClient.getClient().create(MyPojoService.class);
        AuthKey authKey = AuthUtils.generateAuthCode("POST", ResourceType.StoredProcedure, SharedPrefsUtils.getStringPreference(this, spKey));
        // The procedure's arguments are sent as a one-element JSON array holding getBodyData's
        // object.
        String bodyData = "[" + getBodyData().toString() + "]";
        RequestBody requestBody = RequestBody.create(MediaType.parse("plain/text"), bodyData);
        Call<JsonObject> myPojoCall = service.getStoredProcedure(SharedPrefsUtils.getStringPreference(this, "docs_rid"),
                SharedPrefsUtils.getStringPreference(this, "cols_rid"),
                SharedPrefsUtils.getStringPreference(this, spKey),
                authKey.getKey(),
                "application/json",
                authKey.getDate(),
                "2016-07-11",
                false,
                requestBody);

        pendingCall = myPojoCall;
        myPojoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    Log.d("TAG stored procedures:", response.body().toString());
                    String responseString = response.body().toString();
                    try {

                        JSONObject jsonObj = new JSONObject(responseString);
                        JSONArray jArray = jsonObj.getJSONArray("data");
                        // A fresh list replaces any earlier one, and each element is read with
                        // getString; data of two strings gives a two-item list, and an empty array
                        // still opens the home screen with no categories.
                        categoryList = new ArrayList<>();
                        if (jArray != null) {

                            for (int i = 0; i < jArray.length(); i++) {
                                categoryList.add(jArray.getString(i));

                            }

                        }
                        setHomeFragment();

                    } catch (JSONException e) {

                    }

                } else {
                    hideProgressBar();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressBar();
            }
        });
    }
}
