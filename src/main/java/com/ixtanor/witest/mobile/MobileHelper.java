/*
 * Reads telephony and connectivity details from Android system services into a MobileInformation
 * object. The constructor fetches TelephonyManager and ConnectivityManager and records once
 * whether a network was active. getMobileInfo fills in the phone type, tower, operator, device
 * identifiers and signal strength, and returns the same object on every call, so each call
 * overwrites the values of the last. Signal strength is not read here but comes from a listener
 * manager reached through the WiTest singleton.
 */
package com.ixtanor.witest.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.constans.GsmInfo;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.general.result.enums.NetworkTechnologyType;
import com.ixtanor.witest.general.result.enums.TelephoneType;

public class MobileHelper {

    /**
     * One instance is reused, so callers that hold a returned object see later updates.
     */
    private MobileInformation mobileInfo = new MobileInformation();
    private TelephonyManager tel;
    private ConnectivityManager connManager;
    /**
     * This is captured only in the constructor; isOnline() queries the current state instead.
     */
    private boolean online;


    public MobileHelper(Context context) {
        tel         = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        online      = isOnline();
    }

    public MobileInformation getMobileInfo() {

        // set MCC, MNC, IMEI, IMSI, phone type
        mobileInfo.setPhoneType(getTelephoneType());
        // These helpers return nothing and write into mobileInfo as a side effect.
        getTowerInfo();
        getOperatorInfo();
        getDeviceInfo();
        getGsmSignalStrength();

        return mobileInfo;
    }

    public void getTowerInfo(){
        int lac = 0;
        int cid = 0;
        // On other radios getCellLocation returns a different CellLocation subclass.
        CellLocation cellLocation = tel.getCellLocation();
        GsmCellLocation currentGsm = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;

        // With no GSM cell location, LAC and CI are reported as 0.
        if (currentGsm != null) {
            lac = currentGsm.getLac();
            cid = currentGsm.getCid();
        }

        mobileInfo.setLAC((long) lac);
        mobileInfo.setCI((long) cid);

    }

    public TelephoneType getTelephoneType(){
        return GsmInfo.mapDeviceTypeToName(tel.getPhoneType());
    }

    private void getOperatorInfo(){
        String MCC = null;
        String MNC = null;
        String networkOperator = tel.getNetworkOperator();
        if (networkOperator != null && networkOperator.length() != 0) {
            // The first three characters are the MCC and the rest is the MNC; "310260" splits into
            // "310" and "260". A null or empty operator leaves both values null.
            MCC = networkOperator.substring(0, 3);
            MNC = networkOperator.substring(3);
        }
        mobileInfo.setMCC(MCC);
        mobileInfo.setMNC(MNC);
    }

    private void getDeviceInfo(){
        // These telephony getters require the phone-state permission on Android.
        mobileInfo.setIMSI(tel.getSubscriberId());
        mobileInfo.setIMEI(tel.getDeviceId());
        mobileInfo.setSimSerial(tel.getSimSerialNumber());
    }

    public int getConnectionType(){
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // -1, no type, is returned when there is no active network.
        return networkInfo==null ? -1 : networkInfo.getType();
    }

    public NetworkTechnologyType getNetWorkInfo(){
        // With the cached flag, getActiveNetworkInfo returns null here if connectivity dropped
        // after construction, and the type is then UNKNOWN.
        if (online) {
            NetworkTechnologyType rez;

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // A null network maps to -1, which falls to the UNKNOWN default.
            switch (networkInfo == null ? -1 : networkInfo.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:   rez = NetworkTechnologyType.ETHERNET; break;
                case ConnectivityManager.TYPE_WIFI:       rez = NetworkTechnologyType.WIFI;     break;
                case ConnectivityManager.TYPE_WIMAX:      rez = NetworkTechnologyType.WIMAX;    break;
                // Mobile connections are refined through the radio network type, for example to a
                // specific cellular generation.
                case ConnectivityManager.TYPE_MOBILE:     rez = GsmInfo.mapNetworkTypeToName(tel.getNetworkType()); break;
                default:                                  rez = NetworkTechnologyType.UNKNOWN;  break;
            }

            return rez;
        } else{
            return NetworkTechnologyType.UNKNOWN;
        }
    }

    public String getNetworkOperatorName(){
        return tel.getNetworkOperatorName();
    }

    public int getNetworkTypeNameResId(){
        return GsmInfo.mapNetworkTypeToNameResIdForClient(tel.getNetworkType());
    }

    public boolean isOnline() {
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void getGsmSignalStrength(){
        // This stores whatever value the listener manager last recorded, which may be older than
        // this call.
        mobileInfo.setGsmSignalStrength(WiTest.getInstance().getSignalStrengthsListenerManager().getLastGsmSignalStrength());
    }

}
