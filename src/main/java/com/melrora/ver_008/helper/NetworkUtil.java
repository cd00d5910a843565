/*
 * Asks ConnectivityManager for the default network on each call. The null check comes first
 * because getActiveNetworkInfo returns null when no network is up, and a network that exists but
 * is not connected also counts as none.
 */
package com.melrora.ver_008.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection check: 0 without a connection, 1 on Wi-Fi, 2 on any other network.
 */
public class NetworkUtil {

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return 0;
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }
}
