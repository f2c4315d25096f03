/*
 * Runs one full measurement against a single agent. It opens a session through the central server,
 * then runs the ping, download and upload tests in that order, publishing a Stage as extra data
 * before and after each test. The results are gathered into one WiTestResult and tagged with a
 * location. The result is stored in the local database only when no test ended with an error, and
 * the session is then closed with that result and the interruption flag.
 */
package com.ixtanor.witest.core;

import android.location.Location;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.DAO.ResultsDao;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.ClientInformation;
import com.ixtanor.witest.general.result.TestSession;
import com.ixtanor.witest.location.LocationTracker;
import com.ixtanor.witest.location.NetworkProvideLocator;
import com.ixtanor.witest.mobile.MobileHelper;
import com.ixtanor.witest.utils.ClientHelper;
import com.ixtanor.witest.utils.ResultsHelper;

import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import ru.ixtanor.wiandroidlib.operations.ExtraDataOperation;

public class TestTask extends ExtraDataOperation<TestTask.Stage> {

    public enum Stage {
        SESSION_OPENED,
        PING_STARTED,
        PING_FINISHED,
        DOWNLOAD_STARTED,
        DOWNLOAD_FINISHED,
        UPLOAD_STARTED,
        UPLOAD_FINISHED,
        SESSION_CLOSED,
    }



    private LocationTracker locationTracker;
    private CentralServer centralServer;
    private PingTest pingTest;
    private DownloadSpeedTest downloadSpeedTest;
    private UploadSpeedTest uploadSpeedTest;
    /**
     * Durations in milliseconds passed to both transfer tests, so each aims for 3000 + 15000 =
     * 18000 ms.
     */
    private static final int DEFAULT_WARMUP_DURATION = 3000;
    private static final int DEFAULT_TEST_DURATION = 15000;
    private static final int DEFAULT_PING_REPEAT_COUNT = 10;
    private WiTestResult result = new WiTestResult();
    /**
     * Set once any test completes with an error and never cleared; the later tests still run.
     */
    private boolean interrupted = false;

    private ActiveAgent agent;


    public TestTask(ActiveAgent agent, CentralServer centralServer, LocationTracker locationTracker) {
        this.agent = agent;
        this.centralServer = centralServer;
        this.locationTracker = locationTracker;
    }

    public WiTestResult getResult () {
        return result;
    }


    @Override
    protected void performOperation() throws Exception {
        speedTest();
    }

    public void speedTest() throws IOException, ParserConfigurationException, SAXException, InterruptedException {
        String agentAddress = agent.getAddress();
        int agentPort = agent.getPort();

        String basePath;
        // Speedtest agents serve test files under /speedtest and others under /content; all three
        // tests use this prefix.
        if (agent.isSpeedtest()) {
           basePath = "/speedtest";
        } else {
           basePath = "/content";
        }

        ClientHelper clientHelper = new ClientHelper(WiTest.getInstance(), locationTracker);
        ClientInformation clientInformation = clientHelper.getClientInfo();
        // The session has to be opened first, because the operator name and IP address are read
        // from the client information it returns, which must include an ISP.
        TestSession activeSession = centralServer.startSession(clientInformation, agent);
        result.setAgentAddress(agentAddress);
        result.setOperatorName(activeSession.getClientInformation().getInternetServiceProvider().getName());
        result.setIpAddress(activeSession.getClientInformation().getIpAddress());
        setExtraData(Stage.SESSION_OPENED);
        result.setStartTimestamp(new Date().getTime());
        // The tests are created on each run, so the getters return null until speedTest reaches
        // this point.
        pingTest = new PingTest(agentAddress, agentPort, basePath, DEFAULT_PING_REPEAT_COUNT);
        downloadSpeedTest = new DownloadSpeedTest(agentAddress, agentPort, basePath, DEFAULT_WARMUP_DURATION, DEFAULT_TEST_DURATION);
        uploadSpeedTest = new UploadSpeedTest(agentAddress, agentPort, basePath, DEFAULT_WARMUP_DURATION, DEFAULT_TEST_DURATION);
        setExtraData(Stage.PING_STARTED);
        pingTest.run();
        interrupted = interrupted || pingTest.getState().isCompletedWithError();
        // The ping result is the average of whatever individual samples were recorded, even if the
        // ping test failed part way.
        result.setPingResult(ResultsHelper.avg(pingTest.getDetails().individualResults));
        setExtraData(Stage.PING_FINISHED);
        setExtraData(Stage.DOWNLOAD_STARTED);
        downloadSpeedTest.run();
        interrupted = interrupted || downloadSpeedTest.getState().isCompletedWithError();
        // Download and upload speeds are derived from each test's stage details by
        // ResultsHelper.computeResultAsOokla.
        result.setDownloadResult(ResultsHelper.computeResultAsOokla(downloadSpeedTest.getDetails()));
        setExtraData(Stage.DOWNLOAD_FINISHED);
        setExtraData(Stage.UPLOAD_STARTED);
        uploadSpeedTest.run();
        interrupted = interrupted || uploadSpeedTest.getState().isCompletedWithError();
        result.setUploadResult(ResultsHelper.computeResultAsOokla(uploadSpeedTest.getDetails()));
        setExtraData(Stage.UPLOAD_FINISHED);
        result.setStopTimestamp(new Date().getTime());
        // A fresh tracker location wins and also replaces the session's geo address. Otherwise the
        // geo address captured when the session opened is used, and with neither the result keeps
        // no location.
        Location newLocation = locationTracker.getLocationObservable().getValue();
        if (newLocation != null) {
            GeoAddress newGeoAddress = NetworkProvideLocator.getGeoAddressFromLocation(newLocation);
            activeSession.getClientInformation().setGeoAddress(newGeoAddress);
            result.setLocation(new LatLng(newLocation));
        } else {
            if (activeSession.getClientInformation().getGeoAddress() != null) {
                GeoAddress geoAddress = activeSession.getClientInformation().getGeoAddress();
                result.setLocation(LatLng.fromGeoAddress(geoAddress));
            }
        }
        // Interrupted runs are not stored locally, but they are still reported to the central
        // server below.
        if (!interrupted) {
            saveResult(result);
        }
        centralServer.stopSession(activeSession, result, interrupted);
        setExtraData(Stage.SESSION_CLOSED);
    }

    private void saveResult(WiTestResult result) throws InterruptedException {
        // The connection type is set before the insert so the stored row includes it, and the id
        // returned by addResult is written back to the result.
        ResultsDao db = new DatabaseHelper(WiTest.getInstance()).getResultsDao();
        result.setConnectionType(new MobileHelper(WiTest.getInstance()).getConnectionType());
        result.setId(db.addResult(result));
    }

    public PingTest getPingTest() {
        return pingTest;
    }

    public DownloadSpeedTest getDownloadSpeedTest() {
        return downloadSpeedTest;
    }


    public UploadSpeedTest getUploadSpeedTest() {
        return uploadSpeedTest;
    }

}
