/*
 * Loads truck suggestions and the taken-by list from PosDB when the view is built. Picking a
 * suggestion stores that truck's id, and any later edit of the text clears it. On submit, the form
 * checks that a truck was picked and that the ping succeeds. It then inserts the sample with the
 * next id, updates the truck, starts SyncData and relaunches DrawerActivity. The two selected ids
 * live in fields shared by the listeners and the submit method.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.Constants;
import com.calrorex.blazeminds.inventory.DrawerActivity;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.FilterWithSpaceAdapter;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Records an inner sample for a status-1 truck, marks the truck pending (status 2) and syncs.
 */
public class InnerSampleFragment extends Fragment {

    public static final String TAG = "InnerSampleFragment";

    private AutoCompleteTextView truckRecText;
    private Spinner takenBySpinner;
    private EditText notesTxt;
    private Button submitButton;
    /**
     * "0" until a truck is picked from the suggestions; any later edit of the text resets it.
     */
    private String SelectedTruckRecievedId = "0";
    /**
     * With a nonempty list, the Spinner reports its first item as selected after layout, so this
     * becomes that item's id. With an empty list it stays 0.
     */
    private int selectedTakenById = 0;

    public static InnerSampleFragment newInstance() {
        return new InnerSampleFragment();
    }

    /**
     * Uses local time, a 24-hour clock and the default locale, and creates a new formatter on each
     * call.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inner_sample, container, false);

        truckRecText = view.findViewById(R.id.SelectTruck);
        takenBySpinner = view.findViewById(R.id.takenByDrop);
        notesTxt = view.findViewById(R.id.NotesTxt);
        submitButton = view.findViewById(R.id.btn_submit);

        // Every status-1 truck not yet half rejected or unloaded; "" matches all of them.
        List<String> trucks = new ArrayList<>();
        // The suggestions are read once here, so trucks stored later appear only when the view is
        // built again.
        for (MyObject object : PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4InnerSample("")) {
            trucks.add(object.objectName);
        }
        // Uses FilterWithSpaceAdapter so typed text can match anywhere in a truck name, spaces
        // included.
        truckRecText.setAdapter(new FilterWithSpaceAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, trucks));

        truckRecText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing on every edit means submit can never use an id whose name is no longer
                // in the field.
                SelectedTruckRecievedId = "0";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The picked text is put in the field before this runs, so the id set here is kept.
        truckRecText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, so the row's text is read through the
                // parent and mapped back to an id by name.
                SelectedTruckRecievedId = PosDB.getInstance(getActivity()).getTruckRecievedId(parent.getItemAtPosition(position).toString());
            }
        });

        PopulateTakenByDropDown();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                innerSampleSubmit();
            }
        });

        return view;
    }

    /**
     * Builds two parallel lists with names to show and ids at the same index. Rows {id 4, A} and
     * {id 7, B} give names [A, B] and ids [4, 7], so picking index 1 sets 7.
     */
    private void PopulateTakenByDropDown() {
        ArrayList<HashMap<String, String>> takenByList = PosDB.getInstance(getActivity()).getAllTakenBy();
        List<String> finalItems = new ArrayList<String>();
        final List<Integer> ListID = new ArrayList<Integer>();
        for (HashMap<String, String> obj : takenByList) {
            ListID.add(Integer.valueOf(obj.get("id")));
            finalItems.add(obj.get("name"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        takenBySpinner.setAdapter(adapter);
        takenBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the spinner position, which is the same index as in ListID.
                selectedTakenById = ListID.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void innerSampleSubmit() {
        // "0" means no suggestion was picked since the last edit.
        if (SelectedTruckRecievedId.equalsIgnoreCase("0") || SelectedTruckRecievedId.trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please Select Truck", Toast.LENGTH_SHORT).show();
            return;
        }
        // As in the other forms, nothing is stored without a connection, since a save syncs at once.
        if (Constants.networkAvailable(getActivity())) {
            PosDB posDb = PosDB.getInstance(getActivity());
            // Cannot meet the "0" case, since that returned above.
            int truckId = Integer.parseInt(SelectedTruckRecievedId);
            // The new sample id is the current maximum plus one, so a maximum of 12 gives 13. The
            // timestamp is taken at submit time.
            long sampleRowId = posDb.createInnerSample(posDb.getMaxIdFromInnerSample() + 1, truckId, getDateTime(), notesTxt.getText().toString(), selectedTakenById, 1);
            // The truck is updated only after a successful insert, so a failed insert leaves it
            // unchanged.
            if (sampleRowId > 0) {
                posDb.updateTruckRecievedInnerSample(truckId);
                // The click handler is already on the main thread, so runOnUiThread runs this at
                // once.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            new SyncData(getActivity());
                    }
                });
                Toast.makeText(getActivity(), "Inner Sample SAVED in DATABASE", Toast.LENGTH_SHORT).show();
                // finish only schedules the close, so getActivity still returns the activity for
                // startActivity on the next line.
                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity(), DrawerActivity.class));
            } else {
                Toast.makeText(getActivity(), "Inner Sample NOT SAVED in DB", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing is stored and the picked truck is kept, so the user can submit again.
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
