/*
 * Converts raw telephony values into enums, string resource ids or display strings, and derives
 * signal figures and cell-id fields from integers. Each mapper is a standalone switch, and they
 * differ in how they handle unknown input. The network-type mappers fall back to an UNKNOWN value
 * and mapConnectTypeToName falls back to UNKNOWN_TYPE. The device-type and SIM-state mappers
 * return null. getPercent and countGsmSignal turn ASU readings into a coarse percentage and dBm,
 * and getRNC and getCid pick out the low and high 16 bits of a cell id.
 */
package com.ixtanor.witest.constans;

import android.telephony.TelephonyManager;

import com.ixtanor.witest.R;
import com.ixtanor.witest.general.result.enums.NetworkTechnologyType;
import com.ixtanor.witest.general.result.enums.TelephoneType;
import com.ixtanor.witest.utils.Logger;

public class GsmInfo {
    /**
     * Values mask to select the least significant byte of short
     */
    private static final int mask = 0x00FF;
    /**
     * These four strings are the only values mapConnectTypeToName returns.
     */
    public static final String MOBILE_TYPE_NETWORK = "Мобильный интернет";
    public static final String WIFI_NETWORK = "wi-fi";
    public static final String WIMAX_NETWORK = "wimax";
    public static final String UNKNOWN_TYPE = "Неизвесный тип сети";

    /**
     * Returned by mapDeviceTypeToNameForClient for phone types 0 to 3.
     */
    public static final String PHONE_NONE = "No radio";
    public static final String PHONE_GSM = "GSM";
    public static final String PHONE_CDMA = "CDMA";
    public static final String PHONE_SIP = "SIP";

    /*
    ABSENT means SIM card is not inserted
    Mnc and Mcc is not available in this case
*/
    public static final String SIM_ABSENT = "Absent";

/*
    PIN required state
    Mnc and Mcc is not available in this case
*/

    public static final String SIM_PIN_REQUIRED = "PIN required";

/*
    PUK required state
    Mnc and Mcc is not available in this case
*/

    public static final String SIM_PUK_REQUIRED = "PUK required";

/*
    NETWORK_LOCKED state
    Mnc and Mcc is not available in this case
*/
    public static final String SIM_NETWORK_LOCKED = "Network locked";

/*
    Ready state
    Mnc and Mcc available
*/

    public static final String SIM_READY = "Ready";

    /**
     * Returned for TelephonyManager.SIM_STATE_UNKNOWN.
     */
    public static final String SIM_UNKNOWN = "Unknown";

    /**
     * Returns a string resource id, not text, so the caller must resolve it with a Context. Any
     * network type not listed, including NETWORK_TYPE_UNKNOWN, gives R.string.network_unknown.
     */
    public static int mapNetworkTypeToNameResIdForClient(int networkType) {
        int networkNameResId;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkNameResId = R.string.network_gprs;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkNameResId = R.string.network_edge;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkNameResId = R.string.network_umts;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkNameResId = R.string.network_hsdpa;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkNameResId = R.string.network_hsupa;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkNameResId = R.string.network_hspa;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkNameResId = R.string.network_cdma;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkNameResId = R.string.network_evdo_0;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkNameResId = R.string.network_evdo_a;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkNameResId = R.string.network_evdo_b;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkNameResId = R.string.network_1x_rtt;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkNameResId = R.string.network_lte;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkNameResId = R.string.network_ehrpd;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkNameResId = R.string.network_iden;
                break;
            default:
                networkNameResId = R.string.network_unknown;
                break;
        }
        return networkNameResId;
    }

    /**
     * Uses the same case list as mapNetworkTypeToNameResIdForClient, so a type added to one must
     * be added to the other. Otherwise the label and the enum will disagree.
     */
    public static NetworkTechnologyType mapNetworkTypeToName(int networkType) {
        NetworkTechnologyType networkTypeName;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeName = NetworkTechnologyType.NETWORK_GPRS;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeName = NetworkTechnologyType.NETWORK_EDGE;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeName = NetworkTechnologyType.NETWORK_UMTS;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeName = NetworkTechnologyType.NETWORK_HSDPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeName = NetworkTechnologyType.NETWORK_HSUPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeName = NetworkTechnologyType.NETWORK_HSPA;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkTypeName = NetworkTechnologyType.NETWORK_CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkTypeName = NetworkTechnologyType.NETWORK_EVDO_0;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkTypeName = NetworkTechnologyType.NETWORK_EVDO_A;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkTypeName = NetworkTechnologyType.NETWORK_EVDO_B;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkTypeName = NetworkTechnologyType.NETWORK_1X_RTT;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeName = NetworkTechnologyType.NETWORK_LTE;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkTypeName = NetworkTechnologyType.NETWORK_EHRPD;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkTypeName = NetworkTechnologyType.NETWORK_IDEN;
                break;
            default:
                networkTypeName = NetworkTechnologyType.UNKNOWN;
                break;
        }
        return networkTypeName;
    }

    /**
     * Codes 0 to 3 match TelephonyManager.PHONE_TYPE_NONE, GSM, CDMA and SIP. Any other value
     * returns null, so callers must handle a missing type.
     */
    public static TelephoneType mapDeviceTypeToName(int deviceType) {
        //0 - No Radio | 1 - GSM | 2 - CDMA | 3 SIP
        TelephoneType type = null;
        switch (deviceType) {
            case 0:
                type = TelephoneType.PHONE_NONE;
                break;
            case 1:
                type = TelephoneType.PHONE_GSM;
                break;
            case 2:
                type = TelephoneType.PHONE_CDMA;
                break;
            case 3:
                type = TelephoneType.PHONE_SIP;
                break;
        }
        return type;
    }

    /**
     * Uses the same 0 to 3 codes as mapDeviceTypeToName but returns display strings. Out-of-range
     * input also gives null.
     */
    public static String mapDeviceTypeToNameForClient(int deviceType) {
        //0 - No Radio | 1 - GSM | 2 - CDMA | 3 SIP
        String type = null;
        switch (deviceType) {
            case 0:
                type = PHONE_NONE;
                break;
            case 1:
                type = PHONE_GSM;
                break;
            case 2:
                type = PHONE_CDMA;
                break;
            case 3:
                type = PHONE_SIP;
                break;
        }
        return type;
    }

    /**
     * Returns null for any SIM state not listed here, rather than SIM_UNKNOWN.
     */
    public static String mapSimStateToName(int simState) {
        String result = null;
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = SIM_UNKNOWN;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                result = SIM_ABSENT;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                result = SIM_PIN_REQUIRED;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                result = SIM_PUK_REQUIRED;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                result = SIM_NETWORK_LOCKED;
                break;
            case TelephonyManager.SIM_STATE_READY:
                result = SIM_READY;
                break;
        }
        return result;
    }

    /**
     * Values 0, 1 and 6 match ConnectivityManager TYPE_MOBILE, TYPE_WIFI and TYPE_WIMAX. Every
     * other type, including negative values, maps to UNKNOWN_TYPE.
     */
    public static String mapConnectTypeToName(int netType) {
        String text = "";
        switch (netType) {
            //default network
            case 0:
                text = MOBILE_TYPE_NETWORK;
                break;
            //wifi
            case 1:
                text = WIFI_NETWORK;
                break;
            //wimax
            case 6:
                text = WIMAX_NETWORK;
                break;
            //unknown
            default:
                text = UNKNOWN_TYPE;
                break;
        }
        return text;
    }

    /**
     * Buckets an ASU reading into quarters: 12 and above gives 100, 8 to 11 gives 75, 5 to 7 gives
     * 50, and 3 to 4 gives 25. For example, 10 yields 75.
     */
    public static int getPercent(int signalLevelAsu) {
        int signalPercent = 0;
        // Readings of 2 or less, including negatives, and the value 99 all leave the result at 0.
        if ((signalLevelAsu > 2) && (signalLevelAsu != 99)) {
            if (signalLevelAsu >= 12)
                signalPercent = 100;
            else if (signalLevelAsu >= 8)
                signalPercent = 75;
            else if (signalLevelAsu >= 5)
                signalPercent = 50;
            else {
                signalPercent = 25;
            }
        }
        return signalPercent;
    }

    /**
     * Converts GSM ASU to dBm. For example, asu 15 gives 2*15-113 = -83, and asu 0 gives -113. The
     * inputs -1, 200 and 99 are treated as no reading and return -1.
     */
    public static int countGsmSignal(int asu) {
        int dBm;
        if ((asu == -1)
                || (asu == 200)
                || (asu == 99))
            dBm = -1;
        else
            dBm = 2 * asu - 113;
        return dBm;
    }

    /**
     * Keeps only the low 16 bits. For example, CID 0x12345678 gives 0x5678 (22136).
     */
    public static int getRNC(int CID) {
        return CID & 0xFFFF;
    }

    /**
     * An instance method, unlike the static helpers, so it needs a GsmInfo object. It returns bits
     * 16 to 31 of CID as an unsigned value, equal to (CID >>> 16) & 0xFFFF. For example,
     * 0x12345678 gives 0x1234 (4660).
     */
    public int getCid(int CID) {
        byte[] byArr = new byte[4];
        // Byte s holds bits 8s to 8s+7, least significant first. Each byte is logged as a signed
        // Java byte, so 0x80 appears as -128.
        for (short s = 0; s <= 3; s++) {
            int shift = s * 8;
            byArr[s] = (byte) ((CID >> shift) & 0xFF);
            Logger.info("myLogs", "RNC" + byArr[s]);
        }
        // Masking with 0xFF undoes sign extension. Without it, a byte such as 0x80 would add -128
        // instead of 128.
        return (byArr[2] & 0xFF) + ((byArr[3] & 0xFF) << 8);
    }

}
