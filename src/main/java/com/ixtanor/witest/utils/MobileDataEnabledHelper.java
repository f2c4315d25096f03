/*
 * Reports whether mobile data is switched on by calling a TelephonyManager or ConnectivityManager
 * method through reflection, chosen by API level. Both managers are fetched lazily from the
 * application instance and cached in fields. Any failure of the reflective path is logged,
 * reported to analytics, and answered with the caller's default value.
 */
package com.ixtanor.witest.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixtanor.witest.WiTest;

import java.lang.reflect.Method;

public class MobileDataEnabledHelper {
    public static final String TAG = "MobileDataEnabledHelper";

    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;

    /**
     * Fetched once from the application instance and reused on later calls.
     */
    public TelephonyManager getTelephonyManager() {
        if (mTelephonyManager == null)
            mTelephonyManager = (TelephonyManager) WiTest.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager;
    }

    public ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null)
            mConnectivityManager = (ConnectivityManager) WiTest.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        return mConnectivityManager;
    }

    /**
     * True for any phone type other than none, such as GSM or CDMA.
     */
    public boolean havePhone() {
        return getTelephonyManager().getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Lollipop and later use getDataEnabled on TelephonyManager, and earlier releases use
     * getMobileDataEnabled on ConnectivityManager. Any exception, such as a missing method, a
     * denied call or a null result that cannot be unboxed, leaves defaultValue as the answer.
     */
    public boolean isMobileDataEnabled(boolean defaultValue) {
        boolean enabled = defaultValue;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                enabled = isMobileDataEnabledNew();
            } else {
                enabled = isMobileDataEnabledOld();
            }
        } catch (Exception e) {
            Log.e(TAG, "Caught exception ", e);
            WiTest.getInstance().getAnalytics().sendException("MobileDataEnabledHelper.isMobileDataEnabled", false);
        }
        return enabled;
    }

    private boolean isMobileDataEnabledNew()
            throws Exception {

        // getDeclaredMethod finds the method by name even when it is not part of the public API
        // surface.
        Method getDataEnabledMethod = TelephonyManager.class.getDeclaredMethod("getDataEnabled");
        // The Boolean result is auto-unboxed on return, so a null result throws here and is
        // handled by isMobileDataEnabled.
        Boolean mobileDataEnabled = (Boolean) getDataEnabledMethod.invoke(getTelephonyManager());
        return mobileDataEnabled;
    }

    private boolean isMobileDataEnabledOld()
            throws Exception {

        Method getMobileDataEnabledMethod = ConnectivityManager.class
                .getDeclaredMethod("getMobileDataEnabled");
        Boolean mobileDataEnabled = (Boolean) getMobileDataEnabledMethod
                .invoke(getConnectivityManager());
        return mobileDataEnabled;
    }
}
