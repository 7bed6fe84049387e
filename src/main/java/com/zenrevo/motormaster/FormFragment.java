/*
 * Builds a form of five drop-downs (rating, pole, voltage, frequency, mounting) for the motor
 * category passed in the arguments, fills them from one server stored procedure, and on Proceed
 * runs a second procedure with the chosen values to open a ListFragment with four PDF file names.
 * Each server step is two chained requests: getUpdateSpId finds the procedure by id and stores its
 * _rid in shared preferences under spKey, then branches on spKey to
 * executeStoredProcedureParamDetails or executeStoredProcedure. pendingCall holds the latest
 * request so onDestroy can cancel it, and progressDialog is shared with the callbacks, which
 * dismiss it. The option lists survive re-creation through the saved-state bundle, and the last
 * chosen values persist in a separate preferences file, one key per drop-down.
 */
package com.zenrevo.motormaster;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zenrevo.motormaster.CommonUtils.NetworkUtils;
import com.zenrevo.motormaster.CommonUtils.SharedPrefsUtils;
import com.zenrevo.motormaster.generateAuthLib.ResourceType;
import com.zenrevo.motormaster.retrofitClient.AuthKey;
import com.zenrevo.motormaster.retrofitClient.AuthUtils;
import com.zenrevo.motormaster.retrofitClient.MyPojoService;
import com.zenrevo.motormaster.retrofitClient.RetrofitClient;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormFragment extends BaseFragment {

    /**
     * Found in setTheFragment; getParams and the Proceed listener read the current selections from
     * these.
     */
    private Spinner mSpinnerRating;
    private Spinner mSpinnerPole;
    private Spinner mSpinnerVoltage;
    private Spinner mSpinnerFrequency;
    private Spinner mSpinnerMounting;

    private Button mBtnProceed;

    /**
     * Replaced by showProgressBar and executeStoredProcedure; dismissProgressBar closes only the
     * dialog referenced here.
     */
    ProgressDialog progressDialog;
    /**
     * Name of the preferences file that holds the last submitted selections, separate from the one
     * holding the procedure ids.
     */
    final String SELECTION_LAST_STATUS = "selection_item_status";
    /**
     * Keys in that file, one per drop-down, each storing the selected item as text.
     */
    final String SELECTION_RATING_LAST_VALUE_KEY = "rating_item_status_key";
    final String SELECTION_POLE_LAST_VALUE_KEY = "pole_item_status_key";
    final String SELECTION_VOLTAGE_LAST_VALUE_KEY = "voltage_item_status_key";
    final String SELECTION_FREQUENCY_LAST_VALUE_KEY = "frequency_item_status_key";
    final String SELECTION_MOUNTING_LAST_VALUE_KEY = "mounting_item_status_key";

    /**
     * Null until the option lists arrive; onCreate and onActivityCreated treat a non-null
     * ratingData as meaning all five lists are ready.
     */
    ArrayList<String> ratingData;
    ArrayList<String> poleData;
    ArrayList<String> voltageData;
    ArrayList<String> frequencyData;
    ArrayList<String> mountingData;
    /**
     * Sent as "category" in both request bodies.
     */
    String category;
    /**
     * Only the most recent request is kept, so onDestroy cancels just that one.
     */
    Call<JsonObject> pendingCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the option lists come back from the bundle and no network call is made,
        // unless they had not arrived yet. Otherwise the dialog is shown before the lookup, so the
        // callbacks have a dialog to dismiss.
        if(savedInstanceState != null){
            category = savedInstanceState.getString("category");
            ratingData = savedInstanceState.getStringArrayList("ratingData");
            poleData = savedInstanceState.getStringArrayList("poleData");
            voltageData = savedInstanceState.getStringArrayList("voltageData");
            frequencyData = savedInstanceState.getStringArrayList("frequencyData");
            mountingData = savedInstanceState.getStringArrayList("mountingData");
        }
        if(ratingData == null){
            showProgressBar();
            // Also taken when a restored bundle held no lists, so category is read again from the
            // arguments.
            category = getArguments().getString("category");
            // First step: find the option-list procedure, whose _rid is then stored under
            // "assets_param_values_rid".
            getUpdateSpId("getAssetParamValues", "assets_param_values_rid");
        }
    }

    /**
     * A fragment re-created after a turn of the device loads again, so the request still on its
     * way to this one is cancelled and its dialog closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pendingCall != null){
            pendingCall.cancel();
        }
        dismissProgressBar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myasset_form, container, false);
    }

    /**
     * Lists still null when the lookup has not finished are stored as null, which makes onCreate
     * fetch again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("category", category);
        outState.putStringArrayList("ratingData", ratingData);
        outState.putStringArrayList("poleData", poleData);
        outState.putStringArrayList("voltageData", voltageData);
        outState.putStringArrayList("frequencyData", frequencyData);
        outState.putStringArrayList("mountingData", mountingData);
    }

    /**
     * setTheFragment needs getView(), so it runs here after onCreateView; when the lists arrive
     * later, the option-list callback calls it instead.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(ratingData != null){
            setTheFragment();
        }
    }

    /**
     * Queries for the procedure whose id equals spName, saves its _rid under spKey, then runs that
     * procedure; the progress dialog stays open across the chained requests.
     */
    private void getUpdateSpId(String spName, final String spKey) {
        //Create a retrofit call object
        MyPojoService service = RetrofitClient.getClient().create(MyPojoService.class);
        // The signature covers the method and the collection id saved under "cols_rid".
        AuthKey authKey = AuthUtils.generateAuthCode("POST", ResourceType.StoredProcedure, SharedPrefsUtils.getStringPreference(getActivity(), "cols_rid"));

        // spName is placed inside the JSON string as is, so it must not contain a double quote or
        // backslash.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "{\"query\":\"SELECT * FROM root r WHERE r.id=@id\",\"parameters\":[{\"name\":\"@id\",\"value\":\"" + spName + "\"}]}");
        //Look up the stored procedure with the given id
        Call<JsonObject> myPojoCall = service.getAllSP(SharedPrefsUtils.getStringPreference(getActivity(), "docs_rid"),
                SharedPrefsUtils.getStringPreference(getActivity(), "cols_rid"),
                authKey.getKey(), authKey.getDate(),"2016-07-11", "application/query+json", requestBody);

        pendingCall = myPojoCall;
        myPojoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Only a 2xx status counts as success; the reason phrase is empty over HTTP/2.
                if (response.isSuccessful()) {
                    Log.d("TAG stored procedures:", response.body().toString());
                    String responseString = response.body().toString();
                    try {
                        JSONObject jsonRespRecords = new JSONObject(responseString);
                        JSONArray arrayStoredProcedures = jsonRespRecords.getJSONArray("StoredProcedures");
                        // Keeps the first match; an empty result array makes getJSONObject(0)
                        // throw, and the catch closes the dialog.
                        SharedPrefsUtils.setStringPreference(FormFragment.this.getActivity(), spKey, arrayStoredProcedures.getJSONObject(0).getString("_rid"));
                        // "asset_details_rid" comes only from the Proceed button; any other key,
                        // here "assets_param_values_rid", leads to the option-list procedure.
                        if(spKey.equals("asset_details_rid")){
                            executeStoredProcedure(spKey);
                        }else {
                            executeStoredProcedureParamDetails(spKey);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressBar();
                    }
                } else {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressBar();
            }
        });

    }

    /**
     * Gives {"category": category}, the only parameter the option-list procedure receives.
     */
    private JSONObject getParamsDetails(){
        JSONObject myJson = new JSONObject();
        try {
            myJson.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  myJson;
    }

    /**
     * Wraps the parameters with the status words OK, NONE and FAIL, the same words the callbacks
     * test in the response's "status".
     */
    private JSONObject getBodyDataDetails(){
        JSONObject myJson = new JSONObject();
        try {
            myJson.put("success", "OK");
            myJson.put("norecords", "NONE");
            myJson.put("failed", "FAIL");
            myJson.put("params", getParamsDetails());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  myJson;
    }

    /**
     * Needs the procedure _rid that getUpdateSpId saved under spKey; it is used both for the
     * signature and in the request path.
     */
    void executeStoredProcedureParamDetails(String spKey) {
        //Create a retrofit call object
        MyPojoService service = RetrofitClient.getClient().create(MyPojoService.class);
        AuthKey authKey = AuthUtils.generateAuthCode("POST", ResourceType.StoredProcedure, SharedPrefsUtils.getStringPreference(getActivity(), spKey));

        // The body is a one-element JSON array holding the object from getBodyDataDetails.
        String json = "[" + getBodyDataDetails().toString() + "]";
        RequestBody requestBody = RequestBody.create(MediaType.parse("plain/text"), json);
        //Execute the stored procedure
        Call<JsonObject> myPojoCall = service.getStoredProcedure(SharedPrefsUtils.getStringPreference(getActivity(), "docs_rid"),
                SharedPrefsUtils.getStringPreference(getActivity(), "cols_rid"),
                SharedPrefsUtils.getStringPreference(getActivity(), spKey),
                authKey.getKey(),"application/json", authKey.getDate(),"2016-07-11", false, requestBody);

        pendingCall = myPojoCall;
        myPojoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    Log.d("TAG stored procedures:", response.body().toString());
                    String responseString = response.body().toString();
                    JSONObject jsonObject, json;

                    try {
                        json = new JSONObject(responseString);
                    } catch (JSONException e) {
                        return;
                    }

                    try {
                        // "OK" in any case fills the lists, "NONE" shows an alert, and any other
                        // status only closes the dialog at the end; a missing "status" throws into
                        // the catch.
                        String status = json.getString("status");
                        if(status.equalsIgnoreCase("OK")){
                            jsonObject = json.getJSONObject("data");
                            // All five arrays are read before any list is rebuilt, so a missing
                            // key throws before any field changes and leaves the earlier lists in
                            // place.
                            JSONArray jArrayRating = jsonObject.getJSONArray("rating");
                            JSONArray jArrayPole = jsonObject.getJSONArray("pole");
                            JSONArray jArrayVoltage = jsonObject.getJSONArray("voltage");
                            JSONArray jArrayFrequency = jsonObject.getJSONArray("frequency");
                            JSONArray jArrayMounting = jsonObject.getJSONArray("mounting");

                            // Each list is rebuilt from scratch, keeping the server order, which
                            // becomes the drop-down order.
                            if(jArrayRating != null){
                                ratingData = new ArrayList<String>();
                                for (int i=0;i<jArrayRating.length();i++){
                                    ratingData.add(jArrayRating.getString(i));
                                }
                            }

                            if(jArrayRating != null){
                                poleData = new ArrayList<String>();
                                for (int i=0;i<jArrayPole.length();i++){
                                    poleData.add(jArrayPole.getString(i));
                                }
                            }

                            if(jArrayVoltage != null){
                                voltageData = new ArrayList<String>();
                                for (int i=0;i<jArrayVoltage.length();i++){
                                    voltageData.add(jArrayVoltage.getString(i));
                                }
                            }

                            if(jArrayFrequency != null){
                                frequencyData = new ArrayList<String>();
                                for (int i=0;i<jArrayFrequency.length();i++){
                                    frequencyData.add(jArrayFrequency.getString(i));
                                }
                            }

                            if(jArrayMounting != null){
                                mountingData = new ArrayList<String>();
                                for (int i=0;i<jArrayMounting.length();i++){
                                    mountingData.add(jArrayMounting.getString(i));
                                }
                            }

                            // A rating array holding one JSON null prints as "[null]"; that case
                            // shows "Under Progress" and leaves the drop-downs unset.
                            if(jArrayRating.toString().equals("[null]")){
                                NetworkUtils.displayAlertDialog(getActivity(), "My Assets", "Under Progress");
                            }else{
                                setTheFragment();
                            }

                        }else if(status.equalsIgnoreCase("NONE")){
                            NetworkUtils.displayAlertDialog(getActivity(), "My Assets", "Under Progress");
                        }
                        // Reached after the OK and NONE branches alike, so the dialog closes
                        // whatever the status.
                        dismissProgressBar();
                    } catch (JSONException e) {
                        dismissProgressBar();
                    }

                } else {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressBar();
            }
        });
    }

    /**
     * Binds each list to its drop-down and preselects the saved value; it needs the view inflated
     * and all five lists filled.
     */
    private void setTheFragment(){
        SharedPreferences preferences = getActivity().getSharedPreferences(SELECTION_LAST_STATUS,
                Context.MODE_PRIVATE);

        mSpinnerRating = getView().findViewById(R.id.spnr_rating);
        // The drop-down item layout is used for both the closed spinner and its open list.
        ArrayAdapter<String> ratingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ratingData);
        ratingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerRating.setAdapter(ratingAdapter);
        // A saved value is matched by exact text; if the new list no longer contains it, the
        // drop-down keeps its first item.
        String status = preferences.getString(SELECTION_RATING_LAST_VALUE_KEY, null);
        if(status != null && !status.isEmpty() && status.length() > 0) {
            if (ratingData.contains(status)) {
                int index = ratingData.indexOf(status);
                mSpinnerRating.setSelection(index);
            }
        }

        mSpinnerVoltage = getView().findViewById(R.id.spnr_voltage);
        ArrayAdapter<String> voltageAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, voltageData);
        ratingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerVoltage.setAdapter(voltageAdapter);
        status = preferences.getString(SELECTION_VOLTAGE_LAST_VALUE_KEY, null);
        if(status != null && !status.isEmpty() && status.length() > 0) {
            if (voltageData.contains(status)) {
                int index = voltageData.indexOf(status);
                mSpinnerVoltage.setSelection(index);
            }
        }

        mSpinnerPole= getView().findViewById(R.id.spnr_pole);
        ArrayAdapter<String> poleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, poleData);
        ratingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPole.setAdapter(poleAdapter);
        status = preferences.getString(SELECTION_POLE_LAST_VALUE_KEY, null);
        if(status != null && !status.isEmpty() && status.length() > 0) {
            if (poleData.contains(status)) {
                int index = poleData.indexOf(status);
                mSpinnerPole.setSelection(index);
            }
        }

        mSpinnerMounting= getView().findViewById(R.id.spnr_mounting);
        ArrayAdapter<String> mountingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mountingData);
        ratingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerMounting.setAdapter(mountingAdapter);
        status = preferences.getString(SELECTION_MOUNTING_LAST_VALUE_KEY, null);
        if(status != null && !status.isEmpty() && status.length() > 0) {
            if (mountingData.contains(status)) {
                int index = mountingData.indexOf(status);
                mSpinnerMounting.setSelection(index);
            }
        }

        mSpinnerFrequency= getView().findViewById(R.id.spnr_frequency);
        ArrayAdapter<String> frequencyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, frequencyData);
        ratingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerFrequency.setAdapter(frequencyAdapter);
        status = preferences.getString(SELECTION_FREQUENCY_LAST_VALUE_KEY, null);
        if(status != null && !status.isEmpty() && status.length() > 0) {
            if (frequencyData.contains(status)) {
                int index = frequencyData.indexOf(status);
                mSpinnerFrequency.setSelection(index);
            }
        }

        // Saves the five current selections so the next visit preselects them, then looks up and
        // runs the asset-details procedure. getSelectedItem() returns null on an empty spinner,
        // which goes as "null" and matches no asset.
        mBtnProceed = getView().findViewById(R.id.btn_proceed);
        mBtnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check comes before saving, so a tap while offline leaves the stored
                // selections unchanged.
                if(NetworkUtils.isNetworkAvailable(getActivity())) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(SELECTION_LAST_STATUS, Context.MODE_PRIVATE).edit();
                    editor.putString(SELECTION_RATING_LAST_VALUE_KEY, String.valueOf(mSpinnerRating.getSelectedItem()));
                    editor.putString(SELECTION_POLE_LAST_VALUE_KEY, String.valueOf(mSpinnerPole.getSelectedItem()));
                    editor.putString(SELECTION_VOLTAGE_LAST_VALUE_KEY, String.valueOf(mSpinnerVoltage.getSelectedItem()));
                    editor.putString(SELECTION_FREQUENCY_LAST_VALUE_KEY, String.valueOf(mSpinnerFrequency.getSelectedItem()));
                    editor.putString(SELECTION_MOUNTING_LAST_VALUE_KEY, String.valueOf(mSpinnerMounting.getSelectedItem()));
                    // commit() writes at once, so the values are stored before the asset request
                    // starts.
                    editor.commit();
                    // Second step: the callback sees spKey "asset_details_rid" and calls
                    // executeStoredProcedure.
                    getUpdateSpId("getAssetDetails", "asset_details_rid");
                }else {
                    NetworkUtils.displayAlertDialog(getActivity(), "Information", "Please check your internet connection");
                }
            }
        });
    }

    /**
     * Reads the drop-downs when the asset request is built, after the procedure lookup returns,
     * not at the moment of the tap.
     */
    private JSONObject getParams(){
        JSONObject myJson = new JSONObject();
        try {
            myJson.put("category", category);
            myJson.put("rating", String.valueOf(mSpinnerRating.getSelectedItem()));
            myJson.put("pole", String.valueOf(mSpinnerPole.getSelectedItem()));
            myJson.put("voltage", String.valueOf(mSpinnerVoltage.getSelectedItem()));
            myJson.put("frequency", String.valueOf(mSpinnerFrequency.getSelectedItem()));
            myJson.put("mounting", String.valueOf(mSpinnerMounting.getSelectedItem()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  myJson;
    }

    /**
     * Same wrapper as getBodyDataDetails, but params carries all five selections plus the
     * category.
     */
    private JSONObject getBodyData(){
        JSONObject myJson = new JSONObject();
        try {
            myJson.put("success", "OK");
            myJson.put("norecords", "NONE");
            myJson.put("failed", "FAIL");
            myJson.put("params", getParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  myJson;
    }

    /**
     * Needs the _rid saved under spKey by getUpdateSpId, and reads the drop-downs through
     * getParams.
     */
    void executeStoredProcedure(String spKey) {
        //Create a retrofit call object
        MyPojoService service = RetrofitClient.getClient().create(MyPojoService.class);
        AuthKey authKey = AuthUtils.generateAuthCode("POST", ResourceType.StoredProcedure, SharedPrefsUtils.getStringPreference(getActivity(), spKey));

        String json = "[" + getBodyData().toString() + "]";
        // The Proceed path shows its first dialog here, since getUpdateSpId shows none.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Server");
        progressDialog.setMessage("Connecting....." );
        progressDialog.show();


        RequestBody requestBody = RequestBody.create(MediaType.parse("plain/text"), json);
        //Execute the stored procedure
        Call<JsonObject> myPojoCall = service.getStoredProcedure(SharedPrefsUtils.getStringPreference(getActivity(), "docs_rid"),
                SharedPrefsUtils.getStringPreference(getActivity(), "cols_rid"),
                SharedPrefsUtils.getStringPreference(getActivity(), spKey),
                authKey.getKey(),"application/json", authKey.getDate(),"2016-07-11", false, requestBody);

        pendingCall = myPojoCall;
        myPojoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    Log.d("TAG stored procedures:", response.body().toString());
                    String responseString = response.body().toString();

                    try {
                        JSONObject json = new JSONObject(responseString);

                        // Any status other than exactly "NONE" is read as a result; a missing
                        // "data" object ends in the catch, which closes the dialog.
                        if(json.getString("status").equals("NONE")){
                            NetworkUtils.displayAlertDialog(getActivity(), "My Assets", "Under Progress");
                        }else{
                            JSONObject jsonObject = json.getJSONObject("data");
                            // The remaining fields must be present even though only the references are used
                            jsonObject.getString("category");
                            jsonObject.getString("kilowatt");
                            jsonObject.getString("pole");
                            jsonObject.getString("mounting");
                            jsonObject.getString("voltage");
                            jsonObject.getString("frequency");
                            // Each reference gets ".pdf" appended, so a datasheet_reference of
                            // "A1" becomes "A1.pdf".
                            String dataSheetReference = jsonObject.getString("datasheet_reference")+".pdf";
                            String gadReference = jsonObject.getString("gad_reference")+".pdf";
                            String catalogue = jsonObject.getString("catalogue")+".pdf";
                            String terminalBox = jsonObject.getString("terminal_box")+".pdf";
                            // The list screen is added before the dialog is closed below.
                            gotoListFragment(dataSheetReference, gadReference, catalogue, terminalBox);
                        }

                        dismissProgressBar();

                    } catch (JSONException e) {
                        dismissProgressBar();
                    }

                } else {
                    dismissProgressBar();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressBar();
            }
        });
    }



    /**
     * In this file only onCreate calls this, before the option-list lookup; executeStoredProcedure
     * builds its dialog the same way.
     */
    void showProgressBar() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Server");
        progressDialog.setMessage("Connecting....." );
        progressDialog.show();
    }

    /**
     * progressDialog is null until showProgressBar or executeStoredProcedure has run, as in a form
     * restored with its lists.
     */
    void dismissProgressBar() {
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Passes the four PDF file names to a new ListFragment as arguments, each under its own name,
     * and shows it with addFragment.
     */
    private void gotoListFragment(String dataSheetReference, String gadReference, String catalogue, String terminalBox){
        Bundle bundle = new Bundle();
        bundle.putString("dataSheetReference", dataSheetReference);
        bundle.putString("gadReference", gadReference);
        bundle.putString("catalogue", catalogue);
        bundle.putString("terminalBox", terminalBox);
        ListFragment listFragment = new ListFragment();
        listFragment.setArguments(bundle);
        addFragment(listFragment);
    }
}
