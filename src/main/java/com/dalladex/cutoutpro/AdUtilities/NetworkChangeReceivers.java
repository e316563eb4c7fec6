/*
 * Turns each connectivity change into an app-local broadcast that carries one boolean. Listeners
 * then need only a LocalBroadcastManager receiver and never query ConnectivityManager themselves.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION while a screen is offline; tells the
 * screens through the local "InternetConnectedNotification" broadcast whether a network is connected.
 */
public class NetworkChangeReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected, so the extra is
        // false rather than the call failing.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        Intent notification = new Intent("InternetConnectedNotification");
        notification.putExtra("internetconnected", info != null && info.isConnected());
        LocalBroadcastManager.getInstance(context).sendBroadcast(notification);
    }
}
