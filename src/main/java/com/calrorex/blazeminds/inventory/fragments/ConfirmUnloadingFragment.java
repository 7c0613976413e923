/*
 * Records how a received truck was unloaded in the local database, then starts a sync and reopens
 * the drawer screen. onCreateView binds the views and fills the condition, bag type, bag packing
 * and location dropdowns from PosDB. It also wires the truck autocomplete: picking a truck sets
 * SelectedTruckRecievedId and loads the gala suggestions for that truck. Spinner listeners copy
 * each choice into fields, and confirmUnloadingSubmit later reads those fields together with up to
 * three extra item rows, of which only the first itemlistCounter count. Submit checks every field,
 * updates the truck row, and only if a row changed stores one bag item for the main row and one
 * per shown extra row.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class ConfirmUnloadingFragment extends Fragment
{
    /**
     * Log tag for this fragment's debug output.
     */
    public static final String TAG = "ConfirmUnloadingFragment";
    private AutoCompleteTextView truckRecText;
    private AutoCompleteTextView galaSelect;
    String[] item;
    public FilterWithSpaceAdapter<String> truckRecAdapter;
    public FilterWithSpaceAdapter<String> myAdapterCustomer2;
    private EditText notesTxt, fillingBagsTxt, totalBagsTxt;
    /**
     * Index i of totalBagsTxtArray and of the three spinner arrays below is read together with
     * itemlist[i]. Only indices below itemlistCounter are checked and saved, so a hidden row's
     * values are ignored.
     */
    EditText[] totalBagsTxtArray;

    private Spinner Condition, locationSpinner, bagTypeSpinner, bagPackingSpinner;

    Spinner[] bagTypeSpinnerArray, bagPackingSpinnerArray, ConditionArray;

    /**
     * Each holds the id at the chosen position of the main bag type or bag packing spinner, or 0
     * for the placeholder. Submit rejects 0. Extra rows do not use these; their ids are looked up
     * by name when saving.
     */
    private long selectedBagTypeId, selectedBagPackingId;
    private Button submitButton;
    private final String[] itemTruckRec = {"Please search..."};
    /**
     * "0" means no truck has been picked, and submit rejects both "0" and a blank id.
     */
    private String SelectedTruckRecievedId = "0";
    /**
     * Set only by the location spinner listener. Android reports the initial position 0 once the
     * spinner is laid out, so this normally holds "Select Location Type" until the user picks a
     * location.
     */
    private String locationName;
    /**
     * locationId is the id matching locationName (0 for the placeholder). ConditionValue is 0 when
     * the main Condition spinner shows "Used" and 1 for any other entry.
     */
    private int locationId = 0, ConditionValue = 0;

    // add item listing
    private Button ItemListAddBtn, ItemListRemoveBtn;
    /**
     * Number of extra rows shown, from 0 to 3. ItemListCounter displays this plus one, which
     * counts the main row as well; for example, after two adds the counter is 2 and the label
     * reads "3".
     */
    int itemlistCounter = 0;
    LinearLayout[] itemlist;
    TextView ItemListCounter;

    public static ConfirmUnloadingFragment newInstance() {
        return (new ConfirmUnloadingFragment());
    }

    //taking current date and time
    private static String getDateTime() {
        // Formats the current moment with the device's default locale and time zone as 24-hour
        // "yyyy-MM-dd HH:mm:ss". This becomes the unloading timestamp passed to the update.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_unloading, container, false);
        // The four arrays are sized for the three extra rows and must exist before
        // PopulateBagTypeDropDown and PopulateBagPackingDropDown run, because both loop over the
        // spinner arrays.
        bagPackingSpinnerArray = new Spinner[3];
        bagTypeSpinnerArray = new Spinner[3];
        ConditionArray = new Spinner[3];
        totalBagsTxtArray = new EditText[3];
        truckRecText = view.findViewById(R.id.SelectCustomer);
        notesTxt = view.findViewById(R.id.NotesTxt);
        fillingBagsTxt = view.findViewById(R.id.fillingBagsTxt);
        totalBagsTxt = view.findViewById(R.id.totalBagsTxt);
        totalBagsTxtArray[0] = view.findViewById(R.id.totalBagsTxt2);
        totalBagsTxtArray[1] = view.findViewById(R.id.totalBagsTxt3);
        totalBagsTxtArray[2] = view.findViewById(R.id.totalBagsTxt4);
        bagTypeSpinner = view.findViewById(R.id.bagTypeDrop);
        bagTypeSpinnerArray[0] = view.findViewById(R.id.bagTypeDrop2);
        bagTypeSpinnerArray[1] = view.findViewById(R.id.bagTypeDrop3);
        bagTypeSpinnerArray[2] = view.findViewById(R.id.bagTypeDrop4);

        Condition = view.findViewById(R.id.Condition);
        ConditionArray[0] = view.findViewById(R.id.Condition2);
        ConditionArray[1] = view.findViewById(R.id.Condition3);
        ConditionArray[2] = view.findViewById(R.id.Condition4);
        // One adapter is shared by the main spinner and all three extra condition spinners.
        // Position 0 is "Used", which matches ConditionValue's starting value of 0. Only the main
        // spinner gets a listener, so the extra rows' conditions are read directly at submit time.
        ArrayAdapter<String> ConditionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line);
        ConditionAdapter.add("Used");
        ConditionAdapter.add("New");
        Condition.setAdapter(ConditionAdapter);
        for (int i = 0; i < ConditionArray.length; i++) {
            ConditionArray[i].setAdapter(ConditionAdapter);

        }
        Condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The check compares the displayed string, so any entry other than "Used" maps to
                // 1.
                if (Condition.getSelectedItem().equals("Used")) {
                    ConditionValue = 0;
                    Log.d(TAG, "onItemSelected: " + ConditionValue);
                } else {
                    ConditionValue = 1;
                    Log.d(TAG, "onItemSelected: " + ConditionValue);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bagPackingSpinner = view.findViewById(R.id.bagPackingDrop);
        bagPackingSpinnerArray[0] = view.findViewById(R.id.bagPackingDrop2);
        bagPackingSpinnerArray[1] = view.findViewById(R.id.bagPackingDrop3);
        bagPackingSpinnerArray[2] = view.findViewById(R.id.bagPackingDrop4);
        galaSelect = view.findViewById(R.id.galaSelect);
        locationSpinner = view.findViewById(R.id.locationSpinner);
        submitButton = view.findViewById(R.id.btn_submit);
        ItemListAddBtn = view.findViewById(R.id.ItemListAddBtn);
        ItemListRemoveBtn = view.findViewById(R.id.ItemListRemoveBtn);
        ItemListCounter = view.findViewById(R.id.ItemListCounter);

        // item list/////////
        itemlist = new LinearLayout[3];
        itemlist[0] = view.findViewById(R.id.itemlist0);
        itemlist[1] = view.findViewById(R.id.itemlist1);
        itemlist[2] = view.findViewById(R.id.itemlist2);
        // All extra rows start hidden, so what is visible matches itemlistCounter = 0. The
        // dropdowns are filled only after this point because they need the spinners found above.
        for (int i = 0; i < itemlist.length; i++) {
            itemlist[i].setVisibility(View.GONE);
        }
        //drop down for bag type
        PopulateBagTypeDropDown();
        //drop down for bag packing
        PopulateBagPackingDropDown();
        //drop down for location
        DropDownForLocation();

        //get Truck Receive name from the Database
        truckRecAdapter = new FilterWithSpaceAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4ConfirmUnloading());
        // Suggestions come from GetTruckRecievedAutoCompleteData4ConfirmUnloading and appear once
        // two characters are typed.
        truckRecText.setAdapter(truckRecAdapter);
        truckRecText.setThreshold(2);

        truckRecText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is looked up by the displayed text. It is set only here; submit drops it
                // when the text no longer names this truck, as after typing over it.
                SelectedTruckRecievedId = PosDB.getInstance(getActivity()).getTruckRecievedId(parent.getItemAtPosition(position).toString());
                // The gala suggestions are rebuilt from the picked truck's text each time a truck
                // is picked. Until the first pick, galaSelect has no adapter set by this class.
                PopulateGalaDropDown(parent.getItemAtPosition(position).toString());

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //submit button method
                confirmUnloadingSubmit();

            }
        });

        ItemListAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the row at index itemlistCounter and then increments the counter. For
                // example, starting at 0 this shows itemlist[0], sets the counter to 1 and the
                // label to "2". Once the counter reaches 3, only the toast appears.
                if (itemlistCounter < itemlist.length) {
                    itemlist[itemlistCounter].setVisibility(View.VISIBLE);
                    itemlistCounter += 1;
                    ItemListCounter.setText(String.valueOf(itemlistCounter + 1));
                } else {
                    Toast.makeText(getActivity(), "No More items can be added", Toast.LENGTH_LONG).show();
                }
            }


        });

        ItemListRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the last shown row, at index itemlistCounter - 1. The values typed into it
                // stay in its widgets, but the submit loops stop at the counter, so they are
                // neither checked nor saved. At 0, only the toast appears.
                if (itemlistCounter > 0) {
                    itemlist[itemlistCounter - 1].setVisibility(View.GONE);
                    itemlistCounter -= 1;
                    ItemListCounter.setText(String.valueOf(itemlistCounter + 1));
                } else {
                    Toast.makeText(getActivity(), "No More items can be Remove", Toast.LENGTH_LONG).show();
                }
            }
        });


        return view;
    }

    /**
     * Builds a String array with one slot per truck autocomplete entry, stores it in item and
     * returns it. The slots are not filled here, so every element is null.
     */
    public String[] getTruckRecNameFromDb() {
        item = new String[PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4ConfirmUnloading().size()];
        return item;
    }

    //Method for submitting the confirm unloading data to the Database


    private void confirmUnloadingSubmit() {

        //create DB Object
        PosDB posDb = PosDB.getInstance(getActivity());
        // A picked truck holds only while the field still shows its text.
        if (!posDb.getTruckRecievedId(truckRecText.getText().toString()).equals(SelectedTruckRecievedId)) {
            // For example, if truck "12" was picked and the field is then edited so that the
            // lookup returns another id, the id becomes "0" and submit fails with "Truck Invalid".
            SelectedTruckRecievedId = "0";
        }

        // getting gala id db
        String galaId = posDb.getGalaIdByName(galaSelect.getText().toString());
        // galaId comes from the typed gala name, and the value "empty" counts as not found below.
        // emptyItemlist becomes true if any shown extra row has no total bags or still shows the
        // bag type or bag packing placeholder.
        boolean emptyItemlist = false;
        for (int i = 0; i < itemlistCounter; i++) {
            if (totalBagsTxtArray[i].getText().toString().isEmpty() || bagTypeSpinnerArray[i].getSelectedItem().equals("Select Bag Type") || bagPackingSpinnerArray[i].getSelectedItem().equals("Select Bag Packing")) {
                emptyItemlist = true;
            }
        }

        // The save only runs if every condition holds. Otherwise the else branch checks each
        // condition on its own, so several field errors and toasts can appear from one tap.
        if (!truckRecText.getText().toString().trim().isEmpty() && !SelectedTruckRecievedId.equalsIgnoreCase("0") && !SelectedTruckRecievedId.trim().isEmpty() && (selectedBagTypeId != 0) && (selectedBagPackingId != 0) && !fillingBagsTxt.getText().toString().isEmpty() && !totalBagsTxt.getText().toString().isEmpty() && !galaSelect.getText().toString().isEmpty() && !galaId.equalsIgnoreCase("empty") && !locationName.equalsIgnoreCase("Select Location Type") && !emptyItemlist) {
            // CHECKS INTERNET ON DEVICE
            if (Constants.networkAvailable(Objects.requireNonNull(getActivity()))) {


                //updates the truck received record with the unloading data
                long updatedRows = posDb.updateTruckRecievedConfirmUnloading(Integer.parseInt(SelectedTruckRecievedId), notesTxt.getText().toString(), getDateTime(), Integer.parseInt(String.valueOf(selectedBagTypeId)), Integer.parseInt(String.valueOf(selectedBagPackingId)), fillingBagsTxt.getText().toString(), totalBagsTxt.getText().toString(), galaId, locationId, 1, ConditionValue);
                // Bag items are stored only for a truck row that was updated.
                if (updatedRows > 0) {
                    // The main row is stored first, with ids looked up from the spinners'
                    // displayed names and the quantity parsed from total bags. Integer.parseInt
                    // throws NumberFormatException if that text is not a whole number.
                    posDb.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId), posDb.getBagTypeIdByName(bagTypeSpinner.getSelectedItem().toString()), posDb.getBagPackingIdByName(bagPackingSpinner.getSelectedItem().toString()), ConditionValue, Integer.parseInt(totalBagsTxt.getText().toString()));

                    for (int i = 0; i < itemlistCounter; i++) {
                        // Defaults to 1 and becomes 0 only for "Used", the same mapping the main
                        // Condition listener uses for ConditionValue.
                        int rowCondition = 1;
                        if (ConditionArray[i].getSelectedItem().equals("Used")) {
                            rowCondition = 0;
                        }
                        Log.d(TAG, "confirmUnloadingSubmit: " + rowCondition);
                        posDb.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId), posDb.getBagTypeIdByName(bagTypeSpinnerArray[i].getSelectedItem().toString()), posDb.getBagPackingIdByName(bagPackingSpinnerArray[i].getSelectedItem().toString()), rowCondition, Integer.parseInt(totalBagsTxtArray[i].getText().toString()));
                    }
                }
                //receiptid,bagType,bagPacking,Condition,Quantity

                if (updatedRows > 0) {
                    //start syncing the data
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        public void run() {
                            // Submit runs from a click on the UI thread, so runOnUiThread executes
                            // this at once. The SyncData object is created and not kept.
                            if (getActivity() != null) {
                                new SyncData(getActivity());
                            }
                        }
                    });
                    //gives the pop up message on the device
                    Toast.makeText(getActivity(), "Confirm Unloading UPDATED in DATABASE", Toast.LENGTH_SHORT).show();
                    // finish() only marks the activity to close, so getActivity() still returns it
                    // on the next line to start DrawerActivity.
                    Objects.requireNonNull(getActivity()).finish();
                    //reopen the drawer activity
                    getActivity().startActivity(new Intent(getActivity(), DrawerActivity.class));

                } else {
                    //if nothing happens from the entered data then this message is displayed
                    Toast.makeText(getActivity(), "Confirm Unloading NOT UPDATED in DB ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Without a network, nothing is written and the form keeps its contents.
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {

            // When several checks fail on the same field, a later setError replaces an earlier
            // one. For example, empty gala text that also resolves to "empty" ends up showing
            // "Gala Not Found Required".
            if (locationName.equalsIgnoreCase("Select Location Type")) {
                Toast.makeText(getActivity(), "Please Select Location Type First", Toast.LENGTH_SHORT).show();
            }
            if (galaSelect.getText().toString().isEmpty()) {
                galaSelect.setError("Gala Required");
            }
            if (galaId.equalsIgnoreCase("empty")) {
                galaSelect.setError("Gala Not Found Required");
            }
            if (truckRecText.getText().toString().trim().isEmpty()) {
                truckRecText.setError("Truck Required");
            }
            // Both this check and the next set the same message, and an empty truck field with no
            // pick triggers both "Truck Required" and then "Truck Invalid", leaving the latter
            // shown.
            if (SelectedTruckRecievedId.equalsIgnoreCase("0")) {
                truckRecText.setError("Truck Invalid");
            }
            if (SelectedTruckRecievedId.trim().isEmpty()) {
                truckRecText.setError("Truck Invalid");
            }
            if (selectedBagTypeId == 0) {
                Toast.makeText(getActivity(), "Please Select Bag Type", Toast.LENGTH_SHORT).show();
            }
            if (selectedBagPackingId == 0) {
                Toast.makeText(getActivity(), "Please Select Bag Packing", Toast.LENGTH_SHORT).show();
            }
            if (fillingBagsTxt.getText().toString().trim().isEmpty()) {
                fillingBagsTxt.setError("Filling Bags Required");
            }
            if (totalBagsTxt.getText().toString().trim().isEmpty()) {
                totalBagsTxt.setError("Total Bags Required");
            }
            if (emptyItemlist) {
                Toast.makeText(getActivity(), "Please fill All Fields", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The placeholder takes index 0 with id 0 in both lists, so a spinner position maps directly
     * to a name and its id. Each "l_id" is parsed as an Integer, and Objects.requireNonNull throws
     * if a row lacks one.
     */
    private void DropDownForLocation() {
        ArrayList<HashMap<String, String>> data = PosDB.getInstance(getActivity()).getLocations();
        ArrayList<String> name = new ArrayList<>();
        ArrayList<Integer> idList = new ArrayList<>();
        name.add("Select Location Type");
        idList.add(0);
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> map = data.get(i);
                idList.add(Integer.valueOf(Objects.requireNonNull(map.get("l_id"))));
                name.add(map.get("l_name"));
            }
        }
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_dropdown_item_1line, name);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locationAdapter);

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies both the name and the id at the chosen position; submit compares the name
                // against the placeholder text.
                locationName = name.get(i);
                locationId = idList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Parses text in "yyyy-MM-dd hh:mm:ss" and reformats it as "d MMM yyyy, hh:mm a", both with
     * the default locale. A ParseException is only printed.
     */
    String convertDate(String dateTime) {
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("d MMM yyyy, hh:mm a");
        Date originDate = null;
        try {
            originDate = originFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return targetFormat.format(originDate);
    }

    /**
     * Fills the bag type list with the placeholder at index 0 and id 0L, followed by each database
     * row's "name" and its "id" parsed as a long, so list indices line up. The same adapter serves
     * the main spinner and all three extra spinners, but only the main one gets the listener that
     * sets selectedBagTypeId.
     */
    private void PopulateBagTypeDropDown() {

        ArrayList<HashMap<String, String>> AllBagType = PosDB.getInstance(getActivity()).getAllBagType();
        ArrayList<String> BagTypeList = new ArrayList<>();
        final ArrayList<Long> BagTypeListID = new ArrayList<>();


        BagTypeList.add(0, "Select Bag Type");
        BagTypeListID.add(0, 0L);

        if (AllBagType.size() > 0) {
            for (int i = 0; i < AllBagType.size(); i++) {
                HashMap<String, String> map = AllBagType.get(i);
                BagTypeListID.add(Long.parseLong(map.get("id")));
                BagTypeList.add(map.get("name"));


            }
        }
        ArrayAdapter<String> bagTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, BagTypeList);
        bagTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagTypeSpinner.setAdapter(bagTypeAdapter);
        for (int i = 0; i < bagTypeSpinnerArray.length; i++) {
            bagTypeSpinnerArray[i].setAdapter(bagTypeAdapter);

        }
        bagTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();
                //change color of selected item to black
                if (i == 0) {
                    // At the placeholder position, the shown text is colored black. getChildAt(0)
                    // can return null before the spinner has laid out a child, and the resulting
                    // NullPointerException is ignored.
                    try {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    } catch (NullPointerException e) {

                    }
                }
                // Position 0 gives id 0, which submit rejects with "Please Select Bag Type".
                selectedBagTypeId = BagTypeListID.get(i);
                Log.d("BagTypeID", selectedBagTypeId + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Mirrors the bag type setup: the placeholder at index 0 has id 0L, each row adds its name and
     * parsed id, and one adapter is shared by all four packing spinners, with a listener only on
     * the main one.
     */
    private void PopulateBagPackingDropDown() {
        ArrayList<HashMap<String, String>> AllBagPacking = PosDB.getInstance(getActivity()).getAllBagPacking();
        ArrayList<String> BagPackingList = new ArrayList<>();
        final ArrayList<Long> BagPackingListID = new ArrayList<>();

        BagPackingList.add(0, "Select Bag Packing");
        BagPackingListID.add(0, 0L);
        // add data from Internal SQLite to spinner array
        if (AllBagPacking.size() > 0) {
            for (int i = 0; i < AllBagPacking.size(); i++) {
                HashMap<String, String> map = AllBagPacking.get(i);
                BagPackingListID.add(Long.parseLong(map.get("id")));
                BagPackingList.add(map.get("name"));
            }
        }
        // adding adapters to spinner with list
        ArrayAdapter<String> packingAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, BagPackingList);
        packingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagPackingSpinner.setAdapter(packingAdapter);
        for (int i = 0; i < bagPackingSpinnerArray.length; i++) {
            bagPackingSpinnerArray[i].setAdapter(packingAdapter);

        }
        // selecting the item and get the position of selected item
        bagPackingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();
                // change font color to black for displaying in dropdown
                if (i == 0) {

                    // The same black-text step as the bag type listener, with a missing child view
                    // ignored.
                    try {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    } catch (NullPointerException e) {
                        //do nothing
                    }
                }
                // Position 0 gives id 0, which submit rejects with "Please Select Bag Packing".
                selectedBagPackingId = BagPackingListID.get(i);
                Log.d("BagPackingID", selectedBagPackingId + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //do nothing
            }
        });
    }

    /**
     * Loads the gala rows for the picked truck's text and offers their "name" values as
     * suggestions. A row without a name throws when toString is called on the missing value.
     */
    private void PopulateGalaDropDown(String TrukRecieved) {
        ArrayList<String> locationAutoCompleteList;


        ArrayList<HashMap<String, String>> galaRows = PosDB.getInstance(getActivity()).getgalaLocationDropDown(TrukRecieved);

        Log.e("GetGalaSize", String.valueOf(galaRows.size()));
        locationAutoCompleteList = new ArrayList<>();

        for (HashMap<String, String> map : galaRows) {
            locationAutoCompleteList.add(map.get("name").toString());
        }
        Log.e("GetLocationsFromDb", String.valueOf(locationAutoCompleteList));

        ArrayAdapter<String> galaAutoComplete = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, locationAutoCompleteList);
        galaAutoComplete.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        galaSelect.setThreshold(2); // start Searching Drop Down from here if you typed  atleast 2 chanrater
        galaSelect.setAdapter(galaAutoComplete);
        // Showing the dropdown on focus lists every gala for the truck without waiting for the
        // two-character threshold.
        galaSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    galaSelect.showDropDown();
                }
            }
        });
        // Choosing a suggestion only fills the text. Submit reads the gala from the text and looks
        // up its id by name, so this listener has nothing to do.
        galaSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


}
