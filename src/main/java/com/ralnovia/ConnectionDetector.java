/*
 * Answers one question through the platform's connectivity service: is a network connected right
 * now. Each getInstance call builds a fresh object around the given context, so nothing is cached
 * between checks.
 */
package com.ralnovia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {
    private Context context;

    private ConnectionDetector(Context context) {
        this.context = context;
    }

    public static ConnectionDetector getInstance(Context context) {
        return new ConnectionDetector(context);
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so null counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
