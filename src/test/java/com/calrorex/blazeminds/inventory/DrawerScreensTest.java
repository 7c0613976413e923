/*
 * Drives the drawer screen under Robolectric after a sign-in and checks its header, every menu
 * entry, the app settings that hide entries and dashboard sections, the dashboard's counts, list
 * and timed refresh, and the profile, phone status and about screens. Each test runs between
 * Backend.start and Backend.stop, and most begin with Backend.signIn, which returns the
 * DrawerActivity under test. Expected figures are mostly read back from PosDB and the
 * "loading_form_data" preferences, the same stores the screens read. Tests that change those
 * stores do so before opening the screen that reads them.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.fragments.*;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The drawer and its profile, dashboard, phone status and about screens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * JUnit builds a new instance for each test, so both fields are fetched again per test; db is
     * whatever PosDB.getInstance returns for the Robolectric application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final PosDB db = PosDB.getInstance(app);

    @Before
    public void setUp() throws Exception {
        // Paired with Backend.stop in tearDown; signIn and the screens run only after this.
        Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    /**
     * Looks the NavigationView up again on each call, so it reads the menu of whichever drawer is
     * passed.
     */
    private static Menu menu(DrawerActivity drawer) {
        return ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu();
    }

    /**
     * Throws if the id is absent from root or is not a TextView, so a missing field fails the test
     * at once.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Parses the JSON array stored under key and returns its length; with the key absent the ""
     * default is not a JSON array and JSONArray throws, so sign-in must already have stored it.
     */
    private int count(String key) throws Exception {
        return new JSONArray(app.getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).getString(key, "")).length();
    }

    @Test
    public void drawerShowsUserAndOpensEachEntry() throws Exception {
        DrawerActivity drawer = Backend.signIn();
        View header = ((NavigationView) drawer.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Demo", text(header, R.id.username));
        assertEquals("Demo Commodities Ltd", text(header, R.id.email));
        ImageView photo = header.findViewById(R.id.profile_image);
        // the stand-in's photo is 96 px wide, the placeholder 48
        Backend.await(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96);
        // Built with the no-argument constructor and fed the stored photo url; the test only waits
        // for FINISHED, so the task must complete without any view to update.
        AsyncTaskLoadImage withoutView = new AsyncTaskLoadImage();
        withoutView.execute(app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("url", ""));
        // Waits on the task's status.
        Backend.await(() -> withoutView.getStatus() == AsyncTask.Status.FINISHED);

        // Menu id paired with the fragment class it must open; both ExportLoading and LocalLoading
        // map to ExportLoadingFragment.
        Object[][] entries = {{R.id.dashboard, DashboardFragment.class}, {R.id.innerSample, InnerSampleFragment.class},
                {R.id.half_reject, HalfRejectFragment.class}, {R.id.confirm_unloading, ConfirmUnloadingFragment.class},
                {R.id.phone_status, PhoneStatusFragment.class}, {R.id.ExportLoading, ExportLoadingFragment.class},
                {R.id.LocalLoading, ExportLoadingFragment.class}, {R.id.QCLoading, QCLoadingFragment.class},
                {R.id.Internaltransfer, InternalTransfer.class}, {R.id.UnloadingForm, UnloadingFragment.class},
                {R.id.about, AboutFragment.class}};
        // Each entry must be visible before it is opened, and each opened fragment must have a
        // shown view.
        for (Object[] e : entries) {
            assertTrue(menu(drawer).findItem((Integer) e[0]).isVisible());
            Fragment f = Backend.open(drawer, (Integer) e[0]);
            assertEquals(e[1], f.getClass());
            assertTrue(f.getView().isShown());
        }
    }

    @Test
    public void settingsNotOneHideEntriesAndDashboardSections() throws Exception {
        Backend.signIn();
        // Clears every setting so only the three rows below decide visibility.
        db.deleteAppSettings();
        // Value 1 shows an entry, while en_about at 2 hides About; innerSample has no row and is
        // hidden as well.
        db.createAppSetting(1, "en_Dashboard", 1);
        db.createAppSetting(2, "en_loading_qc", 1);
        db.createAppSetting(3, "en_about", 2);
        // A new drawer is built after the rows are written, so its menu and first screen reflect
        // them.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertTrue(menu(drawer).findItem(R.id.dashboard).isVisible());
        assertFalse(menu(drawer).findItem(R.id.about).isVisible());
        assertFalse(menu(drawer).findItem(R.id.innerSample).isVisible());
        // The fragment in R.id.frame is the screen the drawer opens with; its sections are checked
        // without opening anything.
        View v = drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        // These five sections are hidden under these settings, while the local sales order line
        // stays visible.
        for (int id : new int[]{R.id.arrival_tv, R.id.recycler_view, R.id.import_tv, R.id.internal_transfer_tv, R.id.unloading_tv}) {
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, v.findViewById(R.id.local_sales_order_tv).getVisibility());
    }

    @Test
    public void dashboardShowsCountsAndListsAndRefreshes() throws Exception {
        DrawerActivity drawer = Backend.signIn();
        SharedPreferences forms = app.getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
        // Ticket 1's background_color is blanked and committed before the dashboard opens, so the
        // list reads the edited array.
        JSONArray tickets = new JSONArray(forms.getString("data_array", ""));
        tickets.getJSONObject(1).put("background_color", "");
        forms.edit().putString("data_array", tickets.toString()).commit();
        View v = Backend.open(drawer, R.id.dashboard).getView();
        // the local ticket's row view, recycled for an export ticket as scrolling does, shows no party
        ListView loads = v.findViewById(R.id.ExportLocalLV);
        assertEquals("", text(loads.getAdapter().getView(0, loads.getAdapter().getView(2, null, loads), loads), R.id.PartyNameTxt));
        // The header text is built from the same table the dashboard counts, so the check holds
        // for any seed size.
        int trucks = db.getAllTruckRecieved().size();
        assertEquals("Arrival (" + trucks + " Trucks)", text(v, R.id.arrival_tv));
        // Each header shows the length of its own preference array, via count.
        assertEquals("Import/Local (" + count("data_array") + " Trucks)", text(v, R.id.import_tv));
        assertEquals("Internal Transfer (" + count("value_transfer") + " Trucks)", text(v, R.id.internal_transfer_tv));
        assertEquals("Unloading (" + count("value_unloading") + " Trucks)", text(v, R.id.unloading_tv));
        assertEquals("Local Sales Order (" + count("sales_order") + " Trucks)", text(v, R.id.local_sales_order_tv));

        ViewGroup list = v.findViewById(R.id.recycler_view);
        // The first click shows the list; idling the main looper lets posted work run before the
        // rows are counted.
        v.findViewById(R.id.arrival_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // One child per received truck.
        assertEquals(trucks, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("LES-1105", text(first, R.id.truckNoTxt));
        assertEquals("Rejected", text(first, R.id.statusTxt));
        assertEquals("Main Warehouse", text(first, R.id.warehouseTxt));
        assertEquals("Gala A1", text(first, R.id.galaTxt));
        assertEquals("Front Yard", text(first, R.id.locationTxt));
        // A second click on the same header hides the list again.
        v.findViewById(R.id.arrival_tv).performClick();
        assertEquals(View.GONE, list.getVisibility());

        // dashboard_refresh is 5 minutes: SyncData (its loader dialog) starts then, not before
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Baseline count, since sign-in may already have shown dialogs.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // 299 s leaves the count unchanged; one more second reaches 300 s, which is 5 × 60, and
        // exactly one dialog is added.
        looper.idleFor(Duration.ofSeconds(299));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The sync ends with the drawer finishing and a "Data Synced" toast.
        Backend.await(drawer::isFinishing);
        assertEquals("Data Synced", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsStoredUserAndBackReturns() throws Exception {
        DrawerActivity drawer = Backend.signIn();
        // Clicks the options item through the shadow; the idle that follows lets the fragment
        // transaction commit.
        shadowOf(drawer).clickMenuItem(R.id.action_profile);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(ProfileFragment.class, f.getClass());
        View v = f.getView();
        assertEquals("Demo User", text(v, R.id.profileName));
        assertEquals("Company: Demo Commodities Ltd", text(v, R.id.profileCompany));
        assertEquals("Email: demo@example.com", text(v, R.id.profileEmail));
        assertEquals("Cell: 0300-1234567", text(v, R.id.profileCell));
        // Only the start is fixed, since the address line may go on after the city.
        assertTrue(text(v, R.id.profileAddress).startsWith("Address: 12 Market Road, Harbour City"));
        // Back from the profile returns to the dashboard instead of closing the drawer.
        drawer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DashboardFragment.class, drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
    }

    @Test
    public void phoneStatusAndAboutShowTheirFigures() throws Exception {
        DrawerActivity drawer = Backend.signIn();
        // Adds one inner sample at max id + 1 so it cannot collide with an existing row; the
        // unsent-sample line must then read 1.
        db.createInnerSample(db.getMaxIdFromInnerSample() + 1, 101, "2024-01-01 10:00:00", "", 1, 1);
        View v = Backend.open(drawer, R.id.phone_status).getView();
        // Expected text is built from the same database call; the next line rules out both sides
        // being empty.
        assertEquals("Last Sync: " + db.getMobUserLastSync(), text(v, R.id.lastSyncTxt));
        assertFalse(db.getMobUserLastSync().isEmpty());
        assertEquals("Pending Trucks: 1", text(v, R.id.pendingTxt));
        assertEquals("Warning Trucks: 1", text(v, R.id.warningTxt));
        assertEquals("Inner Samples Not Sent: 1", text(v, R.id.unsentSampleTxt));
        assertEquals("Trucks Not Sent: 0", text(v, R.id.unsentTruckTxt));

        v = Backend.open(drawer, R.id.about).getView();
        assertEquals("Inventory", text(v, R.id.appNameTxt));
        // Checked with contains, so text around the version name does not matter.
        assertTrue(text(v, R.id.versionTxt).contains(BuildConfig.VERSION_NAME));
    }
}
