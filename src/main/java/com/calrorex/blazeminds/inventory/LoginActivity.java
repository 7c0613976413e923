/*
 * Runs the login screen. It checks the typed email and password, probes the network with a ping,
 * and then posts the credentials and a device identifier to the sign_in service. A reply code of 1
 * stores the user through PosDB and calls SyncData. SyncData downloads reference lists such as
 * trucks, statuses and warehouses, rewrites the cached tables inside one SQLite transaction, saves
 * several raw JSON arrays to SharedPreferences, and then calls onLoginSuccess, which opens
 * DrawerActivity and starts MyService. On Android M and later, each step that needs the device
 * identifier first requests READ_PHONE_STATE, and the work resumes in onRequestPermissionsResult,
 * chosen by request code.
 */
package com.calrorex.blazeminds.inventory;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.Loader;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps no login state between attempts besides the view references; each sign-in builds a fresh
 * Loader, RestAdapter and service proxy.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Request code compared in onActivityResult; a result with this code and RESULT_OK closes the
     * login screen.
     */
    private static final int REQUEST_SIGNUP = 0;
    /**
     * JSON key read from both the sign_in and sync_alldata replies; its text is parsed as an
     * integer, where 1 continues the flow and 0 ends it with a toast.
     */
    private static String KEY_SUCCESS = "code";

    private EditText _emailText;
    private EditText _passwordText;
    private Button _loginButton;
    private Button _imeiButton;
    private Button _forgetPasswordButton;
    Bitmap bitmap;
    ImageView LoginImage;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        _emailText = findViewById(R.id.input_email);
        _passwordText = findViewById(R.id.input_password);
        _loginButton = findViewById(R.id.btn_login);
        _imeiButton = findViewById(R.id.btn_imei);
        LoginImage = findViewById(R.id.LoginImage);
        // Shows the app's own launcher icon as the login image.
        Drawable iconDrawable = this
                .getPackageManager().getApplicationIcon(this.getApplicationInfo());
        LoginImage.setImageDrawable(iconDrawable);

        // Asks for READ_PHONE_STATE at startup with request code 1, whose result is ignored; login
        // and the IMEI button each ask again with their own codes, 3 and 2.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            ActivityCompat.requestPermissions(LoginActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE},1);
        }


        loader = new Loader();

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
      
        // On M and later the IMEI dialog appears only after the permission answer arrives under
        // code 2; older versions grant permissions at install time, so the dialog is built right
        // away.
        _imeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                    ActivityCompat.requestPermissions(LoginActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE},2);
                } else {

                    MaterialDialog materialDialog = new MaterialDialog.Builder(LoginActivity.this)
                            .title("Show IMEI")
                            .content(getIMEI())
                            .positiveText("OK")
                            .build();
                    //Setting backgroound color of Dialog
                    materialDialog.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
                    materialDialog.show();

                }
            }
        });
    }

    /**
     * Validates the fields, checks connectivity and then starts SignIn; on M and later the start
     * moves to onRequestPermissionsResult under code 3, so the device id is read only after the
     * permission answer.
     */
    public void login() {
        Log.d(TAG, "Login");
        // A failed check leaves the field errors set by validate, shows a toast and makes no
        // network call.
        if (!validate()) {
            onLoginFailed();
            return;
        }

        // The ping runs on this click-handler thread, so the screen waits for it before anything
        // below happens.
        if (networkAvailable()) {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                // The answer comes back through onRequestPermissionsResult even when the
                // permission is already granted; SignIn is started there, not here.
                ActivityCompat.requestPermissions(LoginActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE},3);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new Loader is made for each attempt and passed from SignIn into
                        // SyncData, which both use it to show and hide the progress dialog.
                        SignIn(new Loader(), _emailText.getText().toString(), _passwordText.getText().toString(), getIMEI());
                    }
                });
            }
        } else
            NoInternetDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back keeps this activity alive and moves the whole task behind others, the same as
        // pressing Home, so the screen cannot be left by going back.
        moveTaskToBack( true);
    }

    /**
     * Called from SyncData once the cached tables are committed; empID arrives as the string form
     * of the numeric id read in SignIn.
     */
    public void onLoginSuccess(String empID, String mName, String mPhotoUrl) {
        _loginButton.setEnabled(true);
        // finish() only schedules this screen's removal; the lines below still run, so the
        // preferences are saved and DrawerActivity is started before it closes.
        finish();

        Intent intent = new Intent(LoginActivity.this,DrawerActivity.class);

        // MY_PREF holds the signed-in user's name, id and photo url and overwrites any earlier
        // user's values; apply() writes to disk asynchronously, but readers in this process see
        // the new values at once.
        SharedPreferences sp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        edit.putString("name", mName);
        edit.putString("id", empID);
        edit.putString("url", mPhotoUrl);

        edit.apply();
        startActivity(intent);
        startService(new Intent(this, MyService.class));

    }

    /**
     * Called in this class only from login when validate fails; server rejections show their own
     * toasts in SignIn and SyncData.
     */
    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        _loginButton.setEnabled(true);
    }

    /**
     * Checks both fields without stopping at the first failure, so both errors can show at once.
     * The email only has to be non-empty. The password is judged by length alone: 'abcd' (4) or
     * any 10-character value passes, while 'abc' (3) or an 11-character value fails, whatever the
     * characters are.
     */
    public boolean validate() {
        boolean valid = true;
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        if (email.isEmpty()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            // Clearing the error removes a message left over from an earlier failed attempt.
            _emailText.setError(null);
        }
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    //----Check Internet Availability------//
    private boolean networkAvailable() {

        // Runs one ping to the configured address, waiting at most one second for the reply, and
        // blocks the calling thread until the process exits. SignIn, SyncData and both failure
        // callbacks rely on it.
        Runtime runtime = Runtime.getRuntime();
        // Exit code 0 or 1 makes the check report the network as up. Any other code, such as 2, or
        // an exception while starting or waiting, falls through to false.
        try {
            Process process = runtime.exec("/system/bin/ping -c 1 -W 1 " + BuildConfig.PING_HOST);
            int exitValue = process.waitFor();//0 is success and 2 is failure
            // The process has already exited once waitFor returns; destroy releases what is left
            // of it.
            process.destroy();
            Log.d("IP ADDR", process.toString());
            Log.d("IP ADDR", String.valueOf(exitValue));
            if (exitValue == 0 || exitValue == 1) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    //--------Sign In Function
    private void SignIn(final Loader ldr, String userName, String password, String IMEINo) {

        // Posts the user name, password and device id to sign_in at BuildConfig.BASE_URL. A code
        // of 1 stores each entry of "values" as a mobile user and continues with SyncData; a code
        // of 0 shows 'Invalid user'.
        ldr.showDialog(LoginActivity.this);
        // A new RestAdapter is built per call, and Retrofit generates the RetrofitWebService
        // implementation at runtime from its interface.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BuildConfig.BASE_URL).build();
        RetrofitWebService service = restAdapter.create(RetrofitWebService.class);

        service.sign_in(userName, password, IMEINo,
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {

                        try {
                            // Only the first line of the body is read, so the whole JSON object
                            // must arrive on one line; a body split over lines fails to parse and
                            // ends in the JSONException handler below.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String line = reader.readLine();
                            reader.close();

                            JSONObject res = new JSONObject(line);
                            Log.d("Prof", "OUT");
                            // getString throws JSONException when "code" is missing, so this
                            // branch runs whenever the key exists; the throw is caught below,
                            // where the loader is hidden and a toast shown.
                            if (res.getString(KEY_SUCCESS) != null) {

                                String res_value = res.getString(KEY_SUCCESS);
                                Log.d("Prof", "res Val " + res_value);
                                // The code arrives as text, for example "1", and is parsed to an
                                // int before each comparison.
                                if (Integer.parseInt(res_value) == 1) {

                                    try {
                                        JSONArray jsonArray = res.getJSONArray("values");
                                        // company_name is read once from the top level of the
                                        // reply and stored with every user row created in the
                                        // loop.
                                        String comp_name = res.getString("company_name");
                                        // Each array entry is stored separately, and each
                                        // successful insert triggers its own SyncData, so a reply
                                        // with two entries starts two syncs.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String fname = jsonObject.getString("fname");
                                            String lname = jsonObject.getString("lname");
                                            // The value is discarded, but a missing comp_name key
                                            // still throws JSONException and ends the loop before
                                            // this entry is stored.
                                            jsonObject.getString("comp_name");

                                            String mobile = jsonObject.getString("cell");
                                            String phone = jsonObject.getString("phone");
                                            String fax = jsonObject.getString("phone2");
                                            String address = jsonObject.getString("address");
                                            String city = jsonObject.getString("city");
                                            String state = jsonObject.getString("state");
                                            String country = jsonObject.getString("country");
                                            String zip = jsonObject.getString("zip");
                                            // getInt accepts a JSON number or a numeric string
                                            // such as "42"; the id later travels to SyncData and
                                            // MY_PREF as a string.
                                            int empID = jsonObject.getInt("empid");
                                            String email = jsonObject.getString("email_add");
                                            String profilePhoto = jsonObject.getString("profile_photo");

                                            // The first argument is a regex that matches a double
                                            // quote followed by a slash, and each match becomes a
                                            // bare slash: a"/b becomes a/b. The cleaned value is
                                            // what SyncData and MY_PREF receive.
                                            String newProfilePic = profilePhoto.replaceAll("\"/", "/");
                                            Log.d("ProfileServer", profilePhoto);
                                            Log.d("UpdateProfile", newProfilePic);
                                            PosDB db = PosDB.getInstance(getApplicationContext());

                                            // A row id above zero counts as a successful insert;
                                            // zero or a negative value shows the 'User NOT
                                            // Inserted' toast and skips the sync for that entry.
                                            long mobUserID = db.createMobUser(empID, fname, lname, comp_name, mobile, phone, fax, address, city, state, country, zip, email);
                                            if (mobUserID > 0) {

                                                // The sign-in loader is hidden here, and SyncData
                                                // shows it again on the same Loader object.
                                                ldr.HideLoader();

                                                // Connectivity is checked again right before the
                                                // sync request; without it, the no-internet dialog
                                                // is shown and the sync is skipped.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (networkAvailable()) {
                                                            SyncData(ldr, String.valueOf(empID), fname, newProfilePic);
                                                        } else
                                                            NoInternetDialog(LoginActivity.this);
                                                    }
                                                });

                                            } else {
                                                ldr.HideLoader();
                                                Toast.makeText(getApplicationContext(), "User NOT Inserted in DATABASE", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        ldr.HideLoader();
                                        Toast.makeText(getApplicationContext(), "Json Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }

                                } else if (Integer.parseInt(res_value) == 0) {
                                    // A code of 0 ends the attempt with a toast; the fields keep
                                    // their text, so the user can correct and retry.
                                    ldr.HideLoader();
                                    Toast.makeText(getApplicationContext(), "Invalid user", Toast.LENGTH_SHORT).show();

                                }

                            }
                        } catch (IOException e) {
                            ldr.HideLoader();
                            Log.d("Prof", "Excep " + e.toString());
                            Toast.makeText(getApplicationContext(), "I/O Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            ldr.HideLoader();
                            Log.d("Prof", "Excep JSOn " + e.toString());
                            Toast.makeText(getApplicationContext(), "Json Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Retrofit calls failure for transport errors and non-2xx replies. The
                        // ping decides whether the no-internet dialog appears; otherwise the error
                        // is only logged.
                        ldr.HideLoader();

                        if (!networkAvailable())
                            NoInternetDialog(LoginActivity.this);

                        Log.d("LoginData", "failure: " + error.toString());
                    }
                });

    }

    /**
     * empId keys the refresh-rate updates and is handed to onLoginSuccess as empID.
     */
    private void SyncData(final Loader ldr, final String empId, final String fname, final String url) {
        // Reuses the Loader from SignIn, which hid it just before this call.
        ldr.showDialog(LoginActivity.this);
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BuildConfig.BASE_URL).build();
        RetrofitWebService service = restAdapter.create(RetrofitWebService.class);

        // The reply carries the reference lists for this employee; code 1 leads to the table
        // rewrite below and code 0 to the 'Unable to create Profile' toast.
        service.sync_alldata(empId,
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {

                        final PosDB db = PosDB.getInstance(LoginActivity.this);

                        // This outer catch handles what the inner handlers do not, such as
                        // NumberFormatException from Integer.parseInt on a non-numeric field; by
                        // then the finally block below has already closed any open transaction.
                        try {
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                                String line = reader.readLine();
                                reader.close();

                                JSONObject res = new JSONObject(line);
                                Log.d("Prof", "OUT");
                                if (res.getString(KEY_SUCCESS) != null) {

                                    String res_value = res.getString(KEY_SUCCESS);
                                    Log.d("Prof", "res Val " + res_value);
                                    if (Integer.parseInt(res_value) == 1) {

                                        try {
                                            // Every one of these keys must be present.
                                            // getJSONArray and getString throw JSONException on a
                                            // missing key, and that happens before any table is
                                            // touched.
                                            JSONArray jsonTruckArray = res.getJSONArray("values_truck");
                                            JSONArray jsonArrayTakenBy = res.getJSONArray("values_takenby");
                                            JSONArray jsonArrayInnerSample = res.getJSONArray("values_innersample");
                                            JSONArray jsonArrayStatus = res.getJSONArray("values_status");
                                            JSONArray jsonArrayWarehouse = res.getJSONArray("values_warehouse");
                                            JSONArray jsonArrayGala = res.getJSONArray("values_galaa");
                                            JSONArray jsonArrayLocation = res.getJSONArray("values_location");
                                            JSONArray jsonArrayBagType = res.getJSONArray("values_bagtype");
                                            JSONArray jsonArrayBagPacking = res.getJSONArray("values_bagpacking");
                                            String refresh_rate = res.getString("dashboard_refresh");
                                            String refresh_rate_bg = res.getString("background_refresh");

                                            // The refresh rates are written before the outer
                                            // transaction begins, so they persist even when the
                                            // table rewrite later rolls back.
                                            db.updateMobDashboardRefresh(empId, refresh_rate);
                                            db.updateMobBackgroundRefresh(empId, refresh_rate_bg);

                                            // Every cached table is emptied before any insert,
                                            // inside one transaction that holds the transactions
                                            // below, so a failure anywhere rolls the whole refresh
                                            // back. The stock transfer tables are cleared here as
                                            // well, so they end up empty when the response lacks
                                            // "stock_transfer" or "stock_transfer_details".
                                            PosDB.dbWrite.beginTransaction();
                                            db.deleteTakenBy();
                                            db.deleteStatus();
                                            db.deleteTruckRecieved();
                                            db.deleteInnerSample();
                                            db.deleteWarehouse();
                                            db.deleteStockTransfer();
                                            db.deleteStockTransfer_DETAILS();
                                            db.deleteLocation();
                                            db.deleteGala();
                                            db.deleteBagType();
                                            db.deleteBagPacking();
                                            db.deleteMultipleBag();

                                            // Each table is inserted inside its own transaction,
                                            // nested in the one above and committed with it.
                                            PosDB.dbWrite.beginTransaction();
                                            // Each truck entry is cleaned and inserted with
                                            // several fields parsed from text; a non-numeric cid,
                                            // status, warehouse, galaa or location_type throws
                                            // NumberFormatException and rolls back the whole
                                            // refresh.
                                            for (int i = 0; i < jsonTruckArray.length(); i++) {
                                                JSONObject jsonObject = jsonTruckArray.getJSONObject(i);
                                                // Server sends the text "null" for missing values
                                                String brokenValue = jsonObject.getString("broken");
                                                // The else branch reads the same key again, so the
                                                // value is unchanged; only the text 'null', in any
                                                // letter case, becomes '0'. Example: broken 'NULL'
                                                // becomes '0', and '2.5' stays '2.5'.
                                                if (brokenValue.equalsIgnoreCase("null"))
                                                    brokenValue = "0";
                                                else
                                                    brokenValue = jsonObject.getString("broken");
                                                String moistureValue = jsonObject.getString("moisture");
                                                if (moistureValue.equalsIgnoreCase("null"))
                                                    moistureValue = "0";
                                                else
                                                    moistureValue = jsonObject.getString("moisture");

                                                String loadedBags = jsonObject.getString("loaded_bags");
                                                if (loadedBags.equalsIgnoreCase("null"))
                                                    loadedBags = "0";
                                                else
                                                    loadedBags = jsonObject.getString("loaded_bags");

                                                String commodity = jsonObject.getString("commodity");
                                                if (commodity.equalsIgnoreCase("null"))
                                                    commodity = "0";
                                                else
                                                    commodity = jsonObject.getString("commodity");

                                                // The two comment fields fall back to 'N/A' instead
                                                // of '0'.
                                                String remarksValue = jsonObject.getString("comments");
                                                if (remarksValue.equalsIgnoreCase("null"))
                                                    remarksValue = "N/A";
                                                else
                                                    remarksValue = jsonObject.getString("comments");

                                                String qcRemarks = jsonObject.getString("qc_remarks");
                                                if (qcRemarks.equalsIgnoreCase("null"))
                                                    qcRemarks = "N/A";
                                                else
                                                    qcRemarks = jsonObject.getString("qc_remarks");

                                                long TruckID = db.createTruckRecieved(Integer.parseInt(jsonObject.getString("cid")), jsonObject.getString("truck_no"), Integer.parseInt(jsonObject.getString("status")), Integer.parseInt(jsonObject.getString("warehouse")),
                                                        Integer.parseInt(jsonObject.getString("galaa")), Integer.parseInt(jsonObject.getString("location_type")), remarksValue,
                                                        jsonObject.getString("datetime"), jsonObject.getString("search_id"), brokenValue, moistureValue, loadedBags, commodity, qcRemarks);

                                                Log.d("idTR", TruckID + "ss");
                                            }
                                            // If endTransaction ran without
                                            // setTransactionSuccessful, Android would mark the
                                            // enclosing transaction as failed, and the final
                                            // commit would roll back every table.
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();


                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayTakenBy.length(); i++) {
                                                JSONObject jsonObject = jsonArrayTakenBy.getJSONObject(i);
                                                // Taken-by rows pair an integer bid with a name; the
                                                // same id and name pattern repeats for status,
                                                // warehouse, location, bag type and bag packing.
                                                long TakenById = db.createTakenBy(Integer.parseInt(jsonObject.getString("bid")), jsonObject.getString("bname"));
                                                Log.d("idTBy", TakenById + "ss");
                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayInnerSample.length(); i++) {
                                                JSONObject jsonObject = jsonArrayInnerSample.getJSONObject(i);
                                                // Every inner sample downloaded here is stored with
                                                // 0 as its last argument.
                                                long InnerSampleID = db.createInnerSample(Integer.parseInt(jsonObject.getString("sample_id")), Integer.parseInt(jsonObject.getString("ticket_id")),
                                                        jsonObject.getString("datetime"), jsonObject.getString("notes"), Integer.parseInt(jsonObject.getString("taken_by")), 0);
                                                Log.d("idIS", InnerSampleID + "ss");
                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayStatus.length(); i++) {
                                                JSONObject jsonObject = jsonArrayStatus.getJSONObject(i);
                                                long StatusID = db.createStatus(Integer.parseInt(jsonObject.getString("iid")), jsonObject.getString("iname"));
                                                Log.d("idSt", StatusID + "ss");

                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayWarehouse.length(); i++) {
                                                JSONObject jsonObject = jsonArrayWarehouse.getJSONObject(i);
                                                long Warehouse = db.createWarehouse(Integer.parseInt(jsonObject.getString("iid")), jsonObject.getString("iname"));
                                                Log.d("idWH", Warehouse + "ss");
                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayGala.length(); i++) {
                                                JSONObject jsonObjectGala = jsonArrayGala.getJSONObject(i);
                                                // Gala rows carry a third integer, warehouse_id,
                                                // parsed the same way as iid.
                                                long Gala = db.createGala(Integer.parseInt(jsonObjectGala.getString("iid")), jsonObjectGala.getString("iname"), Integer.parseInt(jsonObjectGala.getString("warehouse_id")));
                                                Log.d("idG", Gala + " in login ss");
                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayLocation.length(); i++) {
                                                JSONObject jsonObject = jsonArrayLocation.getJSONObject(i);
                                                long Location = db.createLocation(Integer.parseInt(jsonObject.getString("iid")), jsonObject.getString("iname"));
                                                Log.d("idLoc", Location + " in login ss");
                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayBagType.length(); i++) {
                                                JSONObject jsonObject = jsonArrayBagType.getJSONObject(i);
                                                long BagType = db.createBagType(Integer.parseInt(jsonObject.getString("iid")), jsonObject.getString("iname"));
                                                Log.d("idBType", BagType + "in login ss");
                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            PosDB.dbWrite.beginTransaction();
                                            for (int i = 0; i < jsonArrayBagPacking.length(); i++) {
                                                JSONObject jsonObject = jsonArrayBagPacking.getJSONObject(i);
                                                long BagPacking = db.createBagPacking(Integer.parseInt(jsonObject.getString("iid")), jsonObject.getString("iname"));
                                                Log.d("idBPack", BagPacking + "ss");
                                            }
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();

                                            // When present, the array replaces the table again
                                            // inside its own nested transaction; the second delete
                                            // repeats the one done at the start and leaves the
                                            // result the same.
                                            if (res.has("stock_transfer")) {
                                                PosDB.dbWrite.beginTransaction();

                                                JSONArray stockTransfer = res.getJSONArray("stock_transfer");
                                                db.deleteStockTransfer();
                                                for (int i = 0; i < stockTransfer.length(); i++) {
                                                    JSONObject jsonObject = stockTransfer.getJSONObject(i);
                                                    // The whole JSON object is passed to
                                                    // InsertStockTransfer rather than individual fields.
                                                    db.InsertStockTransfer((jsonObject));
                                                }
                                                PosDB.dbWrite.setTransactionSuccessful();
                                                PosDB.dbWrite.endTransaction();
                                            }

                                            if (res.has("stock_transfer_details")) {
                                                PosDB.dbWrite.beginTransaction();

                                                JSONArray stockTransferDetails = res.getJSONArray("stock_transfer_details");
                                                db.deleteStockTransfer_DETAILS();

                                                for (int i = 0; i < stockTransferDetails.length(); i++) {
                                                    JSONObject jsonObject = stockTransferDetails.getJSONObject(i);
                                                    db.InsertStockTransferDetails(jsonObject);
                                                }
                                                PosDB.dbWrite.setTransactionSuccessful();
                                                PosDB.dbWrite.endTransaction();
                                            }

                                            // Arrays are saved as their JSON text, for example
                                            // [{"id":1}], so a reader must parse them back into a
                                            // JSONArray; each put replaces the previous login's
                                            // value.
                                            SharedPreferences spForRandomData = getSharedPreferences("loading_form_data", MODE_PRIVATE);
                                            SharedPreferences.Editor editorForRandomData = spForRandomData.edit();

                                            // These four arrays are required. If one is missing,
                                            // JSONException is thrown, the database refresh is
                                            // rolled back, and onLoginSuccess is never reached.
                                            editorForRandomData.putString("data_array", res.getJSONArray("values_loading").toString());
                                            editorForRandomData.putString("value_transfer", res.getJSONArray("value_transfer").toString());
                                            editorForRandomData.putString("value_unloading", res.getJSONArray("value_unloading").toString());
                                            editorForRandomData.putString("qc_trucks", res.getJSONArray("qc_trucks").toString());

                                            // When values_dashboard is missing, sales_order is set
                                            // to an empty string rather than left over from an
                                            // earlier login.
                                            if (res.has("values_dashboard")) {
                                                editorForRandomData.putString("sales_order", res.getJSONArray("values_dashboard").toString());
                                            } else {
                                                editorForRandomData.putString("sales_order", "");
                                            }

                                            // apply() runs before the outer commit, so these
                                            // values stay written even if a later step throws and
                                            // the tables roll back.
                                            editorForRandomData.apply();

                                            // en_loading lives in its own preferences file and is
                                            // overwritten only when present; otherwise the value
                                            // from an earlier sync stays.
                                            if (res.has("en_loading")) {
                                                SharedPreferences spForEnLoading = getSharedPreferences("en_loading_pref", MODE_PRIVATE);
                                                SharedPreferences.Editor editorForEnLoading = spForEnLoading.edit();

                                                editorForEnLoading.putString("en_loading", res.getString("en_loading"));
                                                editorForEnLoading.apply();
                                            }

                                            // App settings are cleared and refilled only when the
                                            // key is present. Each value must be an integer string
                                            // such as "1"; anything else throws and rolls back the
                                            // refresh.
                                            if (res.has("values_app_settings")) {
                                                db.deleteAppSettings();
                                                JSONArray appSettings = res.getJSONArray("values_app_settings");
                                                for (int i = 0; i < appSettings.length(); i++) {
                                                    JSONObject jsonObject = appSettings.getJSONObject(i);
                                                    db.createAppSetting(Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("key"), Integer.parseInt(jsonObject.getString("value")));
                                                }
                                                Log.d(TAG, "values_app: " + appSettings.toString());
                                            }

                                            // Committing the outer transaction makes every delete
                                            // and insert above visible together; only after that
                                            // does the screen move on.
                                            PosDB.dbWrite.setTransactionSuccessful();
                                            PosDB.dbWrite.endTransaction();
                                            ldr.HideLoader();
                                            // Passes on the employee id, first name and cleaned
                                            // photo url that SignIn handed to this method.
                                            onLoginSuccess(empId, fname, url);

                                        } catch (JSONException e) {
                                            ldr.HideLoader();
                                            Toast.makeText(getApplicationContext(), "Json Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        } finally {
                                            // Ends whatever a failure left open, rolling it back.
                                            while (PosDB.dbWrite.inTransaction())
                                                PosDB.dbWrite.endTransaction();
                                        }

                                    } else if (Integer.parseInt(res_value) == 0) {
                                        // At this point SignIn has already stored the user row,
                                        // and a code of 0 here does not remove it.
                                        ldr.HideLoader();

                                        Toast.makeText(getApplicationContext(), "Unable to create Profile. Try again", Toast.LENGTH_SHORT).show();

                                    }

                                }
                            } catch (IOException e) {
                                ldr.HideLoader();
                                Log.d("Prof", "Excep " + e.toString());
                                Toast.makeText(getApplicationContext(), "I/O Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            } catch (JSONException e) {
                                ldr.HideLoader();
                                Log.d("Prof", "Excep JSOn " + e.toString());
                                Toast.makeText(getApplicationContext(), "Json Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } catch(Exception e) {
                            ldr.HideLoader();
                            Toast.makeText(getApplicationContext(), "Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Handled the same way as a sign-in failure: hide the loader, probe the
                        // network and log the error.
                        ldr.HideLoader();
                        if (!networkAvailable())
                            NoInternetDialog(LoginActivity.this);

                        Log.d("LoginData", "failure: " + error.toString());
                    }
                });

    }

    //----------------Get IMEI No--------//
    public String getIMEI() {

        TelephonyManager mngr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        String imei;
        // From Android Q on, ANDROID_ID is returned in place of the hardware id and needs no
        // phone-state permission; the server receives it in the same IMEINo parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            imei = mngr.getDeviceId(); // Requires READ_PHONE_STATE
        }

        return imei;
    }

    //-------Show NO Internet Dialog Function----- //
    public void NoInternetDialog(Activity mContext) {
        // Builds a dismiss-only dialog with white text; mContext supplies the window, while the
        // colors come from this activity's resources.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title("Sorry")
                .titleColor(getResources().getColor(R.color.white))
                .content("Please Check Your Internet Connection")
                .contentColor(getResources().getColor(R.color.white))
                .positiveText("OK")
                .autoDismiss(true)
                .positiveColor(getResources().getColor(R.color.white))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        // The background is set after build() and before show(), so the dialog appears already
        // colored.
        dialog.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code maps to one caller: 1 from onCreate, 2 from the IMEI button and 3 from
        // login. Only grantResults[0] is checked because each request asks for one permission; an
        // empty array, which an interrupted request produces, counts as denied.
        switch (requestCode) {
            case 1:
                // Startup request; nothing to do with the result
                break;

            case 2:
                // Shows the same IMEI dialog that the pre-M path in onCreate builds directly.
                if( grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    MaterialDialog materialDialog = new MaterialDialog.Builder(LoginActivity.this)
                            .title("Show IMEI")
                            .content(getIMEI())
                            .positiveText("OK")
                            .build();
                    //Setting backgroound color of Dialog
                    materialDialog.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
                    materialDialog.show();

                }
                else  {
                    Toast.makeText(this, "Unable to get IMEI. Phone State Permission not Granted",Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                // Resumes the login started in login(); the fields are read again here, so edits
                // made while the permission prompt was open are used.
                if( grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SignIn(new Loader(), _emailText.getText().toString(), _passwordText.getText().toString(), getIMEI());
                        }
                    });
                }
                else  {
                    // A denial stops the login with a toast, and no request is sent.
                    Toast.makeText(this, "Unable to continue. Phone State Permission not Granted",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
