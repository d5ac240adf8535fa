package com.dratavel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the network state for isConnected(), which screens call without a Context. The launcher
 * calls register() once at start; until then the state is unknown and taken as connected, so a
 * request is tried and fails through its own error listener.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    private static volatile boolean connected = true;

    private static Context registeredContext;

    /**
     * Registers a receiver for connectivity changes on the application context and reads the
     * current state at once. A second call on the same application only reads the state again.
     */
    public static synchronized void register(Context context) {
        Context appContext = context.getApplicationContext();
        if (registeredContext != appContext) {
            appContext.registerReceiver(new ConnectionReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredContext = appContext;
        }
        connected = readState(appContext);
    }

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = readState(context);
    }

    private static boolean readState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
