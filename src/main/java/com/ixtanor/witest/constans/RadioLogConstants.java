/*
 * Integer codes for call events and direction (0 to 3), plus three radio-log message codes (18 to
 * 20). The latter lie above the highest value in Constants, which is 17.
 */
package com.ixtanor.witest.constans;

public class RadioLogConstants {

    public static final int START_CALL = 0;
    public static final int FINISH_CALL = 1;
    public static final int CALL_IS_INCOMING = 2;
    public static final int CALL_IS_OUTCOMMING = 3;

    public static final int RADIO_LOG_GET_ALL_CALLS = 18;
    public static final int RADIO_LOG_GET_FAILE_ON_START = 19;
    public static final int RADIO_LOG_GET_FAILE_ON_PROCESS = 20;
}
