/*
 * Reads the refresh time from PosDB on each start, builds one broadcast PendingIntent for
 * MyBroadcastReciever, and either sets a repeating wake-up alarm with it or cancels it. onDestroy
 * cancels that same PendingIntent, so stopping the service ends the schedule.
 */
package com.calrorex.blazeminds.inventory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.calrorex.blazeminds.inventory.database.PosDB;

import java.util.concurrent.TimeUnit;

/**
 * While started, has MyBroadcastReciever run every background_refresh minutes through a repeating
 * alarm. A missing or non-positive refresh time schedules nothing.
 */
public class MyService extends Service {

    private static final String TAG = "MyService";
    private PendingIntent pendingIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays 0 when the stored text does not parse, which leads to the cancel branch below.
        long minutes = 0;
        try {
            minutes = Long.parseLong(PosDB.getInstance(this).getMobBackgroundRefreshTime());
        } catch (NumberFormatException e) {
            Log.d(TAG, "no background refresh time");
        }
        // The same request code and receiver intent give the same PendingIntent on every start, so
        // setRepeating replaces an earlier alarm instead of adding one, and cancel can match it.
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, MyBroadcastReciever.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (minutes > 0) {
            // For example, 15 minutes gives 900000 ms: the first run is one interval from now, and
            // later runs come every interval.
            long interval = TimeUnit.MINUTES.toMillis(minutes);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
        } else {
            // A later start with no valid time also drops the alarm set by an earlier start.
            alarmManager.cancel(pendingIntent);
        }
        // START_STICKY has the system recreate the service after it is killed, and onStartCommand
        // then reads the time again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null only when onStartCommand has never run.
        if (pendingIntent != null) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
