/*
 * Checks where SpeedFormatter switches units: values up to 1000 kbit/s stay in Kbit with a
 * grouping separator, and larger ones are divided by 1000 and cut, not rounded, to two decimals.
 */
package com.ixtanor.witest.utils;

import static org.junit.Assert.assertEquals;

import com.ixtanor.witest.WiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedFormatterTest {

    @Test
    public void speedsAboveOneMbitAreShownInMbitTruncatedToTwoDecimals() {
        SpeedFormatter formatter = new SpeedFormatter(WiTest.getInstance().getResources());
        // 999.999 shows as 999.99, so the cut to two decimals applies in Kbit too.
        assertEquals("999.99 Kbit/s", formatter.formatMeasurement(999.999));
        assertEquals("1,000.00 Kbit/s", formatter.formatMeasurement(1000));
        assertEquals("1.00 Mbit/s", formatter.formatMeasurement(1000.01));
        assertEquals("15.32 Mbit/s", formatter.formatMeasurement(15329.99));
    }
}
