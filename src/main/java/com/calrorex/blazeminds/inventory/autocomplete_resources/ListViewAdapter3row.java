/*
 * Shows each JSON object of a caller-supplied array as an editable row, and writes the user's
 * edits straight back into that same array, so the caller reads the results through the list field
 * or GetList. getView inflates a row only when no view is handed in and caches its views in a
 * ViewHolder. On every bind it rewires three text watchers and two spinner listeners to the
 * current position, then fills the views from the object. Spinner choices come from PosDB: bag
 * type names, and galaa names for the warehouse id given to the constructor. A chosen name is
 * mapped to its id through PosDB before it is stored.
 */
package com.calrorex.blazeminds.inventory.autocomplete_resources;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.database.PosDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter class for ListView.
 */
public class ListViewAdapter3row extends BaseAdapter {
    /**
     * Held by reference and never copied, so every edit made through a row lands in the caller's
     * array.
     */
    public JSONArray list;
    Activity activity;
    PosDB db;
    /**
     * Passed to db.getAllgalaListbyWareHouse to build the galaa choices of each newly inflated
     * row.
     */
    String fromWarehouseId;

    /**
     * The context must be an Activity: it is cast here and later used for its layout inflater and
     * for toasts, so any other context fails with a ClassCastException.
     */
    public ListViewAdapter3row(Context context, JSONArray list, String fromWarehouseId) {
        activity = (Activity) context;
        this.list = list;
        this.db = PosDB.getInstance(context);
        this.fromWarehouseId = fromWarehouseId;

    }

    @Override
    public int getCount() {

        return list.length();
    }

    public JSONArray GetList() {
        return this.list;
    }


    /**
     * An index out of range, or an element that is not an object, gives a fresh empty object
     * instead of an exception.
     */
    @Override
    public JSONObject getItem(int i) {
        try {
            return list.getJSONObject(i);
        } catch (JSONException e) {

            return new JSONObject();

        }
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder;

        // Only a new view runs this block, so the spinner choices are read from PosDB once per
        // inflated view, and a recycled view keeps the lists it was built with.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_3_row, null);
            holder = new ViewHolder();

            holder.truckNoTxt = convertView.findViewById(R.id.first);
            holder.bagsEdit = convertView.findViewById(R.id.second);
            holder.packingEdit = convertView.findViewById(R.id.third);
            holder.BagTypeSpinner = convertView.findViewById(R.id.BagTypeSpinner);
            holder.GalaaSpinner = convertView.findViewById(R.id.GalaaSpinner);
            holder.BulkEdtxt = convertView.findViewById(R.id.BulkEdtxt);
            //for bag type
            ArrayAdapter<String> bagTypeAdapter = new ArrayAdapter<String>(activity, R.layout.simple_dropdown_item_1line, db.getAllBagTypeList());
            bagTypeAdapter.notifyDataSetChanged();
            holder.BagTypeSpinner.setAdapter(bagTypeAdapter);
            //for galaa
            ArrayAdapter<String> galaaAdapter = new ArrayAdapter<String>(activity, R.layout.simple_dropdown_item_1line, db.getAllgalaListbyWareHouse(fromWarehouseId));
            galaaAdapter.notifyDataSetChanged();
            holder.GalaaSpinner.setAdapter(galaaAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each watcher writes its field back into the row object at the captured position as a
        // string. A failed write is silently dropped. A recycled view first drops the watchers of
        // the row it showed before, so its fields write only into the row it shows now.
        holder.bagsEdit.removeTextChangedListener(holder.bagsWatcher);
        holder.bagsEdit.addTextChangedListener(holder.bagsWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                try {
                    list.getJSONObject(position).put("no_of_bags", cs.toString());
                } catch (JSONException e) {
                }

            }
        });
        // The listener captures this bind's position. Setting it replaces the previous bind's
        // listener, so unlike the text watchers nothing has to be removed first. The chosen name
        // is turned into its id and stored as bag_type, and a failed write shows a toast.
        holder.BagTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    String bag_type_name = parent.getItemAtPosition(pos).toString();
                    int bag_type_id = db.getBagTypeIdByName(bag_type_name);
                    list.getJSONObject(position).put("bag_type", bag_type_id);
                } catch (JSONException e) {
                    Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        // Works like the bag type listener, but the galaa id comes back as a string and is stored
        // under from_galaa.
        holder.GalaaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    String galaa_name = parent.getItemAtPosition(pos).toString();
                    String galaa_id = db.getGalaIdByName(galaa_name);
                    list.getJSONObject(position).put("from_galaa", galaa_id);
                } catch (JSONException e) {
                    Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        holder.BulkEdtxt.removeTextChangedListener(holder.bulkWatcher);
        holder.BulkEdtxt.addTextChangedListener(holder.bulkWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                try {
                    list.getJSONObject(position).put("bulk", cs.toString());
                } catch (JSONException e) {
                }

            }
        });
        holder.packingEdit.removeTextChangedListener(holder.packingWatcher);
        holder.packingEdit.addTextChangedListener(holder.packingWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                try {
                    list.getJSONObject(position).put("packing", cs.toString());
                } catch (JSONException e) {
                }

            }
        });

        // Each getString throws JSONException when its key is missing, so a row object needs
        // truck_no, no_of_bags, packing, bulk, bag_type and from_galaa. On the first failure the
        // views not yet set keep what the recycled view showed, and the method returns before the
        // write-back below.
        try {

            JSONObject obj = list.getJSONObject(position);

            holder.truckNoTxt.setText(obj.getString("truck_no"));

            // setText fires the watcher just added, which writes the same text back under
            // no_of_bags, so binding leaves the value unchanged.
            holder.bagsEdit.setText(obj.getString("no_of_bags"));

            holder.packingEdit.setText(obj.getString("packing"));

            holder.BulkEdtxt.setText(obj.getString("bulk"));

            // Each spinner name is mapped to its id and compared as a string with the stored
            // value, and getString turns a stored int into its digits. With names whose ids are 1,
            // 3 and 5 and bag_type 3, index 1 is selected. If several names match, the last one
            // wins. If none matches, the spinner keeps its current selection.
            for (int i = 0; i < holder.BagTypeSpinner.getAdapter().getCount(); i++) {
                if (obj.getString("bag_type").equals(String.valueOf(db.getBagTypeIdByName(holder.BagTypeSpinner.getItemAtPosition(i).toString())))) {
                    holder.BagTypeSpinner.setSelection(i);
                }
            }
            for (int i = 0; i < holder.GalaaSpinner.getAdapter().getCount(); i++) {
                if (obj.getString("from_galaa").equals(String.valueOf(db.getGalaIdByName(holder.GalaaSpinner.getItemAtPosition(i).toString())))) {
                    holder.GalaaSpinner.setSelection(i);
                }
            }

        } catch (NullPointerException e) {
            System.out.println("Error: " + e.toString());

            return convertView;
        } catch (JSONException e) {

            System.out.println("Error: " + e.toString());

            return convertView;
        }
        // Writes the ids of what the spinners now show back into the row. A row whose stored value
        // matched no choice therefore takes the selected one: the first item of a new spinner, or
        // the previous row's choice on a recycled one. The inner tries keep one failed JSON write
        // from stopping the other. An empty spinner has no selected item, and the resulting
        // NullPointerException skips the rest.
        try {
            try {
                list.getJSONObject(position).put("bag_type", db.getBagTypeIdByName(holder.BagTypeSpinner.getSelectedItem().toString()));
            } catch (JSONException e) {
            }
            try {
                list.getJSONObject(position).put("from_galaa", db.getGalaIdByName(holder.GalaaSpinner.getSelectedItem().toString()));
            } catch (JSONException e) {
            }
        } catch (NullPointerException e) {
            System.out.println("Error: " + e.toString());

        }
        return convertView;
    }

    void itemClik() {


    }

    /**
     * Holds the views of one row together with the watchers currently attached, so the next bind
     * can remove exactly those watchers.
     */
    private class ViewHolder {
        TextView truckNoTxt;
        EditText bagsEdit;
        EditText packingEdit;

        Spinner BagTypeSpinner;

        Spinner GalaaSpinner;

        EditText BulkEdtxt;

        TextWatcher bagsWatcher, bulkWatcher, packingWatcher;
    }

}
