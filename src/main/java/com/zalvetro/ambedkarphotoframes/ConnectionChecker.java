/*
 * Asks the system connectivity service, through the context given at construction, whether there
 * is an active network and whether it is connected; a missing service or no active network counts
 * as offline.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionChecker {
    Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean connectingornot() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
