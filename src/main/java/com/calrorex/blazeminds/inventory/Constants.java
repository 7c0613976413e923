package com.calrorex.blazeminds.inventory;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class Constants {

    /**
     * Runs one ping to BuildConfig.PING_HOST, waiting at most one second for the reply, and blocks
     * the calling thread until it exits. Exit
     * codes 0 and 1 count as available; any other code, or a failure to run the ping, does not.
     */
    public static boolean networkAvailable(Context context) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 -W 1 " + BuildConfig.PING_HOST);
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            Log.d("IP ADDR", String.valueOf(exitValue));
            return (exitValue == 0 || exitValue == 1);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
