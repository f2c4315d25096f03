/*
 * Drives the CDR page of WiTestTabActivity in Robolectric. launchCdrPage opens Information and
 * then its CDR page, and a checkbox click makes the app start CallDetectService. runStartedService
 * then builds the service from that start intent and waits for its first record and a new metric
 * at the StubServer. Each step changes the call state on the shadow TelephonyManager, often after
 * rewriting the radio log file, and waits until the radio-log database holds an exact number of
 * records. The assertions read the counts and rates on the page and the rows of
 * CallsFailDetailActivity behind each button.
 */
package com.ixtanor.witest.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.witest.DAO.DataBaseRadioLogHandler;
import com.ixtanor.witest.R;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.activities.CallsFailDetailActivity;
import com.ixtanor.witest.activities.WiTestTabActivity;
import com.ixtanor.witest.radiolog.PhoneCall;
import com.ixtanor.witest.services.CallDetectService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/**
 * The CDR page: its checkbox switches call detection, CallDetectService records the phone's calls
 * with the cause code from the radio log (the logcat stand-in prints the lines written here), and
 * the page's counts and lists show them.
 */
@RunWith(RobolectricTestRunner.class)
public class FailCauseFragmentTest {

    private Application app;
    private ShadowTelephonyManager tel;
    private ServiceController<CallDetectService> service;
    /**
     * Static because one server, started and stopped around the whole class, serves every test.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the launch also opens the Test tab, and the service sends its metrics there
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        tel = shadowOf(app.getSystemService(TelephonyManager.class));
        // These operator and cell values are what each list row shows in its operator, cid and lac
        // columns.
        tel.setSimOperator("25001");
        tel.setSimOperatorName("MTS");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(7702, 31415);
        tel.setCellLocation(cell);
        // With no lines this empties the radio log file, so lines left by an earlier test are not
        // read.
        radioLog();
    }

    @After
    public void tearDown() {
        if (service != null) {
            // The service is null when it was never started or when a test has already destroyed
            // it itself.
            service.destroy();
        }
    }

    @Test
    public void recordedCallsShowInTheCountsAndEachListOnlyItsKind() throws Exception {
        ActivityController<WiTestTabActivity> launch = launchCdrPage();
        Activity activity = launch.get();
        // The line is in place before detection starts, so the record of the state the service
        // finds on start can read it.
        radioLog("D/RILJ    ( 1200): [0101]< LAST_CALL_FAIL_CAUSE {16}");
        activity.findViewById(R.id.checkBox_for_radiolog).performClick();
        // One record: the state the service finds when it starts.
        runStartedService(1);

        // an outgoing call that fails to connect
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+79160000001"));
        // Idling the main looper delivers the broadcast before the call state changes.
        shadowOf(Looper.getMainLooper()).idle();
        radioLog("D/RILJ    ( 1200): [0102]< LAST_CALL_FAIL_CAUSE {17}");
        // Each state change adds exactly one record, so the counts run 2 through 6, giving the six
        // shown on the page.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null, 2);
        radioLog("D/RILJ    ( 1200): [0103]< LAST_CALL_FAIL_CAUSE {16}");
        callState(TelephonyManager.CALL_STATE_IDLE, null, 3);
        // an incoming call that drops while talking
        callState(TelephonyManager.CALL_STATE_RINGING, "+79160000002", 4);
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null, 5);
        radioLog("D/GSM     ( 1200): [GsmConnection] disconnectCauseFromCode: causeCode= {31}");
        callState(TelephonyManager.CALL_STATE_IDLE, null, 6);

        // back on the page
        launch.pause().resume();
        assertEquals("6", text(activity, R.id.all_calls_number));
        assertEquals("1", text(activity, R.id.calls_start_fail_number));
        assertEquals("1", text(activity, R.id.calls_process_fail_number));
        // One start failure and one in-call failure out of six calls both give 1/6 ≈ 0.1667, shown
        // as 0.17.
        assertEquals("0.17", text(activity, R.id.cun_sr));
        assertEquals("0.17", text(activity, R.id.cdr));

        List<String> all = list(activity, R.id.btnShowAllCalls);
        assertEquals(6, all.size());
        assertEquals("+79160000002 MTS Normal clearing 31415 7702", all.get(3));
        // Each filtered list holds only its one call, though six records exist.
        assertEquals("[+79160000001 MTS User busy 31415 7702]", list(activity, R.id.btnCallStartFail).toString());
        assertEquals("[+79160000002 MTS Normal, unspecified 31415 7702]", list(activity, R.id.btnCallProcessFail).toString());
    }

    @Test
    public void checkboxStartsAndStopsDetectionAndIsRemembered() throws Exception {
        Activity activity = launchCdrPage().get();
        activity.findViewById(R.id.checkBox_for_radiolog).performClick();
        // The flag flips on the click itself, before the service runs.
        assertTrue(WiTest.getInstance().isServiceStart());
        runStartedService(1);

        // the app opened again while detection runs: the checkbox shows it and the service is
        // started again, yet each call is still recorded once
        activity = launchCdrPage().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_for_radiolog)).isChecked());
        // startCommand with startId 2 delivers the second start; after one ringing state the count
        // is still 2, so this start added no record of its own.
        service.withIntent(startedDetection()).startCommand(0, 2);
        callState(TelephonyManager.CALL_STATE_RINGING, "+79160000003", 2);
        settle();
        assertEquals(2, new DataBaseRadioLogHandler(app).getContactsCount());

        activity.findViewById(R.id.checkBox_for_radiolog).performClick();
        assertFalse(WiTest.getInstance().isServiceStart());
        // Robolectric records the stop request but does not destroy the service, so the test
        // destroys it itself and clears the field so tearDown does not destroy it a second time.
        assertEquals(CallDetectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        // A state change after the service is gone must add nothing; settle gives any pending read
        // time to show up before the count is checked.
        tel.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        settle();
        assertEquals(2, new DataBaseRadioLogHandler(app).getContactsCount());
    }

    @Test
    public void eachStateKeepsItsOwnRecordOnAPhoneWithoutGsmCellAndWithACauseThatIsNoNumber() throws Exception {
        // A CDMA location gives no GSM cell, which later shows as a lac of -1.
        tel.setCellLocation(new CdmaCellLocation());
        // A cause that is not a number is stored as 0, as the last assertion checks.
        radioLog("D/RILJ    ( 1200): [0104]< LAST_CALL_FAIL_CAUSE {ERROR_UNSPECIFIED}");
        launchCdrPage().get().findViewById(R.id.checkBox_for_radiolog).performClick();
        runStartedService(1);

        // the call's end comes before the radio log read of its start has ended
        tel.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        callState(TelephonyManager.CALL_STATE_IDLE, null, 3);

        DataBaseRadioLogHandler calls = new DataBaseRadioLogHandler(app);
        assertEquals(2, calls.getStartFailCallCount());
        assertEquals(1, calls.getFinFailCallCount());
        PhoneCall end = calls.getFailOnProccesResults().get(0);
        assertEquals(Integer.valueOf(0), end.getCauseCode());
        assertEquals(-1, end.getLacId());
    }

    @Test
    public void withoutCallsTheRatesAreZeroAndTheListsShowTheEmptyText() {
        Activity activity = launchCdrPage().get();
        assertEquals("0", text(activity, R.id.all_calls_number));
        // With zero calls the rates show 0.0 rather than a ratio of 0/0.
        assertEquals("0.0", text(activity, R.id.cun_sr));
        assertEquals("0.0", text(activity, R.id.cdr));
        activity.findViewById(R.id.btnCallProcessFail).performClick();
        Activity detail = Robolectric.buildActivity(CallsFailDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // An empty list is hidden and the empty text is shown in its place.
        assertEquals(View.GONE, detail.findViewById(R.id.tvList).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvEmpty).getVisibility());
    }

    /** Starts the app as the launcher does and opens Information, then its CDR page. */
    private static ActivityController<WiTestTabActivity> launchCdrPage() {
        ActivityController<WiTestTabActivity> launch = Robolectric.buildActivity(WiTestTabActivity.class).setup();
        launch.get().findViewById(R.id.information).performClick();
        // Each click is followed by idling the main looper, so the page switch has finished before
        // the next view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        launch.get().findViewById(R.id.information_cdr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return launch;
    }

    /** Runs the service the checkbox started, and waits for the record of the state it finds and for its metrics. */
    private void runStartedService(int records) throws Exception {
        // The count is taken before the service starts, because the class-wide server keeps
        // metrics from earlier tests and only a new one should end the wait.
        int sent = server.getMetrics().size();
        service = Robolectric.buildService(CallDetectService.class, startedDetection()).create().startCommand(0, 1);
        waitForRecords(records);
        Wait.until("the metrics", 20000, () -> server.getMetrics().size() > sent);
    }

    /** The start of CallDetectService among the services the app started. */
    private Intent startedDetection() {
        Intent started;
        // getNextStartedService removes each intent it returns, so the loop passes over other
        // services, and a later call finds only starts made after this one.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(CallDetectService.class.getName())) {
                return started;
            }
        }
        throw new AssertionError("CallDetectService was not started");
    }

    private void callState(int state, String number, int records) throws Exception {
        tel.setCallState(state, number);
        waitForRecords(records);
    }

    private void waitForRecords(int records) throws Exception {
        // The wait needs an exact count, so an extra record also makes it time out.
        Wait.until(records + " call records", 10000,
                () -> new DataBaseRadioLogHandler(app).getContactsCount() == records);
    }

    /** Gives a radio log read that may still be under way the time to be recorded. */
    private static void settle() throws Exception {
        // A fixed pause, because in these cases there is no new record count to wait for.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines the logcat stand-in prints for the radio log. */
    private static void radioLog(String... lines) throws Exception {
        // The file named by LOGCAT_RADIO_FILE is truncated and rewritten with one line per
        // argument, or left empty when there are none.
        Files.write(Paths.get(System.getenv("LOGCAT_RADIO_FILE")), Arrays.asList(lines));
    }

    /** Opens the list behind a button of the page and returns its rows as text. */
    private static List<String> list(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Activity detail = Robolectric.buildActivity(CallsFailDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView listView = detail.findViewById(R.id.tvList);
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh.
            View row = adapter.getView(i, null, listView);
            // A row reads as number, operator, error text, cid and lac, joined by single spaces.
            rows.add(text(row, R.id.call_number) + " " + text(row, R.id.call_operator) + " "
                    + text(row, R.id.call_error_code) + " " + text(row, R.id.call_cid) + " " + text(row, R.id.call_lac));
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
