/*
 * Turns each received broadcast into one listener call by asking ConnectivityManager for the
 * active network at that moment, rather than reading the broadcast's extras. Nothing happens until
 * a listener is set.
 */
package com.soldaro.saicgmac.signingverification.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener the network state on every connectivity or Wi-Fi broadcast it is registered
 * for, reading the active network at that moment.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkConnected(boolean isWifiConnected);

        void onNetworkDisconnected();
    }

    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener are dropped, not queued.
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as disconnected; any connected
        // type other than Wi-Fi (mobile, for example) is reported with false.
        if (info != null && info.isConnected()) {
            listener.onNetworkConnected(info.getType() == ConnectivityManager.TYPE_WIFI);
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
