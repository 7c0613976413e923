/*
 * Fills a read-only dashboard row from each object of a JSON array. Six keys are shown as they
 * are, the other keys are optional and get placeholders when empty, and the row's background
 * colour comes from the object. getView inflates a row only when no view is handed in, caches its
 * views in a ViewHolder, and rewrites them on every bind from the object at that position. Errors
 * are printed and swallowed, so one bad object does not stop the list from drawing. The row then
 * shows whatever was bound before the failure.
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

public class import_export_dash_adapter extends BaseAdapter {
    /**
     * Held by reference; GetList returns this same array.
     */
    public JSONArray list;
    Activity activity;
    PosDB db;

    /**
     * The context must be an Activity, because it is cast here for its layout inflater.
     */
    public import_export_dash_adapter(Context context, JSONArray list) {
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

        // Views are looked up once per inflated row and found again through the tag when a row is
        // recycled.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.import_local_adapter_dash, null);
            holder = new ViewHolder();

            holder.ExportLocalLL = convertView.findViewById(R.id.ExportLocalLL);
            holder.CommodityNo = convertView.findViewById(R.id.CommodityNo);
            holder.TicketNo = convertView.findViewById(R.id.TicketNo);
            holder.ContainerNo = convertView.findViewById(R.id.ContainerNo);
            holder.Brand = convertView.findViewById(R.id.Brand);
            holder.StuffingTxt = convertView.findViewById(R.id.StuffingTxt);
            holder.TranporterNameTxt = convertView.findViewById(R.id.TranporterNameTxt);
            holder.PackingTxt = convertView.findViewById(R.id.PackingTxt);
            holder.PartyNameTxt = convertView.findViewById(R.id.PartyNameTxt);
            holder.BalanceQtyTxt = convertView.findViewById(R.id.BalanceQtyTxt);
            holder.DispatchQtyTxt = convertView.findViewById(R.id.DispatchQtyTxt);
            holder.GalaaTxt = convertView.findViewById(R.id.GalaaTxt);
            holder.WarehouseTxt = convertView.findViewById(R.id.WarehouseTxt);
            holder.OrderQtyTxt = convertView.findViewById(R.id.OrderQtyTxt);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // These six keys are required. getString throws JSONException on a missing one, and
            // the catch below ends the bind. Every view not yet set, the optional fields and the
            // background included, then keeps what the recycled row showed.
            JSONObject obj = list.getJSONObject(position);

            holder.CommodityNo.setText(obj.getString("commodity_name"));

            holder.TicketNo.setText(obj.getString("spinner_text"));

            holder.ContainerNo.setText(obj.getString("container_no"));

            holder.Brand.setText(obj.getString("brand_name"));

            holder.PackingTxt.setText(obj.getString("packing"));

            holder.StuffingTxt.setText(obj.getString("stuffing"));
            // The keys from here on are optional. When a key is absent its view stays empty, as in
            // a new row, so a recycled row keeps no text of the item it showed before. Name-like
            // fields show "-" when empty, and quantity fields show "0".
            holder.PartyNameTxt.setText("");
            holder.TranporterNameTxt.setText("");
            holder.OrderQtyTxt.setText("");
            holder.WarehouseTxt.setText("");
            holder.GalaaTxt.setText("");
            holder.DispatchQtyTxt.setText("");
            holder.BalanceQtyTxt.setText("");
            if (obj.has("party_name")) {
                if (obj.getString("party_name").equals("")) {
                    holder.PartyNameTxt.setText("-");

                } else {

                    holder.PartyNameTxt.setText(obj.getString("party_name"));
                }
            }

            if (obj.has("transporter")) {
                // Besides the empty string, the literal text "null" also shows "-". getString
                // yields that text for a JSON null value.
                if (obj.getString("transporter").equals("") || obj.getString("transporter").equals("null")) {
                    holder.TranporterNameTxt.setText("-");

                } else {

                    holder.TranporterNameTxt.setText(obj.getString("transporter"));
                }
            }

            // An empty order_qty shows "-", not "0".
            if (obj.has("order_qty")) {
                if (obj.getString("order_qty").equals("")) {
                    holder.OrderQtyTxt.setText("-");

                } else {

                    holder.OrderQtyTxt.setText(obj.getString("order_qty"));
                }
            }
            if (obj.has("warehouse")) {
                if (obj.getString("warehouse").equals("")) {
                    holder.WarehouseTxt.setText("-");

                } else {

                    holder.WarehouseTxt.setText(obj.getString("warehouse"));
                }
            }
            if (obj.has("galaa")) {
                if (obj.getString("galaa").equals("")) {
                    holder.GalaaTxt.setText("-");

                } else {

                    holder.GalaaTxt.setText(obj.getString("galaa"));
                }
            }
            if (obj.has("dispatch_qty")) {
                // As with transporter, "null" counts as empty here and shows "0".
                if (obj.getString("dispatch_qty").equals("") || obj.getString("dispatch_qty").equals("null")) {
                    holder.DispatchQtyTxt.setText("0");

                } else {

                    holder.DispatchQtyTxt.setText(obj.getString("dispatch_qty"));
                }
            }

            if (obj.has("balance_qty")) {
                if (obj.getString("balance_qty").equals("")) {
                    holder.BalanceQtyTxt.setText("0");

                } else {

                    holder.BalanceQtyTxt.setText(obj.getString("balance_qty"));
                }
            }


            // The value must be a colour string that Color.parseColor accepts, such as "#RRGGBB"
            // or "#AARRGGBB"; anything else, empty included, throws and the row gets no background.
            holder.ExportLocalLL.setBackgroundColor(Color.parseColor(obj.getString("background_color")));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            System.out.println("Error: " + e.toString());
            // Clearing the background keeps a recycled row from showing the colour of the item it
            // displayed before.
            holder.ExportLocalLL.setBackground(null);
        } catch (NullPointerException e) {
            // A NullPointerException or a JSONException, such as a missing background_color key,
            // leaves the background as the recycled row had it.
            System.out.println("Error: " + e.toString());

        } catch (JSONException e) {
            System.out.println("Error: " + e.toString());

        }
        return convertView;
    }

    void itemClik() {


    }

    /**
     * One field for each view of the import_local_adapter_dash layout that getView binds.
     */
    private class ViewHolder {

        LinearLayout ExportLocalLL;
        TextView CommodityNo;
        TextView TicketNo;
        TextView ContainerNo;
        TextView Brand;
        TextView PackingTxt;
        TextView BalanceQtyTxt;
        TextView DispatchQtyTxt;
        TextView StuffingTxt;
        TextView TranporterNameTxt;
        TextView PartyNameTxt;
        TextView GalaaTxt;
        TextView WarehouseTxt;
        TextView OrderQtyTxt;
    }

}
