/*
 * Watches an operation's state, and when the operation fails with an IOException it records a
 * mobile-data failure, unless the network the operation started on has since been switched off.
 * initialNetworkType holds a ConnectivityManager network type. After any IOException failure the
 * listener disconnects itself.
 */
package com.ixtanor.witest.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.services.MobileDataFailRegService;
import com.ixtanor.witest.utils.MobileDataEnabledHelper;

import java.io.IOException;

import ru.ixtanor.wiandroidlib.events.MtpObserver;
import ru.ixtanor.wiandroidlib.operations.OperationState;

public class NetworkOperationFailListener extends MtpObserver<OperationState> {
    private int initialNetworkType;

    public NetworkOperationFailListener(int initialNetworkType) {
        super();
        this.initialNetworkType = initialNetworkType;
    }

    @Override
    public void valueUpdated(OperationState value) {

        // Successful states, and failures that are not IOExceptions, are ignored and leave the
        // listener connected.
        if(value.isCompletedWithError()) {
            if(value.exception instanceof IOException) {
                MobileDataEnabledHelper helper = new MobileDataEnabledHelper();
                WifiManager wifi = (WifiManager) WiTest.getInstance().getSystemService(Context.WIFI_SERVICE);
                boolean mobileDataEnabled = helper.isMobileDataEnabled(true);
                boolean wifiEnabled = wifi.isWifiEnabled();
                // Example: started on TYPE_MOBILE with mobile data now off gives true, so nothing
                // is recorded; started on TYPE_WIFI with Wi-Fi still on gives false, so the
                // failure is recorded. Any other initial type gives false.
                boolean internetwideoff = ((initialNetworkType == ConnectivityManager.TYPE_MOBILE) && !mobileDataEnabled)
                        || ((initialNetworkType == ConnectivityManager.TYPE_WIFI) && !wifiEnabled);
                if (!internetwideoff) {
                    registerMobileDataFail();
                }
                disconnect();
            }
        }
    }

    private void registerMobileDataFail() {
        MobileDataFailRegService.start(WiTest.getInstance());
    }
}
