package com.app.fmrwellness;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, using the application instance kept by
 * InternetMyApplication (so the manifest must name that class as the application).
 */
public class InternetCheckBroadcastReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) InternetMyApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
