/*
 * Collects a half-reject entry for a received truck. The form has a main row plus up to three
 * extra bag rows, and submitting it writes the entry to the local database and starts a sync.
 * onCreateView binds the views, fills the spinners from PosDB and wires listeners. Those listener
 * callbacks store each selection in fields (the selected ids, ConditionValue, locationId and
 * locationName, SelectedTruckRecievedId), and halfRejectSubmit reads these fields later. Typing in
 * the truck field queries PosDB for matching names and for the truck id, and picking a suggestion
 * loads the gala names for that truck. On submit, validation runs first; if it and the network
 * check pass, the truck row is updated, one bag item is created per row, and the activity is
 * replaced by DrawerActivity.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.Constants;
import com.calrorex.blazeminds.inventory.DrawerActivity;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.FilterWithSpaceAdapter;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HalfRejectFragment extends Fragment {

    /**
     * Log tag, used by the main Condition listener and by the per-row condition logging in
     * halfRejectSubmit.
     */
    public static final String TAG = "HalfRejectFragment";

    private EditText fillingBagsTxt, totalBagsTxt, notesTxt;
    /**
     * Suggestion source for the truck field. It starts as one placeholder entry and is replaced
     * with PosDB results on each accepted keystroke. Each adapter rebuild in onTextChanged reads
     * this array before that keystroke's query runs.
     */
    private String[] itemtruckRec = {"Please search..."};
    private Button submitButton, ItemListAddBtn, ItemListRemoveBtn;
    private AutoCompleteTextView truckRecText, galaSelect;
    private FilterWithSpaceAdapter<String> truckRecAdapter;
    private Spinner bagTypeSpinner, bagPackingSpinner, locationSpinner, amanatSpinner, Condition;
    /**
     * Truck id kept as a string, with "0" meaning none chosen yet. Submit rejects "0" or blank
     * values, and otherwise passes the value through Integer.parseInt.
     */
    private String SelectedTruckRecievedId = "0";
    private String locationName;
    /**
     * Ids taken from spinner positions through parallel id lists. A bag type or packing id of 0
     * means the placeholder entry is selected, and submit refuses that. The amanat id is only ever
     * 0 or 1.
     */
    private long selectedAmanatId, selectedBagTypeId, selectedBagPackingId;
    /**
     * Stays 0 until a location is chosen; choosing the placeholder entry also maps back to 0.
     */
    private int locationId = 0;
    /**
     * Condition of the main row only: 0 for "Used", 1 for anything else. Extra rows work out their
     * own condition at submit time.
     */
    private int ConditionValue = 0;

    /**
     * Plain construction; no arguments bundle is attached.
     */
    public static HalfRejectFragment newInstance() {
        return new HalfRejectFragment();
    }

    /**
     * Current time in 24-hour "yyyy-MM-dd HH:mm:ss" form, default locale; used as the timestamp
     * for updateTruckRecievedHalfReject.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Inflates the layout, fills the extra-row arrays by index, then populates the spinners and
     * attaches listeners. The arrays must exist before PopulateBagTypeDropDown and
     * PopulateBagPackingDropDown run, because both loop over the extra-row spinners to set their
     * adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_half_reject, container, false);

        // extra item rows
        bagPackingSpinnerArray = new Spinner[3];
        bagTypeSpinnerArray = new Spinner[3];
        ConditionArray= new Spinner[3];
        totalBagsTxtArray = new EditText[3];
        totalBagsTxtArray[0] = view.findViewById(R.id.totalBagsTxt2);
        totalBagsTxtArray[1] = view.findViewById(R.id.totalBagsTxt3);
        totalBagsTxtArray[2] = view.findViewById(R.id.totalBagsTxt4);

        bagTypeSpinnerArray[0] = view.findViewById(R.id.bagTypeDrop2);
        bagTypeSpinnerArray[1] = view.findViewById(R.id.bagTypeDrop3);
        bagTypeSpinnerArray[2] = view.findViewById(R.id.bagTypeDrop4);
        ConditionArray[0] =  view.findViewById(R.id.Condition2);
        ConditionArray[1] =  view.findViewById(R.id.Condition3);
        ConditionArray[2] =  view.findViewById(R.id.Condition4);


        truckRecText = view.findViewById(R.id.SelectCustomer);
        notesTxt = view.findViewById(R.id.NotesTxt);
        fillingBagsTxt = view.findViewById(R.id.fillingBagsTxt);
        totalBagsTxt = view.findViewById(R.id.totalBagsTxt);
        bagTypeSpinner = view.findViewById(R.id.bagTypeDrop);
        Condition = view.findViewById(R.id.Condition);
        // One adapter is shared by the main Condition spinner and all three extra Condition
        // spinners. Items are added in the order Used, New, so position 0 is "Used".
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line);
        spinnerArrayAdapter.add("Used");
        spinnerArrayAdapter.add("New");
        Condition.setAdapter(spinnerArrayAdapter);
        for (int i = 0; i<ConditionArray.length; i++){
            ConditionArray[i].setAdapter(spinnerArrayAdapter);
        }
        Condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the selected text, not the position, so any item other than "Used"
                // yields 1.
                if (Condition.getSelectedItem().equals("Used"))
                {
                    ConditionValue = 0;
                    Log.d(TAG, "onItemSelected: "+ConditionValue);
                }
                else
                {
                    ConditionValue = 1;
                    Log.d(TAG, "onItemSelected: "+ConditionValue);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bagPackingSpinner = view.findViewById(R.id.bagPackingDrop);

        bagPackingSpinnerArray[0] = view.findViewById(R.id.bagPackingDrop2);
        bagPackingSpinnerArray[1] = view.findViewById(R.id.bagPackingDrop3);
        bagPackingSpinnerArray[2] = view.findViewById(R.id.bagPackingDrop4);

        amanatSpinner = view.findViewById(R.id.amanatDrop);

        galaSelect = view.findViewById(R.id.galaSelect);

        locationSpinner = view.findViewById(R.id.locationSpinner);

        submitButton = view.findViewById(R.id.btn_submit);
        ItemListAddBtn = view.findViewById(R.id.ItemListAddBtn);
        ItemListRemoveBtn = view.findViewById(R.id.ItemListRemoveBtn);
        ItemListCounter = view.findViewById(R.id.ItemListCounter);
        // itemlist[k] is the container for extra row k. It pairs by index with
        // totalBagsTxtArray[k], bagTypeSpinnerArray[k], bagPackingSpinnerArray[k] and
        // ConditionArray[k].
        itemlist = new LinearLayout[3];
        itemlist[0] = view.findViewById(R.id.itemlist0);
        itemlist[1] = view.findViewById(R.id.itemlist1);
        itemlist[2] = view.findViewById(R.id.itemlist2);

        // Every extra row starts hidden, which matches itemlistCounter starting at 0.
        for (int i = 0; i< itemlist.length; i++){
            itemlist[i].setVisibility(View.GONE);
        }

        // The first adapter holds only the placeholder until the user types.
        truckRecAdapter = new FilterWithSpaceAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemtruckRec);
        truckRecText.setAdapter(truckRecAdapter);

        // Bag type and bag packing read PosDB here and share their adapters with the extra rows.
        // Amanat and location fill their single spinners.
        PopulateBagTypeDropDown();
        PopulateBagPackingDropDown();
        DropdownSetupForAmanatId(amanatSpinner);
        DropDownForLocation();

        truckRecText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The suggestion text itself is the key used to look up gala names.
                String selectedTruckText = adapterView.getItemAtPosition(i).toString();
                PopulateGalaDropDown(selectedTruckText);
            }
        });

        truckRecText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clears any error left on this field by a failed submit.
                truckRecText.setError(null);
                truckRecAdapter.notifyDataSetChanged();
                // The rebuilt adapter takes itemtruckRec as it was before this keystroke's query.
                // The query result assigned below feeds the next rebuild.
                truckRecAdapter = new FilterWithSpaceAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemtruckRec);
                truckRecText.setAdapter(truckRecAdapter);

                // Text containing ', % or & skips both database lookups, so
                // SelectedTruckRecievedId keeps whatever it held before that keystroke.
                if (charSequence.toString().contains("'") || charSequence.toString().contains("%") || charSequence.toString().contains("&")) {
                    Toast.makeText(getActivity()," Symbols like \" ' \" \" % \" \" & \"\n not acceptable ", Toast.LENGTH_SHORT).show();
                }
                else {
                    itemtruckRec = getTruckRecNameFromDb(charSequence.toString());
                    // Uses the full typed text. Submit accepts only a value that is neither "0"
                    // nor blank.
                    SelectedTruckRecievedId=PosDB.getInstance(getActivity()).getTruckRecievedId(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                halfRejectSubmit();
            }
        });

        ItemListAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemlistCounter counts visible extra rows, from 0 to 3. Add shows the row at
                // that index, increments the count, and the label shows count+1, the total
                // including the main row. For example, from 0 it shows row 0, the counter becomes
                // 1 and the label reads "2"; at 3 it only shows a toast.
                if (itemlistCounter < itemlist.length){
                    itemlist[itemlistCounter].setVisibility(View.VISIBLE);
                    itemlistCounter++;
                    ItemListCounter.setText(String.valueOf(itemlistCounter+1));
                }else {
                    Toast.makeText(getActivity(),"No More items can be added",Toast.LENGTH_LONG).show();
                }
            }
        });
        ItemListRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove hides the row at counter-1, the last one shown, so visible rows always
                // form the prefix 0..counter-1. Submit relies on this when it loops i <
                // itemlistCounter. Going from 1 to 0, the label reads "1".
                if (itemlistCounter > 0){
                    itemlist[itemlistCounter-1].setVisibility(View.GONE);
                    itemlistCounter--;
                    ItemListCounter.setText(String.valueOf(itemlistCounter+1));
                }else {
                    Toast.makeText(getActivity(),"No More items can be Remove",Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Maps each PosDB match to its objectName, keeping the same order; an empty result gives an
     * empty array.
     */
    public String[] getTruckRecNameFromDb(CharSequence truckRecievedName) {
        List<MyObject> TruckRecievedNamesList = PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4HalfReject(truckRecievedName);
        String[] names = new String[TruckRecievedNamesList.size()];

        int i = 0;
        // i advances in the loop update together with the iterator, so names[i] lines up with the
        // i-th object.
        for (Iterator<MyObject> iterator = TruckRecievedNamesList.iterator(); iterator.hasNext( ); i++) {
            MyObject myObject = iterator.next();
            names[i] = myObject.objectName;
        }
        return names;
    }

    /**
     * Two fixed entries with a parallel id list, so spinner position i maps to
     * finalItemsID.get(i). For example, "YES Amanat" at position 1 gives selectedAmanatId 1.
     */
    private void DropdownSetupForAmanatId(Spinner amanatSpinner) {
        final List<String> finalItems = new ArrayList<String>();
        final List<String> finalItemsID = new ArrayList<String>();

        finalItemsID.add(0, "0");
        finalItemsID.add(1, "1");

        finalItems.add(0, "NO Amanat");
        finalItems.add(1, "YES Amanat");

        // Only adapter setup is inside the try; the selection listener below is registered in
        // every case.
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, finalItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            amanatSpinner.setAdapter(adapter);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        amanatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAmanatId = Long.parseLong(finalItemsID.get(i));
                Log.d("Amanat", "selected amanat id: " + finalItemsID.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Position 0 is a "Select Bag Type" placeholder with id 0, followed by database rows read by
     * their "id" and "name" keys. ListID runs parallel to finalItems, so position i gives that
     * row's id. The same adapter serves the main spinner and the three extra ones, but only the
     * main spinner's listener sets selectedBagTypeId. Extra rows are checked and resolved by their
     * selected text at submit.
     */
    private void PopulateBagTypeDropDown() {
        ArrayList<HashMap<String, String>> bagTypeList = PosDB.getInstance(getActivity()).getAllBagType();
        List<String> finalItems = new ArrayList<String>();
        final List<Long> ListID = new ArrayList<Long>();

        finalItems.add(0, "Select Bag Type");
        ListID.add(0, 0L);
        if (bagTypeList.size() > 0) {
            for (int i = 0; i < bagTypeList.size(); i++) {
                HashMap<String, String> obj = bagTypeList.get(i);
                ListID.add(Long.valueOf(obj.get("id")));
                finalItems.add(obj.get("name"));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagTypeSpinner.setAdapter(adapter);
        for (int i = 0; i < bagTypeSpinnerArray.length; i++){
            bagTypeSpinnerArray[i].setAdapter(adapter);
        }

        bagTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getChildAt(0) is the spinner's displayed view; when the placeholder is shown,
                // its text is set to black.
                if(i==0) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                }
                // Placeholder position 0 gives 0, which submit treats as no bag type chosen.
                selectedBagTypeId = ListID.get(i);
                Log.d("BagTypeID", "" + selectedBagTypeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same layout as the bag type list: "Select Bag Packing" with id 0 at position 0, then "id"
     * and "name" rows. The adapter is shared with the extra rows, and only the main spinner's
     * listener sets selectedBagPackingId.
     */
    private void PopulateBagPackingDropDown() {
        ArrayList<HashMap<String, String>> bagPackingList = PosDB.getInstance(getActivity()).getAllBagPacking();
        List<String> finalItems = new ArrayList<String>();
        final List<Long> ListID = new ArrayList<Long>();

        finalItems.add(0, "Select Bag Packing");
        ListID.add(0, 0L);
        if (bagPackingList.size() > 0) {
            for (int i = 0; i < bagPackingList.size(); i++) {
                HashMap<String, String> obj = bagPackingList.get(i);
                ListID.add(Long.valueOf(obj.get("id")));
                finalItems.add(obj.get("name"));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagPackingSpinner.setAdapter(adapter);
        for (int i = 0; i<bagPackingSpinnerArray.length; i++){
            bagPackingSpinnerArray[i].setAdapter(adapter);
        }
        bagPackingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When the placeholder is shown, its displayed text is set to black.
                if(i==0) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                }
                selectedBagPackingId = ListID.get(i);
                Log.d("BagPackingID", "" + selectedBagPackingId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Runs on each truck pick and rebuilds the gala adapter from the names PosDB returns for that
     * truck text. Only names are kept. Submit later turns the typed gala text back into an id with
     * getGalaIdByName, so the text must match a stored name exactly.
     */
    private void PopulateGalaDropDown(String truckRecievedName) {
        ArrayList<HashMap<String, String>> galaRows = PosDB.getInstance(getActivity()).getgalaLocationDropDown(truckRecievedName);

        Log.e("GetGalaSize", String.valueOf(galaRows.size()));
        List<String> finalItems = new ArrayList<String>();


        for(HashMap<String, String> obj: galaRows){
            finalItems.add(obj.get("name").toString());
        }

        Log.e("GetLocationsFromDb", String.valueOf(finalItems));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Typed filtering starts after two characters, while the focus listener opens the full
        // list as soon as the field gains focus.
        galaSelect.setThreshold(2);
        galaSelect.setAdapter(adapter);
        galaSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    galaSelect.showDropDown();
                }
            }
        });
        galaSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Position 0 is "Select Location Type" with id 0, followed by rows read from the "l_id" and
     * "l_name" keys. Ids are parsed as Integer, unlike the Long ids of the bag spinners.
     */
    private void DropDownForLocation() {
        ArrayList<HashMap<String, String>> location = PosDB.getInstance(getActivity()).getLocations();
        List<String> finalItems = new ArrayList<String>();
        final List<Integer> ListID = new ArrayList<Integer>();

        finalItems.add(0, "Select Location Type");
        ListID.add(0, 0);
        if (location.size() > 0) {
            for (int i = 0; i < location.size(); i++) {
                HashMap<String, String> obj = location.get(i);
                ListID.add(Integer.valueOf(obj.get("l_id")));
                finalItems.add(obj.get("l_name"));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(adapter);

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both name and id are stored. Submit checks the name against the placeholder text
                // and sends the id.
                locationName = finalItems.get(i);
                locationId = ListID.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Checks every required input. If any check fails it reports each problem and writes nothing;
     * otherwise it updates the truck row, adds bag items, then syncs and restarts into
     * DrawerActivity.
     */
    private void halfRejectSubmit() {
        PosDB objPosDB = PosDB.getInstance(getActivity());
        // Resolved before validation, because the validation also tests this value. The string
        // "empty" is the value it treats as "gala not found".
        String galaId = objPosDB.getGalaIdByName((galaSelect.getText().toString()));

        int emptyItemlist = 0;
        // Only visible extra rows are checked; any one missing bag count, type or packing sets emptyItemlist
        // to 1 and blocks submit.
        for(int i=0;i<itemlistCounter;i++) {
            if (totalBagsTxtArray[i].getText().toString().isEmpty() || bagTypeSpinnerArray[i].getSelectedItem().equals("Select Bag Type") || bagPackingSpinnerArray[i].getSelectedItem().equals("Select Bag Packing")) {
                emptyItemlist=1;
            }
        }

        // A single combined test decides between reporting and saving. The checks below run
        // independently, so every failing field gets its own error or toast in one pass.
        if (truckRecText.getText().toString().trim().isEmpty() || SelectedTruckRecievedId.equalsIgnoreCase("0") || SelectedTruckRecievedId.trim().isEmpty() || selectedBagTypeId == 0 || selectedBagPackingId == 0 || fillingBagsTxt.getText().toString().isEmpty() || totalBagsTxt.getText().toString().isEmpty() || galaSelect.getText().toString().isEmpty() || galaId.equalsIgnoreCase("empty") || locationName.equalsIgnoreCase("Select Location Type") || emptyItemlist==1) {
            if (galaSelect.getText().toString().isEmpty()) {
                galaSelect.setError("Gala Required");
            }

            if(locationName.equalsIgnoreCase("Select Location Type"))
            {
                Toast.makeText(getActivity(),"Please Select Location Type First",Toast.LENGTH_SHORT).show();
            }
            if(galaId.equalsIgnoreCase("empty"))
            {
                galaSelect.setError("Gala Not Found Required");
            }

            if (truckRecText.getText().toString().trim().isEmpty())
            {
                truckRecText.setError("Truck Required");
            }

            // "0" and a blank id produce the same "Truck Invalid" error.
            if (SelectedTruckRecievedId.equalsIgnoreCase("0"))
            {
                truckRecText.setError("Truck Invalid");
            }
            if (SelectedTruckRecievedId.trim().isEmpty())
            {
                truckRecText.setError("Truck Invalid");
            }

            if (selectedBagTypeId == 0L)
            {
                Toast.makeText(getActivity(),"Please Select Bag Type",Toast.LENGTH_SHORT).show();
            }

            if (selectedBagPackingId == 0L)
            {
                Toast.makeText(getActivity(),"Please Select Bag Packing",Toast.LENGTH_SHORT).show();
            }

            if(fillingBagsTxt.getText().toString().trim().isEmpty()){
                fillingBagsTxt.setError("Filling Bags Required");
            }
            if(totalBagsTxt.getText().toString().trim().isEmpty()){
                totalBagsTxt.setError("Total Bags Required");
            }

        } else
        {
            // The network check gates even the local database write; without a connection nothing
            // is saved.
            if (Constants.networkAvailable(getActivity())) {
                // The long ids are narrowed to int by going through String.valueOf and
                // Integer.parseInt. ConditionValue here comes from the main Condition spinner
                // only.
                long updatedRows = objPosDB.updateTruckRecievedHalfReject(Integer.parseInt(SelectedTruckRecievedId), notesTxt.getText().toString(), getDateTime(), Integer.parseInt(String.valueOf(selectedBagTypeId)), Integer.parseInt(String.valueOf(selectedBagPackingId)), fillingBagsTxt.getText().toString(), totalBagsTxt.getText().toString(), String.valueOf(selectedAmanatId), galaId, locationId,1, ConditionValue);
                // Bag items are saved only for a truck row that was updated.
                if (updatedRows > 0) {
                    // The main row's bag item looks its type and packing ids up again from the
                    // spinner text through PosDB, instead of reusing selectedBagTypeId and
                    // selectedBagPackingId. Its count is totalBagsTxt parsed as an int.
                    long idd2 = objPosDB.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId), objPosDB.getBagTypeIdByName(bagTypeSpinner.getSelectedItem().toString()),objPosDB.getBagPackingIdByName(bagPackingSpinner.getSelectedItem().toString()),  ConditionValue, Integer.parseInt(totalBagsTxt.getText().toString()));
                    // Covers exactly the visible extra rows. Each row's condition comes from its
                    // own ConditionArray spinner; for example, a row set to "New" is stored with
                    // 1.
                    for (int i=0;i<itemlistCounter;i++) {
                        int rowCondition;
                        if(ConditionArray[i].getSelectedItem().equals("Used")) {
                             rowCondition = 0;
                            Log.d(TAG, "halfRejectSubmit:condition "+rowCondition);
                        }
                        else {
                             rowCondition = 1;
                            Log.d(TAG, "halfRejectSubmit:condition "+rowCondition);

                        }
                        // Row i's type and packing ids are resolved from that row's spinner text,
                        // and its count is parsed from totalBagsTxtArray[i], which validation has
                        // already required to be non-empty.
                        long idd3 = objPosDB.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId), objPosDB.getBagTypeIdByName(bagTypeSpinnerArray[i].getSelectedItem().toString()),objPosDB.getBagPackingIdByName(bagPackingSpinnerArray[i].getSelectedItem().toString()),  rowCondition, Integer.parseInt(totalBagsTxtArray[i].getText().toString()));
                    }
                }
                if (updatedRows > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getActivity() is null once the fragment is detached, so SyncData is
                            // only created while an activity is still attached.
                            if(getActivity()!=null)
                                new SyncData(getActivity());
                        }
                    });
                    Toast.makeText(getActivity(),"Half Reject UPDATED in DATABASE",Toast.LENGTH_SHORT).show();

                    // Finishing and then starting DrawerActivity replaces the current screen
                    // instead of returning to it.
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(),  DrawerActivity.class));
                } else {
                    Toast.makeText(getActivity(),"Half Reject NOT UPDATED in DB",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Reformats a "yyyy-MM-dd hh:mm:ss" string as "d MMM yyyy, hh:mm a", for example turning hour
     * 09 with minutes 30 into "09:30 AM". Both formats use the default locale and time zone. The
     * source pattern uses the 1–12 hour field with no AM/PM marker, and a ParseException is only
     * printed.
     */
    String convertDate(String dateTime) {
        DateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("d MMM yyyy, hh:mm a");
        Date date = null;
        try {
            date = originFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateNew = targetFormat.format(date);
        return dateNew;
    }
    /**
     * Extra-row widgets, filled in onCreateView; index k in every array refers to the same row k.
     */
    Spinner[] bagPackingSpinnerArray, bagTypeSpinnerArray, ConditionArray ;
    EditText[] totalBagsTxtArray;
    TextView ItemListCounter;
    LinearLayout []itemlist;
    /**
     * Number of visible extra rows, from 0 to itemlist.length. It is changed only by the add and
     * remove buttons.
     */
    int itemlistCounter=0;
}
