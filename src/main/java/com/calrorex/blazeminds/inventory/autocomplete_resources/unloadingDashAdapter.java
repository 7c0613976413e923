/*
 * Shows each object of a JSON array as a read-only dashboard row of text views, with a background
 * colour taken from the object's background_color. getView inflates the row only when no view is
 * handed in, keeps its views in a ViewHolder on the view's tag, and rebinds them from the object
 * at the given position on every call.
 */
package com.calrorex.blazeminds.inventory.autocomplete_resources;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.database.PosDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class unloadingDashAdapter extends BaseAdapter {
    public JSONArray list;
    Activity activity;
    PosDB db;

    /**
     * The context must be an Activity, because it is cast here for its layout inflater.
     */
    public unloadingDashAdapter(Context context, JSONArray list) {
        activity = (Activity) context;
        this.list = list;
        this.db = PosDB.getInstance(context);
    }

    @Override
    public int getCount() {

        return list.length();
    }

    public JSONArray GetList() {
        return this.list;
    }


    /**
     * An index out of range, or an element that is not an object, gives a new empty object rather
     * than an exception.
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
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.unloading_dash_adpater, null);
            holder = new ViewHolder();

            holder.ExportLocalLL = convertView.findViewById(R.id.ExportLocalLL);
            holder.CommodityNo = convertView.findViewById(R.id.CommodityNo);
            holder.TicketNo = convertView.findViewById(R.id.TicketNo);
            holder.ContainerNo = convertView.findViewById(R.id.ContainerNo);
            holder.Brand = convertView.findViewById(R.id.Brand);
            holder.PackingTxt = convertView.findViewById(R.id.PackingTxt);
            holder.StuffingTxt = convertView.findViewById(R.id.StuffingTxt);
            holder.BagType = convertView.findViewById(R.id.BagType);
            holder.NoOfBags = convertView.findViewById(R.id.NoOfBags);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Every key read here is required. A missing one throws JSONException and the catch
            // ends the bind, so the views not yet set keep the text and colour of the recycled
            // row.
            JSONObject obj = list.getJSONObject(position);

            holder.CommodityNo.setText(obj.getString("from_galaa_name"));

            holder.TicketNo.setText(obj.getString("formatted_datetime"));

            holder.ContainerNo.setText(obj.getString("from_warehouse_name"));

            holder.Brand.setText(obj.getString("commodity_name"));

            holder.PackingTxt.setText(obj.getString("to_warehouse_name"));

            holder.NoOfBags.setText(obj.getString("no_of_bags"));
            holder.BagType.setText(obj.getString("bag_type_name"));

            // The colour string goes to Color.parseColor, which accepts forms such as "#RRGGBB" or
            // "#AARRGGBB".
            holder.ExportLocalLL.setBackgroundColor(Color.parseColor(obj.getString("background_color")));
        } catch (NullPointerException e) {
            // Errors are only printed, and the partly bound row is still returned so the list
            // keeps drawing.
            System.out.println("Error: " + e.toString());

        } catch (JSONException e) {
            System.out.println("Error: " + e.toString());

        }
        return convertView;
    }

    void itemClik() {


    }

    /**
     * Views of one unloading_dash_adpater row, found once per inflated view and reused on
     * recycling.
     */
    private class ViewHolder {

        LinearLayout ExportLocalLL;
        TextView CommodityNo;
        TextView TicketNo;
        TextView ContainerNo;
        TextView Brand;
        TextView PackingTxt;
        TextView StuffingTxt;
        TextView NoOfBags;
        TextView BagType;
    }

}
