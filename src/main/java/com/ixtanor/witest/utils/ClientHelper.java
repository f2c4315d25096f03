/*
 * Builds a ClientInformation snapshot of the device for a test result. The app version is read
 * once at construction, and every other field is gathered fresh on each getClientInfo call. These
 * fields are the network technology, a new provider object, a geo address from the tracker's
 * latest location, and either mobile or Wi-Fi details depending on the active connection.
 */
package com.ixtanor.witest.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;

import com.ixtanor.witest.general.isp.InternetServiceProvider;
import com.ixtanor.witest.general.result.ClientInformation;
import com.ixtanor.witest.general.result.enums.OperationSystemType;
import com.ixtanor.witest.location.LocationTracker;
import com.ixtanor.witest.location.NetworkProvideLocator;
import com.ixtanor.witest.mobile.MobileHelper;
import com.ixtanor.witest.wifi.WifiNetworkHelper;

public class ClientHelper {

    private final Context context;
    private final LocationTracker locationTracker;
    private final String version;

    /**
     * Reads versionName from the package manager for this app's own package. If the package is not
     * found, the error is logged with this object's default string as tag and "1.0" is used
     * instead.
     */
    public ClientHelper(Context context, LocationTracker locationTracker) {
        this.context = context;
        this.locationTracker = locationTracker;

        String versionName;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(toString(), e.getMessage(), e);
            versionName = "1.0";
        }
        version = versionName;
    }

    /**
     * A new MobileHelper is created on each call, so network and connection values reflect the
     * moment of the call.
     */
    public ClientInformation getClientInfo() {
        MobileHelper mobileHelper = new MobileHelper(context);
        ClientInformation result = new ClientInformation();

        result.setClientName("Android");
        result.setClientVersion(version);
        result.setNetworkTechnologyType(mobileHelper.getNetWorkInfo());
        result.setOperationSystemType(OperationSystemType.ANDROID);

        InternetServiceProvider internetServiceProvider = new InternetServiceProvider();
        result.setInternetServiceProvider(internetServiceProvider);

        // The observable may hold no location yet; in that case the geo address is simply left
        // unset.
        Location location = locationTracker.getLocationObservable().getValue();
        if (location != null) {
            result.setGeoAddress(NetworkProvideLocator.getGeoAddressFromLocation(location));
        }

        // Only mobile and Wi-Fi connections add detail; any other type, or no connection, leaves
        // both the mobile and Wi-Fi information empty.
        int connectionType = mobileHelper.getConnectionType();
        if (connectionType == ConnectivityManager.TYPE_MOBILE) {
            result.setMobileInformation(mobileHelper.getMobileInfo());
        } else if (connectionType == ConnectivityManager.TYPE_WIFI) {
            WifiNetworkHelper wifiNetworkHelper = new WifiNetworkHelper(context);
            result.setWiFiInformation(wifiNetworkHelper.getWiFiInformation());
        }

        return result;
    }

}
