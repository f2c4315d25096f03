package com.ixtanor.witest.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtanor.witest.services.MobileDataFailSendService;

/**
 * Enabled by MobileDataFailRecordsCounter while data-fail records wait to be sent; sends them as
 * soon as a network is connected.
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, for example in airplane mode.
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // A network can be active but still connecting; the send starts only once it is connected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            MobileDataFailSendService.start(context);
        }
    }
}
