/*
 * Checks the two averages of ResultsHelper. The speed is the mean of the main chunk speeds after
 * the slowest 30 percent and the fastest 10 percent are cut off; the ping is the plain mean of its
 * samples.
 */
package com.ixtanor.witest.utils;

import static org.junit.Assert.assertEquals;

import com.ixtanor.witest.core.SpeedTestDetails;
import com.ixtanor.witest.entity.Value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsHelperTest {

    /**
     * Each speed becomes a Value keyed 1000 + i, so the keys are distinct and follow the input
     * order.
     */
    private static SpeedTestDetails details(long... speeds) {
        SpeedTestDetails details = new SpeedTestDetails();
        for (int i = 0; i < speeds.length; i++) {
            details.mainChunkSpeeds.add(new Value(1000 + i, speeds[i]));
        }
        return details;
    }

    @Test
    public void aSpeedIsTheMeanOfTheMainChunksLessThe30PercentSlowestAnd10PercentFastest() {
        // 10 chunks, unsorted: 1, 2, 3 and 100 are dropped, the mean of 4..9 stays
        SpeedTestDetails details = details(9, 100, 1, 8, 2, 7, 3, 6, 4, 5);

        // (4 + 5 + 6 + 7 + 8 + 9) / 6 = 39 / 6 = 6.5.
        assertEquals(6.5, ResultsHelper.computeResultAsOokla(details), 0);
        // The first chunk is still 9, the first one given, so computing the speed leaves the
        // caller's list in its original order.
        assertEquals(9L, (long) details.mainChunkSpeeds.get(0).getTestResult());
        // 3 chunks: the top 10 % truncates to none, the bottom 30 % to none
        assertEquals(20.0, ResultsHelper.computeResultAsOokla(details(10, 20, 30)), 0);
    }

    @Test
    public void thePingIsTheMeanOfItsSamples() {
        // (10 + 15 + 20 + 16) / 4 = 61 / 4 = 15.25.
        List<Value> samples = Arrays.asList(new Value(1, 10), new Value(2, 15), new Value(3, 20), new Value(4, 16));

        assertEquals(15.25, ResultsHelper.avg(samples), 0);
    }
}
