/*
 * Background sync receiver. On each broadcast, if a user name is saved in MY_PREF, it runs
 * SyncInBack. That task pings a host, reads the locally edited inner samples, truck receipts and
 * bag items from PosDB, and flattens each set into one "@@"/"##" delimited string with GetValues.
 * It then posts the three strings with the employee id through Retrofit. The Retrofit callback
 * handles the reply: when its success value is 1, it stores the refresh settings, wipes and
 * refills the local tables in one outer transaction, saves several arrays to shared preferences,
 * and sounds an alarm if any truck warning is counted. onReceive sets the context, ids and
 * vibrator as fields, because the callbacks read them after onReceive has returned. A
 * boot-completed broadcast also starts MyService.
 */
package com.calrorex.blazeminds.inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyBroadcastReciever extends BroadcastReceiver
{

    /**
     * These fields outlive a single onReceive call. resultMessage keeps the last callback's message until
     * the next callback changes it.
     */
    private String name,msg1="",resultMessage="",empID;
    /**
     * Every onReceive overwrites ctx, vibrator and db. A callback still pending from an earlier
     * broadcast therefore uses the newest values.
     */
    private Context ctx;
    Vibrator vibrator;
    MediaPlayer alarmPlayer;
    PosDB db;


    @Override
    public void onReceive(Context context, Intent intent) {

        ctx = context;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // An empty name means no user is logged in, and nothing else happens for this broadcast.
        // empID becomes the id sent with the sync and the key for the PosDB user updates in the
        // success callback.
        name = sharedPreferences.getString("name", "");
        empID = sharedPreferences.getString("id", "");


        db = PosDB.getInstance(ctx);

        // Kept for the success callback, which vibrates for three seconds when truck warnings
        // exist.
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);


        if (!name.equals(""))
        {
            // The ping and the reads run on the AsyncTask's thread, not on the one that called
            // onReceive; the server's reply is handled and shown later by the callbacks.
            new SyncInBack().execute();


            //start service
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            {
                // The service starts only for the boot broadcast and only when a user is logged
                // in. It starts after the sync task has been queued.
                Intent serviceLauncher = new Intent(context, MyService.class);
                context.startService(serviceLauncher);
            }
        }

    }

    /**
     * The parameters are ignored. onPostExecute gets Sync's return value: "" once a request has
     * been sent, because SyncEverything returns before any reply arrives, or "No Internet
     * Connection" when the ping fails. The offline message is therefore the only text this task
     * itself shows.
     */
    private class SyncInBack extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... dummy)
        {
            return Sync();
        }

        @Override
        protected void onPostExecute(String ret)
        {
            // Server replies and request errors are not shown here; the Retrofit callbacks show
            // them.
            if (!ret.equals(""))
                Toast.makeText(ctx, ret, Toast.LENGTH_SHORT).show();
        }
    }

    private String Sync()
    {
        // Runs on the AsyncTask background thread, because networkAvailable blocks until ping
        // exits. The three PosDB reads happen only after the ping check passes. With no connection
        // nothing is read, and msg1 holds the offline message.
        if (networkAvailable())
        {
            PosDB dbRead = PosDB.getInstance(ctx);

            // These three lists supply the rows to upload. An empty list leaves its string as "",
            // and that empty string is still sent.
            ArrayList<HashMap<String, String>> alInnerSample = dbRead.getInnerSample();
            ArrayList<HashMap<String, String>> alEditedTruckRecieved = dbRead.getTruckRecieved();
            ArrayList<HashMap<String, String>> alEditedTruckItems = dbRead.getAllMultipleBagItem();

            String strInnerSample = "";
            String strEditedTruckRecieved = "";
            String strEditedTruckItems = "";

            String ISsamp_id, ISticket_id, ISnotes, IStaken_by, ISdatetime;

            // Each inner sample becomes one five-field record in the order id, ticket, notes,
            // taken-by, datetime. For example, 7, 42, "ok", 3, "t" gives "7@@42@@ok@@3@@t##".
            // Records are joined with no other separator, so "##" alone marks where one ends.
            for (int i = 0; i < alInnerSample.size(); i++)
            {
                HashMap<String, String> hmInnerSample = alInnerSample.get(i);

                ISsamp_id = hmInnerSample.get("is_id");
                ISticket_id = hmInnerSample.get("is_ticket_id");
                ISnotes = hmInnerSample.get("is_notes");
                IStaken_by = hmInnerSample.get("is_taken_by");
                ISdatetime = hmInnerSample.get("is_datetime");


                strInnerSample += GetValues(ISsamp_id, ISticket_id, ISnotes, IStaken_by, ISdatetime);
            }

            String TRid, TRhr_comments, TRhr_datetime, TRhr_done, TRcu_comments, TRcu_datetime, TRcu_done;
            String TRbag_type, TRbag_packing, TRfilling_bags, TRtotal_bags, TRamanat, TRgala_id, TRlocation_id;

            // Each truck receipt becomes a fourteen-field record. The argument order in the
            // GetValues call below fixes each field's position in the record. A key missing from
            // the map gives null, which GetValues writes as "null".
            for (int i = 0; i < alEditedTruckRecieved.size(); i++)
            {
                HashMap<String, String> hmEditedTruckRecieved = alEditedTruckRecieved.get(i);

                TRid = hmEditedTruckRecieved.get("tr_id");
                TRhr_comments = hmEditedTruckRecieved.get("tr_hr_comments");
                TRhr_datetime = hmEditedTruckRecieved.get("tr_hr_datetime");
                TRhr_done = hmEditedTruckRecieved.get("tr_hr_done");
                TRcu_comments = hmEditedTruckRecieved.get("tr_cu_comments");
                TRcu_datetime = hmEditedTruckRecieved.get("tr_cu_datetime");
                TRcu_done = hmEditedTruckRecieved.get("tr_cu_done");

                TRbag_type = hmEditedTruckRecieved.get("tr_bag_type");
                TRbag_packing = hmEditedTruckRecieved.get("tr_bag_packing");
                TRfilling_bags = hmEditedTruckRecieved.get("tr_filling_bags");
                TRtotal_bags = hmEditedTruckRecieved.get("tr_total_bags");
                TRamanat = hmEditedTruckRecieved.get("tr_amanat");
                TRgala_id = hmEditedTruckRecieved.get("tr_gala_id");
                TRlocation_id = hmEditedTruckRecieved.get("tr_location_id");

                strEditedTruckRecieved += GetValues(TRid, TRhr_comments, TRhr_datetime, TRhr_done, TRcu_comments, TRcu_datetime, TRcu_done,
                                                    TRbag_type, TRbag_packing, TRfilling_bags, TRtotal_bags, TRamanat,
                                                    TRgala_id, TRlocation_id);
            }

            String strTruckID;
            String strBagType;
            String strBagPacking;
            String strTotal;
            String strCondition;

            // Bag items become five-field records of truck id, bag type, packing, total and
            // condition. The map keys, including multiple_bag_conditon, must match exactly what
            // getAllMultipleBagItem puts in each map, or the field is sent as "null".
            for(int i=0;i<alEditedTruckItems.size();i++)
            {
                HashMap<String, String> hmTruckItems = alEditedTruckItems.get(i);

                strTruckID = hmTruckItems.get("multiple_bag_truck_id");
                strBagType = hmTruckItems.get("multiple_bag_type");
                strBagPacking = hmTruckItems.get("multiple_bag_packing");
                strTotal = hmTruckItems.get("multiple_bag_total");
                strCondition = hmTruckItems.get("multiple_bag_conditon");

                strEditedTruckItems += GetValues(strTruckID, strBagType, strBagPacking,strTotal,strCondition);
            }

            alInnerSample.clear();
            alEditedTruckRecieved.clear();
            alEditedTruckItems.clear();

            Log.d("Inner Sample Vals", strInnerSample+"  ");
            Log.d("Truck Recieved Vals", strEditedTruckRecieved+"  ");

            // msg1 is always "" here, whatever the server later replies, because the request
            // completes asynchronously.
            msg1 = SyncEverything(empID, strEditedTruckRecieved, strInnerSample, strEditedTruckItems);

            return msg1;
        }
        else
        {
            // This is the only path that returns a non-empty string to onPostExecute.
            msg1 = "No Internet Connection";

            return msg1;
        }
    }

    /**
     * Sends the data with a Retrofit 1 Callback. The reply is handled later in success or failure,
     * which show their own message, so this returns an empty string.
     */
    private String SyncEverything(String id, String StringEditedTruckRecieved, String strInnerSample, String strEditedTruckItems)
    {
        // A new RestAdapter and service proxy are built for every sync, pointed at
        // BuildConfig.BASE_URL.
        RestAdapter adapter = new RestAdapter.Builder().
                setEndpoint(BuildConfig.BASE_URL).build();

        RetrofitWebService api = adapter.create(RetrofitWebService.class);

        api.sync_everything(id, StringEditedTruckRecieved, strInnerSample, strEditedTruckItems, new Callback<Response>()
        {
            public void success(Response result, Response response)
            {
                try
                {
                    // Only the first line of the body is read, so the whole JSON reply must be on
                    // one line. A reply split over several lines fails to parse and ends in the
                    // JSONException branch.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String resp = reader.readLine();
                    reader.close();

                    JSONObject jsonObject = new JSONObject(resp);

                    Log.d("Prof", "OUT");

                    if (jsonObject.getString(Url_Links.KEY_SUCCESS)!=null)
                    {
                        String res = jsonObject.getString(Url_Links.KEY_SUCCESS);
                        Log.d("Prof", "res Val " + res);

                        // res must be an integer string. Only the value 1 applies the server data.
                        // Any other number just clears resultMessage.
                        if (Integer.parseInt(res) == 1)
                        {
                            // Every key read here with getJSONArray or getString must be present.
                            // A missing one throws JSONException, which becomes resultMessage and stops
                            // further updates.
                            JSONArray jsonArrayTruck = jsonObject.getJSONArray("values_truck");
                            JSONArray jsonArrayTBy = jsonObject.getJSONArray("values_takenby");
                            JSONArray jsonArrayISamp = jsonObject.getJSONArray("values_innersample");
                            JSONArray jsonArraySt = jsonObject.getJSONArray("values_status");
                            JSONArray jsonArrayWh = jsonObject.getJSONArray("values_warehouse");
                            JSONArray jsonArrayG = jsonObject.getJSONArray("values_galaa");
                            JSONArray jsonArrayLocc = jsonObject.getJSONArray("values_location");
                            JSONArray jsonArrayBType = jsonObject.getJSONArray("values_bagtype");
                            JSONArray jsonArrayBagPck = jsonObject.getJSONArray("values_bagpacking");

                            // dashboard_refresh, background_refresh and update_date are stored for
                            // user id by the updates below. net_oid, idChkAnd and idChk are only
                            // logged, but they must still be present, or getString throws.
                            String dashboard_refresh = jsonObject.getString("dashboard_refresh");
                            String background_refresh = jsonObject.getString("background_refresh");

                            String net_oid_id        = jsonObject.getString("net_oid");
                            String idChkAnd        = jsonObject.getString("idChkAnd");
                            String idChk        = jsonObject.getString("idChk");

                            String update_date        = jsonObject.getString("update_date");

                            Log.d("Net Ids", net_oid_id);

                            Log.d("ids", idChkAnd);
                            Log.d("ids", idChk);

                            PosDB posDB = PosDB.getInstance(ctx);

                            // These three updates come before the outer transaction is opened, so
                            // they are outside it and not part of its rollback.
                            posDB.updateMobUserLastSync(id, update_date);
                            posDB.updateMobDashboardRefresh(id, dashboard_refresh);
                            posDB.updateMobBackgroundRefresh(id, background_refresh);

                            // All local tables are emptied before any insert, inside one outer
                            // transaction that commits only once the whole reply is stored. An
                            // exception before that rolls the wipe and the inserts back.
                            PosDB.dbWrite.beginTransaction();
                            // Twelve tables are emptied before anything is inserted.
                            // deleteMultipleBag has no matching insert below, so that table stays
                            // empty after a refresh.
                            posDB.deleteInnerSample();
                            posDB.deleteTruckRecieved();
                            posDB.deleteStatus();
                            posDB.deleteTakenBy();
                            posDB.deleteWarehouse();
                            posDB.deleteStockTransfer();
                            posDB.deleteStockTransfer_DETAILS();


                            posDB.deleteLocation();
                            posDB.deleteGala();

                            posDB.deleteBagPacking();
                            posDB.deleteBagType();
                            posDB.deleteMultipleBag();

                            posDB.updateMobUserLastSync(id, update_date);

                            String truck_comments,
                                    truck_broken,truck_moisture,truck_loaded,truck_commodity,truck_remarks;

                            // dbw is the same static connection as PosDB.dbWrite, so each
                            // per-table transaction below nests inside the outer one.
                            SQLiteDatabase dbw = PosDB.dbWrite;

                            String rowId;

                            // Each table is filled in its own transaction inside the outer one.
                            // setTransactionSuccessful must come before endTransaction, or the
                            // whole refresh is rolled back.
                            dbw.beginTransaction();

                            // For broken, moisture, loaded_bags and commodity, the text "null" in
                            // any case becomes "0". For comments and qc_remarks it becomes "N/A".
                            // For example, {"moisture":null,"comments":"NULL"} stores "0" and
                            // "N/A". Every key read here must exist, or getString throws a
                            // JSONException.
                            for (int i = 0; i < jsonArrayTruck.length(); i++)
                            {
                                JSONObject objJSON = jsonArrayTruck.getJSONObject(i);



                                truck_broken = objJSON.getString("broken").equalsIgnoreCase("null") ? "0":objJSON.getString("broken");
                                truck_moisture = objJSON.getString("moisture").equalsIgnoreCase("null") ? "0":objJSON.getString("moisture");
                                truck_loaded = objJSON.getString("loaded_bags").equalsIgnoreCase("null") ? "0":objJSON.getString("loaded_bags");
                                truck_commodity = objJSON.getString("commodity").equalsIgnoreCase("null") ? "0":objJSON.getString("commodity");
                                truck_comments = objJSON.getString("comments").equalsIgnoreCase("null") ? "N/A":objJSON.getString("comments");
                                truck_remarks = objJSON.getString("qc_remarks").equalsIgnoreCase("null") ? "N/A":objJSON.getString("qc_remarks");



                                // These ids and codes must be integer strings. Integer.parseInt
                                // throws NumberFormatException on anything else, which the last
                                // catch below reports, and the refresh rolls back.
                                rowId = String.valueOf(posDB.createTruckRecieved(Integer.parseInt(objJSON.getString("cid"))
                                        , objJSON.getString("truck_no")
                                        , Integer.parseInt(objJSON.getString("status"))
                                        , Integer.parseInt(objJSON.getString("warehouse"))
                                        , Integer.parseInt(objJSON.getString("galaa"))
                                        ,Integer.parseInt(objJSON.getString("location_type"))
                                        , truck_comments
                                        , objJSON.getString("datetime")
                                        ,objJSON.getString("search_id")
                                        , truck_broken,truck_moisture,truck_loaded,truck_commodity,truck_remarks
                                ));

                                Log.d("idTR", rowId + "ss");

                            }
                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();


                            dbw.beginTransaction();

                            // Taken-by, status, warehouse, location, bag type and bag packing rows
                            // all have the same shape: an integer id from bid or iid, and a name
                            // from bname or iname.
                            for (int j = 0; j < jsonArrayTBy.length(); j++)
                            {
                                JSONObject objJSON = jsonArrayTBy.getJSONObject(j);

                                rowId = String.valueOf(posDB.createTakenBy(Integer.parseInt(objJSON.getString("bid"))
                                        , objJSON.getString("bname")));

                                Log.d("idTBy", rowId + " in broadcast ss");
                            }


                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            dbw.beginTransaction();

                            for (int k = 0; k < jsonArrayISamp.length(); k++)
                            {
                                JSONObject objJSON = jsonArrayISamp.getJSONObject(k);

                                // Inner samples are stored with a fixed last argument of 0.
                                // sample_id, ticket_id and taken_by must be integer strings.
                                rowId = String.valueOf(posDB.createInnerSample(Integer.parseInt(objJSON.getString("sample_id"))
                                        , Integer.parseInt(objJSON.getString("ticket_id"))
                                        , objJSON.getString("datetime")
                                        , objJSON.getString("notes")
                                        , Integer.parseInt(objJSON.getString("taken_by"))
                                        , 0));

                                Log.d("idIS", rowId + "in broadcast ss");
                            }

                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            dbw.beginTransaction();

                            for (int l = 0; l < jsonArraySt.length(); l++)
                            {
                                JSONObject objJSON = jsonArraySt.getJSONObject(l);

                                rowId = String.valueOf(posDB.createStatus(Integer.parseInt(objJSON.getString("iid"))
                                        , objJSON.getString("iname")));

                                Log.d("idSt", rowId + " in broadcast ss");
                            }

                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            dbw.beginTransaction();

                            for (int m = 0; m < jsonArrayWh.length(); m++)
                            {
                                JSONObject objJSON = jsonArrayWh.getJSONObject(m);

                                rowId = String.valueOf(posDB.createWarehouse(Integer.parseInt(objJSON.getString("iid"))
                                        , objJSON.getString("iname")));

                                Log.d("idWH", rowId + "ss");
                            }

                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            dbw.beginTransaction();


                            for (int n = 0; n < jsonArrayG.length(); n++)
                            {
                                JSONObject objJSON = jsonArrayG.getJSONObject(n);

                                // Galas also carry an integer warehouse_id, passed as the third
                                // argument.
                                rowId = String.valueOf(posDB.createGala(Integer.parseInt(objJSON.getString("iid"))
                                        , objJSON.getString("iname")
                                        , Integer.parseInt(objJSON.getString("warehouse_id"))));

                                Log.d("idG", rowId + " in broad cast ss");
                            }
                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            dbw.beginTransaction();

                            for (int n = 0; n < jsonArrayLocc.length(); n++)
                            {
                                JSONObject objJSON = jsonArrayLocc.getJSONObject(n);

                                rowId = String.valueOf(posDB.createLocation(Integer.parseInt(objJSON.getString("iid"))
                                        , objJSON.getString("iname")));

                                Log.d("idLoc", rowId + " in broadcast ss");
                            }
                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            dbw.beginTransaction();

                            for (int n = 0; n < jsonArrayBType.length(); n++)
                            {
                                JSONObject objJSON = jsonArrayBType.getJSONObject(n);

                                rowId = String.valueOf(posDB.createBagType(Integer.parseInt(objJSON.getString("iid"))
                                        , objJSON.getString("iname")));

                                Log.d("idBType", rowId + " in broadcast ss");
                            }
                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            dbw.beginTransaction();

                            for (int n = 0; n < jsonArrayBagPck.length(); n++)
                            {
                                JSONObject objJSON = jsonArrayBagPck.getJSONObject(n);

                                rowId = String.valueOf(posDB.createBagPacking(Integer.parseInt(objJSON.getString("iid"))
                                        , objJSON.getString("iname")));

                                Log.d("idBPack", rowId + "ss");
                            }
                            dbw.setTransactionSuccessful();
                            dbw.endTransaction();

                            // The stock transfer tables were already emptied with the others. When
                            // a key is absent, its table stays empty after the refresh. When it is
                            // present, the delete is repeated inside this transaction and each
                            // object is passed whole to the insert method, which reads its fields.
                            if (jsonObject.has("stock_transfer")) {
                                dbw.beginTransaction();
                                JSONArray jsonArrayStockTransfer = jsonObject.getJSONArray("stock_transfer");
                                posDB.deleteStockTransfer();
                                for (int n = 0; n < jsonArrayStockTransfer.length(); n++) {
                                    JSONObject objJSON = jsonArrayStockTransfer.getJSONObject(n);
                                    posDB.InsertStockTransfer(objJSON);
                                }
                                dbw.setTransactionSuccessful();
                                dbw.endTransaction();
                            }

                            if (jsonObject.has("stock_transfer_details")) {
                                dbw.beginTransaction();
                                JSONArray stockTransferDetailsArray = jsonObject.getJSONArray("stock_transfer_details");
                                posDB.deleteStockTransfer_DETAILS();
                                for (int n = 0; n < stockTransferDetailsArray.length(); n++) {
                                    JSONObject objJSON = stockTransferDetailsArray.getJSONObject(n);
                                    posDB.InsertStockTransferDetails(objJSON);
                                }
                                dbw.setTransactionSuccessful();
                                dbw.endTransaction();
                            }



                            // values_loading, value_transfer, value_unloading and qc_trucks are
                            // required. A missing one throws before editor.apply, so none of these
                            // preferences change and the database refresh rolls back.
                            // values_dashboard is optional; without it, sales_order is stored as
                            // "".
                            SharedPreferences sharedPref = ctx.getSharedPreferences(
                                    "loading_form_data", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = sharedPref.edit();

                            editor.putString("data_array", jsonObject.getJSONArray("values_loading").toString());
                            editor.putString("value_transfer", jsonObject.getJSONArray("value_transfer").toString());
                            editor.putString("value_unloading", jsonObject.getJSONArray("value_unloading").toString());
                            editor.putString("qc_trucks", jsonObject.getJSONArray("qc_trucks").toString());
                            if (jsonObject.has("values_dashboard"))
                                editor.putString("sales_order", jsonObject.getJSONArray("values_dashboard").toString());
                            else
                                editor.putString("sales_order", "");

                            editor.apply();

                            // The two optional keys below each use their own preference file. When
                            // a key is absent, its file keeps the value stored earlier.
                            if (jsonObject.has("en_loading")) {
                                SharedPreferences sp = ctx.getSharedPreferences("en_loading_pref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putString("en_loading", jsonObject.getString("en_loading"));
                                ed.apply();
                            }

                            if (jsonObject.has("values_app_settings")) {
                                SharedPreferences sp = ctx.getSharedPreferences("values_app_settings_pref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putString("values_app_settings", "");
                                ed.putString("values_app_settings", jsonObject.getString("values_app_settings"));
                                ed.apply();
                            }

                            // The outer transaction is marked successful only after every table
                            // and preference step above has run. endTransaction then commits the
                            // wipe and all inserts together, so the finally loop finds no
                            // transaction open.
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            // The count is taken after the commit, so it reads the refreshed rows.
                            if (posDB.getCountTruckRecievedWarning() != 0) {
                                alarmPlayer = MediaPlayer.create(ctx, R.raw.alarm_warning);
                                // The player is released once the alarm has played.
                                alarmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer player) {
                                        player.release();
                                    }
                                });
                                alarmPlayer.start();
                                vibrator.vibrate(3000);
                            }

                        }
                        resultMessage = "";
                    }
                } catch (IOException ex) {
                    resultMessage = "I/O Exception\n" + ex.toString();
                    Log.d("Prof", "Excep "+ex.toString());
                    ex.printStackTrace();
                } catch (JSONException e) {
                    resultMessage = "Json Exception\n" + e.toString();
                    Log.d("Prof", "Excep JSOn "+e.toString());
                    e.printStackTrace();
                } catch (Exception e) {
                    // A NumberFormatException from any Integer.parseInt, and any other exception
                    // not caught above, lands here with the "Exception" prefix.
                    resultMessage = "Exception\n" + e.toString();
                    Log.d("Prof", "Excep "+e.toString());
                    e.printStackTrace();
                } finally {
                    // An error before the commit ends every open transaction unsuccessfully,
                    // which rolls back the wipe and all the inserts.
                    while (PosDB.dbWrite.inTransaction()) PosDB.dbWrite.endTransaction();
                }

                // A toast appears only after a caught exception. A reply that parsed, with any
                // success value, leaves resultMessage empty and shows nothing.
                if (!resultMessage.equals(""))
                    Toast.makeText(ctx, resultMessage, Toast.LENGTH_SHORT).show();
            }

            public void failure(RetrofitError error)
            {
                // On a failed request resultMessage takes the error message, which is shown.
                resultMessage = error.getMessage();
                Toast.makeText(ctx, resultMessage, Toast.LENGTH_SHORT).show();
            }
        });

        return "";
    }

    /**
     * Sends one ping, waiting at most one second for the reply, and waits for it to exit.
     */
    public boolean networkAvailable()
    {
        Runtime runtime = Runtime.getRuntime();

        try
        {
            // waitFor blocks the caller until ping exits, so this must run off the main thread, as
            // it does when called from doInBackground. The host comes from BuildConfig.PING_HOST.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 -W 1 " + BuildConfig.PING_HOST);

            int     exitValue = ipProcess.waitFor();
            ipProcess.destroy();

            Log.d("IP ADDR", ipProcess.toString());


            Log.d("IP ADDR", String.valueOf(exitValue));


            // Exit code 0 or 1 counts as available. Any other code counts as unavailable, and so
            // does a process that cannot be started or a wait that is interrupted.
            return (exitValue == 0 || exitValue == 1);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    // Joins values with "@@" and ends the record with "##"
    private String GetValues(String... values)
    {
        // Example: GetValues("a", "b") returns "a@@b##". No values give "". A null value is
        // appended as "null".
        String val="";

        // A single value gets no "@@", only the closing "##", so GetValues("x") returns "x##".
        for(int i=0;i<values.length;i++)
        {
            val += values[i]+(i<values.length-1?"@@":"");
            if(i==(values.length-1))
            {
                val += "##";
            }
        }

        return val;
    }
}
