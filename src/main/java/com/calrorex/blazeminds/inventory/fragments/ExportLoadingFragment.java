/*
 * Builds an export loading form: a ticket spinner filled from a JSON array kept in the
 * "loading_form_data" preferences under "data_array", a details area filled in when a ticket is
 * chosen, and a column of numeric bag fields that grows as the user types. Choosing a ticket sets
 * the shared fields SelectedTruckRecievedId, SelectedType and isBulk, which both the bag field
 * watcher and the submit handler read. Each bag field's watcher recomputes the running total into
 * TotalDynamicBag and appends one more empty field the first time its own field gets text.
 * Submitting checks the input, then sends the employee id, ticket id, bag counts and remarks
 * through Retrofit. On success it stores the returned "values_loading" array as the new ticket
 * list and swaps in a fresh instance of this fragment, which reloads the spinner from that list.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.Constants;
import com.calrorex.blazeminds.inventory.BuildConfig;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.Loader;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExportLoadingFragment extends Fragment{
    /**
     * Used as the fragment tag when a successful submit replaces the frame with a new instance of
     * this screen.
     */
    public static final String TAG = "ExportLoadingFragment";


    /**
     * Backs the ticket spinner; it is built over ticketNames, so position 0 is always the
     * placeholder.
     */
    private ArrayAdapter<String> ticketAdapter;
    /**
     * Id counter for the bag fields, so the first field gets id 0, the next 1, and so on.
     */
    int nextBagFieldId = 0;
    private Button submitButton;
    private Spinner takenBySpinner;
    private EditText Remarks;
    private EditText TotalNoOfBags;
    private long selectedTakenById;
    LinearLayout main;
    /**
     * Every bag field, in creation order. Both the watcher's total and the submitted bag list are
     * built by walking this list.
     */
    private final List<EditText> editTexts = new ArrayList<>();
    TextView TotalDynamicBag, TicketNo, ContainerNo, ContainerLabel, Brand, Packing, StuffingTxt, CommodityNo,PartyNameTxt,TranporterNameTxt,PackingTxt,BalanceQtyTxt,DispatchQtyTxt,WarehouseTxt,GalaaTxt,OrderQtyTxt;
    Spinner Truck;
    /**
     * Spinner labels: the placeholder first, then each stored entry's "spinner_text" in stored
     * order.
     */
    private final ArrayList ticketNames = new ArrayList();
    /**
     * SelectedTruckRecievedId stays "0" until a ticket matches. Before any match, SelectedType "0"
     * with isBulk "1" leaves the strict bag check off.
     */
    private String SelectedTruckRecievedId = "0",SelectedType="0",isBulk="1";
    /**
     * Reassigned from preferences each time the ticket list is read, both at creation and on every
     * spinner selection.
     */
    JSONArray jsonArray;
    Handler handler;

    LinearLayout TranporterNamell,PartyNamell,BalanceQtyll,DispatchQtyll,Galaall,Warehousell,OrderQtyll;

    TextWatcher txtwatcher;

    public ExportLoadingFragment() {
    }

    /**
     * Used after a successful submit, so the form comes back with no ticket chosen and a single
     * empty bag field.
     */
    public static ExportLoadingFragment newInstance() {
        return new ExportLoadingFragment();
    }

    /**
     * Gives the current local time as text such as "yyyy-MM-dd HH:mm:ss", using the device's
     * default locale.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_export_loading, container, false);

        // Container that addEditText appends bag rows to. It is forced to vertical so each new
        // field stacks below the last.
        main = v.findViewById(R.id.ExportLoadingLinearLayout);
        main.setOrientation(LinearLayout.VERTICAL);

        Truck = v.findViewById(R.id.Truck);
        TranporterNameTxt = v.findViewById(R.id.TranporterNameTxt);
        PackingTxt = v.findViewById(R.id.PackingTxt);
        PartyNameTxt = v.findViewById(R.id.PartyNameTxt);
        BalanceQtyTxt = v.findViewById(R.id.BalanceQtyTxt);
        DispatchQtyTxt = v.findViewById(R.id.DispatchQtyTxt);
        GalaaTxt = v.findViewById(R.id.GalaaTxt);
        WarehouseTxt = v.findViewById(R.id.WarehouseTxt);
        OrderQtyTxt = v.findViewById(R.id.OrderQtyTxt);

        TranporterNamell = v.findViewById(R.id.TranporterNamell);
        PartyNamell = v.findViewById(R.id.PartyNamell);
        BalanceQtyll = v.findViewById(R.id.BalanceQtyll);
        DispatchQtyll = v.findViewById(R.id.DispatchQtyll);
        Galaall = v.findViewById(R.id.Galaall);
        Warehousell = v.findViewById(R.id.Warehousell);
        OrderQtyll = v.findViewById(R.id.OrderQtyll);



        // The submit handler compares the selected item with this exact text, so the two strings
        // must change together.
        ticketNames.add("Please Select Ticket");

        try {
            // When nothing is stored, the default "0" is not a JSON array, so the constructor
            // throws and the empty catch leaves only the placeholder in the spinner.
            SharedPreferences prefs = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
            String ScheduleList = prefs.getString("data_array", "0");
            jsonArray = new JSONArray(ScheduleList);
            // An entry without "spinner_text" throws and stops the loop, keeping only the labels
            // added before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                ticketNames.add(jsonArray.getJSONObject(i).getString("spinner_text"));
            }

        } catch (JSONException e) {
        }

        // The adapter wraps ticketNames after it is filled, so the spinner starts with the stored
        // tickets.
        ticketAdapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_custom_spinner, R.id.item, ticketNames);
        ticketAdapter.notifyDataSetChanged();
        Truck.setAdapter(ticketAdapter);

        TotalNoOfBags = v.findViewById(R.id.TotalNoOfBags);

        SharedPreferences prefs = getActivity().getSharedPreferences("LoadingForm", Context.MODE_PRIVATE);

        Remarks = v.findViewById(R.id.Remarks);

        submitButton = v.findViewById(R.id.btn_submit);

        TotalDynamicBag = v.findViewById(R.id.TotalDynamicBag);
        TicketNo = v.findViewById(R.id.TicketNo);
        ContainerNo = v.findViewById(R.id.ContainerNo);
        CommodityNo = v.findViewById(R.id.CommodityNo);

        ContainerLabel = v.findViewById(R.id.ContainerLabel);
        Brand = v.findViewById(R.id.Brand);
        Packing = v.findViewById(R.id.PackingTxt);
        PackingTxt = v.findViewById(R.id.PackingTxt);
        StuffingTxt = v.findViewById(R.id.StuffingTxt);




        // Checks run in order: network, then a chosen ticket, then the bag totals. Each refusal
        // hides the loader and shows a toast, and only a passing request leaves the loader to its
        // callback.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before any check, so every branch below has to hide it on
                // its own path.
                final Loader loader = new Loader();
                loader.showDialog(getActivity());

                if (Constants.networkAvailable(getActivity())) {

                    // The placeholder is detected by its display text rather than by spinner
                    // position.
                    if(!Truck.getSelectedItem().toString().equals("Please Select Ticket")){

                        final long[] EnteredTotalBags = {0};

                        final JSONArray NoOfBagsArray = new JSONArray();
                        // Empty fields are skipped, so the trailing empty field is never sent. For
                        // example, fields "60", "" and "40" give a total of 100 and send
                        // ["60","40"].
                        for(int i=0;i<editTexts.size();i++){
                            if(!editTexts.get(i).getText().toString().equals("")){
                                EnteredTotalBags[0] = EnteredTotalBags[0] +Long.parseLong(editTexts.get(i).getText().toString());
                                NoOfBagsArray.put(editTexts.get(i).getText().toString());
                            }
                        }

                        // The bag total must equal the ticket's total only for type 1 tickets
                        // whose is_bulk is "0". Every other case, including the initial state
                        // where isBulk is "1", needs just a non-empty running total.
                        if(SelectedType.equals("1") && isBulk.equals("0")){
                            // Short-circuiting parses TotalNoOfBags only after the running total
                            // is known to be non-empty and TotalNoOfBags a whole number. For
                            // example, with stuffing 100 and fields 60 and 40, the total is 100 and
                            // the request is sent; with 60 and 30 it is refused.
                            if(!TotalDynamicBag.getText().toString().equals("") && TotalNoOfBags.getText().toString().matches("\\d{1,18}") && (EnteredTotalBags[0] == Long.parseLong(TotalNoOfBags.getText().toString()))){
                                // A new RestAdapter against BuildConfig.BASE_URL is built on each
                                // submit.
                                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BuildConfig.BASE_URL).build();

                                RetrofitWebService retrofitWebService = restAdapter.create(RetrofitWebService.class);

                                // Read from MY_PREF rather than the form's own preferences.
                                SharedPreferences prefs = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                                String empId = prefs.getString("id", "0");

                                // The employee id comes from the "id" entry in MY_PREF and falls back to
                                // "0" when it is absent.
                                retrofitWebService.sync_export_loading(empId, SelectedTruckRecievedId, NoOfBagsArray.toString(), Remarks.getText().toString(), new Callback<Response>() {
                                    @Override
                                    public void success(Response result, Response response) {
                                        // Nothing is left to update if the screen went while the request ran.
                                        if (getActivity() == null) return;
                                        // The loader is hidden only after confirming the activity
                                        // still exists, because the callback can run after the
                                        // screen is gone.
                                        loader.HideLoader();
                                        PosDB posDb = PosDB.getInstance(getActivity());
                                        // Try to get response body
                                        BufferedReader reader = null;
                                        String line;
                                        try {
                                            // Only the first line of the response body is read and
                                            // parsed as the JSON reply; an empty body gives no line,
                                            // which is parsed as "".
                                            reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                                            // readLine returns null for an empty body, which the
                                            // parse below turns into "".
                                            line = reader.readLine();
                                            reader.close();
                                        } catch (IOException e) {
                                            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                            line = "";
                                        }

                                        JSONObject reply = null;
                                        try {
                                            // Parsing "" throws JSONException, so an empty or
                                            // unreadable body ends in the "Please try again."
                                            // toast from the catch.
                                            reply = new JSONObject(line == null ? "" : line);
                                            Log.d("Prof","OUT");
                                            // getString throws when the success key is absent,
                                            // which also lands in the catch and its retry toast.
                                            if (reply.getString(Url_Links.KEY_SUCCESS) != null) {
                                                String res = reply.getString(Url_Links.KEY_SUCCESS);
                                                Log.d("Prof","res Val "+res);
                                                // The reply code is read as an integer: 0 asks the
                                                // user to retry, 2 reports that the truck is not
                                                // entered, and any other integer counts as success.
                                                if (Integer.parseInt(res) == 0) {
                                                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                                } else if (Integer.parseInt(res) == 2) {
                                                    Toast.makeText(getActivity(), "Truck not entered in EXPORT  LOADING form in.", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    SharedPreferences prefs = null;
                                                    prefs = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    // The stored ticket list is replaced by the reply's
                                                    // "values_loading". If that key is absent,
                                                    // getJSONArray throws before the success toast and
                                                    // the screen swap.
                                                    editor.putString("data_array",reply.getJSONArray("values_loading").toString());
                                                    editor.apply();
                                                    Toast.makeText(getActivity(), "Data Inserted", Toast.LENGTH_SHORT).show();
                                                    // Replacing the frame with a new instance rebuilds
                                                    // the spinner from the list just stored.
                                                    // commitAllowingStateLoss lets the swap go ahead
                                                    // even after the activity's state has been saved.
                                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, ExportLoadingFragment.newInstance(), ExportLoadingFragment.TAG).commitAllowingStateLoss();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // Called for network and HTTP errors; only a toast is shown,
                                    // and the typed values stay in place.
                                    @Override
                                    public void failure(RetrofitError error) {
                                        if (getActivity() == null) return;
                                        loader.HideLoader();
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                // This branch gives one of two reasons: no bags were typed, or the
                                // sum does not match. A TotalNoOfBags that is not a whole number
                                // also gets the mismatch message.
                                loader.HideLoader();

                                if(TotalDynamicBag.getText().toString().equals("")){
                                    Toast.makeText(getActivity(), "Please Enter Bags to proceed", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getActivity(), "No. of bags are not equal to total No. of bags", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }else{
                            // TotalDynamicBag is non-empty whenever any bag field holds text, so
                            // this is the only condition for non-strict tickets.
                            if (!TotalDynamicBag.getText().toString().equals("")) {
                                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BuildConfig.BASE_URL).build();

                                RetrofitWebService retrofitWebService = restAdapter.create(RetrofitWebService.class);

                                SharedPreferences prefs = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                                String empId = prefs.getString("id", "0");

                                // This is the same request and reply handling as the strict
                                // branch, so any change to either has to be made in both copies.
                                retrofitWebService.sync_export_loading(empId, SelectedTruckRecievedId, NoOfBagsArray.toString(), Remarks.getText().toString(), new Callback<Response>() {
                                    @Override
                                    public void success(Response result, Response response) {
                                        // Nothing is left to update if the screen went while the request ran.
                                        if (getActivity() == null) return;
                                        loader.HideLoader();
                                        PosDB posDb = PosDB.getInstance(getActivity());
                                        // Try to get response body
                                        BufferedReader reader = null;
                                        String line;
                                        try {
                                            // Only the first line of the body is read, as above.
                                            reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                                            line = reader.readLine();
                                            reader.close();
                                        } catch (IOException e) {
                                            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                            line = "";
                                        }

                                        JSONObject reply = null;
                                        try {
                                            reply = new JSONObject(line == null ? "" : line);
                                            Log.d("Prof","OUT");
                                            // The same codes apply here: 0 asks for a retry, 2
                                            // means the truck is not entered, and anything else
                                            // stores "values_loading" and reloads the screen.
                                            if (reply.getString(Url_Links.KEY_SUCCESS) != null) {
                                                String res = reply.getString(Url_Links.KEY_SUCCESS);
                                                Log.d("Prof","res Val "+res);
                                                if (Integer.parseInt(res) == 0) {
                                                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                                } else if (Integer.parseInt(res) == 2) {
                                                    Toast.makeText(getActivity(), "Truck not entered in EXPORT  LOADING form in.", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    SharedPreferences prefs = null;
                                                    prefs = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putString("data_array",reply.getJSONArray("values_loading").toString());
                                                    editor.apply();
                                                    Toast.makeText(getActivity(), "Data Inserted", Toast.LENGTH_SHORT).show();
                                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, ExportLoadingFragment.newInstance(), ExportLoadingFragment.TAG).commitAllowingStateLoss();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void failure(RetrofitError error) {
                                        // The activity check guards the loader and toast after the
                                        // screen has gone.
                                        if (getActivity() == null) return;
                                        loader.HideLoader();
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // Reached when every bag field is empty, so TotalDynamicBag was
                                // left blank by the watcher.
                                loader.HideLoader();
                                Toast.makeText(getActivity(), "Please Enter Bags to proceed ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        // Reached while the placeholder is selected, before any bag check.
                        loader.HideLoader();
                        Toast.makeText(getActivity(), "Please Select Truck ", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // When the network check fails, nothing is validated or sent.
                    loader.HideLoader();
                    Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Creates the first bag field. Later fields come only from the watcher, each time a field
        // first gets text.
        addEditText();

        Truck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is reread from preferences on every selection, so the details come from
                // the stored entries rather than from ticketNames.
                try {
                    SharedPreferences prefs = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
                    String ScheduleList = prefs.getString("data_array", "0");
                    jsonArray = new JSONArray(ScheduleList);

                    // Every entry checked before the match resets the detail fields, and the break
                    // keeps the matched values. If nothing matches, as with the placeholder, the
                    // fields end up reset. SelectedType and isBulk are not reset here, so
                    // they keep the values of the last matched ticket.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (Truck.getSelectedItem().toString().equals(jsonArray.getJSONObject(i).getString("spinner_text"))) {


                            // Type "1" shows the container number and hides the party and
                            // transport rows. Any other type is recorded as "2" and shows them
                            // instead.
                            if(jsonArray.getJSONObject(i).getString("type").equals("1")){
                                ContainerNo.setText(jsonArray.getJSONObject(i).getString("container_no"));
                                // A type 1 entry without "is_bulk" is treated as "0", which turns
                                // the strict bag total check on for it.
                                if(jsonArray.getJSONObject(i).has("is_bulk")){
                                    isBulk = jsonArray.getJSONObject(i).getString("is_bulk");
                                }else{
                                    isBulk = "0";
                                }
                                SelectedType = "1";
                                TotalDynamicBag.setText("");
                                ContainerNo.setVisibility(View.VISIBLE);
                                ContainerLabel.setVisibility(View.VISIBLE);

                                PartyNamell.setVisibility(View.GONE);
                                TranporterNamell.setVisibility(View.GONE);
                                OrderQtyll.setVisibility(View.GONE);
                                Warehousell.setVisibility(View.GONE);
                                Galaall.setVisibility(View.GONE);
                                DispatchQtyll.setVisibility(View.GONE);
                                BalanceQtyll.setVisibility(View.GONE);

                            }else{
                                SelectedType = "2";
                                TotalDynamicBag.setText("");
                                ContainerNo.setVisibility(View.GONE);
                                ContainerLabel.setVisibility(View.GONE);

                                PartyNamell.setVisibility(View.VISIBLE);
                                TranporterNamell.setVisibility(View.VISIBLE);
                                OrderQtyll.setVisibility(View.VISIBLE);
                                Warehousell.setVisibility(View.VISIBLE);
                                Galaall.setVisibility(View.VISIBLE);
                                DispatchQtyll.setVisibility(View.VISIBLE);
                                BalanceQtyll.setVisibility(View.VISIBLE);

                            }


                            // Each getString here throws when its key is absent. That ends the
                            // handler in the empty catch, keeping whatever fields were already
                            // set.
                            CommodityNo.setText(jsonArray.getJSONObject(i).getString("commodity_name"));

                            TicketNo.setText(jsonArray.getJSONObject(i).getString("spinner_text"));

                            // The container number is written for every type, though it is only
                            // visible for type 1.
                            ContainerNo.setText(jsonArray.getJSONObject(i).getString("container_no"));

                            Brand.setText(jsonArray.getJSONObject(i).getString("brand_name"));

                            PackingTxt.setText(jsonArray.getJSONObject(i).getString("packing"));

                            StuffingTxt.setText(jsonArray.getJSONObject(i).getString("stuffing"));

                            // The ticket total is prefilled from "stuffing". This is the number
                            // the strict checks in the watcher and on submit compare against.
                            TotalNoOfBags.setText(jsonArray.getJSONObject(i).getString("stuffing"));

                            // This id is what the submit handler sends as the ticket.
                            SelectedTruckRecievedId = jsonArray.getJSONObject(i).getString("id");

                            // For each optional key, an absent key leaves the field's previous
                            // text, while an empty value shows "-".
                            if(jsonArray.getJSONObject(i).has("party_name")) {
                                if(jsonArray.getJSONObject(i).getString("party_name").equals("")){
                                    PartyNameTxt.setText("-");
                                }else{
                                    PartyNameTxt.setText(jsonArray.getJSONObject(i).getString("party_name"));
                                }
                            }

                            if(jsonArray.getJSONObject(i).has("transporter")) {
                                // The transporter also treats the literal text "null" as empty;
                                // org.json's getString gives "null" for a JSON null.
                                if(jsonArray.getJSONObject(i).getString("transporter").equals("") || jsonArray.getJSONObject(i).getString("transporter").equals("null")){
                                    TranporterNameTxt.setText("-");
                                }else{
                                    TranporterNameTxt.setText(jsonArray.getJSONObject(i).getString("transporter"));
                                }
                            }

                            if(jsonArray.getJSONObject(i).has("order_qty")) {
                                if(jsonArray.getJSONObject(i).getString("order_qty").equals("")){
                                    OrderQtyTxt.setText("-");
                                }else{
                                    OrderQtyTxt.setText(jsonArray.getJSONObject(i).getString("order_qty"));
                                }
                            }

                            if(jsonArray.getJSONObject(i).has("warehouse")) {
                                if(jsonArray.getJSONObject(i).getString("warehouse").equals("")){
                                    WarehouseTxt.setText("-");
                                }else{
                                    WarehouseTxt.setText(jsonArray.getJSONObject(i).getString("warehouse"));
                                }
                            }

                            if(jsonArray.getJSONObject(i).has("galaa")) {
                                if(jsonArray.getJSONObject(i).getString("galaa").equals("")){
                                    GalaaTxt.setText("-");
                                }else{
                                    GalaaTxt.setText(jsonArray.getJSONObject(i).getString("galaa"));
                                }
                            }

                            if(jsonArray.getJSONObject(i).has("dispatch_qty")) {
                                // Blank quantities show "0" rather than "-". The dispatch quantity
                                // also maps "null" to "0".
                                if(jsonArray.getJSONObject(i).getString("dispatch_qty").equals("") || jsonArray.getJSONObject(i).getString("dispatch_qty").equals("null")){
                                    DispatchQtyTxt.setText("0");
                                }else{
                                    DispatchQtyTxt.setText(jsonArray.getJSONObject(i).getString("dispatch_qty"));
                                }
                            }

                            if(jsonArray.getJSONObject(i).has("balance_qty")) {
                                if(jsonArray.getJSONObject(i).getString("balance_qty").equals("")){
                                    BalanceQtyTxt.setText("0");
                                }else{
                                    BalanceQtyTxt.setText(jsonArray.getJSONObject(i).getString("balance_qty"));
                                }
                            }


                            break;
                        } else {
                            // The reset makes ContainerLabel visible but leaves the other rows'
                            // visibility as the last match set it.
                            ContainerLabel.setVisibility(View.VISIBLE);


                            // With the id back to "0" and the ticket total back to "0", a later
                            // submit without a match would use these reset values.
                            SelectedTruckRecievedId = "0";
                            CommodityNo.setText("");
                            TicketNo.setText("");
                            ContainerNo.setText("");
                            Brand.setText("");
                            PackingTxt.setText("");
                            StuffingTxt.setText("0");
                            TotalNoOfBags.setText("0");

                            PartyNameTxt.setText("");
                            TranporterNameTxt.setText("");
                            OrderQtyTxt.setText("0");
                            WarehouseTxt.setText("");
                            GalaaTxt.setText("");
                            DispatchQtyTxt.setText("0");
                            BalanceQtyTxt.setText("0");
                        }
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    /**
     * Appends one numeric bag field in its own vertical row at the end of main and registers it in
     * editTexts. Its watcher calls this method again, which is how the column grows by one field
     * at a time.
     */
    private void addEditText() {

        LinearLayout rowLayout;
        // Each field gets its own row layout, added to main before the field is placed in it.
        rowLayout = new LinearLayout(getActivity());
        rowLayout.setOrientation(LinearLayout.VERTICAL);

        main.addView(rowLayout);

        EditText rowTextView = new EditText(getActivity());

        // Set some id (do it programmatically)
        rowTextView.setId(nextBagFieldId++);

        // Set some layout params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        // setMargins and setPadding take pixels, so the spacing is 32 px on every side whatever
        // the screen density.
        layoutParams.setMargins(32,32,32,32);
        rowTextView.setPadding(32,32,32,32);

        // The border comes from the bd_edittext drawable, looked up through the activity's
        // resources.
        rowTextView.setBackground(getActivity().getResources().getDrawable(R.drawable.bd_edittext));
        rowTextView.setLayoutParams(layoutParams);

        rowLayout.addView(rowTextView);

        rowTextView.setHint("Total Bags");

        // The txtwatcher field ends up holding only the watcher of the most recently created
        // field.
        rowTextView.addTextChangedListener(txtwatcher = new TextWatcher() {

            // sums all bag fields and adds a new field the first time this one gets text
            public void onTextChanged(CharSequence c, int start, int before, int count) {

                // Recomputing sums every field, not only this one, also when this one is cleared.
                // Values that fail to parse are left out of the total, and with every field empty
                // the total is blank again.
                long EnteredTotalBags = 0;
                // Separates "nothing typed" from a real total of zero: a single "0" shows "0",
                // while all-empty fields show blank.
                boolean anyBags = false;
                for(int i=0;i<editTexts.size();i++){
                    if(!editTexts.get(i).getText().toString().equals("")){
                        anyBags = true;
                        try {
                            EnteredTotalBags += Long.parseLong(editTexts.get(i).getText().toString());
                        } catch( NumberFormatException e ) {
                            e.printStackTrace();
                        }
                    }

                }

                // For example, fields "60", "40" and an empty one show "100". Clearing both
                // numbers blanks the total.
                TotalDynamicBag.setText(anyBags ? String.valueOf(EnteredTotalBags) : "");

                if(SelectedType.equals("1") && isBulk.equals("0")){
                    // Only the strict type turns the total red when it exceeds the ticket's
                    // total. For example, 60 + 50 = 110 against 100 is shown in red. A ticket
                    // total that is empty or no whole number is not exceeded.
                    if (TotalNoOfBags.getText().toString().matches("\\d{1,18}") && Long.parseLong(TotalNoOfBags.getText().toString()) < EnteredTotalBags) {
                        Toast.makeText(getActivity(), "Number of bags are more than total number of bags", Toast.LENGTH_SHORT).show();
                        TotalDynamicBag.setTextColor(getActivity().getResources().getColor(R.color.red_text));
                    }else{
                        TotalDynamicBag.setTextColor(getActivity().getResources().getColor(R.color.black));
                    }
                }else{
                    TotalDynamicBag.setTextColor(getActivity().getResources().getColor(R.color.black));
                }


                // The flag belongs to this field's own watcher, so each field can add at most
                // one follower, the first time it gets text.
                if (listenerNotCalled && !c.toString().equals("")) {
                    // The flag is cleared before the new field is added. The new field is empty,
                    // so adding it does not trigger another addition.
                    listenerNotCalled = false;
                    // Add the next text field
                    addEditText();
                }
            }

            public void afterTextChanged(Editable s) { }

            public void beforeTextChanged(CharSequence s, int start, int count,  int after) { }

            // Lives in the anonymous watcher, so each field has its own copy, starting true.
            public boolean listenerNotCalled = true;
        });

        // The number input type brings up a digit keypad without a sign, so the fields take whole
        // non-negative counts.
        rowTextView.setInputType(InputType.TYPE_CLASS_NUMBER);


        // Fields are appended last, so the list order matches the on-screen order and the order of
        // the submitted bag values.
        editTexts.add(rowTextView);
    }

    /**
     * Looks up matching names in the local PosDB for the given text and returns them as an array
     * in the order the query returns them. An empty result gives an empty array.
     */
    public String[] getTruckRecNameFromDb(CharSequence text) {


        PosDB posDb = PosDB.getInstance(getActivity());
        List<MyObject> allObjectsTruckRec = null;
        allObjectsTruckRec = posDb.GetTruckRecievedAutoCompleteData4InnerSample(text);
        // The array is sized from the result list, and each slot is then filled with that entry's
        // objectName.
        String customerArrTruckRec[] = new String[allObjectsTruckRec.size()];


        int i = 0;
        // The index i follows the for-each loop, so slot i holds the name of the i-th returned
        // object.
        for (MyObject object : allObjectsTruckRec) {
            customerArrTruckRec[i] = object.objectName;
            i++;
        }

        return customerArrTruckRec;

    }

}
