/*
 * Shows a JSON array of sales-order objects in a RecyclerView, one sales_rec_row row per array
 * element. onCreateViewHolder inflates a row and MyViewHolder looks up its seven text views once.
 * onBindViewHolder fills those views from the object at the same index, and getItemCount reports
 * the array length. The adapter keeps a reference to the array it was given, not a copy, so later
 * changes to that array show up on the next binding.
 */
package com.calrorex.blazeminds.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalSalesOrderAdapter extends RecyclerView.Adapter<LocalSalesOrderAdapter.MyViewHolder> {


    private JSONArray salesOrders ;
    Activity activity;




    /**
     * The context must be an Activity, or this cast throws ClassCastException. salesOrders must
     * not be null, because getItemCount and onBindViewHolder call it directly.
     */
    public LocalSalesOrderAdapter(Context context, JSONArray salesOrders) {
        activity = (Activity) context;
        this.salesOrders = salesOrders;

    }



    @Override
    public LocalSalesOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sales_rec_row, parent, false);

        return new LocalSalesOrderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LocalSalesOrderAdapter.MyViewHolder holder, int position) {


        try {

            JSONObject item = salesOrders.getJSONObject(position);

            // Each field shows "--" when its key is missing, empty, or the text "null", which is
            // how org.json's getString renders a JSON null. Otherwise it shows the string itself.
            // For example, {"party_name":null} shows "--", and an order_qty of 12 shows "12".
            holder.party_name_tV.setText(!item.has("party_name") || item.getString("party_name").equals("") || item.getString("party_name").equals("null") ? "--" : item.getString("party_name"));
            holder.trCommodityTxtView.setText(!item.has("commodity") || item.getString("commodity").equals("") ||  item.getString("commodity").equals("null") ? "--" : item.getString("commodity"));
            holder.trWarehouseTxtView.setText(!item.has("warehouse") ||item.getString("warehouse").equals("") || item.getString("warehouse").equals("null") ? "--" : item.getString("warehouse"));
            holder.trGaalaTxtView.setText(!item.has("gaala") || item.getString("gaala").equals("") || item.getString("gaala").equals("null") ? "--" : item.getString("gaala"));
            holder.trOrderQtyView.setText( !item.has("order_qty")||item.getString("order_qty").equals("")|| item.getString("order_qty").equals("null") ? "--" : item.getString("order_qty"));
            holder.trDispatchQtyView.setText(!item.has("dispatch_qty") || item.getString("dispatch_qty").equals("") || item.getString("dispatch_qty").equals("null") ? "--" : item.getString("dispatch_qty"));
            holder.trBalanceQtyView.setText(!item.has("balance_qty") ||item.getString("balance_qty").equals("") || item.getString("balance_qty").equals("null") ? "--" : item.getString("balance_qty"));

        }catch (NullPointerException | JSONException e) {
            // When an error is caught, the views already set keep their new text. The rest keep
            // whatever an earlier binding of this recycled row put there, because the row is not
            // cleared.
            System.out.println("Error Payment Recieving List Adapter: "+e.toString());
        }


    }

    @Override
    public int getItemCount() {
        return salesOrders.length();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView
                party_name_tV,trCommodityTxtView,trWarehouseTxtView, trGaalaTxtView,trOrderQtyView,trDispatchQtyView,trBalanceQtyView;


        public MyViewHolder(View view) {
            super(view);
            // Looking the views up once per holder means binding does no findViewById calls. Each
            // id must exist in sales_rec_row. A missing one leaves its field null, and binding
            // then throws a NullPointerException, which onBindViewHolder catches.
            party_name_tV = view.findViewById(R.id.party_name_tV);
            trCommodityTxtView = view.findViewById(R.id.trCommodityTxtView);
            trWarehouseTxtView = view.findViewById(R.id.trWarehouseTxtView);
            trGaalaTxtView = view.findViewById(R.id.trGaalaTxtView);
            trOrderQtyView = view.findViewById(R.id.trOrderQtyView);
            trDispatchQtyView = view.findViewById(R.id.trDispatchQtyView);
            trBalanceQtyView = view.findViewById(R.id.trBalanceQtyView);




        }
    }





}
