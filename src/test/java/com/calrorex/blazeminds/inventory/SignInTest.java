package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.calrorex.blazeminds.inventory.database.PosDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2: sign-in against the backend stand-in. */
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
        assertEquals("7", myPref.getString("id", ""));
        assertFalse(myPref.getString("name", "").isEmpty());
        PosDB db = PosDB.getInstance(app);
        assertFalse(db.getAllTruckRecieved().isEmpty());
        assertEquals(1, db.getAppSettingsValueByKey("en_Dashboard"));
        assertTrue(app.getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).getString("data_array", "").startsWith("["));
        assertNotNull(drawer);
    }
}
