/*
 * Runs three data-entry forms opened from a signed-in DrawerActivity, fills them through their
 * views, and checks the rows they write into PosDB and the toasts they show. Each test starts the
 * backend and signs in first, and stops the backend afterwards. The helpers type text, choose
 * spinner items and take suggestions, idling the main looper so posted callbacks run before the
 * next step. After a successful submit, each test waits for the "Data Synced" toast and then
 * checks what is left in the local tables.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.calrorex.blazeminds.inventory.database.PosDB;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The inner sample, half reject and confirm unloading forms. */
@RunWith(RobolectricTestRunner.class)
public class TruckFormsTest {
    /**
     * The tests read every stored row through this instance.
     */
    private final PosDB db = PosDB.getInstance(RuntimeEnvironment.getApplication());
    private DrawerActivity drawer;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test gets its own drawer from signIn after the backend has started.
        drawer = Backend.signIn();
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    /** Types into a suggestion field and picks the first suggestion, as a tap on it does. */
    private static void pick(AutoCompleteTextView field, String... typed) throws Exception {
        field.requestFocus();
        // Several strings let a test narrow the list step by step, for example "LES-110" then
        // "LES-1105". Idling after each one lets the filtering posted for that text run first.
        for (String t : typed) {
            field.setText(t);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The suggestions can arrive later than the typing, so this waits until the adapter has at
        // least one entry.
        Backend.await(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting index 0 and completing takes the first suggestion as the chosen value, not
        // just as typed text.
        field.setListSelection(0);
        field.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(View v, int id, int position) {
        ((Spinner) v.findViewById(id)).setSelection(position);
        // Idling runs any item-selected callback the spinner posts, so later steps see the new
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    private HashMap<String, String> truck(String id) {
        // This is a linear scan by the "id" key. It returns null when no row matches, and
        // assertStoredAndSynced relies on that to show a truck has left the list.
        for (HashMap<String, String> t : db.getAllTruckRecieved()) {
            if (t.get("id").equals(id)) return t;
        }
        return null;
    }

    @Test
    public void innerSampleStoresSampleMarksTruckPendingAndSyncs() throws Exception {
        View v = Backend.open(drawer, R.id.innerSample).getView();
        // Submitting with no truck chosen must show a toast and store no sample.
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Truck", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getInnerSample().isEmpty());

        // The expected sample id is read before submit as the current maximum plus one.
        int next = db.getMaxIdFromInnerSample() + 1;
        pick(v.findViewById(R.id.SelectTruck), "LES-1101");
        // The test expects spinner position 1 to be stored as taken-by "2".
        select(v, R.id.takenByDrop, 1);
        type(v, R.id.NotesTxt, "two probes");
        v.findViewById(R.id.btn_submit).performClick();

        HashMap<String, String> s = db.getInnerSample().get(0);
        assertEquals("" + next, s.get("is_id"));
        assertEquals("101", s.get("is_ticket_id"));
        assertEquals("two probes", s.get("is_notes"));
        assertEquals("2", s.get("is_taken_by"));
        // The truck is expected to be marked status "2" locally at submit, before any sync.
        assertEquals("2", truck("101").get("status"));
        assertEquals("Inner Sample SAVED in DATABASE", ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isFinishing());
        Backend.await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));
        // After the sync, the local sample rows are expected to be cleared while the truck keeps
        // status "2".
        assertTrue(db.getInnerSample().isEmpty());
        assertEquals("2", truck("101").get("status"));
    }

    /** Fills a half reject or confirm unloading form completely, with one extra bag row. */
    private View fillBagForm(int entry, String... truckTyped) throws Exception {
        View v = Backend.open(drawer, entry).getView();
        pick(v.findViewById(R.id.SelectCustomer), truckTyped);
        type(v, R.id.fillingBagsTxt, "20");
        type(v, R.id.totalBagsTxt, "300");
        select(v, R.id.bagTypeDrop, 1);
        select(v, R.id.bagPackingDrop, 2);
        // The add button creates the second bag row, whose fields (the ...2 ids) are filled next.
        v.findViewById(R.id.ItemListAddBtn).performClick();
        type(v, R.id.totalBagsTxt2, "80");
        select(v, R.id.bagTypeDrop2, 2);
        select(v, R.id.bagPackingDrop2, 1);
        select(v, R.id.Condition2, 1);
        pick(v.findViewById(R.id.galaSelect), "Gala");
        select(v, R.id.locationSpinner, 2);
        type(v, R.id.NotesTxt, "checked");
        return v;
    }

    /**
     * done names the form's own completion column, such as "tr_hr_done". gala is the gala id the
     * chosen entry is expected to store.
     */
    private void assertStoredAndSynced(String id, String gala, String done, String message) throws Exception {
        HashMap<String, String> t = db.getTruckRecieved().get(0);
        assertEquals(id, t.get("tr_id"));
        assertEquals(gala, t.get("tr_gala_id"));
        assertEquals("1", t.get(done));
        assertEquals("1", t.get("tr_bag_type"));
        assertEquals("2", t.get("tr_bag_packing"));
        assertEquals("300", t.get("tr_total_bags"));
        assertEquals("2", t.get("tr_location_id"));
        // The two bag rows are the main row and the one added in fillBagForm.
        assertEquals(2, db.getAllMultipleBagItem().size());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isFinishing());
        // The form is expected to finish the drawer and start a new DrawerActivity.
        assertEquals(DrawerActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        Backend.await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));
        // After the sync, the truck must be gone from the full truck list and its bag rows
        // cleared.
        assertEquals(null, truck(id));
        assertTrue(db.getAllMultipleBagItem().isEmpty());
    }

    @Test
    public void halfRejectStoresTruckAndBagRowsThenSyncs() throws Exception {
        View v = fillBagForm(R.id.half_reject, "LES-110", "LES-1105");
        v.findViewById(R.id.btn_submit).performClick();
        // Half reject is expected to set the truck's status to "4" before sync.
        assertEquals("4", truck("105").get("status"));
        assertStoredAndSynced("105", "1", "tr_hr_done", "Half Reject UPDATED in DATABASE");
    }

    @Test
    public void confirmUnloadingStoresTruckAndBagRowsThenSyncs() throws Exception {
        View v = fillBagForm(R.id.confirm_unloading, "KHI-2203");
        v.findViewById(R.id.btn_submit).performClick();
        assertStoredAndSynced("103", "3", "tr_cu_done", "Confirm Unloading UPDATED in DATABASE");
    }

    @Test
    public void incompleteBagFormStoresNothing() throws Exception {
        View v = fillBagForm(R.id.confirm_unloading, "LES-1102");
        AutoCompleteTextView truck = v.findViewById(R.id.SelectCustomer);
        for (String t : db.GetTruckRecievedAutoCompleteData4ConfirmUnloading()) {
            // Setting the full suggestion text without performCompletion leaves no suggestion
            // taken, so the form must still reject the truck.
            if (t.contains("KHI-2203")) truck.setText(t); // typed over the pick, no suggestion taken
        }
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Truck Invalid", truck.getError().toString());
        AutoCompleteTextView gala = v.findViewById(R.id.galaSelect);
        // Each check below creates one fault at a time in the order the form reports them: truck,
        // gala, location, bag type.
        gala.setText("");
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Gala Not Found Required", gala.getError().toString());
        gala.setText("Gala A2");
        select(v, R.id.locationSpinner, 0);
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Location Type First", ShadowToast.getTextOfLatestToast());
        select(v, R.id.locationSpinner, 1);
        select(v, R.id.bagTypeDrop, 0);
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Bag Type", ShadowToast.getTextOfLatestToast());
        // None of the failed submits may store a truck or bag row.
        assertTrue(db.getTruckRecieved().isEmpty());
        assertTrue(db.getAllMultipleBagItem().isEmpty());
        // One row was already added by fillBagForm, so three more clicks must reach the row limit
        // and show its toast.
        for (int i = 0; i < 3; i++) v.findViewById(R.id.ItemListAddBtn).performClick();
        assertEquals("No More items can be added", ShadowToast.getTextOfLatestToast());
    }
}
