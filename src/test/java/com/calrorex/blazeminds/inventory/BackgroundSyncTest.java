/*
 * Each test starts the test server with its seed data and a fresh PosDB, then signs in so the
 * local tables hold the server's data. It then drives MyService or MyBroadcastReciever directly
 * and checks the scheduled alarms, the local truck table, sound, vibration and toasts. tearDown
 * stops the server so the next test starts clean.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.calrorex.blazeminds.inventory.database.PosDB;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Background sync: MyService schedules MyBroadcastReciever, whose run syncs and raises the truck alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    /**
     * The Robolectric application, used as the Context for PosDB and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Signing in fills PosDB from the server, including the refresh time and the trucks these
        // tests read.
        Backend.signIn();
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    @Test
    public void serviceRunsTheReceiverEveryBackgroundRefreshUntilStopped() {
        // create followed by one startCommand runs onStartCommand once, which reads the stored
        // refresh time.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Non-null only if the refresh time parsed to a positive number.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // background_refresh is 15 minutes at the stand-in.
        assertEquals(TimeUnit.MINUTES.toMillis(15), alarm.getIntervalMs());
        // The intent saved in the alarm's PendingIntent shows which receiver the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyBroadcastReciever.class.getName(), fired.getComponent().getClassName());

        // destroy runs onDestroy, which cancels the alarm, so none is left scheduled.
        service.destroy();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootRunPushesSamplesAlarmsOnAWarningTruckAndStartsTheService() throws Exception {
        // ShadowMediaPlayer needs media info for a source before it can play it; this gives every
        // source 500 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        PosDB db = PosDB.getInstance(app);
        String waiting = null;
        // Keeps the id of the last status-1 truck, and the test needs at least one to exist.
        for (HashMap<String, String> truck : db.getAllTruckRecieved()) {
            if ("1".equals(truck.get("status"))) {
                waiting = truck.get("id");
            }
        }
        // A stored sample for the receiver's run to push to the server.
        db.createInnerSample(db.getMaxIdFromInnerSample() + 1, Integer.parseInt(waiting), "2026-12-18 08:15:00", "moist", 1, 1);

        // Clearing first means getNextStartedService returns only the start made by the receiver.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MyBroadcastReciever receiver = new MyBroadcastReciever();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The player is taken as the sign that the reply has been handled.
        Backend.await(() -> receiver.alarmPlayer != null);

        // The server took the sample and marked its truck pending (2); the reply replaced the table.
        String status = null;
        for (HashMap<String, String> truck : db.getAllTruckRecieved()) {
            if (waiting.equals(truck.get("id"))) {
                status = truck.get("status");
            }
        }
        assertEquals("2", status);
        // The stand-in still holds a rejected (status 3) truck: the alarm plays and the phone vibrates.
        assertTrue(receiver.alarmPlayer.isPlaying());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration lasted 3000 ms.
        assertEquals(3000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void runWithATruckNotYetGivenALocationKeepsTheTablesAndSaysWhy() throws Exception {
        PosDB db = PosDB.getInstance(app);
        int trucks = db.getAllTruckRecieved().size();
        // A null location_type on the server's first truck makes the reply fail while it is being
        // stored.
        Backend.serverRow("trucks", 0).put("location_type", null);

        new MyBroadcastReciever().onReceive(app, new Intent(app, MyBroadcastReciever.class));
        // Waits for the toast that reports the failure.
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Exception"));

        // No transaction is left open, and an unchanged truck count shows the old table survived.
        assertFalse(PosDB.dbWrite.inTransaction());
        assertEquals(trucks, db.getAllTruckRecieved().size());
    }
}
