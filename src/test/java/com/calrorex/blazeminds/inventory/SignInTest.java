/*
 * Exercises LoginActivity against the server that Backend.start brings up: a valid sign-in, a
 * database opened at schema version 4, a wrong password, malformed server rows, local field checks
 * and the IMEI dialog. Backend.signIn and Backend.submitLogin drive the login screen, and
 * Backend.serverRow returns a server row that a test edits before submitting. Failure tests check
 * both the toast and that the loader is hidden and LoginActivity stays open. The upgrade test
 * edits the database through PosDB.dbWrite, closes it, and signs in again.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.database.PosDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in against the backend stand-in, and the IMEI dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    @Test
    public void validUserFillsTablesAndPreferencesThenOpensDrawer() throws Exception {
        DrawerActivity drawer = Backend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences myPref = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // The seed user's id must be stored as "7", and its name must not be empty.
        assertEquals("7", myPref.getString("id", ""));
        assertFalse(myPref.getString("name", "").isEmpty());
        PosDB db = PosDB.getInstance(app);
        assertFalse(db.getAllTruckRecieved().isEmpty());
        assertEquals(1, db.getAppSettingsValueByKey("en_Dashboard"));
        // Only the start is checked: the stored value must be a JSON array.
        assertTrue(app.getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).getString("data_array", "").startsWith("["));
        assertNotNull(drawer);
        // Sign-in must start MyService.
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signInOnADatabaseFromVersion4RunsEveryUpgradeStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Opening the database first gives dbWrite a connection to edit.
        PosDB.getInstance(app);
        // Today's schema taken back to version 4: no settings, bag rows, green, hollow or foreign matter.
        SQLiteDatabase old = PosDB.dbWrite;
        old.execSQL("DROP TABLE app_settings");
        old.execSQL("DROP TABLE multiple_bag");
        for (String column : new String[]{"green", "hollow", "foriegn_matter"}) {
            old.execSQL("ALTER TABLE truck_recieved DROP COLUMN " + column);
        }
        // The schema is marked as version 4 before closing, so the next open treats it as that
        // version.
        old.setVersion(4);
        old.close();
        // Called again after the database is closed, before the sign-in below.
        Backend.start();

        Backend.signIn();
        PosDB db = PosDB.getInstance(app);
        assertFalse(db.getAllTruckRecieved().isEmpty());
        // A positive id shows the multiple_bag table, dropped above, exists again.
        assertTrue(db.createMultipleBagItem(101, 1, 1, 0, 40) > 0);
    }

    @Test
    public void wrongPasswordSaysInvalidUser() throws Exception {
        LoginActivity login = Backend.submitLogin(Backend.USER, "wrong-pw");
        Backend.await(() -> "Invalid user".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in keeps the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void userRowWithoutAFieldHidesTheLoaderAndSaysWhy() throws Exception {
        // Removing phone2 from the user row makes reading it fail with a JSON error.
        Backend.serverRow("users", 0).remove("phone2");
        LoginActivity login = Backend.submitLogin(Backend.USER, Backend.PASSWORD);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Json Exception"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void truckWithoutAGalaInTheFirstSyncRollsBackAndSaysWhy() throws Exception {
        // A null galaa on the second truck makes the first sync fail midway.
        Backend.serverRow("trucks", 1).put("galaa", null);
        LoginActivity login = Backend.submitLogin(Backend.USER, Backend.PASSWORD);
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Exception"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The transaction is closed and no truck is stored, so the rows written before the failure
        // were rolled back.
        assertFalse(PosDB.dbWrite.inTransaction());
        assertTrue(PosDB.getInstance(login).getAllTruckRecieved().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyUserOrShortPasswordShowsFieldErrorsAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.input_email);
        EditText password = login.findViewById(R.id.input_password);
        // "abc" is 3 characters, under the minimum of 4, and the user field is left empty.
        password.setText("abc");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals("enter a valid email address", user.getError().toString());
        assertEquals("between 4 and 10 alphanumeric characters", password.getError().toString());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        // Only the start-up permission request was made: the sign-in request (code 3) never was.
        assertEquals(1, shadowOf(login).getLastRequestedPermission().requestCode);
    }

    @Test
    public void imeiButtonShowsTheDeviceIdOnceThePermissionIsGranted() {
        Context app = RuntimeEnvironment.getApplication();
        // The device id the dialog must show.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "35a1f0c2d4e6");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_imei).performClick();
        // Tapping the button asks for phone state permission with request code 2.
        assertEquals(2, shadowOf(login).getLastRequestedPermission().requestCode);

        // The grant is delivered by calling the callback directly, which must then show the
        // dialog.
        login.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("35a1f0c2d4e6", dialog.getContentView().getText().toString());
    }
}
