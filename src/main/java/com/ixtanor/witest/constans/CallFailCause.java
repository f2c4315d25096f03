/*
 * Maps numeric call-failure cause codes to localized messages, reading the strings through the
 * Context returned by WiTest.getInstance(). Sixteen codes are declared, but only six have a
 * message; any other code, declared or not, gives an empty string.
 */
package com.ixtanor.witest.constans;

import android.content.Context;

import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;

public class CallFailCause {

    /**
     * Package-private, so only code in the constans package can name these values; they are the
     * labels mapFailCode switches on.
     */
    static final int NORMAL_CLEARING = 16;
    static final int USER_BUSY = 17;
    static final int NUMBER_CHANGED = 22;
    static final int BEARER_NOT_AVAIL = 58;
    static final int STATUS_ENQUIRY = 30;
    static final int NORMAL_UNSPECIFIED = 31;
    static final int UNOBTAINABLE_NUMBER = 1;
    static final int CHANNEL_NOT_AVAIL = 44;
    static final int SWITCHING_CONGESTION = 42;
    static final int QOS_NOT_AVAIL = 49;
    static final int NO_CIRCUIT_AVAIL = 34;
    static final int ACM_LIMIT_EXCEEDED = 68;
    static final int CALL_BARRED = 240;
    static final int FDN_BLOCKED = 241;
    static final int ERROR_UNSPECIFIED = 65535;
    static final int TEMPORARY_FAILURE = 41;

    public static String mapFailCode(int failCode) {
        String failedMessage = "";
        // The Context is fetched on every call, even for codes that end in the default branch and
        // never read a string.
        Context context = WiTest.getInstance();
        switch (failCode) {
            case CallFailCause.NORMAL_CLEARING:
                failedMessage = context.getString(R.string.message_normal_clearing);
                break;
            case CallFailCause.NORMAL_UNSPECIFIED:
                failedMessage = context.getString(R.string.message_normal_unspecified);
                break;
            case CallFailCause.UNOBTAINABLE_NUMBER:
                failedMessage = context.getString(R.string.message_unobtainable_number);
                break;
            case CallFailCause.STATUS_ENQUIRY:
                failedMessage = context.getString(R.string.message_status_enquiry);
                break;
            case CallFailCause.NUMBER_CHANGED:
                failedMessage = context.getString(R.string.message_number_changed);
                break;
            case CallFailCause.USER_BUSY:
                failedMessage = context.getString(R.string.message_user_busy);
                break;
            // Codes without a message, such as 58 (BEARER_NOT_AVAIL) or 65535 (ERROR_UNSPECIFIED),
            // land here, so an empty result means "no text for this cause", not an error.
            default:
                failedMessage = "";
                break;
        }
        return failedMessage;
    }
}
