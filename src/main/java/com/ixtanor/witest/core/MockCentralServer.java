/*
 * Serves the central-server calls locally, without contacting any server. The agent list holds
 * only the agent given at construction. startSession builds a TestSession from the client data and
 * round-trips it through its XML form, then stamps it with a random session id, a loopback IP
 * address and a provider named TEST. stopSession writes upload, download and ping results and the
 * final status into the session startSession returned, so startSession has to run first. Map tiles
 * come from the inherited tileGenerator.
 */
package com.ixtanor.witest.core;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.AllAgents;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.general.agent.Agent;
import com.ixtanor.witest.general.isp.InternetServiceProvider;
import com.ixtanor.witest.general.result.ClientInformation;
import com.ixtanor.witest.general.result.TestSession;
import com.ixtanor.witest.general.result.enums.IndicatorType;
import com.ixtanor.witest.general.result.enums.TestSessionStatus;
import com.ixtanor.witest.map.ResultsTile;
import com.ixtanor.witest.map.TileAddress;
import com.ixtanor.witest.serialization.xml.XMLHelper;
import com.ixtanor.witest.serialization.xml.XMLTestSessionHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MockCentralServer extends CentralServer {

  /**
   * The only agent this server knows; getAllAgents returns it both on its own and as the single
   * list entry.
   */
  private ActiveAgent agent;

  public MockCentralServer(ActiveAgent agent) {
    super("localhost");
    this.agent = agent;
  }

  @Override
  public AllAgents getAllAgents() throws IOException {
    List<ActiveAgent> agentsList = new ArrayList<ActiveAgent>();
    agentsList.add(agent);
    return new AllAgents(agent, agentsList);
  }

  @Override
  public TestSession startSession(ClientInformation clientInfo,
                                  ActiveAgent activeAgent) throws ParserConfigurationException,
          SAXException, IOException {
    TestSession testSession = new TestSession();
    // The id stays null here; initializeSession assigns the random one after the XML round trip.
    testSession.setId(null);
    testSession.setClientInformation(clientInfo);
    Agent agent = new Agent();
    agent.setName(activeAgent.getName());
    testSession.setAgent(agent);
    testSession.setStartTimestamp(new Date());
    testSession.setStatus(TestSessionStatus.IN_PROGRESS);
    // Referrer and speed-limit code are read from the WiTest singleton at the moment the session
    // starts.
    testSession.setReferer(WiTest.getInstance().getReferrer());
    testSession.setSpeedLimit(WiTest.getInstance().getSpeedLimit().getCode());
    return initializeSession(testSession);
  }

  /**
   * The result getters are unboxed with doubleValue, so a null upload, download or ping result
   * throws before the session is marked SUCCESSFUL, or INTERRUPTED when the run was interrupted.
   */
  @Override
  public void stopSession(TestSession activeSession, WiTestResult res, boolean interrupted) throws IOException, ParserConfigurationException {
    // Keyed by indicator type, so each indicator holds exactly one value.
    Map<IndicatorType, Double> results = new HashMap<IndicatorType, Double>();
    results.put(IndicatorType.UPLOAD_SPEED, res.getUploadResult().doubleValue());
    results.put(IndicatorType.DOWNLOAD_SPEED, res.getDownloadResult().doubleValue());
    results.put(IndicatorType.TWO_WAY_DELAY, res.getPingResult().doubleValue());
    activeSession.setResults(results);
    activeSession.setStopTimestamp(new Date());
    // The status depends only on the interrupted flag, not on the result values.
    activeSession.setStatus(interrupted ? TestSessionStatus.INTERRUPTED : TestSessionStatus.SUCCESSFUL);
    sendResult(activeSession);
  }

  private void sendResult(TestSession testSession) throws IOException, ParserConfigurationException {
  }

  private TestSession initializeSession(TestSession testSession) throws IOException, ParserConfigurationException, SAXException {
    // Serializing and then parsing back means the returned session is a new object built by
    // XMLTestSessionHelper.unwrap, not the one passed in.
    String sessionAsString = sessionToString(testSession);
    DocumentBuilderFactory docFactory = DocumentBuilderFactory
            .newInstance();
    Document resultSession = docFactory.newDocumentBuilder().parse(
            new ByteArrayInputStream(sessionAsString.getBytes()));
    Element rootNode = resultSession.getDocumentElement();
    TestSession activeSession = XMLTestSessionHelper.unwrap(rootNode);
    Random random = new Random();
    // Random.nextInt may be negative, so an id such as FAKE_SESSION--42 is possible, and ids are
    // not checked for repeats.
    String sessionId = "FAKE_SESSION-" + random.nextInt();
    activeSession.setId(sessionId);
    // The Agent built in startSession is set again on the unwrapped copy, so the returned session
    // carries that exact object.
    activeSession.setAgent(testSession.getAgent());
    // Client information must be present after unwrap, or these calls throw a
    // NullPointerException.
    activeSession.getClientInformation().setIpAddress("127.0.0.1");
    InternetServiceProvider isp = new InternetServiceProvider();
    isp.setName("TEST");
    activeSession.getClientInformation().setInternetServiceProvider(isp);
    return activeSession;
  }

  private static String sessionToString(TestSession testSession)
          throws ParserConfigurationException {
    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
    Document doc = docBuilder.newDocument();
    doc.appendChild(XMLTestSessionHelper.wrap(doc, testSession));
    return XMLHelper.toString(doc);
  }

  @Override
  public ResultsTile getGeotaggedResultsTile(final TileAddress tileAddress) {
    // Delegates tile lookups to the tileGenerator field inherited from CentralServer.
    return tileGenerator.getGeotaggedResultsTile(tileAddress);
  }
}
