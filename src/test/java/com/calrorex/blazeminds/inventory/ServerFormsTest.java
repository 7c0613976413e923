package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14, J15: the forms that post to the server, run from the drawer after a real sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerFormsTest {
    private DrawerActivity drawer;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        drawer = Backend.signIn();
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    private Fragment open(int item) {
        ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static SharedPreferences forms() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Picks the spinner entry whose text starts with prefix, as a tap on it does. */
    private static void pick(Spinner s, String prefix) {
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().startsWith(prefix)) {
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + prefix);
    }

    /** Taps submit and waits for the toast it ends with. */
    private String submit(Fragment f) throws InterruptedException {
        ShadowToast.reset();
        f.getView().findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().trim();
    }

    private static EditText bagField(Fragment f, int i) {
        ViewGroup row = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.ExportLoadingLinearLayout)).getChildAt(i);
        return (EditText) row.getChildAt(0);
    }

    @Test
    public void exportLoadingPostsBagsThatMatchTheStuffing() throws Exception {
        Fragment f = open(R.id.ExportLoading);
        assertEquals("Please Select Truck", submit(f));
        pick((Spinner) f.getView().findViewById(R.id.Truck), "EX-201");
        assertEquals("400", text(f, R.id.TotalNoOfBags));
        bagField(f, 0).setText("300");
        bagField(f, 1).setText("50");
        assertEquals("350", text(f, R.id.TotalDynamicBag));
        String before = forms().getString("data_array", "");
        assertEquals("No. of bags are not equal to total No. of bags", submit(f));
        assertEquals(before, forms().getString("data_array", ""));
        bagField(f, 2).setText("50");
        assertEquals("Data Inserted", submit(f));
        assertFalse(forms().getString("data_array", "").contains("EX-201"));
        assertNotSame(f, drawer.getSupportFragmentManager().findFragmentById(R.id.frame));
        forms().edit().putString("data_array", before).commit();
        f = open(R.id.ExportLoading);
        pick((Spinner) f.getView().findViewById(R.id.Truck), "EX-201");
        bagField(f, 0).setText("400");
        assertEquals("Truck not entered in EXPORT  LOADING form in.", submit(f));
    }

    @Test
    public void localLoadingShowsTheOrderAndPostsAnyTotal() throws Exception {
        Fragment f = open(R.id.LocalLoading);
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
        assertEquals("Please try again.", submit(f));
        bagField(f, 0).setText("50");
        assertEquals("Data Inserted", submit(f));
        assertTrue(forms().getString("data_array", "").contains("\"balance_qty\":\"150\""));
        f = drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
        pick((Spinner) f.getView().findViewById(R.id.Truck), "LC-203");
        pick((Spinner) f.getView().findViewById(R.id.Truck), "EX-201");
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ContainerNo).getVisibility());
        assertEquals("MSKU1234565", text(f, R.id.ContainerNo));
    }
}
