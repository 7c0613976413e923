/*
 * Binds each map in the list to one truck_recieved_row. The truck name is shown as it is, and the
 * other four fields go through PosDB lookups on every bind. The list is the caller's own list, not
 * a copy, so the rows follow changes to it only after the caller notifies the adapter.
 */
package com.calrorex.blazeminds.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorex.blazeminds.inventory.database.PosDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per getAllTruckRecieved() map. The "status", "w_name", "gala_name" and "loc_name" keys
 * hold ids, so their names are looked up through PosDB.
 */
public class TruckRecievedAdapter extends RecyclerView.Adapter<TruckRecievedAdapter.MyViewHolder> {

    /**
     * Assigned by reference in the constructor; the adapter itself never changes it.
     */
    private ArrayList<HashMap<String, String>> list;
    private PosDB db;

    public TruckRecievedAdapter(Context context, ArrayList<HashMap<String, String>> truckList) {
        list = truckList;
        // One PosDB handle serves every lookup in onBindViewHolder.
        db = PosDB.getInstance(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.truck_recieved_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The four lookups run again whenever a row is rebound, for example when it scrolls back
        // into view.
        HashMap<String, String> item = list.get(position);
        holder.truckNoTxt.setText(item.get("name"));
        holder.statusTxt.setText(db.getStatusNameById(item.get("status")));
        holder.warehouseTxt.setText(db.getWarehouseNameById(item.get("w_name")));
        holder.galaTxt.setText(db.getGalaNameById(item.get("gala_name")));
        holder.locationTxt.setText(db.getLocationNameById(item.get("loc_name")));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the five text views once per inflated row, so that binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView truckNoTxt, statusTxt, warehouseTxt, galaTxt, locationTxt;

        public MyViewHolder(View view) {
            super(view);
            truckNoTxt = view.findViewById(R.id.truckNoTxt);
            statusTxt = view.findViewById(R.id.statusTxt);
            warehouseTxt = view.findViewById(R.id.warehouseTxt);
            galaTxt = view.findViewById(R.id.galaTxt);
            locationTxt = view.findViewById(R.id.locationTxt);
        }
    }
}
