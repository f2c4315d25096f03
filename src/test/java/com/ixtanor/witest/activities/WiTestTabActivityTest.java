/*
 * Launches the tab activity against a StubServer started and stopped around each test, and checks
 * agent loading, tab switching, sharing, the rate prompt on the tenth launch, a full test run and
 * the mock agent launch extras. Helpers launch the activity and optionally wait until the Test
 * tab's begin button shows, pick an item from the speed-limit dialog, and wait until a run has
 * ended and its results are laid out. The run tests compare the screen with the session the server
 * recorded, including the speed limit sent when the session opened. Waits idle the main looper
 * between polls, so background loading and UI updates move on together.
 */
package com.ixtanor.witest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.ixtanor.witest.R;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.core.MockCentralServer;
import com.ixtanor.witest.fragments.SelectSpeedLimitDialog;
import com.ixtanor.witest.fragments.SettingsFragment;
import com.ixtanor.witest.history.TestResultsFragment;
import com.ixtanor.witest.utils.PingFormat;
import com.ixtanor.witest.utils.SpeedFormatter;
import com.ixtanor.witest.utils.SpeedLimit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WiTestTabActivityTest {

    /**
     * A fresh server per test, so sessions recorded by one test never show up in another.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static WiTestTabActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume but does not wait for the
        // agents to load.
        return Robolectric.buildActivity(WiTestTabActivity.class, intent).setup().get();
    }

    private static WiTestTabActivity launchReady(Intent intent) throws Exception {
        WiTestTabActivity activity = launch(intent);
        // Polls for up to 30 seconds until the begin button exists and is visible, which happens
        // once the agents have loaded.
        Wait.until("the Test tab ready", 30000, () -> {
            View begin = activity.findViewById(R.id.button_begin_test);
            return begin != null && begin.getVisibility() == View.VISIBLE;
        });
        return activity;
    }

    private static TestTabFragment testTab(WiTestTabActivity activity) {
        // The Test tab is found by its fragment tag "test"; null means it has not been added.
        return (TestTabFragment) activity.getSupportFragmentManager().findFragmentByTag("test");
    }

    private static String text(WiTestTabActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item in the speed-limit dialog, shown under the tag the test screen uses. */
    private static void chooseSpeedLimit(FragmentManager fragmentManager, int itemId) {
        // DialogFragment.show commits its transaction later, so idling first makes the dialog
        // findable by its tag.
        idle();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("select_speed_limit");
        dialog.getDialog().findViewById(itemId).performClick();
        // Idling again lets the click's effects, such as dismissing the dialog, take place before
        // the caller asserts.
        idle();
    }

    /** Waits until the running test has ended and the results are shown. */
    private static void waitForTheEnd(WiTestTabActivity activity) throws Exception {
        // The progress bar going gone marks the run's end; a full run gets up to 120 seconds.
        Wait.until("the end of the test", 120000,
                () -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // the results come once the speedometer has slid away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the three idled seconds the results layout must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultsLayout).getVisibility());
    }

    @Test
    public void launchShowsTheTestTabReadyWithTheAgentOfTheServer() throws Exception {
        WiTestTabActivity activity = launchReady(new Intent(Intent.ACTION_MAIN));

        // Without mock extras, the current agent is the server's local agent.
        assertEquals(StubServer.LOCAL_AGENT_NAME,
                testTab(activity).getCurrentAgentObservable().getValue().getName());
        // The stand-in's Novosibirsk-1 is no speedtest agent: the test asks it under /content.
        assertFalse(testTab(activity).getAllAgents().get(2).isSpeedtest());
        // The Test tab is the one shown, so its button is disabled.
        assertFalse(activity.findViewById(R.id.test).isEnabled());
    }

    @Test
    public void agentsLoadFailureShowsThePrepareError() throws Exception {
        // Stopping the server before launch makes the agent load fail.
        server.stop();
        WiTestTabActivity activity = launch(new Intent(Intent.ACTION_MAIN));

        String error = activity.getString(R.string.prepare_error);
        Wait.until("the prepare error", 30000, () -> error.equals(text(activity, R.id.status_text_view)));
        // With the load failed, the begin button stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.button_begin_test).getVisibility());
    }

    @Test
    public void eachTabButtonShowsItsTab() throws Exception {
        WiTestTabActivity activity = launchReady(new Intent(Intent.ACTION_MAIN));
        Fragment testTab = testTab(activity);
        // The four buttons line up by index with the fragment class each must show, ending on the
        // Test tab again.
        int[] buttons = {R.id.information, R.id.results, R.id.settings, R.id.test};
        Class<?>[] tabs = {RadioInfoFragment.class, TestResultsFragment.class, SettingsFragment.class,
                TestTabFragment.class};

        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(shown));
            for (int button : buttons) {
                // Exactly one button is disabled at a time: the one whose tab is shown.
                assertEquals(button == buttons[i], !activity.findViewById(button).isEnabled());
            }
            if (shown instanceof SettingsFragment) {
                ArrayList<View> found = new ArrayList<>();
                // The settings tab must contain its placeholder text exactly once.
                shown.getView().findViewsWithText(found, activity.getString(R.string.settings_will_be_here_soon),
                        View.FIND_VIEWS_WITH_TEXT);
                assertEquals(1, found.size());
            }
        }
        // the Test tab is kept, with its agents
        assertSame(testTab, testTab(activity));
        // The begin button is visible again at once, without reloading the agents.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_begin_test).getVisibility());
    }

    @Test
    public void shareSendsTheApplication() {
        WiTestTabActivity activity = launch(new Intent(Intent.ACTION_MAIN));

        activity.findViewById(R.id.share).performClick();

        // The share button starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.text_send_application),
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void tenthLaunchAsksToRateAndReportsTheAnswer() {
        server.stop();
        // Nine launches, each set up and destroyed, show no alert; the prompt appears only on the
        // tenth launch.
        for (int i = 1; i < 10; i++) {
            Robolectric.buildActivity(WiTestTabActivity.class).setup().destroy();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        launch(new Intent(Intent.ACTION_MAIN));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button declines, and the answer must appear as an AppMetrica log event.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(ShadowLog.getLogsForTag("AppMetrica").stream()
                .anyMatch(log -> log.msg.equals("event ratethisapp_no_thanks")));
    }

    @Test
    public void beginButtonRunsTheTestAndTheChosenSpeedLimitReachesTheSession() throws Exception {
        WiTestTabActivity activity = launchReady(new Intent(Intent.ACTION_MAIN));
        // The dialog is shown under the tag chooseSpeedLimit looks for, before the run starts.
        new SelectSpeedLimitDialog().show(activity.getSupportFragmentManager(), "select_speed_limit");
        chooseSpeedLimit(activity.getSupportFragmentManager(), R.id.item_speed_limit_1m);

        activity.findViewById(R.id.button_begin_test).performClick();
        // A non-empty provider name shows that the session has opened.
        Wait.until("the session opened", 30000, () -> activity.findViewById(R.id.textProviderName) != null
                && text(activity, R.id.textProviderName).length() > 0);
        assertEquals(activity.getString(R.string.message_speed_limit, "1 Mbit/s"), text(activity, R.id.speed_limit));
        // a choice made while the test runs is kept and shown; it is for the next session
        activity.findViewById(R.id.speed_limit).performClick();
        Fragment testFragment = testTab(activity).getChildFragmentManager().findFragmentByTag("testFragment");
        // During the run the dialog belongs to the test fragment's manager, so the choice is made
        // through that manager.
        chooseSpeedLimit(testFragment.getFragmentManager(), R.id.item_speed_limit_512k);
        // The new choice is stored in the application and shown at once, yet the session below
        // still records "1M", the limit chosen before the run.
        assertEquals(SpeedLimit.KILO512, WiTest.getInstance().getSpeedLimit());
        assertEquals(activity.getString(R.string.message_speed_limit, "512 Kbit/s"), text(activity, R.id.speed_limit));
        waitForTheEnd(activity);

        // Exactly one session is recorded, and it must have ended as SUCCESSFUL for the local
        // agent.
        assertEquals(1, server.getSessions().size());
        StubServer.Session session = server.getSessions().get(0);
        assertEquals("SUCCESSFUL", session.getStatus());
        assertEquals("1M", session.getSpeedLimit());
        assertEquals(StubServer.LOCAL_AGENT_NAME, session.getAgentName());
        Map<String, Double> results = session.getResults();
        SpeedFormatter speedFormatter = new SpeedFormatter(activity.getResources());
        // Each figure on screen must equal the session's result formatted by the app's own
        // formatters, so the comparison does not depend on the numbers themselves.
        assertEquals(PingFormat.getNumberFormat().format(results.get("TWO_WAY_DELAY")),
                text(activity, R.id.result_ping_data));
        assertEquals(speedFormatter.formatValue(results.get("DOWNLOAD_SPEED")),
                text(activity, R.id.result_download_data));
        assertEquals(speedFormatter.formatValue(results.get("UPLOAD_SPEED")),
                text(activity, R.id.result_upload_data));
        assertEquals(session.getIspName(), text(activity, R.id.textProviderName));
    }

    @Test
    public void mockAgentLaunchRunsThroughMockCentralServer() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra(WiTestTabActivity.EXTRA_MOCK_AGENT_ADDRESS, "localhost");
        WiTestTabActivity activity = launchReady(intent);
        TestTabFragment testTab = testTab(activity);
        assertTrue(testTab.getCentralServer() instanceof MockCentralServer);
        assertEquals("MockAgent", testTab.getCurrentAgentObservable().getValue().getName());

        activity.findViewById(R.id.button_begin_test).performClick();
        // The progress bar must exist before waitForTheEnd can read its visibility.
        Wait.until("the test screen", 10000, () -> activity.findViewById(R.id.progress_bar) != null);
        waitForTheEnd(activity);

        assertEquals("TEST", text(activity, R.id.textProviderName));
        assertFalse(text(activity, R.id.result_ping_data).isEmpty());
        assertFalse(text(activity, R.id.result_download_data).isEmpty());
        assertFalse(text(activity, R.id.result_upload_data).isEmpty());
        // the mock opens and closes its session itself, without the central server
        assertTrue(server.getSessions().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mockAgentNameWithoutAddressIsRejected() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra(WiTestTabActivity.EXTRA_MOCK_AGENT_NAME, "Mock");
        try {
            launch(intent);
            fail("launched without a mock agent address");
        } catch (RuntimeException e) {
            assertEquals("No EXTRA_MOCK_AGENT_ADDRESS found", e.getMessage());
        }
    }
}
