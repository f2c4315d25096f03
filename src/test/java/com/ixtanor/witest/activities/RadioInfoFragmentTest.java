/*
 * Checks the Information tab's GSM, Wi-Fi, LTE and CDR pages against values that Robolectric's
 * shadows of TelephonyManager, ConnectivityManager and WifiManager report. Each test sets those
 * shadows, launches the tab activity and clicks the Information button, then finds a page by a
 * view it holds and reads that view's text. A single StubServer serves the whole class, because
 * each launch also opens the Test tab. The tests cover filled-in values, the "—" defaults when
 * there is no radio or Wi-Fi, a Wi-Fi connection with no frequency, and a GSM page that must stop
 * updating once it is left.
 */
package com.ixtanor.witest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import stub.StubServer;

/** The Information tab: its GSM, Wi-Fi, LTE and CDR pages show what the phone reports. */
@RunWith(RobolectricTestRunner.class)
public class RadioInfoFragmentTest {

    /**
     * Static because it is started once before all tests and stopped once after them; every test
     * shares it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the launch also opens the Test tab, which loads its agents from the central server
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pagesShowWhatThePhoneReports() {
        Application app = RuntimeEnvironment.getApplication();
        // Phone values are set before the launch so the GSM page finds them when it first reads
        // them.
        ShadowTelephonyManager tel = shadowOf(app.getSystemService(TelephonyManager.class));
        tel.setNetworkOperatorName("MTS RUS");
        // The page splits this code into a three-digit MCC and the rest as MNC: "25001" gives
        // "250" and "01".
        tel.setNetworkOperator("25001");
        tel.setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
        GsmCellLocation cell = new GsmCellLocation();
        // LAC 7702 and CID 31415 come back as the page's lac and cid texts.
        cell.setLacAndCid(7702, 31415);
        tel.setCellLocation(cell);
        // An active mobile HSPA connection, matching the network type set above.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-60);
        wifiOn(info);

        Activity activity = openInformation();

        View gsm = page(activity, R.id.operator_name);
        assertEquals("MTS RUS", text(gsm, R.id.operator_name));
        assertEquals("GSM", text(gsm, R.id.phone_type));
        assertEquals("250", text(gsm, R.id.mcc));
        assertEquals("01", text(gsm, R.id.mnc));
        assertEquals("HSPA", text(gsm, R.id.network_type));
        assertEquals("31415", text(gsm, R.id.cid));
        assertEquals("7702", text(gsm, R.id.lac));
        // The signal strength is set after the page is shown, so the "-73 dBm" text shows that the
        // GSM page listens for changes while it is displayed.
        tel.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        assertEquals("-73 dBm", text(gsm, R.id.signal_level));

        activity.findViewById(R.id.information_wifi).performClick();
        idle();
        View wifiPage = page(activity, R.id.ssid);
        // Compared with whatever getSSID returns, so the page is expected to show the SSID exactly
        // as the platform reports it.
        assertEquals(info.getSSID(), text(wifiPage, R.id.ssid));
        assertEquals("00:11:22:33:44:55", text(wifiPage, R.id.bssid));
        assertEquals("-60 dBm", text(wifiPage, R.id.signal_level));
        // The connection sets no frequency; the 2437 MHz comes from the scan entry with the
        // connected BSSID, which is channel 6 of the 2.4 GHz band.
        assertEquals("2437 MHz", text(wifiPage, R.id.freakwency));
        assertEquals("6", text(wifiPage, R.id.chanel_number));
        ImageView signalView = wifiPage.findViewById(R.id.signalView);
        // At -60 dBm the signal icon must be the drawable signal_wifi_xhight.
        assertEquals(R.drawable.signal_wifi_xhight, shadowOf(signalView.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.information_lte).performClick();
        idle();
        // The LTE page is the pager's third item, index 2, and its button stays disabled while it
        // is shown.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(activity.findViewById(R.id.information_lte).isEnabled());

        activity.findViewById(R.id.information_cdr).performClick();
        idle();
        // The CDR page is identified by its radio-log checkbox.
        assertNotNull(page(activity, R.id.checkBox_for_radiolog));
        assertFalse(activity.findViewById(R.id.information_cdr).isEnabled());
    }

    @Test
    public void pagesKeepTheirDefaultsWithoutRadioOrWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi is turned off before launch, so the Wi-Fi page has nothing to read.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        Activity activity = Robolectric.buildActivity(WiTestTabActivity.class).setup().get();
        // The phone type is set after launch but before the tab opens, and the GSM page then shows
        // "—" for every field checked.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        activity.findViewById(R.id.information).performClick();
        idle();

        View gsm = page(activity, R.id.operator_name);
        assertEquals("—", text(gsm, R.id.operator_name));
        assertEquals("—", text(gsm, R.id.phone_type));
        assertEquals("—", text(gsm, R.id.mcc));
        View wifiPage = page(activity, R.id.ssid);
        assertEquals("—", text(wifiPage, R.id.ssid));
        assertEquals("—", text(wifiPage, R.id.signal_level));
        assertEquals("—", text(wifiPage, R.id.chanel_number));
    }

    @Test
    public void wifiOnWithoutAConnectionShowsNoFrequency() {
        // A bare WifiInfo has no BSSID matching the scan entry, so the page shows "—" for the
        // frequency.
        wifiOn(ShadowWifiInfo.newInstance());

        Activity activity = openInformation();
        assertEquals("—", text(page(activity, R.id.ssid), R.id.freakwency));
    }

    @Test
    public void theGsmPageLeftGetsNoMoreSignalReadings() {
        Activity activity = openInformation();
        View gsm = page(activity, R.id.signal_level);
        // The text shown before leaving the page is kept for comparison with the text after a new
        // reading arrives.
        String shown = text(gsm, R.id.signal_level);

        // a running test listens to the signal too, as TestFragment does
        WiTest.getInstance().getSignalStrengthsListenerManager().onResume(this);
        activity.findViewById(R.id.test).performClick();
        idle();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        // The reading arrives after the switch to the Test tab and must leave the GSM page's text
        // unchanged.
        assertEquals(shown, text(gsm, R.id.signal_level));
    }

    /** Wi-Fi on with the given connection, its scan finding the network 00:11:22:33:44:55 on 2437 MHz. */
    private static void wifiOn(WifiInfo connection) {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // The scan holds one network, 00:11:22:33:44:55 on 2437 MHz, whatever connection is passed
        // in.
        shadowOf(wifi).setConnectionInfo(connection);
        ScanResult scan = new ScanResult();
        scan.BSSID = "00:11:22:33:44:55";
        scan.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
    }

    /** Starts the app as the launcher does and opens its Information tab. */
    private static Activity openInformation() {
        Activity activity = Robolectric.buildActivity(WiTestTabActivity.class).setup().get();
        activity.findViewById(R.id.information).performClick();
        // The tab switch is a fragment change, so idling commits it before the pages are looked
        // up.
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, such as fragment commits and posted
        // view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's page holding the view with the given id. */
    private static View page(Activity activity, int id) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        // Only the pages the pager currently holds as children are searched; throwing
        // AssertionError fails the test if none holds the view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows view " + id);
    }

    private static String text(View page, int id) {
        // The view must be a TextView; any other type throws ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
