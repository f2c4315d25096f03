/*
 * Checks the four comparators of ResultsComparator by sorting three results and reading back their
 * ids. idsSortedBy copies the arguments into a list, sorts it with the given comparator and maps
 * each result to its id, so each assertion compares an id order. Every comparator must sort
 * ascending on its own field, and an equal download must compare as 0 whatever the other fields
 * hold.
 */
package com.ixtanor.witest.history;

import static org.junit.Assert.assertEquals;

import com.ixtanor.witest.entity.WiTestResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResultsComparatorTest {

    private static WiTestResult result(long id, long start, double ping, double download, double upload) {
        return new WiTestResult(id, start, ping, download, upload);
    }

    private static List<Long> idsSortedBy(Comparator<WiTestResult> comparator, WiTestResult... results) {
        List<WiTestResult> list = new ArrayList<>(Arrays.asList(results));
        Collections.sort(list, comparator);
        List<Long> ids = new ArrayList<>();
        for (WiTestResult result : list) {
            ids.add(result.getId());
        }
        return ids;
    }

    @Test
    public void eachComparatorOrdersAscendingByItsOwnColumn() {
        // Timestamps far apart, whose difference does not fit an int.
        WiTestResult a = result(1, Long.MAX_VALUE - 1, 40, 900.5, 5000);
        WiTestResult b = result(2, 1, 10.5, 15000, 300);
        WiTestResult c = result(3, 1L << 40, 25, 3000, 1200);

        // By start time, 1 < 2^40 < Long.MAX_VALUE - 1 gives ids 2, 3, 1; by download, 900.5 <
        // 3000 < 15000 gives 1, 3, 2.
        assertEquals(Arrays.asList(2L, 3L, 1L), idsSortedBy(ResultsComparator.TIME_COMPARATOR, a, b, c));
        assertEquals(Arrays.asList(2L, 3L, 1L), idsSortedBy(ResultsComparator.PING_COMPARATOR, a, b, c));
        assertEquals(Arrays.asList(1L, 3L, 2L), idsSortedBy(ResultsComparator.DOWNLOAD_COMPARATOR, a, b, c));
        assertEquals(Arrays.asList(2L, 3L, 1L), idsSortedBy(ResultsComparator.UPLOAD_COMPARATOR, a, b, c));
        assertEquals(0, ResultsComparator.DOWNLOAD_COMPARATOR.compare(a, result(4, 7, 1, 900.5, 1)));
    }
}
