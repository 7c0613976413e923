/*
 * Uploads locally recorded inner samples, received trucks and multiple-bag rows to the server,
 * then replaces the local tables and several preference stores with the server's reply.
 * Constructing a SyncData starts everything. The constructor pings the host, turns each row into a
 * "@@"-joined, "##"-terminated string with GetValues, and passes the three strings to
 * SyncEverything, which posts them through Retrofit. The success callback wipes and refills the
 * database inside one outer SQLite transaction with nested per-list transactions, saves the
 * loading-form data, then finishes the activity and reopens DrawerActivity. If the host can't be
 * reached, before the request or after a failed one, NoInternetDialog is shown.
 */
package com.calrorex.blazeminds.inventory.webservice_url;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.DrawerActivity;
import com.calrorex.blazeminds.inventory.BuildConfig;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.Loader;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;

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

public class SyncData 
{

	/**
	 * Read once in the constructor and reused by the success callback to update this user's sync
	 * and refresh settings; empty when "MY_PREF" has no "id".
	 */
	String  empID;
 
	/**
	 * Must be an Activity, not just a Context, because a successful sync calls finish() on it and
	 * starts DrawerActivity from it.
	 */
	Activity ctx;
	
	
	/**
	 * All work starts here, so creating the object is what triggers a sync. networkAvailable()
	 * blocks the calling thread for up to about a second while the ping runs.
	 */
	public SyncData(Activity act)
	{
		this.ctx=act;
		empID=ctx.getSharedPreferences("MY_PREF",Activity.MODE_PRIVATE).getString("id","");
		final Loader loader=new Loader();
		if(networkAvailable())
		{
			// The loader stays visible until one of the callbacks, or a catch block, hides it.
			loader.showDialog(ctx);

			PosDB db=PosDB.getInstance(ctx);

			ArrayList<HashMap<String,String>> innerSample_arr=db.getInnerSample();
			ArrayList<HashMap<String,String>> truckRecieved_arr=db.getTruckRecieved();
			ArrayList<HashMap<String,String>> multiple_bag_arr=db.getAllMultipleBagItem();
			String inner="";
			String truck_rec="";
			String multiple_bag_data="";

			// Each row becomes five fields; for example, id 3, ticket 7, notes "ok", taken by 2
			// and a datetime give "3@@7@@ok@@2@@<datetime>##", and rows are appended one after
			// another.
			for(int i=0;i<innerSample_arr.size();i++)
			{
				HashMap<String,String> obj=innerSample_arr.get(i);
				String isID=obj.get("is_id"),isTicketId=obj.get("is_ticket_id"),isNotes=obj.get("is_notes"),is_taken_by=obj.get("is_taken_by"),is_datetime=obj.get("is_datetime");
				inner+=GetValues(isID,isTicketId,isNotes,is_taken_by,is_datetime);
			}

			// Each truck row becomes fifteen fields in this fixed order, which the receiving side
			// must split in the same order.
			for(int i=0;i<truckRecieved_arr.size();i++)
			{

				HashMap<String,String> map=truckRecieved_arr.get(i);
				String tr_id=map.get("tr_id"),tr_hr_comments=map.get("tr_hr_comments"),tr_hr_datetime=map.get("tr_hr_datetime");
				String tr_hr_done=map.get("tr_hr_done"),tr_cu_comments=map.get("tr_cu_comments"),tr_cu_datetime=map.get("tr_cu_datetime");
				String tr_cu_done=map.get("tr_cu_done"),tr_bag_type=map.get("tr_bag_type"),tr_bag_packing=map.get("tr_bag_packing");
				String tr_filling_bags=map.get("tr_filling_bags"),tr_total_bags=map.get("tr_total_bags"),tr_amanat=map.get("tr_amanat");
				String tr_gala_id=map.get("tr_gala_id"),tr_location_id=map.get("tr_location_id"),condition=map.get("tr_condition");


				truck_rec+=GetValues(tr_id,tr_hr_comments,tr_hr_datetime,tr_hr_done,tr_cu_comments,tr_cu_datetime,tr_cu_done,tr_bag_type,
						tr_bag_packing,tr_filling_bags,tr_total_bags,tr_amanat,tr_gala_id,tr_location_id,condition);


			}

			for(int i = 0; i<multiple_bag_arr.size(); i++)
			{
				HashMap<String,String> map=multiple_bag_arr.get(i);

				String truckId = map.get("multiple_bag_truck_id");
				String type = map.get("multiple_bag_type");
				String packaging = map.get("multiple_bag_packing");
				String total = map.get("multiple_bag_total");
				String bag_condition = map.get("multiple_bag_conditon");

				multiple_bag_data+=GetValues(truckId,type,packaging,total,bag_condition);

			}

			// The rows are already turned into strings, so the lists are emptied before the
			// network call.
			innerSample_arr.clear();
			truckRecieved_arr.clear();
			multiple_bag_arr.clear();

			Log.d("Inner Sample Vals",""+inner+"  ");
			Log.d("Truck Recieved Vals",""+truck_rec+"  ");

			// The truck string goes before the inner-sample string to match SyncEverything's
			// parameter order, even though it was built second.
			SyncEverything(loader,empID,truck_rec,inner,multiple_bag_data);

		}
		else
		{
			Toast.makeText(ctx,"No Internet Connection " ,Toast.LENGTH_SHORT).show();
			NoInternetDialog(ctx);
		}

	}

	private void SyncEverything(final Loader loader, String employeeId, String truckRecievedData, String innerSampleData,String multi_bag) 
	{
		// A new adapter is built for each sync, with its endpoint taken from the build
		// configuration.
		RestAdapter adapter = new RestAdapter.Builder()
		.setEndpoint(BuildConfig.BASE_URL) // The base API endpoint.
		.build();
		RetrofitWebService webservice=adapter.create(RetrofitWebService.class);

		// The call is asynchronous, so the constructor returns at once and the result arrives in
		// success or failure.
		webservice.sync_everything(employeeId, truckRecievedData, innerSampleData,multi_bag, new Callback<Response>() 
		{

			@Override
			public void success(Response response, Response rawResponse) 
			{
				PosDB db=PosDB.getInstance(ctx);
				try 
				{
					String line="";
					// Only the first line of the body is read, so the whole JSON reply must sit on
					// one line; a reply split across lines fails to parse and ends in the JSON
					// catch.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
					line=reader.readLine();
					reader.close();
					JSONObject json=new JSONObject(line);
					Log.d("Prof","OUT");

					// If the success key is missing, getString throws JSONException, which lands
					// in the catch that hides the loader.
					if(json.getString(Url_Links.KEY_SUCCESS)!=null)
					{
						String res=json.getString(Url_Links.KEY_SUCCESS);
						Log.d("Prof","res Val "+res);
						// A non-numeric value throws NumberFormatException, which is handled by
						// the general Exception catch.
						if(Integer.parseInt(res)==1)
						{
							// Every required array and string is read before any table is touched,
							// so a missing key throws here and leaves the database unchanged.
							JSONArray jArr_tr=json.getJSONArray("values_truck");
							JSONArray jArr_tk=json.getJSONArray("values_takenby");
							JSONArray jArr_is=json.getJSONArray("values_innersample");
							JSONArray jArr_st=json.getJSONArray("values_status");
							JSONArray jArr_wh=json.getJSONArray("values_warehouse");
							JSONArray jArr_ga=json.getJSONArray("values_galaa");
							JSONArray jArr_lo=json.getJSONArray("values_location");
							JSONArray jArr_bt=json.getJSONArray("values_bagtype");
							JSONArray jArr_bp=json.getJSONArray("values_bagpacking");
							String refresh_rate=json.getString("dashboard_refresh");
							String back_rate=json.getString("background_refresh");
							String net_oid=json.getString("net_oid");
                            String idChkAnd=json.getString("idChkAnd");
                            String idChk=json.getString("idChk");
							String lastsyncdate=json.getString("update_date");

							Log.d("Net Ids",net_oid);
							Log.d("ids",idChkAnd);
							Log.d("ids",idChk);

							// These preference writes happen outside the SQLite transaction, so
							// they stay even if the later refresh rolls back.
							if(json.has("en_loading"))
                            {
                                SharedPreferences.Editor editor= ctx.getSharedPreferences("en_loading_pref",Activity.MODE_PRIVATE).edit();
                                editor.putString("en_loading",json.getString("en_loading"));
                                editor.apply();
                            }

							// One outer transaction from the first delete to the commit below, so
							// an error anywhere in between rolls the whole refresh back.
							PosDB.dbWrite.beginTransaction();
							// App settings are cleared and rebuilt only when the reply carries
							// them; otherwise the existing rows are kept. Both the id and the
							// value must parse as integers.
							if(json.has("values_app_settings"))
                            {
                                db.deleteAppSettings();
                                JSONArray app_settings = json.getJSONArray("values_app_settings");

                                for(int i=0;i<app_settings.length();i++)
                                {
                                    JSONObject obj=app_settings.getJSONObject(i);
                                    db.createAppSetting(Integer.parseInt(obj.getString("id")),obj.getString("key"),Integer.parseInt(obj.getString("value")));
                                }

                                Log.d("TAG", "values_app: " + app_settings.toString());
                            }

                            // A reply without EL_Bags resets the stored count to "0" rather than
                            // keeping the old one. Like en_loading, this is not undone by a
                            // rollback.
                            if(!json.has("EL_Bags"))
                            {
                                SharedPreferences.Editor editor=ctx.getSharedPreferences("LoadingForm",Activity.MODE_PRIVATE).edit();
                                editor.putString("EL_Bags","0");
                                editor.apply();
                            }
                            else
                            {
                                SharedPreferences.Editor editor=ctx.getSharedPreferences("LoadingForm",Activity.MODE_PRIVATE).edit();
                                editor.putString("EL_Bags",json.getString("EL_Bags"));
                                editor.apply();
                            }

							// Twelve tables are wiped, including the local rows just uploaded.
							// Multiple-bag rows are not refilled from the reply, and the
							// stock-transfer tables stay empty unless their optional keys are
							// present.
							db.deleteInnerSample();
							db.deleteTruckRecieved();
							db.deleteStatus();
							db.deleteTakenBy();
							db.deleteWarehouse();
							db.deleteStockTransfer();
							db.deleteStockTransfer_DETAILS();
							db.deleteLocation();
							db.deleteGala();
							db.deleteBagType();
							db.deleteBagPacking();
							db.deleteMultipleBag();

							// Uses the field empID, which holds the same value sent as employeeId.
							db.updateMobUserLastSync(empID,lastsyncdate);
							db.updateMobDashboardRefresh(empID,refresh_rate);
							db.updateMobBackgroundRefresh(empID,back_rate);



							// Each list is written in its own transaction inside the outer one, so
							// a list that fails to parse rolls back the whole refresh.
							PosDB.dbWrite.beginTransaction();
							for(int i=0;i<jArr_tr.length();i++)
							{
								JSONObject obj=jArr_tr.getJSONObject(i);
								// org.json returns the text "null" for a JSON null, so
								// {"broken":null} is stored as "0". The two text fields fall back
								// to "N/A" instead.
								String broken = obj.getString("broken").equalsIgnoreCase("null")?"0":obj.getString("broken");
								String moisture = obj.getString("moisture").equalsIgnoreCase("null")?"0":obj.getString("moisture");
								String loaded_bags = obj.getString("loaded_bags").equalsIgnoreCase("null")?"0":obj.getString("loaded_bags");
								String commodity = obj.getString("commodity").equalsIgnoreCase("null")?"0":obj.getString("commodity");
								String comments = obj.getString("comments").equalsIgnoreCase("null")?"N/A":obj.getString("comments");
								String qc_remarks = obj.getString("qc_remarks").equalsIgnoreCase("null")?"N/A":obj.getString("qc_remarks");

								// A non-numeric id, status, warehouse, gala or location throws
								// here; the finally block then rolls back the whole refresh.
								int id=Integer.parseInt(obj.getString("cid"));
								String t_no=obj.getString("truck_no");
								int status_id = Integer.parseInt(obj.getString("status"));
								int warehouse_id = Integer.parseInt(obj.getString("warehouse"));
								int gala_id = Integer.parseInt(obj.getString("galaa"));
								int location_id = Integer.parseInt(obj.getString("location_type"));
								String datetime = obj.getString("datetime");
								String search_id = obj.getString("search_id");

								// The returned row id is only logged, and a failed insert does not
								// stop the loop.
								long idTR=db.createTruckRecieved(id,t_no,status_id,warehouse_id,gala_id,location_id,comments,datetime,search_id,broken,moisture,loaded_bags,commodity,qc_remarks);
								Log.d("idTR",""+idTR+"ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_tk.length();i++)
							{
								JSONObject obj=jArr_tk.getJSONObject(i);
								int id=Integer.parseInt(obj.getString("bid"));
								String name=obj.getString("bname");
								long idTBy=db.createTakenBy(id,name);
								Log.d("idTBy",""+idTBy+"ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_is.length();i++)
							{
								JSONObject obj=jArr_is.getJSONObject(i);
								int sample_id=Integer.parseInt(obj.getString("sample_id"));
								int ticket_id=Integer.parseInt(obj.getString("ticket_id"));
								String datetime=obj.getString("datetime");
								String notes=obj.getString("notes");
								int taken_by_id=Integer.parseInt(obj.getString("taken_by"));

								// Rows from the server are stored with the last argument set to 0.
								long idIS=db.createInnerSample(sample_id,ticket_id,datetime,notes,taken_by_id,0);
								Log.d("idIS",""+idIS+"ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_st.length();i++)
							{

								JSONObject obj=jArr_st.getJSONObject(i);
								int id=Integer.parseInt(obj.getString("iid"));
								String name=obj.getString("iname");
								long idSt=db.createStatus(id,name);
								Log.d("idSt",""+idSt+"ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_wh.length();i++)
							{
								JSONObject obj=jArr_wh.getJSONObject(i);
								int id=Integer.parseInt(obj.getString("iid"));
								String name=obj.getString("iname");
								long idW=db.createWarehouse(id,name);
								Log.d("idWH",""+idW+"ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_ga.length();i++)
							{
								JSONObject obj=jArr_ga.getJSONObject(i);
								int id=Integer.parseInt(obj.getString("iid"));
								String name=obj.getString("iname");
								int warehouse_id=Integer.parseInt(obj.getString("warehouse_id"));
								long idG=db.createGala(id,name,warehouse_id);
								Log.d("idG",""+idG+" in sync ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_lo.length();i++)
							{
								JSONObject obj=jArr_lo.getJSONObject(i);
								int id=Integer.parseInt(obj.getString("iid"));
								String name=obj.getString("iname");
								long idLoc=db.createLocation(id,name);
								Log.d("idLoc",""+idLoc+" in sync ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_bt.length();i++)
							{
								JSONObject obj=jArr_bt.getJSONObject(i);
								int id=Integer.parseInt(obj.getString("iid"));
								String name=obj.getString("iname");
								long idBT=db.createBagType(id,name);
								Log.d("idBType",""+idBT+"in sync ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							PosDB.dbWrite.beginTransaction();

							for(int i=0;i<jArr_bp.length();i++)
							{	
								JSONObject obj=jArr_bp.getJSONObject(i);
								int id=Integer.parseInt(obj.getString("iid"));
								String name=obj.getString("iname");
								long idBP=db.createBagPacking(id,name);
								Log.d("idBPack",""+idBP+"ss");
							}

							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();


							// This table was already cleared above, and it is cleared again inside
							// its own nested transaction before the refill.
							if(json.has("stock_transfer"))
							{
								PosDB.dbWrite.beginTransaction();
								JSONArray arr=json.getJSONArray("stock_transfer");
								db.deleteStockTransfer();
								for(int i=0;i<arr.length();i++)
								{
									JSONObject obj=arr.getJSONObject(i);
									db.InsertStockTransfer(obj);
								}
								PosDB.dbWrite.setTransactionSuccessful();
								PosDB.dbWrite.endTransaction();
							}

							// Works the same way as the stock-transfer block: it is optional, and
							// when absent the table stays empty after the wipe.
							if(json.has("stock_transfer_details"))
							{
								PosDB.dbWrite.beginTransaction();
								JSONArray arr=json.getJSONArray("stock_transfer_details");
								db.deleteStockTransfer_DETAILS();
								for(int i=0;i<arr.length();i++)
								{
									JSONObject obj=arr.getJSONObject(i);
									db.InsertStockTransferDetails(obj);
								}
								PosDB.dbWrite.setTransactionSuccessful();
								PosDB.dbWrite.endTransaction();
							}


                          //  saving data in shared prefs
                            SharedPreferences.Editor editor = ctx.getSharedPreferences("loading_form_data",Activity.MODE_PRIVATE).edit();
                            // These four arrays are required. A missing one throws before the
                            // outer transaction commits, so the tables above roll back, and the
                            // catch hides the loader without the success toast or the restart.
                            editor.putString("data_array",json.getJSONArray("values_loading").toString());
                            editor.putString("value_transfer",json.getJSONArray("value_transfer").toString());
                            editor.putString("value_unloading",json.getJSONArray("value_unloading").toString());
                            editor.putString("qc_trucks",json.getJSONArray("qc_trucks").toString());

                            // A missing dashboard list is stored as "[]", so readers always find a
                            // JSON array.
                            if(json.has("values_dashboard"))
                            editor.putString("sales_order",json.getJSONArray("values_dashboard").toString());
                            else {

                                editor.putString("sales_order",new JSONArray().toString());
                            }
                            // apply() is reached only after all four required arrays have been
                            // read, so loading_form_data is never saved in part.
                            editor.apply();

							// This commits the outer transaction, which makes the wipe and every
							// nested insert permanent together.
							PosDB.dbWrite.setTransactionSuccessful();
							PosDB.dbWrite.endTransaction();
							loader.HideLoader();
							Toast.makeText(ctx,"Data Synced",Toast.LENGTH_SHORT).show();
							// The current activity is finished and DrawerActivity is started with
							// CLEAR_TOP, so the screens reopen with the new data.
							ctx.finish();
							ctx.startActivity(new Intent(ctx,DrawerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
						else if(Integer.parseInt(res)==0)
						{
							// A result of 0 only hides the loader and shows no message.
							loader.HideLoader();
							
						
						}
					}
				} 
				catch (IOException e) 
				{
					// Both I/O and JSON errors hide the loader and show the exception text; the
					// finally block then rolls back any open transaction.
					loader.HideLoader();
					Log.d("Prof","Excep "+e.toString());
					Toast.makeText(ctx,"I/O Exception\n"+ e.toString(),Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (JSONException e) {
					loader.HideLoader();
					Log.d("Prof","Excep JSOn "+e.toString());
					Toast.makeText(ctx,"Json Exception\n"+ e.toString(),Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				catch (Exception e)
                {
					// Catches everything else, such as NumberFormatException from the parseInt
					// calls; it must stay last because the more specific catches come first.
					loader.HideLoader();
					Log.d("Prof","Excep "+e.toString());
					Toast.makeText(ctx,"Exception\n"+ e.toString(),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
				finally
				{
					// An error before the commit ends every open transaction unsuccessfully,
					// which rolls back the wipe and all the inserts.
					while (PosDB.dbWrite.inTransaction()) PosDB.dbWrite.endTransaction();
				}

			}

			@Override
			public void failure(RetrofitError error) 
			{
				// The loader is hidden before the ping runs again. The dialog appears only when
				// the host is unreachable; other failures are just logged.
				loader.HideLoader();
				if(!networkAvailable())
				{
					NoInternetDialog(ctx);
				}
				Log.d("SyncData", "failure: "+error.toString());
			}
		});



	}

	/**
	 * Pings the host once, waiting at most one second for the reply, and waits for it to finish.
	 * Exit codes 0 and 1 both count as available.
	 */
	private boolean networkAvailable()
	{
		Runtime runtime = Runtime.getRuntime();
		try
		{
			// The "-W 1" limit applies to waiting for the reply, but waitFor still blocks until
			// the process exits.
			Process ipProcess = runtime.exec("/system/bin/ping -c 1 -W 1 " + BuildConfig.PING_HOST);
			int     exitValue = ipProcess.waitFor();
			// Releases the finished process once its exit code has been read.
			ipProcess.destroy();
			Log.d("IP ADDR", ipProcess.toString());
			Log.d("IP ADDR", String.valueOf(exitValue));
			return (exitValue == 0 || exitValue == 1);
		}
		catch (IOException | InterruptedException e)
		{
			e.printStackTrace();
			// Any failure to start or wait for ping counts as offline, so the constructor shows
			// the no-connection toast and dialog.
			return false;
		}
	}

	
	private String GetValues(String...values)
	{
		String result="";
		for(int i=0;i<values.length;i++)
		{
			result+=values[i]+(i<values.length-1?"@@":"");
			if(i==values.length-1)
			{
				result=result+"##";
			}
			
		}
		return result;
		
	}

	public void NoInternetDialog(final Activity act)
	{
		// autoDismiss already closes the dialog on OK, so the explicit dismiss in onPositive is an
		// extra step.
		MaterialDialog dialog = new MaterialDialog.Builder(act)
				.title("Sorry")
				.titleColor(act.getResources().getColor(R.color.white))
				.content("Please Check Your Internet Connection")
				.contentColor(act.getResources().getColor(R.color.white))
				.positiveText("OK")
				.autoDismiss(true)
				.positiveColor(act.getResources().getColor(R.color.white))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				}) .build();
		dialog.getWindow().setBackgroundDrawableResource( R.color.PrimaryDarkColor);//line to set your color through code
		// The dialog is not shown over an activity that is already finishing, since it has no live
		// window to attach to.
		if(!act.isFinishing())
			dialog.show();
	}

	
}
