package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.database.PosDB;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: a fresh backend stand-in (stubs/PosServer, on the port that the build points
 * BuildConfig.BASE_URL at) and a fresh PosDB for each test, a wait for the server's replies, and a
 * sign-in through LoginActivity as a user makes it.
 */
final class Backend {
    static final String USER = "demo";
    static final String PASSWORD = "demo1234";
    private static Object server;

    private Backend() {
    }

    /** Starts the stand-in with its seed state, and forgets the PosDB of an earlier test. */
    static void start() throws Exception {
        stop();
        server = Class.forName("PosServer").getMethod("start", int.class)
                .invoke(null, Integer.getInteger("posserver.port"));
        Field instance = PosDB.class.getDeclaredField("dbInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void stop() throws Exception {
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
            server = null;
        }
    }

    /** Row index of one of the stand-in's lists ("trucks", "warehouses"...), to change as its back office would. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> serverRow(String list, int index) throws Exception {
        Field rows = server.getClass().getDeclaredField(list);
        rows.setAccessible(true);
        return ((List<Map<String, Object>>) rows.get(server)).get(index);
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for the server's reply");
    }

    /** Picks a drawer entry as the user does and returns the screen it shows in R.id.frame. */
    static Fragment open(DrawerActivity drawer, int item) {
        ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Fills the login form, taps Login and grants the phone-state permission the app asks for. */
    static LoginActivity submitLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return login;
    }

    /** Signs the seed user in and opens the drawer that the login screen starts. */
    static DrawerActivity signIn() throws InterruptedException {
        LoginActivity login = submitLogin(USER, PASSWORD);
        await(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
    }
}
