/*
 * Round-trips TestSession objects through the XML form used with the central server.
 * sendAndReadBack wraps a session into a new DOM document, serializes it with XMLHelper.toString,
 * parses that text again and unwraps the root element. stoppedSession builds a finished session
 * with client, provider, location, mobile data, agent and three indicator results, and each test
 * compares what comes back field by field. One test uses a numeric id and a complete session. The
 * other uses a text id and a session still in progress, whose stop time, results and speed limit
 * are null and must come back null.
 */
package com.ixtanor.witest.serialization.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.Agent;
import com.ixtanor.witest.general.isp.InternetServiceProvider;
import com.ixtanor.witest.general.result.ClientInformation;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.general.result.TestSession;
import com.ixtanor.witest.general.result.enums.IndicatorType;
import com.ixtanor.witest.general.result.enums.NetworkTechnologyType;
import com.ixtanor.witest.general.result.enums.OperationSystemType;
import com.ixtanor.witest.general.result.enums.TelephoneType;
import com.ixtanor.witest.general.result.enums.TestSessionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class XMLTestSessionHelperTest {

    /** Written as CentralServer.sessionToString writes it, read as CentralServer.initializeSession reads it. */
    private static TestSession sendAndReadBack(TestSession session) throws Exception {
        DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        // The wrapped element becomes the document root, which unwrap later reads back through
        // getDocumentElement.
        doc.appendChild(XMLTestSessionHelper.wrap(doc, session));
        String body = XMLHelper.toString(doc);
        // Parsing the serialized text, rather than the in-memory document, makes the round trip
        // cover the string format itself.
        Document read = docBuilder.parse(new ByteArrayInputStream(body.getBytes()));
        return XMLTestSessionHelper.unwrap(read.getDocumentElement());
    }

    /**
     * The id parameter is Serializable because a session id can be a number or text; the tests
     * cover both.
     */
    private static TestSession stoppedSession(Serializable id) {
        InternetServiceProvider isp = new InternetServiceProvider();
        isp.setId(7L);
        isp.setName("MTS");
        GeoAddress geoAddress = new GeoAddress();
        geoAddress.setLatitude(55.7558);
        geoAddress.setLongitude(37.6173);
        MobileInformation mobile = new MobileInformation();
        mobile.setMCC("250");
        mobile.setMNC("01");
        mobile.setCI(20563L);
        mobile.setGsmSignalStrength(-73);
        mobile.setPhoneType(TelephoneType.PHONE_GSM);
        ClientInformation client = new ClientInformation();
        client.setIpAddress("95.24.10.17");
        client.setClientName("Android");
        client.setClientVersion("1.0");
        client.setNetworkTechnologyType(NetworkTechnologyType.NETWORK_LTE);
        client.setOperationSystemType(OperationSystemType.ANDROID);
        client.setInternetServiceProvider(isp);
        client.setGeoAddress(geoAddress);
        client.setMobileInformation(mobile);
        // The read-back results map is compared with equals, so the iteration order of the HashMap
        // plays no part.
        Map<IndicatorType, Double> results = new HashMap<>();
        results.put(IndicatorType.DOWNLOAD_SPEED, 15320.55);
        results.put(IndicatorType.UPLOAD_SPEED, 4821.37);
        results.put(IndicatorType.TWO_WAY_DELAY, 23.4);
        Agent agent = new Agent();
        agent.setName("Moscow-1");

        TestSession session = new TestSession();
        session.setId(id);
        session.setClientInformation(client);
        session.setAgent(agent);
        // Start and stop are 40000 ms apart, and both must come back as equal Date values.
        session.setStartTimestamp(new Date(1418400000000L));
        session.setStopTimestamp(new Date(1418400040000L));
        session.setStatus(TestSessionStatus.SUCCESSFUL);
        session.setReferer("witest");
        session.setClientId("3f2b8c1e-9a4d-4c55-8e0b-2f1d6a7c9e10");
        session.setSpeedLimit("1M");
        session.setResults(results);
        return session;
    }

    @Test
    public void aSentSessionReadBackKeepsItsIdStatusClientInformationAndResults() throws Exception {
        TestSession sent = stoppedSession(12345L);

        TestSession read = sendAndReadBack(sent);

        // getId is compared as an Object with equals, so the id must come back as a Long here and
        // not as another numeric type.
        assertEquals(12345L, read.getId());
        assertEquals(TestSessionStatus.SUCCESSFUL, read.getStatus());
        // Map equality requires each indicator's double to come back exact, not rounded by the
        // text form.
        assertEquals(sent.getResults(), read.getResults());
        assertEquals(sent.getStartTimestamp(), read.getStartTimestamp());
        assertEquals(sent.getStopTimestamp(), read.getStopTimestamp());
        assertEquals("witest", read.getReferer());
        assertEquals(sent.getClientId(), read.getClientId());
        assertEquals("1M", read.getSpeedLimit());
        ClientInformation client = read.getClientInformation();
        assertEquals("95.24.10.17", client.getIpAddress());
        assertEquals("1.0", client.getClientVersion());
        assertEquals(NetworkTechnologyType.NETWORK_LTE, client.getNetworkTechnologyType());
        assertEquals(OperationSystemType.ANDROID, client.getOperationSystemType());
        assertEquals(7L, client.getInternetServiceProvider().getId());
        assertEquals("MTS", client.getInternetServiceProvider().getName());
        // A delta of 0 demands that the coordinates come back bit-exact.
        assertEquals(55.7558, client.getGeoAddress().getLatitude(), 0);
        assertEquals(37.6173, client.getGeoAddress().getLongitude(), 0);
        // The mobile information is compared as a whole through its equals.
        assertEquals(sent.getClientInformation().getMobileInformation(), client.getMobileInformation());
        // No Wi-Fi information was set, and none may appear after reading.
        assertNull(client.getWiFiInformation());
    }

    @Test
    public void aSessionIdTheServerGaveAsTextAndASessionNotYetStoppedComeBackAsSent() throws Exception {
        TestSession started = stoppedSession("a1b2c3");
        // Clearing these four fields on the shared builder turns the finished session into one
        // that has only started.
        started.setStopTimestamp(null);
        started.setStatus(TestSessionStatus.IN_PROGRESS);
        started.setResults(null);
        started.setSpeedLimit(null);

        TestSession read = sendAndReadBack(started);

        // The text id must stay a String and not be turned into a number.
        assertEquals("a1b2c3", read.getId());
        assertEquals(TestSessionStatus.IN_PROGRESS, read.getStatus());
        assertNull(read.getStopTimestamp());
        assertNull(read.getResults());
        assertNull(read.getSpeedLimit());
    }
}
