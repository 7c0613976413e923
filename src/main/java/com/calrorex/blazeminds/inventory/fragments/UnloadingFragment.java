/*
 * Shows the unloading tickets cached in shared preferences, fills in a ticket's details when one
 * is picked, and posts a bag count and gala for it to the server. onCreateView builds the ticket
 * spinner from the cached "value_unloading" JSON array and adds one bag and gala input row. It
 * then sets a selection listener that copies the matching entry into the text views and records
 * the ticket's id and destination warehouse. The submit handler reads those two fields along with
 * the row's inputs, checks the count against the ticket's bags, and sends them through Retrofit.
 * On success the server's new list replaces the cache, and the fragment replaces itself so the
 * spinner is rebuilt from that list.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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

public class UnloadingFragment extends Fragment {
    TextView
            TicketNo,BagType, ContainerNo, CommodityNo,
    Brand,ContainerLabel,Packing,PackingTxt,StuffingTxt,NoOfBags;
    private ArrayAdapter<String> ticketAdapter;
    /**
     * Used as the tag when this fragment replaces itself after a successful submit.
     */
    public static final String TAG = "UnloadingFragment";
    private Spinner takenBySpinner;
    Spinner Truck;
    JSONArray jsonArray;
    ArrayAdapter galaAdapter;
    private long selectedTakenById;
    private Button submitButton;
    PosDB db;
    LinearLayout main;
    /**
     * Counter for the ids given to views built in code; each row from addEditText takes two, so
     * the first row gets 0 and 1.
     */
    int id = 0;
    TextWatcher txtwatcher;
    /**
     * editTexts and galaInputs stay parallel: index i of each belongs to row i.
     */
    private final List<EditText> editTexts = new ArrayList<>();
    private final List<AutoCompleteTextView> galaInputs = new ArrayList<>();
    /**
     * Always the gala input of the most recently built row, which the selection listener shows or
     * hides.
     */
    AutoCompleteTextView Galaa;
    Handler handler;
    /**
     * Id of the chosen ticket's destination warehouse; "0" means no ticket is matched, which keeps
     * the gala input hidden in addEditText.
     */
    String to_warehouse = "0";
    public UnloadingFragment() {
    }
    public static UnloadingFragment newInstance() {
        return new UnloadingFragment();
    }
    /**
     * Formats the current time as year-month-day with 24-hour hours, minutes and seconds, using
     * the device's default locale.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Backing list of the ticket spinner; index 0 is the placeholder, so cached entry n appears at
     * spinner position n + 1.
     */
    private final ArrayList itemTruckRec = new ArrayList();
    /**
     * Server id of the matched ticket, set by the selection listener and sent as the ticket on
     * submit; it becomes "" when a selection matches no cached entry.
     */
    private String SelectedTruckRecievedId = "0";
    private String[] itemGala = {"Please search..."};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
     View view = inflater.inflate(R.layout.fragment_unloading, container,false);
        // Container that receives the rows built in code by addEditText.
        main = view.findViewById(R.id.ExportLoadingLinearLayout);
        main.setOrientation(LinearLayout.VERTICAL);
        Truck = view.findViewById(R.id.Truck);
        // The placeholder must go in first so that it sits at position 0, ahead of the cached
        // tickets.
        itemTruckRec.add("Please Select Ticket");
        db = PosDB.getInstance(getActivity());
        try {
            SharedPreferences truckRecievedData = getActivity().getSharedPreferences("loading_form_data",Context.MODE_PRIVATE);
            // The default "0" is not JSON array text, so with nothing cached the constructor
            // throws, the catch swallows it and the spinner holds only the placeholder. A failure
            // partway through the loop keeps the labels added before it.
            jsonArray  = new JSONArray(truckRecievedData.getString("value_unloading","0"));

            for (int i = 0; i < jsonArray.length(); i++) {
                    itemTruckRec.add(jsonArray.getJSONObject(i).getString("spinner_text"));
            }
        } catch (JSONException e) {
        }
        ticketAdapter = new ArrayAdapter(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
        ticketAdapter.notifyDataSetChanged();
        Truck.setAdapter(ticketAdapter);
        SharedPreferences sp = getActivity().getSharedPreferences("LoadingForm",Context.MODE_PRIVATE);
        submitButton = view.findViewById(R.id.btn_submit);
        TicketNo= view.findViewById(R.id.TicketNo);
        ContainerNo = view.findViewById(R.id.ContainerNo);
        CommodityNo= view.findViewById(R.id.CommodityNo);
        ContainerLabel = view.findViewById(R.id.ContainerLabel);
        Brand = view.findViewById(R.id.Brand);
        Packing= view.findViewById(R.id.PackingTxt);
        PackingTxt= view.findViewById(R.id.PackingTxt);
        StuffingTxt= view.findViewById(R.id.StuffingTxt);
        BagType = view.findViewById(R.id.BagType);
        NoOfBags = view.findViewById(R.id.NoOfBags);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh loader is made for each click; it is shown only in the online branch, so
                // only the paths after that point hide it.
                final Loader loader = new Loader();
                boolean isOnline = Constants.networkAvailable(getActivity());
                if(isOnline) {
                    loader.showDialog(getActivity());
                    // This text must match the placeholder added to itemTruckRec, or the
                    // placeholder would pass as a real ticket.
                    if(!Truck.getSelectedItem().toString().equals("Please Select Ticket"))
                    {
                        JSONArray bag_amount = new JSONArray();
                        // Empty boxes are skipped, so with the single row bag_amount holds one
                        // count or none; a typed 12 becomes ["12"].
                        for (int i =0;i < editTexts.size();i++)
                        {
                            if(!editTexts.get(i).getText().toString().equals("")) {
                                bag_amount.put(editTexts.get(i).getText().toString());
                            }
                        }
                        String GalaSelectedName = "";
                        // If several gala inputs had text, the last non-empty one would win; with
                        // none, "" is passed on to the id lookup.
                        for (int i =0;i < galaInputs.size();i++)
                        {
                            if(!galaInputs.get(i).getText().toString().equals("")) {
                                GalaSelectedName = galaInputs.get(i).getText().toString();
                            }
                        }
                        boolean bagCountAcceptable;
                        try {

                            // An empty or zero bag count is rejected, as is one above the ticket's bags
                            if(!bag_amount.getString(0).equals("") && !bag_amount.getString(0).equals("0")) {
                                // Counts are compared as integers against the ticket's bag total:
                                // with 50 bags on the ticket, 50 passes and 51 is rejected, and a
                                // count too long for an int is rejected in the catch below.
                                if (bag_amount.getString(0).equals("") || Integer.parseInt(bag_amount.getString(0)) <= Integer.parseInt(NoOfBags.getText().toString())) {
                                    bagCountAcceptable = true;
                                } else {
                                    bagCountAcceptable = false;
                                }
                            } else {
                                bagCountAcceptable = false;
                            }
                        } catch(JSONException | NumberFormatException e) {
                            loader.HideLoader();
                            Toast.makeText(getActivity(),"Number Of Bags Inputted Are Not Acceptable.",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(bagCountAcceptable) {
                            RestAdapter adapter = new RestAdapter.Builder()
                                    .setEndpoint(BuildConfig.BASE_URL)
                                    .build();
                            // Employee id saved under "id" in MY_PREF, or "0" if none is stored.
                            String empid =getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("id","0");
                            RetrofitWebService api = adapter.create(RetrofitWebService.class);
                            // The counts go as JSON array text, the ticket as
                            // SelectedTruckRecievedId, and the gala as the id PosDB maps its name
                            // to.
                            api.sync_unloading(empid, SelectedTruckRecievedId, bag_amount.toString(), db.getGalaIdByName(GalaSelectedName), new Callback<Response>() {

                                @Override
                                public void success(Response response, Response response2) {
                                    // Nothing is left to update if the screen went while the request ran.
                                    if (getActivity() == null) return;
                                    PosDB posDB = PosDB.getInstance(getActivity());
                                    loader.HideLoader();
                                    BufferedReader reader = null;
                                    String replyLine = "";
                                    try {
                                        reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                                        // Only the first line of the body is read, so the reply
                                        // must be single-line JSON. If reading fails, replyLine
                                        // stays "", and parsing it below lands in the retry toast,
                                        // as an empty body, which gives no line, does.
                                        replyLine = reader.readLine();
                                        reader.close();
                                    } catch (IOException e) {
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        // A null line from an empty body is turned into "", which
                                        // JSONObject rejects, sending control to the retry toast.
                                        JSONObject result = new JSONObject(replyLine == null ? "" : replyLine);
                                        Log.d("Prof", "OUT");
                                        if (result.getString(Url_Links.KEY_SUCCESS) != null) {
                                            String res = result.getString(Url_Links.KEY_SUCCESS);
                                            Log.d("Prof", "res Val " + res);
                                            // The success code picks the outcome: 0 asks for a
                                            // retry, 2 means the ticket is missing from the export
                                            // loading form, and any other number is taken as
                                            // saved.
                                            if (Integer.parseInt(res) == 0) {
                                                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                            } else if (Integer.parseInt(res) == 2) {
                                                Toast.makeText(getActivity(), "Ticket not entered in EXPORT  LOADING form in.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                SharedPreferences prefs = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                // The reply carries the refreshed ticket list, which
                                                // overwrites the cache read by onCreateView and the
                                                // selection listener.
                                                editor.putString("value_unloading", result.getJSONArray("value_unloading").toString());
                                                editor.apply();
                                                Toast.makeText(getActivity(), "Data Inserted", Toast.LENGTH_SHORT).show();
                                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                // Replacing this fragment with a new instance reruns
                                                // onCreateView, so the spinner and inputs are
                                                // rebuilt from the new cache and start empty.
                                                // commitAllowingStateLoss lets the commit go through
                                                // even after the activity has saved its state.
                                                fragmentTransaction.replace(R.id.frame, UnloadingFragment.newInstance(), UnloadingFragment.TAG).commitAllowingStateLoss();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Reached when the reply is not a JSON object or lacks the
                                        // success key or the value_unloading array.
                                        loader.HideLoader();
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Same guard as in success: a detached fragment has no
                                    // activity for the loader or the toast.
                                    if (getActivity() == null) return;
                                    loader.HideLoader();
                                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            loader.HideLoader();
                            Toast.makeText(getActivity(),"Number Of Bags Inputted Are Not Acceptable.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        loader.HideLoader();
                        Toast.makeText(getActivity(), "Please Select Ticket ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No loader was shown on this path, so there is nothing to hide.
                    Toast.makeText(getActivity(),"Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The row must exist before the selection listener is set, because the listener reads
        // Galaa and galaInputs.get(0). It also needs main, assigned above.
        addEditText();
        Truck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                try {
                    SharedPreferences truckRecievedData = getActivity().getSharedPreferences("loading_form_data",Context.MODE_PRIVATE);
                    // The cache is re-read on each selection instead of reusing the array from
                    // onCreateView, so it reflects what the last successful submit stored.
                    jsonArray  = new JSONArray(truckRecievedData.getString("value_unloading","0"));
                    // Entries are matched by their spinner label, not by position. Each entry
                    // before the match runs the clearing branch, and the match then fills the
                    // views and stops the loop. If nothing matches, as with the placeholder, the
                    // fields end cleared and the gala input stays hidden.
                    for (int l = 0; l < jsonArray.length(); l++) {
                        if (Truck.getSelectedItem().toString().equals(jsonArray.getJSONObject(l).getString("spinner_text")) ) {
                            CommodityNo.setText(jsonArray.getJSONObject(l).getString("from_galaa_name"));
                            TicketNo.setText(jsonArray.getJSONObject(l).getString("formatted_datetime"));
                            ContainerNo.setText(jsonArray.getJSONObject(l).getString("from_warehouse_name"));
                            Brand.setText(jsonArray.getJSONObject(l).getString("commodity_name"));
                            PackingTxt.setText(jsonArray.getJSONObject(l).getString("to_warehouse_name"));
                             // Kept for addEditText and used just below to limit the gala
                             // suggestions to the ticket's destination warehouse.
                             to_warehouse = jsonArray.getJSONObject(l).getString("to_warehouse");
                            Galaa.setVisibility(View.VISIBLE);
                            ArrayAdapter galaAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,db.getAllgalaListbyWareHouse(to_warehouse));
                            galaAdapter.notifyDataSetChanged();
                            galaInputs.get(0).setAdapter(galaAdapter);
                            // NoOfBags holds the ticket's bag total, which the submit check
                            // compares the typed count against.
                            NoOfBags.setText(jsonArray.getJSONObject(l).getString("no_of_bags"));
                            BagType.setText(jsonArray.getJSONObject(l).getString("bag_type_name"));
                            // This id, not the spinner label, is what the submit sends to identify
                            // the ticket.
                            SelectedTruckRecievedId = jsonArray.getJSONObject(l).getString("id");
                            break;
                        } else {
                            Galaa.setVisibility(View.GONE);
                            ArrayAdapter galaAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,db.getAllgalaListbyWareHouse(to_warehouse));
                            galaAdapter.notifyDataSetChanged();
                            galaInputs.get(0).setAdapter(galaAdapter);
                            // Resetting to "0" and "" marks that no ticket is matched.
                            to_warehouse = "0";
                            SelectedTruckRecievedId = "";
                            CommodityNo.setText("");
                            BagType.setText("");
                            NoOfBags.setText("");
                            TicketNo.setText("");
                            ContainerNo.setText("");
                            Brand.setText("");
                            PackingTxt.setText("");
                            StuffingTxt.setText("");
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return  view;
    }

    /**
     * Builds one input row made of a bag count box and a gala autocomplete, each with weight .2.
     * Each row takes two view ids from the counter and is appended to editTexts and galaInputs
     * at the same index.
     */
    private void addEditText() {
        // The row is added to main before it is filled; the bag box and the gala input share it
        // horizontally with equal weight.
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(row);
        EditText editText = new EditText(getActivity());
        editText.setId(id++);
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, .2f);
        // setMargins and setPadding take raw pixels, so these 32s are not scaled by screen
        // density.
        textparams.setMargins(32, 32, 32, 32);
        editText.setPadding(32, 32, 32, 32);
        editText.setBackground(getActivity().getResources().getDrawable(R.drawable.bd_edittext));
        editText.setLayoutParams(textparams);
        Galaa = new AutoCompleteTextView(getActivity());
        Galaa.setId(id++);
        LinearLayout.LayoutParams Galaparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, .2f);

        // On the first call to_warehouse is still "0", so the gala input starts hidden until a
        // ticket is selected.
        if(to_warehouse.equalsIgnoreCase("0"))
        {
            Galaa.setVisibility(View.GONE);
        } else {
            Galaa.setVisibility(View.VISIBLE);
        }
        // Suggestions come from PosDB's gala list for the current warehouse; the selection
        // listener swaps this adapter once a ticket is matched.
        galaAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,db.getAllgalaListbyWareHouse(to_warehouse));
        Galaa.setAdapter(galaAdapter);
        Galaparams.setMargins(0, 32, 0, 0);
        Galaa.setLayoutParams(Galaparams);

        row.addView(editText);
        row.addView(Galaa);
        editText.setHint("Number Of Bags");
        // Numeric input keeps the text parseable by the submit check's parseInt, unless the number
        // is too long for an int.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtwatcher = new TextWatcher() {
            boolean sad = true;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {
                } else {
                    // sad becomes false the first time the box holds text and stays false after
                    // that.
                    if (sad) {
                        sad = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable et) {

            }
        };
        editText.addTextChangedListener(txtwatcher);
        // Both lists grow together, so index lookups such as galaInputs.get(0) line up with
        // editTexts.
        editTexts.add(editText);
        galaInputs.add(Galaa);
    }

    /**
     * Looks up truck-received entries matching the search term and returns their names in the
     * order PosDB gives them; no matches give an empty array.
     */
    public String[] getTruckRecNameFromDb(CharSequence searchTerm) {

        PosDB posDB = PosDB.getInstance(getActivity());
        List<MyObject> objects = posDB.GetTruckRecievedAutoCompleteData4InnerSample(searchTerm);
        String[] Item = new String[objects.size()];
        int i = 0;
        for (MyObject object : objects) {
            Item[i] = object.objectName;
            i++;
        }
        return Item;
    }

    /**
     * Same mapping as getTruckRecNameFromDb, with the lookup also narrowed by the warehouse name
     * passed in.
     */
    public String[] getGalaNameFromDb(CharSequence searchTerm, String itemwarehousename) {
        PosDB posDB = PosDB.getInstance(getActivity());
        List<MyObject> objects = posDB.getAllgalaListbyWareHouse(searchTerm, itemwarehousename);
        String[] Item = new String[objects.size()];
        int i = 0;
        for (MyObject object : objects) {
            Item[i] = object.objectName;
            i++;
        }
        return Item;
    }

    /**
     * Sets the list's height to fit every row without scrolling, then doubles it. For example,
     * three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304, which is stored as 608.
     */
    void ResizeList(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // UNSPECIFIED specs let each row report its natural height.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there is one fewer divider than rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        params.height = params.height * 2;
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();

    }
}
