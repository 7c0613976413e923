/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one frame whose fragment the
 * drawer and options menu swap. On creation it reads the user's photo address from MY_PREF, hides
 * each drawer item whose setting flag in PosDB isn't 1, wires the drawer listener, then opens the
 * dashboard through that same listener on a fresh start. The drawer header is rebuilt on create
 * and on each resume, and the photo is fetched only when a ping succeeds. The options menu syncs,
 * opens the profile, or asks before logging out, which wipes local data and returns to
 * LoginActivity.
 */
package com.calrorex.blazeminds.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.fragments.AboutFragment;
import com.calrorex.blazeminds.inventory.fragments.ConfirmUnloadingFragment;
import com.calrorex.blazeminds.inventory.fragments.DashboardFragment;
import com.calrorex.blazeminds.inventory.fragments.ExportLoadingFragment;
import com.calrorex.blazeminds.inventory.fragments.HalfRejectFragment;
import com.calrorex.blazeminds.inventory.fragments.InnerSampleFragment;
import com.calrorex.blazeminds.inventory.fragments.InternalTransfer;
import com.calrorex.blazeminds.inventory.fragments.PhoneStatusFragment;
import com.calrorex.blazeminds.inventory.fragments.ProfileFragment;
import com.calrorex.blazeminds.inventory.fragments.QCLoadingFragment;
import com.calrorex.blazeminds.inventory.fragments.UnloadingFragment;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DrawerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * url is the profile photo address that setupUIForDrawer hands to AsyncTaskLoadImage.
     */
    private String empId,url;
    private String fName;
    private DrawerLayout drawerLayout;
    private TextView userNameTextView, userCompanyTextView;
    private CircleImageView profilePhoto;
    private NavigationView navigationView;
    PosDB posDB;

    /**
     * Holds only the logout confirmation built by AreYouSure, so onPause and onDestroy can dismiss
     * it; the no-internet dialog lives in a local variable and is not tracked here.
     */
    MaterialDialog dialog;

    /**
     * Formats the current moment in the device's default time zone with a fixed 24-hour pattern,
     * with year, month and day joined by dashes, then a space and the time with colons.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        // Each key falls back to an empty string when absent, so a missing url reaches the image
        // task as "" rather than null.
        SharedPreferences prefs = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        empId = prefs.getString("id", "");
        url = prefs.getString("url", "");
        fName = prefs.getString("name", "");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        getSupportActionBar().setLogo(R.drawable.icon_app);

        navigationView = findViewById(R.id.navigation_view);

        posDB = PosDB.getInstance(this);

        // Each flag comes from the local app settings table, and an item is shown only when its
        // value is exactly 1; a stored 0 or any other number hides it. The key-to-item pairing is
        // set by the lines below, not by matching names: for example, en_internal_transfer_in
        // governs the UnloadingForm item and en_loading_field governs ExportLoading.
        int dashboard = posDB.getAppSettingsValueByKey("en_Dashboard");
        int innerSample = posDB.getAppSettingsValueByKey("en_inner_sample");
        int halfReject = posDB.getAppSettingsValueByKey("en_half_reject");
        int confirmUnloading = posDB.getAppSettingsValueByKey("en_confirm_unloading");
        int phoneStatus = posDB.getAppSettingsValueByKey("en_phone_status");
        int exportLoading = posDB.getAppSettingsValueByKey("en_loading_field");
        int localLoading = posDB.getAppSettingsValueByKey("en_local_loading");
        int qcLoading = posDB.getAppSettingsValueByKey("en_loading_qc");
        int internalTransferOut = posDB.getAppSettingsValueByKey("en_internal_transfer_out");
        int internalTransferIn = posDB.getAppSettingsValueByKey("en_internal_transfer_in");
        int about = posDB.getAppSettingsValueByKey("en_about");

        navigationView.getMenu().findItem(R.id.dashboard).setVisible(dashboard == 1);
        navigationView.getMenu().findItem(R.id.innerSample).setVisible(innerSample == 1);
        navigationView.getMenu().findItem(R.id.half_reject).setVisible(halfReject == 1);
        navigationView.getMenu().findItem(R.id.confirm_unloading).setVisible(confirmUnloading == 1);
        navigationView.getMenu().findItem(R.id.phone_status).setVisible(phoneStatus == 1);
        navigationView.getMenu().findItem(R.id.ExportLoading).setVisible(exportLoading == 1);
        navigationView.getMenu().findItem(R.id.LocalLoading).setVisible(localLoading == 1);
        navigationView.getMenu().findItem(R.id.QCLoading).setVisible(qcLoading == 1);
        navigationView.getMenu().findItem(R.id.Internaltransfer).setVisible(internalTransferOut == 1);
        navigationView.getMenu().findItem(R.id.UnloadingForm).setVisible(internalTransferIn == 1);
        navigationView.getMenu().findItem(R.id.about).setVisible(about == 1);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
                // Toggles the item's checked mark, so picking the already checked item clears its
                // mark while still reloading its fragment below.
                menuItem.setChecked(!menuItem.isChecked());
                // Uses the drawerLayout field, which is assigned only further down in onCreate;
                // this works because the first programmatic selection happens after that
                // assignment.
                drawerLayout.closeDrawers();
                // Each branch replaces whatever fragment fills the frame, tagged with the
                // fragment's TAG, and without a back stack entry. LocalLoading opens the same
                // fragment as ExportLoading. Internaltransfer and ExtraBtn leave the switch and
                // reach the final return true, so every path reports the selection as handled.
                switch (menuItem.getItemId()) {

                    case R.id.innerSample:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, InnerSampleFragment.newInstance(), InnerSampleFragment.TAG).commit();
                        return true;
                    case R.id.half_reject:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, HalfRejectFragment.newInstance(), HalfRejectFragment.TAG).commit();
                        return true;
                    case R.id.dashboard:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, DashboardFragment.newInstance(), DashboardFragment.TAG).commit();
                        return true;
                    case R.id.confirm_unloading:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, ConfirmUnloadingFragment.newInstance(), ConfirmUnloadingFragment.TAG).commit();
                        return true;
                    case R.id.phone_status:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, PhoneStatusFragment.newInstance(), PhoneStatusFragment.TAG).commit();
                        return true;
                    case R.id.ExportLoading:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, ExportLoadingFragment.newInstance(), ExportLoadingFragment.TAG).commit();
                        return true;
                    case R.id.LocalLoading:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, ExportLoadingFragment.newInstance(), ExportLoadingFragment.TAG).commit();
                        return true;
                    case R.id.QCLoading:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, QCLoadingFragment.newInstance(), QCLoadingFragment.TAG).commit();
                        return true;
                    case R.id.Internaltransfer:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, InternalTransfer.newInstance(), InternalTransfer.TAG).commit();
                        break;
                    case R.id.UnloadingForm:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, UnloadingFragment.newInstance(), UnloadingFragment.TAG).commit();
                        return true;
                    case R.id.about:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, AboutFragment.newInstance(), AboutFragment.TAG).commit();
                        return true;
                    case R.id.ExtraBtn:
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                        return true;
                }
                return true;
            }
        });

        drawerLayout = findViewById(R.id.drawer);

        // Links the toolbar's drawer icon to the drawer; the overridden callbacks only call their
        // parents.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Makes the icon match the drawer's current open or closed state, which may be restored
        // from a previous instance.
        actionBarDrawerToggle.syncState();

        // On recreation the fragment manager restores the frame's fragment itself, so the
        // dashboard is opened only on a fresh start; performIdentifierAction routes through the
        // listener above, which is why it must come after drawerLayout is set.
        if (savedInstanceState == null) {
            navigationView.getMenu().performIdentifierAction(R.id.dashboard, 0);
        }
        setupUIForDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header each time the activity returns to the foreground, so changes to the
        // stored name, company or photo show up; on first launch this follows the call already
        // made in onCreate.
        setupUIForDrawer();
    }

    @Override
    protected void onPause() {
        // Closes the logout dialog, if one was ever built, before the window goes to the
        // background.
        if (dialog != null) {
            dialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                // The ping blocks the caller until it finishes or its one-second reply limit
                // passes.
                if (networkAvailable()) {
                    // This callback already runs on the UI thread, so runOnUiThread runs the
                    // Runnable at once; only the SyncData constructor is invoked and the instance
                    // is not kept.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        new SyncData(DrawerActivity.this);
                        }
                    });
                } else {
                    NoInternetDialog(this);
                }
                break;
            case R.id.action_logout:
                AreYouSure();
                break;
            case R.id.action_profile:
                // Unlike drawer choices, the profile is put on the back stack under "Profile", so
                // Back returns to the fragment it replaced.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, ProfileFragment.newInstance(), ProfileFragment.TAG).addToBackStack("Profile").commit();
                break;
        }
        // Every item, handled or not, ends by returning the parent's result.
        return super.onOptionsItemSelected(item);
    }

    public void setupUIForDrawer() {
        // Looks the view up again into a local variable that shadows the field; header index 0 is
        // the first header in the layout.
        NavigationView navigationView = findViewById(R.id.navigation_view);
        View view = navigationView.getHeaderView(0);
        // Set Logo, Company, Name
        userNameTextView = view.findViewById(R.id.username);
        userCompanyTextView = view.findViewById(R.id.email);
        profilePhoto = view.findViewById(R.id.profile_image);

        // With an empty url the task's new URL("") throws MalformedURLException, an IOException,
        // so it logs the error and sets a null bitmap, which clears the photo.
        if (networkAvailable()) {
            new AsyncTaskLoadImage(profilePhoto).execute(url);
        }

        // Name and company come from the local database, not from the network, so they appear even
        // when the ping fails.
        userNameTextView.setText(PosDB.getInstance(getApplicationContext()).getMobUserFirstName());
        userCompanyTextView.setText(PosDB.getInstance(getApplicationContext()).getMobUserCompany());
    }

    public void AreYouSure() {
        // autoDismiss(false) keeps button presses from closing the dialog by themselves, so NO
        // dismisses it explicitly and YES ends by finishing the activity.
        dialog = new MaterialDialog.Builder(this)
                .title("Are You Sure")
                .titleColor(getResources().getColor(R.color.white))
                .content("You will be Logout")
                .contentColor(getResources().getColor(R.color.white))
                .positiveText("YES")
                .autoDismiss(false)
                .negativeText("NO")
                .positiveColor(getResources().getColor(R.color.white))
                .negativeColor(getResources().getColor(R.color.white))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Logout order: wipe every local record, stop MyService, blank name and
                        // url in MY_PREF (id is left as is), then open LoginActivity with
                        // CLEAR_TOP and finish this activity.
                        PosDB.getInstance(getApplicationContext()).deleteAllRecords();
                        stopService(new Intent(getApplicationContext(), MyService.class));

                        SharedPreferences.Editor edit = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit();
                        edit.putString("name", "");
                        edit.putString("url", "");
                        edit.apply();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();
        // A dialog may have no window yet, so the dark background is applied only when one exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
        }
        dialog.show();
    }


    /**
     * Runs a single ping to the configured address, waiting at most one second for the reply, and
     * waits for it to exit. Exit codes 0 and 1 both return true and any other code returns false.
     * If the process cannot start or the wait is interrupted, it returns false.
     */
    public boolean networkAvailable() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 -W 1 " + BuildConfig.PING_HOST);
            int exitCode = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitCode == 0 || exitCode == 1);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The dialog is built on the given activity, but its colors are read from this activity's
     * resources.
     */
    public void NoInternetDialog(Activity context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("Sorry")
                .titleColor(getResources().getColor(R.color.white))
                .content("Please Check Your Internet Connection")
                .contentColor(getResources().getColor(R.color.white))
                .positiveText("OK")
                .autoDismiss(true)
                .positiveColor(getResources().getColor(R.color.white))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
        }
        dialog.show();
    }
}
