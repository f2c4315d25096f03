/*
 * Checks that MobileHelper reads the active network when getNetWorkInfo is called, not when the
 * helper is built: the network is removed after construction, and the result must be UNKNOWN.
 */
package com.ixtanor.witest.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.general.result.enums.NetworkTechnologyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the session start tells of the phone's network (ClientHelper). */
@RunWith(RobolectricTestRunner.class)
public class MobileHelperTest {

    @Test
    public void aNetworkLostAfterTheHelperWasMadeGivesAnUnknownTechnology() {
        MobileHelper helper = new MobileHelper(WiTest.getInstance());
        // A null active network info stands for no connection at all.
        shadowOf(WiTest.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        assertEquals(NetworkTechnologyType.UNKNOWN, helper.getNetWorkInfo());
    }
}
