/*
 * Shows details of the current Wi-Fi connection, read once when the activity is created. A
 * WifiNetworkHelper built on the application context supplies the SSID, BSSID, signal level and
 * frequency, and setValues writes them into the layout and the signal gauge. Nothing is filled in
 * when Wi-Fi is disabled, and the values are written only from onActivityCreated.
 */
package com.ixtanor.witest.fragments;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanor.witest.R;
import com.ixtanor.witest.utils.UiUtils;
import com.ixtanor.witest.views.SignalLevelView;
import com.ixtanor.witest.wifi.WifiNetworkHelper;

public class WifiFragment extends TrackedFragment {

    private Activity activity;
    private UiUtils utils;
    private SignalLevelView signalView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that onActivityCreated can build the helper on the application context.
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's view is complete by this callback, so lookups through it can find the
        // layout's views.
        utils = UiUtils.from(this);

        signalView = (SignalLevelView) utils.findViewById(R.id.signalView);
        signalView.setWifiType();

        IntentFilter stateFilters = new IntentFilter();
        IntentFilter signalFilter = new IntentFilter();

        // Wi-Fi enabled state and network connection state changes
        stateFilters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        stateFilters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        signalFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        WifiNetworkHelper wifiNetworkHelper = new WifiNetworkHelper(activity.getApplicationContext());

        setValues(wifiNetworkHelper);

    }

    private void setValues(WifiNetworkHelper wifiNetworkHelper) {
        if (wifiNetworkHelper.isWifiEnabled()) {
            utils.setText(wifiNetworkHelper.getWiFiSSID()).withViews(R.id.ssid);
            utils.setText(wifiNetworkHelper.getWiFiBSSID()).withViews(R.id.bssid);

            // Signal level in dBm
            int rssi = wifiNetworkHelper.getSignalLevel();
            // The raw RSSI is shown as text and also drives the signal view.
            utils.setText(rssi + " dBm").withViews(R.id.signal_level);
            signalView.setSignalWifi(rssi);

            // Frequency
            int frequency = wifiNetworkHelper.getFrequency();
            // A frequency of 0 skips both the frequency and channel fields, leaving their layout
            // defaults; otherwise, for example, 2437 is shown as "2437 MHz" and also turned into a
            // channel number.
            if (frequency != 0) {
                utils.setText(frequency + " MHz").withViews(R.id.freakwency);

                // Channel
                utils.setText("" + wifiNetworkHelper.getChannelFromFrequency(frequency))
                        .withViews(R.id.chanel_number);
            }
        }
    }
}
