/*
 * Shared constants: distinct integer status codes for the session, result sending, ping, download
 * and upload tests, plus regex patterns for parsing test output and keys for intent extras. Status
 * values run 0 to 17 with no gaps or repeats, so each one identifies exactly one event.
 */
package com.ixtanor.witest.constans;

public class Constants {

    public static final int SESSION_START_IN_PROGRESS = 0;
    public static final int SESSION_STARTED = 1;
    public static final int SESSION_START_ERROR = 2;
    public static final int RESULT_SEND_IN_PROGRESS = 3;
    public static final int RESULT_SENT = 4;
    public static final int RESULT_SEND_FAILURE = 5;

    public static final int PING_TEST_PROGRESS = 6;
    public static final int PING_TEST_FAILURE = 7;
    public static final int PING_TEST_RESULT = 8;

    public static final int DOWNLOAD_TEST_FAILURE = 9;
    public static final int DOWNLOAD_TEST_PROGRESS = 10;
    public static final int DOWNLOAD_TEST_RESULT = 11;

    public static final int UPLOAD_TEST_FAILURE = 12;
    public static final int UPLOAD_TEST_PROGRESS = 13;
    public static final int UPLOAD_TEST_RESULT = 14;
    public static final int PROVIDER_NAME_RECIEVED = 15;

    /**
     * Codes 16 and 17 continue the sequence after the upload codes, so they never collide with the
     * test codes above.
     */
    public static final int TEST_INTERRUPTED = 16;

    public static final int CONNECTION_STATE_CHANGE = 17;

    /**
     * Group 1 captures the number after "time=", for example "23.4" from "time=23.4 ms". At least
     * one space is required before "ms", so "time=23.4ms" does not match. The class also accepts
     * '|'.
     */
    public static final String REGULAR_EXPRESSION_FOR_PING = "time=\\s*([\\d|\\.]+)\\ ?\\ ms";
    /**
     * Matches each run of characters other than digits, '.' and ','. Replacing those runs with ""
     * turns "12.5 Mbps" into "12.5".
     */
    public static final String REGULAR_EXPRESSION_FOR_UPLOAD = "[^0-9.,]+";

    /**
     * Extra keys carry the package prefix so they stay distinct from other apps' extras.
     */
    public static final String EXTRA_CHOSEN_AGENT_NAME =
            "com.ixtanor.witest.intent.extra.CHOSEN_AGENT_NAME";
    public static final String EXTRA_AGENT_FROM_MAP =
            "com.ixtanor.witest.intent.extra.AGENT_FROM_MAP";
    public static final String EXTRA_CURRENT_AGENT =
            "com.ixtanor.witest.intent.extra.CURRENT_AGENT";
    public static final String EXTRA_AVAILABLE_AGENTS =
            "com.ixtanor.witest.intent.extra.AVAILABLE_AGENTS";

    /**
     * Unlike the extra keys above, this key is a plain name with no package prefix.
     */
    public static final String KEY_AGENT_ROOT_LIST = "active-agent";
    public static final String EXTRA_FAILED_CONTACT =
            "com.ixtanor.witest.intent.extra.FAILED_CONTACT";

    public static final String SIGNAL_RESULT = "signal_result";

    public static final String SIGNAL_PENDING = "signal_pending";



}
