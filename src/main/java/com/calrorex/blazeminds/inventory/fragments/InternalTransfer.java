/*
 * Runs an internal-transfer screen: the user picks a stored transfer ticket and a start date,
 * checks its detail rows, and sends them to the server. The ticket list comes from a JSON array
 * saved in the "loading_form_data" preferences under "value_transfer". Picking a ticket fills the
 * labels, builds the row adapter and records the ticket id. Submit reads those three pieces of
 * shared state, so a ticket must be selected first. A successful reply saves the server's new
 * array under the same key and reloads the fragment, which rebuilds the spinner from it.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.Constants;
import com.calrorex.blazeminds.inventory.BuildConfig;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.ListViewAdapter3row;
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
import java.util.Calendar;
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

public class InternalTransfer extends Fragment {

    public InternalTransfer() {
        // Required empty public constructor
    }
      /**
       * Counter for the view ids that addEditText hands out; it starts at 0 and goes up by one per
       * added field.
       */
      int id =0;
    ListView TruckInfoLV;
    /**
     * Built in onItemSelected when a stored entry matches the selection and read by the submit
     * handler, so it exists only after a real ticket has been picked.
     */
    ListViewAdapter3row TruckInfoAdapter;
    Handler handler;
    Calendar myCalendarStart;
    private final List<EditText> editTexts = new ArrayList<>();
    public static final String TAG = "InternalTransfer";
    private Button submitButton;
    LinearLayout main;
    private Spinner takenBySpinner;
    private ArrayAdapter<String> ticketAdapter;
    private long selectedTakenById;
    TextWatcher txtwatcher;
    Spinner Truck;
    /**
     * Spinner entries; index 0 is the prompt, so stored entry j appears at spinner position j + 1.
     */
    private final ArrayList itemTruckRec = new ArrayList<>();
    /**
     * Reassigned on each selection from preferences; it does not hold state between calls.
     */
    JSONArray jsonArray;
    TextView TicketNo, ContainerNo, CommodityNo, Packing, Brand, ContainerLabel, PackingTxt, StuffingTxt;
    /**
     * Id of the chosen ticket, sent as the third argument on submit; it starts as "0" and becomes
     * "" while no stored entry matches the selection.
     */
    private String SelectedTruckRecievedId = "0";
    LinearLayout StartingDateLL;
    TextView StartingDateSelected;
    DatePickerDialog.OnDateSetListener startDateListener;

    /**
     * Used by a successful submit to put a fresh copy of this screen in place of the current one.
     */
    public static InternalTransfer newInstance() {
        return new InternalTransfer();
    }


    /**
     * Returns the current local time as "yyyy-MM-dd HH:mm:ss", formatted with the device's default
     * locale.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_internal_transfer, container, false);

        main = rootView.findViewById(R.id.ExportLoadingLinearLayout);
        main.setOrientation(LinearLayout.VERTICAL);
        Truck = rootView.findViewById(R.id.Truck);
        StartingDateSelected = rootView.findViewById(R.id.StartingDateSelected);

        // This text must match the comparison in the submit handler exactly, since that check is
        // how submit knows no ticket is chosen.
        itemTruckRec.add("Please Select Ticket");

        StartingDateLL = rootView.findViewById(R.id.StartingDateLL);

        myCalendarStart = Calendar.getInstance();
        // Picker months are zero-based like Calendar.MONTH, so they can be stored directly.
        // Locale.US keeps the digits ASCII in the label text that submit sends.
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendarStart.set(Calendar.YEAR, year);
                myCalendarStart.set(Calendar.MONTH, monthOfYear);
                myCalendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                StartingDateSelected.setText(sdf.format(myCalendarStart
                        .getTime()));
            }

        };
        StartingDateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the calendar's current fields: today at first, then the last
                // picked day.
                new DatePickerDialog(getActivity(), R.style.DateDialogTheme, startDateListener, myCalendarStart
                        .get(Calendar.YEAR), myCalendarStart.get(Calendar.MONTH),
                        myCalendarStart.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        try {
            // With no saved value the default "0" is not a JSON array, so parsing throws, the
            // catch swallows it, and the spinner shows only the prompt.
            jsonArray = new JSONArray(getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).getString("value_transfer", "0"));
            for (int j = 0; j < jsonArray.length(); j++) {
                // Each stored entry must have "spinner_text"; a missing key throws and stops
                // adding the entries after it.
                itemTruckRec.add(jsonArray.getJSONObject(j).getString("spinner_text"));
            }
        } catch (JSONException e) {

        }

        ticketAdapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
        ticketAdapter.notifyDataSetChanged();

        Truck.setAdapter(ticketAdapter);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("LoadingForm", Context.MODE_PRIVATE);

        submitButton = rootView.findViewById(R.id.btn_submit);
        TruckInfoLV = rootView.findViewById(R.id.TruckInfoLV);
        TicketNo = rootView.findViewById(R.id.TicketNo);
        ContainerNo = rootView.findViewById(R.id.ContainerNo);
        CommodityNo = rootView.findViewById(R.id.CommodityNo);
        ContainerLabel = rootView.findViewById(R.id.ContainerLabel);
        Brand = rootView.findViewById(R.id.Brand);
        Packing = rootView.findViewById(R.id.PackingTxt);
        PackingTxt = rootView.findViewById(R.id.PackingTxt);
        StuffingTxt = rootView.findViewById(R.id.StuffingTxt);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Loader loader = new Loader();
                // Offline, no loader is shown, so there is nothing to hide on this path.
                if (Constants.networkAvailable(getActivity())) {
                    loader.showDialog(getActivity());
                    // This check comes before any use of TruckInfoAdapter, so the adapter is only
                    // read once a ticket is picked.
                    if (Truck.getSelectedItem().toString().equals("Please Select Ticket") == false) {
                        JSONArray items = new JSONArray();
                        boolean all_info = true;
                        if (TruckInfoAdapter.GetList().length() > 0) {
                            // A row counts as complete only if it has non-empty bags, bag type and packing
                            for (int i = 0; i < TruckInfoAdapter.GetList().length(); i++) {
                                try {
                                    // A row is skipped as complete only if it has all three keys
                                    // and none of them is "". A missing key, an empty value or a
                                    // JSONException falls through and clears all_info. Example:
                                    // {"no_of_bags":"5","bag_type":"","packing":"x"} has an empty
                                    // bag_type, so all_info becomes false.
                                    if (TruckInfoAdapter.GetList().getJSONObject(i).has("no_of_bags") && TruckInfoAdapter.GetList().getJSONObject(i).has("bag_type") && TruckInfoAdapter.GetList().getJSONObject(i).has("packing")) {
                                        if (!((TruckInfoAdapter.GetList().getJSONObject(i).has("no_of_bags") && TruckInfoAdapter.GetList().getJSONObject(i).getString("no_of_bags").equals("")) || (TruckInfoAdapter.GetList().getJSONObject(i).has("bag_type") && (TruckInfoAdapter.GetList().getJSONObject(i).getString("bag_type").equals(""))) || (TruckInfoAdapter.GetList().getJSONObject(i).getString("bag_type") == null) || (TruckInfoAdapter.GetList().getJSONObject(i).has("packing")&& (TruckInfoAdapter.GetList().getJSONObject(i).getString("packing").equals(""))))){
                                            continue;
                                        }
                                    }
                                } catch (JSONException e) {

                                }
                                all_info = false;
                            }
                        }
                        // With no detail rows the loop above never ran and all_info is still true,
                        // so the request goes out directly.
                        if (TruckInfoAdapter.GetList().length() == 0) {
                            // A new RestAdapter and service proxy are built on every press; the
                            // callback runs later on Retrofit's callback thread.
                            RestAdapter rest = new RestAdapter.Builder().setEndpoint(BuildConfig.BASE_URL).build();


                            // The employee id comes from the "id" entry of MY_PREF, with "0" used
                            // when it is absent.
                            String empId = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("id","0");
                            final RetrofitWebService api = rest.create(RetrofitWebService.class);
                            Log.d(TAG, "onClick: "+TruckInfoAdapter.GetList().toString());
                            // Arguments go in the order employee id, start date, received-truck id,
                            // items, detail rows. The start date is the label text as shown.
                            api.sync_internal_transfer(empId, StartingDateSelected.getText().toString(),SelectedTruckRecievedId, items.toString(), TruckInfoAdapter.GetList().toString(), new Callback<Response>() {
                                @Override
                                public void success(Response result, Response response) {
                                    // Nothing is left to update if the screen went while the request ran.
                                    if (getActivity() == null) return;
                                    // pos is fetched here but not used further in this callback.
                                    final PosDB pos = PosDB.getInstance(getActivity());
                                    loader.HideLoader();

                                    BufferedReader reader = null;
                                    String output = "";
                                    try {
                                        // Only the first line of the body is read, so a reply
                                        // spread over several lines parses as a truncated object
                                        // and lands in the retry toast.
                                        reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                                        output = reader.readLine();
                                        reader.close();


                                    } catch (IOException e) {
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();

                                    }
                                    try {

                                        // If reading failed, output is still "" and parsing it
                                        // throws, as for an empty body, which gives no line. The
                                        // user then sees the retry toast from the catch as well.
                                        JSONObject json = new JSONObject(output == null ? "" : output);
                                        Log.d("Prof", "OUT");
                                        // getString throws when the key is absent, which the catch
                                        // below turns into the retry toast rather than a null
                                        // test.
                                        if (json.getString(Url_Links.KEY_SUCCESS) != null) {
                                            String res = json.getString(Url_Links.KEY_SUCCESS);
                                            Log.d("Prof", "res Val " + res);


                                            // The result code picks the outcome: 0 shows a retry
                                            // toast, 2 means the truck is not in the export
                                            // loading form, and any other number counts as
                                            // success.
                                            if (Integer.parseInt(res) == 0) {

                                                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();


                                            } else if (Integer.parseInt(res) == 2) {
                                                Toast.makeText(getActivity(), "Truck not entered in EXPORT  LOADING form in.", Toast.LENGTH_SHORT).show();
                                            } else {

                                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).edit();
                                                // The server's new "value_transfer" array replaces
                                                // the stored list, so the reloaded screen shows the
                                                // updated tickets. If the array is missing,
                                                // getJSONArray throws and only the retry toast
                                                // appears.
                                                editor.putString("value_transfer", json.getJSONArray("value_transfer").toString());
                                                editor.apply();
                                                Toast.makeText(getActivity(), "Data Inserted", Toast.LENGTH_SHORT).show();
                                                // Replacing the fragment re-runs onCreateView, which
                                                // re-reads the list saved just above.
                                                // commitAllowingStateLoss lets the swap go through
                                                // even if the activity's state was already saved
                                                // while the request ran.
                                                getActivity().getSupportFragmentManager().beginTransaction()
                                                        .replace(R.id.frame, InternalTransfer.newInstance(), TAG)
                                                        .commitAllowingStateLoss();


                                            }
                                        }
                                    } catch (JSONException e) {

                                        loader.HideLoader();
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();


                                    }

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    if (getActivity() == null) return;

                                    loader.HideLoader();
                                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();

                                }
                            });
                        } else if (all_info) {
                            // Same request and reply handling as the branch above, taken when rows
                            // exist and every row passed the completeness check.
                            RestAdapter rest = new RestAdapter.Builder().setEndpoint(BuildConfig.BASE_URL).build();
                            String empId = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("id","0");
                            final RetrofitWebService api = rest.create(RetrofitWebService.class);
                            api.sync_internal_transfer(empId, StartingDateSelected.getText().toString(), SelectedTruckRecievedId,items.toString(), TruckInfoAdapter.GetList().toString(), new Callback<Response>() {
                                @Override
                                public void success(Response result, Response response) {
                                    // Nothing is left to update if the screen went while the request ran.
                                    if (getActivity() == null) return;
                                    final PosDB pos = PosDB.getInstance(getActivity());
                                    loader.HideLoader();
                                    BufferedReader reader = null;
                                    String output = "";
                                    try {
                                        reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                                        output = reader.readLine();
                                        reader.close();
                                    } catch (IOException e) {
                                        // The loader was already hidden above; a read failure here
                                        // leaves output as "", so the parse below also fails and a
                                        // second retry toast shows.
                                        loader.HideLoader();
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        JSONObject json = new JSONObject(output == null ? "" : output);
                                        Log.d("Prof", "OUT");
                                        if (json.getString(Url_Links.KEY_SUCCESS) != null) {
                                            String res = json.getString(Url_Links.KEY_SUCCESS);
                                            Log.d("Prof", "res Val " + res);
                                            if (Integer.parseInt(res) == 0) {
                                                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                            } else if (Integer.parseInt(res) == 2) {
                                                Toast.makeText(getActivity(), "Truck not entered in EXPORT  LOADING form in.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).edit();
                                                editor.putString("value_transfer", json.getJSONArray("value_transfer").toString());
                                                editor.apply();
                                                Toast.makeText(getActivity(), "Data Inserted", Toast.LENGTH_SHORT).show();
                                                getActivity().getSupportFragmentManager().beginTransaction()
                                                        .replace(R.id.frame, InternalTransfer.newInstance(), TAG)
                                                        .commitAllowingStateLoss();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        loader.HideLoader();
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    if (getActivity() == null) return;
                                    loader.HideLoader();
                                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // No request is sent on this path, so the loader shown at the start of
                            // the press has to be hidden here.
                            loader.HideLoader();
                            // items stays empty in this handler, so this toast depends only on the
                            // row count.
                            if (TruckInfoAdapter.GetList().length() == 0 && items.length() == 0) {
                                Toast.makeText(getActivity(), "No truck Added", Toast.LENGTH_SHORT).show();
                            }
                            if (all_info == false) {
                                Toast.makeText(getActivity(), "All Info Of Truck Not Added", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        loader.HideLoader();
                        Toast.makeText(getActivity(), "Please Select Ticket ", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Entries are matched by their spinner_text, so with duplicate texts the first stored
        // entry wins.
        Truck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Reads the list from preferences again instead of the field, so it reflects
                    // whatever a successful submit last stored.
                    jsonArray = new JSONArray((getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).getString("value_transfer", "0")));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (Truck.getSelectedItem().toString().equals(jsonArray.getJSONObject(i).getString("spinner_text"))) {

                            TruckInfoLV.setVisibility(View.VISIBLE);
                            TicketNo.setText(jsonArray.getJSONObject(i).getString("formatted_datetime"));
                            ContainerNo.setText(jsonArray.getJSONObject(i).getString("from_warahouse_name"));
                            Brand.setText(jsonArray.getJSONObject(i).getString("commodity_name"));
                            PackingTxt.setText(jsonArray.getJSONObject(i).getString("to_warehouse_name"));
                            SelectedTruckRecievedId = jsonArray.getJSONObject(i).getString("id");
                            // The adapter gets this entry's "details" array and its
                            // "from_warehouse" value. GetList on it is what submit checks and
                            // sends.
                            TruckInfoAdapter = new ListViewAdapter3row(getActivity(), jsonArray.getJSONObject(i).getJSONArray("details"),jsonArray.getJSONObject(i).getString("from_warehouse"));
                            TruckInfoAdapter.notifyDataSetChanged();
                            TruckInfoLV.setAdapter(TruckInfoAdapter);
                            // A ListView sized to hold only itself would scroll inside the page;
                            // resizing it shows every detail row at once.
                            ResizeList(TruckInfoLV);

                            // Returning here matters: entries after the match would otherwise run
                            // the else branch and wipe the fields just filled.
                            return;
                        } else {
                            // Runs for each entry before a match. When nothing matches, as for the
                            // prompt, the fields stay cleared and the ticket id is "".
                            TruckInfoLV.setVisibility(View.GONE);
                            SelectedTruckRecievedId = "";
                            CommodityNo.setText("");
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


        return rootView;
    }


    /**
     * Adds a "Truck Number" field to main, each inside its own vertical LinearLayout, and keeps it
     * in editTexts. Margins and padding of 32 are raw pixels, not dp.
     */
    private void addEditText() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        main.addView(layout);
        EditText editText = new EditText(getActivity());
        // Ids come from the shared counter, so the first field gets 0, the next 1, and so on.
        editText.setId(id++);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        lp.setMargins(32, 32, 32, 32);
        editText.setPadding(32, 32, 32, 32);
        editText.setBackground(getActivity().getResources().getDrawable(R.drawable.bd_edittext));
        editText.setLayoutParams(lp);
        layout.addView(editText);
        editText.setHint("Truck Number");

        // Only the latest watcher stays in txtwatcher; earlier fields keep their own watchers
        // through addTextChangedListener.
        txtwatcher = new TextWatcher() {
            boolean listenerNotCalled = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The flag flips once, on the first non-empty text, and never resets for that
                // field.
                if (!s.toString().equals("") && listenerNotCalled) {
                    listenerNotCalled = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(txtwatcher);
        editTexts.add(editText);

    }

    /**
     * Copies each object's objectName from the database's autocomplete query into an array in
     * query order; an empty result gives a zero-length array.
     */
    public String[] getTruckRecNameFromDb(CharSequence constraint) {
        List<MyObject> myObjects = PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4InnerSample(constraint);
        String[] productNames = new String[myObjects.size()];
        int i = 0;
        for (MyObject myObj : myObjects) {
            productNames[i] = myObj.objectName;
            i++;
        }
        return productNames;
    }


    /**
     * Sets the list's height to fit every row, so an enclosing scroll view can scroll the whole
     * page; a list without an adapter is left unchanged.
     */
    void ResizeList(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh with no recycled view, so the cost grows with the row
            // count.
            View listItem = adapter.getView(i, null, listView);
            // UNSPECIFIED for both sides lets each row report its natural
            // height.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Stretch the list so every row is shown without scrolling
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1. Example: three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304. With zero rows Math.max keeps the divider part at 0,
        // so the height becomes 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Asks for a new layout pass so the new height takes effect.
        listView.requestLayout();

    }
}
