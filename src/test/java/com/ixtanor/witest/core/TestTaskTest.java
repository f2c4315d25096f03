/*
 * Runs the speed test end to end against a StubServer started for each test. setUp builds a
 * CentralServer from the app's destination string and plants a last known network location for
 * LocationTracker. runTest loads the agents, builds a TestTask for the current agent, runs it on
 * the app executor and polls until it finishes. The tests then check the task's final stage, the
 * row saved in the database and the session the server recorded, including a run whose agent
 * refuses. A separate test drives DownloadSpeedTest alone against a raw socket that stops sending
 * early.
 */
package com.ixtanor.witest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.R;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.location.LocationTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import stub.StubServer;

/** The speed test as TestFragment runs it: the agent from LoadAgentsTask, the task on the app's executor. */
@RunWith(RobolectricTestRunner.class)
public class TestTaskTest {

    private StubServer server;
    private CentralServer centralServer;
    private LocationTracker locationTracker;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        centralServer = new CentralServer(WiTest.getInstance().getString(R.string.destination));
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(55.70);
        location.setLongitude(37.50);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) WiTest.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // The Robolectric shadow serves this fix as the network provider's last known location,
        // and 55.70, 37.50 are the values later asserted in both the saved result and the server's
        // session.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        locationTracker = new LocationTracker(WiTest.getInstance());
        // Tracking starts only after the fix is planted, since the saved result and the session
        // are both expected to carry it.
        locationTracker.startTracking();
    }

    @After
    public void tearDown() {
        locationTracker.stopTracking();
        server.stop();
    }

    private TestTask runTest() throws Exception {
        CentralServer.LoadAgentsTask loadAgentsTask = centralServer.loadAgents();
        // Polls for up to 20000 ms, and extraData is read only once the load has succeeded, where
        // it carries the agent list.
        Wait.until("the agents", 20000, () -> loadAgentsTask.getState().isCompletedSuccessfully());
        ActiveAgent agent = loadAgentsTask.getState().extraData.getCurrentAgent();
        TestTask testTask = new TestTask(agent, centralServer, locationTracker);
        // The task runs on the app's own executor, so the test thread only watches its state.
        WiTest.getInstance().getExecutor().submit(testTask);
        // isCompleted covers both success and error, so the refused-agent test also returns from
        // here, and each caller checks which outcome it got; 90 s leaves room for every phase of
        // the test.
        Wait.until("the speed test", 90000, () -> testTask.getState().isCompleted());
        return testTask;
    }

    @Test
    public void theSpeedTestClosesItsSessionWithItsResultsSavedAndSent() throws Exception {
        TestTask testTask = runTest();

        // The task's exception is the failure message, so a failed run shows its cause.
        assertTrue(String.valueOf(testTask.getState().exception), testTask.getState().isCompletedSuccessfully());
        // extraData of a finished task holds the last stage it reached.
        assertEquals(TestTask.Stage.SESSION_CLOSED, testTask.getState().extraData);
        WiTestResult result = testTask.getResult();
        assertTrue(result.getPingResult() > 0);
        assertTrue(result.getDownloadResult() > 0);
        assertTrue(result.getUploadResult() > 0);

        // The newest row must be this run's: measured values are compared with the task's result,
        // and the agent address, operator and location with fixed values from the test setup.
        WiTestResult saved = new DatabaseHelper(WiTest.getInstance()).getResultsDao().getLastResult();
        assertEquals(result.getId(), saved.getId());
        assertEquals(result.getDownloadResult(), saved.getDownloadResult());
        assertEquals(result.getUploadResult(), saved.getUploadResult());
        assertEquals(result.getPingResult(), saved.getPingResult());
        assertEquals("localhost", saved.getAgentAddress());
        assertEquals(result.getStartTimestamp(), saved.getStartTimestamp());
        assertEquals(result.getIpAddress(), saved.getIpAddress());
        assertEquals("LocalNet", saved.getOperatorName());
        assertEquals(new LatLng(55.70, 37.50), saved.getLocation());

        StubServer.Session session = server.getSessions().get(0);
        assertEquals("SUCCESSFUL", session.getStatus());
        // Results are keyed by metric name, with ping sent as TWO_WAY_DELAY.
        Map<String, Double> sent = session.getResults();
        assertEquals(result.getDownloadResult(), sent.get("DOWNLOAD_SPEED"));
        assertEquals(result.getUploadResult(), sent.get("UPLOAD_SPEED"));
        assertEquals(result.getPingResult(), sent.get("TWO_WAY_DELAY"));
        assertEquals(StubServer.LOCAL_AGENT_NAME, session.getAgentName());
        // A delta of 0 requires the planted coordinates to reach the server unchanged.
        assertEquals(55.70, session.getLatitude(), 0);
        assertEquals(37.50, session.getLongitude(), 0);
    }

    @Test
    public void aDownloadThatTheAgentEndsEarlyFails() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the client.
        try (ServerSocket agent = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = agent.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // readLine returns an empty string at the blank line that ends the headers.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // The header promises 24262167 bytes, but only 25 × 10000 = 250000 follow
                    // before try-with-resources closes the socket, so the client sees the stream
                    // end short of Content-Length.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 24262167\r\n\r\n".getBytes());
                    // half a second of the body, into the main stage, then the end
                    for (int i = 0; i < 25; i++) {
                        socket.getOutputStream().write(new byte[10000]);
                        Thread.sleep(20);
                    }
                } catch (IOException | InterruptedException ignored) {
                }
            }).start();
            DownloadSpeedTest download = new DownloadSpeedTest("localhost", agent.getLocalPort(), "/speedtest", 100, 15000);

            // run is called on the test thread, so the state is final once it returns.
            download.run();

            assertTrue(download.getState().isCompletedWithError());
        }
    }

    @Test
    public void aRunWhoseAgentRefusesIsInterruptedAndNotSaved() throws Exception {
        // The stub refuses the agent for this whole test.
        server.setAgentRefused(true);

        TestTask testTask = runTest();

        // Even a refused run still closes its session, with the status INTERRUPTED.
        assertEquals(TestTask.Stage.SESSION_CLOSED, testTask.getState().extraData);
        assertEquals("INTERRUPTED", server.getSessions().get(0).getStatus());
        // A null id and an empty table both show that nothing was inserted.
        assertNull(testTask.getResult().getId());
        assertEquals(0, new DatabaseHelper(WiTest.getInstance()).getResultsDao().getResultsCount());
    }
}
