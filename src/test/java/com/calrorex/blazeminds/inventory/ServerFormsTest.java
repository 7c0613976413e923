/*
 * Runs each form that posts to the server: export and local loading, QC loading, internal transfer
 * and unloading. Each test signs in, builds a DrawerActivity through an ActivityController, opens
 * one form from the drawer, fills it, and checks the toast its submit ends with. A successful post
 * drops the truck from its array in the "loading_form_data" preferences. Tests save that array
 * first and write it back, so the same truck can be submitted again and the second reply checked.
 * submitInBackground pauses and stops the activity through the kept controller while a reply is
 * pending.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.autocomplete_resources.ListViewAdapter3row;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forms that post to the server, run from the drawer after a real sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerFormsTest {
    /**
     * Kept so submitInBackground can pause and stop the drawer between the click and the reply.
     */
    private ActivityController<DrawerActivity> screen;
    private DrawerActivity drawer;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn();
        // signIn's returned drawer is not used; every test works on this newly built one.
        screen = Robolectric.buildActivity(DrawerActivity.class).setup();
        drawer = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    private static SharedPreferences forms() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Picks the spinner entry whose text starts with prefix, as a tap on it does. */
    private static void pick(Spinner s, String prefix) {
        // The first entry whose text matches wins.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().startsWith(prefix)) {
                s.setSelection(i);
                // Idling runs any selection work the form posts, so its fields are filled before
                // the caller reads them.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing seed entry fails loudly rather than leaving the previous selection in place.
        throw new AssertionError("no entry " + prefix);
    }

    /** Taps submit and waits for the toast it ends with. */
    private String submit(Fragment f) throws InterruptedException {
        return submit(f, false);
    }

    /** The same, sending the app to the background before the reply comes. */
    private String submitInBackground(Fragment f) throws InterruptedException {
        return submit(f, true);
    }

    private String submit(Fragment f, boolean toBackground) throws InterruptedException {
        // Clearing first keeps an earlier toast from satisfying the wait below at once.
        ShadowToast.reset();
        f.getView().findViewById(R.id.btn_submit).performClick();
        if (toBackground) {
            // Happens after the click but before the reply arrives, so the reply lands on a
            // stopped activity.
            screen.pause().stop();
        }
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Trimmed because some messages carry surrounding whitespace.
        return ShadowToast.getTextOfLatestToast().trim();
    }

    /**
     * Row i of the bag list; its first child is the bag-count field. The local loading form uses
     * the same layout id.
     */
    private static EditText bagField(Fragment f, int i) {
        ViewGroup row = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.ExportLoadingLinearLayout)).getChildAt(i);
        return (EditText) row.getChildAt(0);
    }

    @Test
    public void exportLoadingPostsBagsThatMatchTheStuffing() throws Exception {
        Fragment f = Backend.open(drawer, R.id.ExportLoading);
        // Submitting with no truck chosen is refused before any bag check.
        assertEquals("Please Select Truck", submit(f));
        pick((Spinner) f.getView().findViewById(R.id.Truck), "EX-201");
        // Choosing EX-201 fills the total with 400.
        assertEquals("400", text(f, R.id.TotalNoOfBags));
        EditText total = f.getView().findViewById(R.id.TotalNoOfBags);
        // The first bag is typed while the total is empty, then the total is restored to 400.
        total.setText("");
        bagField(f, 0).setText("300");
        total.setText("400");
        bagField(f, 1).setText("50");
        // 300 + 50 = 350.
        assertEquals("350", text(f, R.id.TotalDynamicBag));
        bagField(f, 1).setText("");
        // An empty bag field counts as 0, so the sum is 300.
        assertEquals("300", text(f, R.id.TotalDynamicBag));
        bagField(f, 1).setText("50");
        String before = forms().getString("data_array", "");
        // 350 differs from 400, so the submit is refused and the stored array is left unchanged.
        assertEquals("No. of bags are not equal to total No. of bags", submit(f));
        assertEquals(before, forms().getString("data_array", ""));
        // 300 + 50 + 50 = 400 matches the total and is inserted; the truck then leaves the array
        // and the form is replaced.
        bagField(f, 2).setText("50");
        assertEquals("Data Inserted", submit(f));
        assertFalse(forms().getString("data_array", "").contains("EX-201"));
        assertNotSame(f, drawer.getSupportFragmentManager().findFragmentById(R.id.frame));
        // Puts EX-201 back so it can be posted a second time and the reply to that repeat checked.
        forms().edit().putString("data_array", before).commit();
        f = Backend.open(drawer, R.id.ExportLoading);
        pick((Spinner) f.getView().findViewById(R.id.Truck), "EX-201");
        bagField(f, 0).setText("400");
        assertEquals("Truck not entered in EXPORT  LOADING form in.", submit(f));
        pick((Spinner) f.getView().findViewById(R.id.Truck), "EX-202");
        bagField(f, 0).setText("100");
        assertEquals("Data Inserted", submitInBackground(f));
    }

    @Test
    public void localLoadingShowsTheOrderAndPostsAnyTotal() throws Exception {
        Fragment f = Backend.open(drawer, R.id.LocalLoading);
        // LC-203's order shows 300 ordered and 100 dispatched, so the balance is 300 − 100 = 200.
        pick((Spinner) f.getView().findViewById(R.id.Truck), "LC-203");
        assertEquals("City Foods", text(f, R.id.PartyNameTxt));
        assertEquals("-", text(f, R.id.TranporterNameTxt));
        assertEquals("300", text(f, R.id.OrderQtyTxt));
        assertEquals("Main Warehouse", text(f, R.id.WarehouseTxt));
        assertEquals("Gala A1", text(f, R.id.GalaaTxt));
        assertEquals("100", text(f, R.id.DispatchQtyTxt));
        assertEquals("200", text(f, R.id.BalanceQtyTxt));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.PartyNamell).getVisibility());
        bagField(f, 0).setText("250");
        // 250 is above that 200 balance, and this submit ends with "Please try again."
        assertEquals("Please try again.", submit(f));
        bagField(f, 0).setText("50");
        assertEquals("Data Inserted", submit(f));
        // 50 is posted and the stored balance becomes 200 − 50 = 150.
        assertTrue(forms().getString("data_array", "").contains("\"balance_qty\":\"150\""));
        // Fetched again because a successful submit replaces the fragment.
        f = drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
        pick((Spinner) f.getView().findViewById(R.id.Truck), "LC-203");
        // Switching to an export truck shows its container number field.
        pick((Spinner) f.getView().findViewById(R.id.Truck), "EX-201");
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ContainerNo).getVisibility());
        assertEquals("MSKU1234565", text(f, R.id.ContainerNo));
    }

    /**
     * Taps the second child of the given photo row, answers the camera request with an 8×6 bitmap
     * under "data", then idles so the result is applied.
     */
    private void capture(Fragment f, int row) {
        ViewGroup rows = f.getView().findViewById(R.id.QCLoadingLinearLayout);
        ((ViewGroup) rows.getChildAt(row)).getChildAt(1).performClick();
        ShadowActivity a = shadowOf(drawer);
        Intent camera = a.getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        a.receiveResult(camera, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qcLoadingPostsPhotosRemarksAndRejected() throws Exception {
        // Granted up front so the photo button starts the camera request that capture reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment f = Backend.open(drawer, R.id.QCLoading);
        assertEquals("Please Select Ticket", submit(f));
        pick((Spinner) f.getView().findViewById(R.id.Truck), "QC-301");
        assertEquals("MSKU5550001", text(f, R.id.ContainerNo));
        capture(f, 0);
        capture(f, 1);
        // Two captured rows plus one more.
        assertEquals(3, ((ViewGroup) f.getView().findViewById(R.id.QCLoadingLinearLayout)).getChildCount());
        ((EditText) f.getView().findViewById(R.id.Remarks)).setText("Seal intact");
        ((Spinner) f.getView().findViewById(R.id.Rejected)).setSelection(1);
        // Saved so QC-301 can be restored and submitted a second time.
        String before = forms().getString("qc_trucks", "");
        assertEquals("Data Inserted", submit(f));
        assertFalse(forms().getString("qc_trucks", "").contains("QC-301"));
        assertNotSame(f, drawer.getSupportFragmentManager().findFragmentById(R.id.frame));
        forms().edit().putString("qc_trucks", before).commit();
        f = Backend.open(drawer, R.id.QCLoading);
        pick((Spinner) f.getView().findViewById(R.id.Truck), "QC-301");
        assertEquals("Ticket not entered in EXPORT  LOADING form in.", submit(f));
        pick((Spinner) f.getView().findViewById(R.id.Truck), "QC-302");
        assertEquals("Data Inserted", submitInBackground(f));
    }

    @Test
    public void internalTransferPostsCompleteRows() throws Exception {
        Fragment f = Backend.open(drawer, R.id.Internaltransfer);
        pick((Spinner) f.getView().findViewById(R.id.Truck), "TR-401");
        assertEquals("Main Warehouse", text(f, R.id.ContainerNo));
        f.getView().findViewById(R.id.StartingDateLL).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 becomes "03" and the text is 2024-03-05.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-05", text(f, R.id.StartingDateSelected));
        ListView rows = f.getView().findViewById(R.id.TruckInfoLV);
        // Gives the list 100 ms to lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(2, rows.getChildCount());
        // the second row's view, recycled for the first row as scrolling does, edits only the first row
        ListViewAdapter3row adapter = (ListViewAdapter3row) rows.getAdapter();
        View recycled = adapter.getView(0, rows.getChildAt(1), rows);
        ((EditText) recycled.findViewById(R.id.third)).setText("25");
        ((EditText) recycled.findViewById(R.id.BulkEdtxt)).setText("3");
        // The second row's values are 40 and 50 with an empty bulk field, so the joined text is
        // "40 50 ".
        JSONObject second = adapter.GetList().getJSONObject(1);
        assertEquals("40 50 ", second.getString("no_of_bags") + " " + second.getString("packing") + " " + second.getString("bulk"));
        View row = rows.getChildAt(0);
        assertEquals("TRK-2201", ((TextView) row.findViewById(R.id.first)).getText().toString());
        assertEquals("Gala A1", ((Spinner) row.findViewById(R.id.GalaaSpinner)).getSelectedItem());
        // The row's gala spinner offers two entries and starts on Gala A1.
        assertEquals(2, ((Spinner) row.findViewById(R.id.GalaaSpinner)).getCount());
        ((EditText) row.findViewById(R.id.second)).setText("");
        assertEquals("All Info Of Truck Not Added", submit(f));
        ((EditText) row.findViewById(R.id.second)).setText("0");
        assertEquals("Please try again.", submit(f));
        ((EditText) row.findViewById(R.id.second)).setText("55");
        ((Spinner) row.findViewById(R.id.BagTypeSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Data Inserted", submit(f));
        assertFalse(forms().getString("value_transfer", "").contains("TR-401"));
    }

    @Test
    public void unloadingPostsBagsWithinTheTicket() throws Exception {
        Fragment f = Backend.open(drawer, R.id.UnloadingForm);
        pick((Spinner) f.getView().findViewById(R.id.Truck), "UL-501");
        // UL-501's ticket holds 120 bags.
        assertEquals("120", text(f, R.id.NoOfBags));
        assertEquals("North Warehouse", text(f, R.id.PackingTxt));
        ViewGroup row = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.ExportLoadingLinearLayout)).getChildAt(0);
        AutoCompleteTextView galaa = (AutoCompleteTextView) row.getChildAt(1);
        assertEquals(View.VISIBLE, galaa.getVisibility());
        assertEquals("Gala B1", galaa.getAdapter().getItem(0));
        assertEquals(2, galaa.getAdapter().getCount());
        EditText bags = (EditText) row.getChildAt(0);
        String before = forms().getString("value_unloading", "");
        // 121 is above the 120 on the ticket, 0 is too few, and 12345678901 is above the int
        // maximum 2147483647; each is refused and nothing is stored.
        for (String n : new String[]{"121", "0", "12345678901"}) {
            bags.setText(n);
            assertEquals("Number Of Bags Inputted Are Not Acceptable.", submit(f));
        }
        assertEquals(before, forms().getString("value_unloading", ""));
        bags.setText("100");
        // A valid count with no gala typed still ends with "Please try again."
        assertEquals("Please try again.", submit(f));
        galaa.setText("Gala B1");
        assertEquals("Data Inserted", submitInBackground(f));
        // The stored ticket keeps 120 − 100 = 20 bags.
        assertTrue(forms().getString("value_unloading", "").contains("\"no_of_bags\":\"20\""));
    }
}
