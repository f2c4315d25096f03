/*
 * Ascending comparators that order test results by start time, ping, download or upload value, for
 * sorting the results list. Each one compares with explicit less-than and greater-than tests and
 * returns -1, 0 or 1. Equal values return 0, so the sort decides their relative order.
 */
package com.ixtanor.witest.history;

import com.ixtanor.witest.entity.WiTestResult;

import java.util.Comparator;

public class ResultsComparator {

    public static final Comparator<WiTestResult> TIME_COMPARATOR = new Comparator<WiTestResult>() {
        @Override
        public int compare(WiTestResult lhs, WiTestResult rhs) {

            // Comparing the values instead of subtracting them keeps the sign correct however far
            // apart they are; for example, start times 100 and 250 yield -1.
            return lhs.getStartTimestamp() < rhs.getStartTimestamp() ? -1 : lhs.getStartTimestamp() > rhs
                    .getStartTimestamp() ? 1 : 0;
        }
    };

    public static final Comparator<WiTestResult> PING_COMPARATOR = new Comparator<WiTestResult>() {

        @Override
        public int compare(WiTestResult lhs, WiTestResult rhs) {

            return lhs.getPingResult() < rhs.getPingResult() ? -1 : lhs.getPingResult() > rhs
                    .getPingResult() ? 1 : 0;
        }
    };

    public static final Comparator<WiTestResult> DOWNLOAD_COMPARATOR = new Comparator<WiTestResult>() {

        @Override
        public int compare(WiTestResult lhs, WiTestResult rhs) {

            return lhs.getDownloadResult() < rhs.getDownloadResult() ? -1 : lhs.getDownloadResult() > rhs
                    .getDownloadResult() ? 1 : 0;
        }
    };

    public static final Comparator<WiTestResult> UPLOAD_COMPARATOR = new Comparator<WiTestResult>() {

        @Override
        public int compare(WiTestResult lhs, WiTestResult rhs) {

            return lhs.getUploadResult() < rhs.getUploadResult() ? -1 : lhs.getUploadResult() > rhs
                    .getUploadResult() ? 1 : 0;
        }
    };

}
