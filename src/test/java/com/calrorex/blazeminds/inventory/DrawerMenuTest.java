/*
 * Each test starts the test server and a fresh PosDB, signs in, and drives the drawer's menu
 * through Robolectric. The tests check the local tables, shared preferences, toasts, dialogs, the
 * service that is stopped and the activity that is started. Sync now is tried with an accepted
 * reply and with one that fails to store, and Logout with both dialog answers.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.database.PosDB;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's Sync now and Logout menu entries. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp to the drawer that sign-in opens.
     */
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

    @Test
    public void syncNowSendsAStoredHalfRejectAndReplacesTheTablesFromTheReply() throws Exception {
        PosDB db = PosDB.getInstance(app);
        // Keeps the id of the last status-3 truck, and the seed data must hold one.
        String rejected = null;
        for (HashMap<String, String> truck : db.getAllTruckRecieved()) {
            if ("3".equals(truck.get("status"))) {
                rejected = truck.get("id");
            }
        }
        int id = Integer.parseInt(rejected);
        // Stores a half reject on that truck locally. The assertion below shows it then counts as
        // the one row waiting to be sent.
        db.updateTruckRecievedHalfReject(id, "torn bags", "2026-12-18 09:30:00", 1, 1, "20", "40", "0", "1", 1, 1, 0);
        // One multiple-bag row for that truck, which should be gone after the sync.
        db.createMultipleBagItem(id, 1, 1, 0, 40);
        assertEquals(1, db.getTruckRecieved().size());
        // Renames the server's second warehouse, whose id is "2" as the later assertion shows, to
        // prove the reply replaces local names.
        Backend.serverRow("warehouses", 1).put("iname", "North Store");

        // Taps the drawer's Sync now entry.
        shadowOf(drawer).clickMenuItem(R.id.action_sync);
        Backend.await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));

        // The server closed the half-rejected truck, and the local tables now hold its reply.
        assertTrue(db.getTruckRecieved().isEmpty());
        for (HashMap<String, String> truck : db.getAllTruckRecieved()) {
            assertFalse(rejected.equals(truck.get("id")));
        }
        // The bag table is emptied along with the rest.
        assertTrue(db.getAllMultipleBagItem().isEmpty());
        assertEquals("North Store", db.getWarehouseNameById("2"));
        // A successful sync closes the drawer and starts a new one.
        assertTrue(drawer.isFinishing());
        assertEquals(DrawerActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncNowWithATruckNotYetGivenALocationKeepsTheTablesAndSaysWhy() throws Exception {
        PosDB db = PosDB.getInstance(app);
        int trucks = db.getAllTruckRecieved().size();
        // A null location_type on the first server truck makes storing the reply fail.
        Backend.serverRow("trucks", 0).put("location_type", null);

        shadowOf(drawer).clickMenuItem(R.id.action_sync);
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Exception"));

        assertFalse(PosDB.dbWrite.inTransaction());
        assertEquals(trucks, db.getAllTruckRecieved().size());
        // The progress dialog is closed and the drawer stays open after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(drawer.isFinishing());
    }

    @Test
    public void logoutYesWipesTheUserAndOpensLoginWhileNoKeepsTheDrawer() {
        // Taps No first: the dialog closes and nothing else changes.
        shadowOf(drawer).clickMenuItem(R.id.action_logout);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(drawer.isFinishing());

        // Opens the dialog again, this time answering Yes.
        shadowOf(drawer).clickMenuItem(R.id.action_logout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        PosDB db = PosDB.getInstance(app);
        assertTrue(db.getAllTruckRecieved().isEmpty());
        // The wiped user reads back as "", not null.
        assertEquals("", db.getMobUserFirstName());
        // The stored name and url are set to "", not removed, since a removed key would give the
        // null default.
        SharedPreferences myPref = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        assertEquals("", myPref.getString("name", null));
        assertEquals("", myPref.getString("url", null));
        // Logout also stops the background service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MyService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
    }
}
