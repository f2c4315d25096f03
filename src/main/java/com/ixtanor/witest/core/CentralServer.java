/*
 * Talks to the WiTest central server over HTTP, using two clients. XML calls go through a fresh
 * Apache HttpClient built for each request, and JSON calls go through a Retrofit interface created
 * once in the constructor. Agent lookup, external IP and geo address lookup, and the start and
 * stop of test sessions all exchange XML that is parsed with DOM and mapped through the XML helper
 * classes. The slow calls are wrapped in ExtraDataOperation tasks that run on the WiTest executor
 * and hand back their result through setCompletedSuccessfully. A test session is opened with
 * startSession, and the object it returns is later passed to stopSession, which fills in the
 * results and posts it back.
 */
package com.ixtanor.witest.core;

import android.os.SystemClock;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.AllAgents;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.general.agent.Agent;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.ClientInformation;
import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.general.result.MobileDataFailRecord;
import com.ixtanor.witest.general.result.TestSession;
import com.ixtanor.witest.general.result.enums.IndicatorType;
import com.ixtanor.witest.general.result.enums.TestSessionStatus;
import com.ixtanor.witest.map.ResultsTile;
import com.ixtanor.witest.map.ResultsTileProvider;
import com.ixtanor.witest.map.TileAddress;
import com.ixtanor.witest.map.TileGenerator;
import com.ixtanor.witest.serialization.xml.XMLActiveAgentHelper;
import com.ixtanor.witest.serialization.xml.XMLGeoAddressHelper;
import com.ixtanor.witest.serialization.xml.XMLHelper;
import com.ixtanor.witest.serialization.xml.XMLTestSessionHelper;
import com.ixtanor.witest.utils.AddressResolver;
import com.ixtanor.witest.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;
import retrofit.http.Body;
import retrofit.http.POST;

import ru.ixtanor.wiandroidlib.operations.ExtraDataOperation;

/**
 * Class responsible for communication with central server
 *
 */
public class CentralServer implements ResultsTileProvider {
    public static final String TAG = "CentralServer";
    /**
     * Appended as the last path segment of both agent lookup URLs in getAllAgents.
     */
    private static final String CONTROLLER_TYPE = "android_tcp_streamer";

    private String centralServerAddress = "";

    /**
     * Applied to every client made by getHttpClient: 15 seconds to connect and 15 seconds of
     * silence allowed between reads.
     */
    private static final int CONNECTION_TIMEOUT = 15 * 1000;
    private static final int SOCKET_TIMEOUT = 15 * 1000;
    // Используется при разрешении DNS адреса центрального сервера.
    private static final int ADDRESS_RESOLVE_TIMEOUT = 15 * 1000;


    /**
     * Only the JSON calls use this Retrofit adapter; they are routed through jsonApi.
     * LogLevel.FULL logs the headers and bodies of each JSON request and response.
     */
    public CentralServer(String centralServerAddress) {
        this.centralServerAddress = centralServerAddress;        
        
        JacksonConverter converter = new JacksonConverter();
		RestAdapter restAdapter = new RestAdapter.Builder()
		        .setEndpoint("http://"+centralServerAddress)
		        .setLogLevel(RestAdapter.LogLevel.FULL)
		        .setConverter(converter)
		        .build();
		
		jsonApi = restAdapter.create(JsonApi.class);

    }


    /**
     * A new client is built on each call, so no connection is shared between requests.
     */
    private HttpClient getHttpClient() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        return httpClient;
    }


    // Начало вспомогательных функций
    /**
     * Getting DOM element
     */
    private Document getDomElement(String xml) {
        // On a parse or configuration error this logs and returns null. A null xml makes the
        // StringReader throw NullPointerException, which is caught and logged as "no xml", and the
        // still-null doc is returned.
        Document doc = null;
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            Logger.error("Error: ", e.getMessage(), e);
            return null;
        } catch (SAXException e) {
            Logger.error("Error: ", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Logger.error("Error: ", e.getMessage(), e);
            return null;
        } catch (NullPointerException ex) {
            Logger.info("myLogs", "no xml");
        }
        // return DOM
        return doc;
    }


    /**
     * Retrieve an array of agents from xml
     *
     * @param xml - xml string containing all agents data
     * @return
     */
    private List<ActiveAgent> getAgentsList(String xml) {
        // A null xml gives a null list, not an empty one. Otherwise the list holds one agent per
        // active-agent element, in document order.
        ArrayList<ActiveAgent> agentsList = null;
        if (xml != null) {
            agentsList = new ArrayList<ActiveAgent>();
            Document doc = getDomElement(xml);

            NodeList nl = doc.getElementsByTagName("active-agent");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                // The same element is read twice: once for the agent fields and once for its geo
                // address.
                ActiveAgent agent = XMLActiveAgentHelper.unwrap(e);
                agent.setGeoAddress(XMLGeoAddressHelper.unwrap(e));
                agentsList.add(agent);
            }
        }

        return agentsList;
    }


    /**
     * Retrieve current agent from xml
     *
     * @param xml - xml string containing current agent data
     * @return current agent
     */
    private ActiveAgent getClosestAgent(String xml) {
        ActiveAgent agent = null;
        if (xml != null) {
            Document doc = getDomElement(xml);
            // Only the first active-agent element is used, and any later ones are ignored.
            Element e = (Element) doc.getElementsByTagName("active-agent").item(0);
            agent = XMLActiveAgentHelper.unwrap(e);
            agent.setGeoAddress(XMLGeoAddressHelper.unwrap(e));
        }
        return agent;
    }


    /**
     * Retrieving all avaliable agents date
     *
     * @return AllAgents
     * @throws IOException
     */
    public AllAgents getAllAgents() throws IOException {
        // The two requests run one after the other; if the first throws, the second is never sent.
        String currentAgentUrl = "http://" + centralServerAddress + ":80/remoting/get_nearest_streaming_server_by_ip/" + CONTROLLER_TYPE;
        String agentsListUrl = "http://" + centralServerAddress + ":80/remoting/get_streaming_servers/" + CONTROLLER_TYPE;

        String currentXMLAgent = getXmlFromUrl(currentAgentUrl);
        String availableXMLAgent = getXmlFromUrl(agentsListUrl);
        return new AllAgents(getClosestAgent(currentXMLAgent), getAgentsList(availableXMLAgent));
    }


    /**
     * POSTs a form with the single field referer=witest and returns the body only on status 200.
     * The body is read before the status check so that any other status produces an IOException
     * carrying both the reason phrase and the server's body text. That exception is logged and
     * then rethrown.
     */
    private String getXmlFromUrl(String url) throws IOException {
        String xml = null;

        HttpClient httpclient = getHttpClient();

        try {
            HttpPost httpPost = new HttpPost(url);
            // Add your data
            List<BasicNameValuePair> nameValuePairs = Arrays.asList(
                    new BasicNameValuePair("referer", "witest")
            );

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse httpResponse = httpclient.execute(httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            String body = EntityUtils.toString(httpResponse.getEntity());
            if(statusLine.getStatusCode() == 200) {
            	xml = body;
            } else {
            	throw new IOException(statusLine.getReasonPhrase() + "\n" + body);
            }
        } catch (IOException e) {
            Log.e(TAG, "Caught exception: ", e);
            throw e;
        } 

        // return XML
        return xml;
    }

    /**
     * Create WiTest session
     *
     * @param clientInfo
     * @param activeAgent
     * @return new WiTest session
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public TestSession startSession(ClientInformation clientInfo, ActiveAgent activeAgent) throws ParserConfigurationException, SAXException, IOException {
        // The session sent to the server has a null id, an agent that carries only the chosen
        // agent's name, the start time set to now and status IN_PROGRESS. It also carries the
        // referrer, client id and speed-limit code from the WiTest singleton.
        TestSession testSession = new TestSession();
        testSession.setId(null);
        testSession.setClientInformation(clientInfo);
        Agent agent = new Agent();
        agent.setName(activeAgent.getName());
        testSession.setAgent(agent);
        testSession.setStartTimestamp(new Date());
        testSession.setStatus(TestSessionStatus.IN_PROGRESS);
        testSession.setReferer(WiTest.getInstance().getReferrer());
        testSession.setClientId(WiTest.getInstance().getClientId());
        testSession.setSpeedLimit(WiTest.getInstance().getSpeedLimit().getCode());

        // The caller gets the session parsed from the server's reply, not this local object.
        return initializeSession(testSession);
    }

    /**
     * Stopping WiTest session
     *
     * @param activeSession
     * @param res
     * @param interrupted
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public void stopSession(TestSession activeSession, WiTestResult res, boolean interrupted) throws IOException, ParserConfigurationException {
        // Each of the three indicators is taken from res as a double and keyed by its
        // IndicatorType.
        Map<IndicatorType, Double> results = new HashMap<IndicatorType, Double>();
        results.put(IndicatorType.UPLOAD_SPEED, res.getUploadResult().doubleValue());
        results.put(IndicatorType.DOWNLOAD_SPEED, res.getDownloadResult().doubleValue());
        results.put(IndicatorType.TWO_WAY_DELAY, res.getPingResult().doubleValue());
        activeSession.setResults(results);
        activeSession.setStopTimestamp(new Date());
        // activeSession is changed in place, so the caller's object already shows the stop state
        // and results even if sendResult then fails.
        activeSession.setStatus(interrupted ? TestSessionStatus.INTERRUPTED : TestSessionStatus.SUCCESSFUL);
        // Sending data to central server
        sendResult(activeSession);
    }

    
    /**
     * Each path is appended to the endpoint set in the constructor. These methods return their
     * value directly, so the call blocks the thread that makes it, which is why
     * getNearestMobileResults runs inside a task.
     */
    public interface JsonApi {
    	@POST("/remoting/geo_tagged/get_nearest_mobile_results")
    	List<GeotaggedResult> getNearestMobileResults(@Body GetNearestMobileResultsRequest request);
	    
	    @POST("/remoting/mobile_data_fail/add")
	    Response sendMobileDataFailRecords(@Body SendMobileDataFailRecordsRequest request);
    }
    
    /**
     * Assigned in the constructor and used only by the JSON calls.
     */
    JsonApi jsonApi ;
    
    
    /**
     * NON_NULL leaves out rates, startDate and endDate when they are null. latitude and longitude
     * are primitives and are always written. clientId goes out under the JSON name deviceUUID.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL) 
    public static class GetNearestMobileResultsRequest {
    	@JsonProperty("deviceUUID")
    	public String clientId;
    	public Set<Integer> rates;
    	public double latitude;
    	public double longitude;
    	/**
    	 * getNearestMobileResults never sets these two fields, so the requests it builds carry no
    	 * date range.
    	 */
    	public Long startDate;
    	public Long endDate;	
    }

    /**
     * Jackson writes this as the two fields clientId and records.
     */
    public static class SendMobileDataFailRecordsRequest {
    	public SendMobileDataFailRecordsRequest(String clientId,
				List<MobileDataFailRecord> records) {
			this.clientId = clientId;
			this.records = records;
		}
    	public String clientId;
    	public List<MobileDataFailRecord> records;
    }

    
    /**
     * Отправляет результаты теста на центральный сервер.
     * @param testSession - сохраняемая сессия.
     * @throws IOException
     * @throws ParserConfigurationException
     */
    private void sendResult(TestSession testSession) throws IOException, ParserConfigurationException {
        // The body is logged at debug level whatever the status. A non-200 reply throws an
        // unchecked RuntimeException, not the declared IOException.
        HttpClient httpClient = getHttpClient();
        
        HttpPost httpPost = new HttpPost("http://" + centralServerAddress + "/remoting/test/session/stop");
    	String sessionAsString = sessionToString(testSession);

        httpPost.setEntity(new StringEntity(sessionAsString, "UTF-8"));
        httpPost.setHeader("Content-type", "application/xml");
        httpPost.setHeader("Accept", "application/xml");
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity entity = httpResponse.getEntity();
        String body = EntityUtils.toString(entity);
        Log.d(TAG, body);
        if(httpResponse.getStatusLine().getStatusCode() != 200) {
        	throw new RuntimeException("Session save error");        	
        }
    }

    /**
     * Открывает сессию на центральном сервере и возвращает сессию,
     * разобранную из ответа сервера, с агентом исходной сессии.
     */
    private TestSession initializeSession(TestSession testSession) throws IOException, ParserConfigurationException, SAXException
    {
        // The body is read before the status check so that the error message can include it.
        HttpClient httpClient = getHttpClient();

        HttpPost httpPost = new HttpPost("http://" + centralServerAddress + "/remoting/test/session/start");
        String sessionAsString = sessionToString(testSession);

        httpPost.setEntity(new StringEntity(sessionAsString, "UTF-8"));
        httpPost.setHeader("Content-type", "application/xml");
        httpPost.setHeader("Accept", "application/xml");
        HttpResponse httpResponse = httpClient.execute(httpPost);

        String body = EntityUtils.toString(httpResponse.getEntity());

        if(httpResponse.getStatusLine().getStatusCode() != 200) {
        	throw new RuntimeException("Session start error:" + body);
        }


        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;

        docBuilder = docFactory.newDocumentBuilder();

        Document resultSession = docBuilder.parse(new ByteArrayInputStream(body.getBytes()));

        Element rootNode = resultSession.getDocumentElement();
        TestSession activeSession = XMLTestSessionHelper.unwrap(rootNode);
        // The agent parsed from the reply is overwritten, so the returned session always carries
        // the agent object built in startSession.
        activeSession.setAgent(testSession.getAgent());
        return activeSession;
    }

    /**
     * Формирует XML из сессии
     * @param testSession сессия
     * @return XML представление сессии
     * @throws ParserConfigurationException
     */
    private static String sessionToString(TestSession testSession) throws ParserConfigurationException {
        // Builds a fresh document on each call, with the session element from XMLTestSessionHelper
        // as its root.
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        doc.appendChild(XMLTestSessionHelper.wrap(doc, testSession));
        return XMLHelper.toString(doc);
    }

    // Конец вспомогательных функций

    public class LoadAgentsTask extends ExtraDataOperation<AllAgents> {
    	
    	@Override
    	protected void performOperation() throws Exception {
    		// elapsedRealtime is monotonic, so clock changes do not skew the timing, which covers
    		// the DNS resolution and both agent requests.
    		long startTime = SystemClock.elapsedRealtime();
    		
    		// Разрешается DNS адреса центрального сервера.
            new AddressResolver(centralServerAddress).resolve(ADDRESS_RESOLVE_TIMEOUT);
            
            AllAgents allAgents = getAllAgents();
    		
            // The timing below is sent only when everything above succeeds; an exception from
            // resolve or getAllAgents skips it.
            setCompletedSuccessfully(allAgents);
            long endTime = SystemClock.elapsedRealtime();
            long delta = endTime - startTime;
            WiTest.getInstance().getAnalytics().sendTiming("network", "agentsLoaded", delta);
    	}
    }

    /**
     * Queues the task on the shared executor and returns at once; the caller reads the agents from
     * the returned task when it completes.
     */
    public LoadAgentsTask loadAgents() {
    	LoadAgentsTask loadAgentsTask = new LoadAgentsTask();
    	WiTest.getInstance().getExecutor().submit(loadAgentsTask);
		return loadAgentsTask;
	}


    /**
     * Получает с центрального сервера внешний IP-адрес клиента.
     */
    public InetAddress getInetAddress() throws IOException {
        // The reply is expected to be XML whose root element holds the address as text.
        HttpClient httpClient = getHttpClient();
        
        String urlStr = "http://" + centralServerAddress + "/remoting/get_ip_address";
        HttpGet httpGet = new HttpGet(urlStr);
        HttpResponse httpResponse = httpClient.execute(httpGet);
        String body = EntityUtils.toString(httpResponse.getEntity());
        if(httpResponse.getStatusLine().getStatusCode() != 200) {
        	throw new RuntimeException("getInetAddress error:"+body);        	
        }
        Document doc = getDomElement(body);
        Element e = doc.getDocumentElement();
        // The tag name is compared case-insensitively, and any other root element throws.
        if(! "ip-address".equalsIgnoreCase(e.getTagName())) throw new RuntimeException("Wrong tag");
        String ipAddress = e.getTextContent();
        // A literal IP string is parsed by getByName without a DNS lookup.
        InetAddress res = InetAddress.getByName(ipAddress);
        return res;
    }

    /**
     * Получает с центрального сервера географический адрес по IP-адресу.
     */
    public GeoAddress getGeoAddressByIp(InetAddress inetAddress) throws IOException {
    	HttpClient httpClient = getHttpClient();
    	
        HttpGet httpGet = new HttpGet("http://" + centralServerAddress + "/remoting/get_geo_address/"+inetAddress.getHostAddress());

        HttpResponse httpResponse = httpClient.execute(httpGet);
        String body = EntityUtils.toString(httpResponse.getEntity());
        if(httpResponse.getStatusLine().getStatusCode() != 200) {
        	throw new RuntimeException("getGeoAddressByIp error:"+body);        	
        }

        Document doc = getDomElement(body);
        Element rootElement = doc.getDocumentElement();
        GeoAddress geoAddress = XMLGeoAddressHelper.unwrap(rootElement);
        return geoAddress;
    }

    
    /**
     * Chains the two blocking calls on the executor thread: first the external IP, then the geo
     * address for it.
     */
    public class GetGeoAddressTask extends ExtraDataOperation<GeoAddress> {
    	@Override
    	protected void performOperation() throws Exception {
    		InetAddress inetAddress = getInetAddress();
            GeoAddress result = getGeoAddressByIp(inetAddress);	
    		setCompletedSuccessfully(result);
    	}
    };

    public GetGeoAddressTask getGeoAddress() {
    	GetGeoAddressTask getGeoAddressTask = new GetGeoAddressTask();
    	WiTest.getInstance().getExecutor().execute(getGeoAddressTask);
		return getGeoAddressTask;
	}
    
    
  
    
    /**
     * Tiles come from this local generator; getGeotaggedResultsTile makes no server request.
     */
    TileGenerator tileGenerator = new TileGenerator();


	@Override
	public ResultsTile getGeotaggedResultsTile(TileAddress tileAddress) {
		return tileGenerator.getGeotaggedResultsTile(tileAddress);
	}
	
    /**
     * Makes the blocking Retrofit call on the executor thread and completes with the list it
     * returns.
     */
    public class GetNearestMobileResultsTask extends ExtraDataOperation<List<GeotaggedResult>> {
    	
    	private GetNearestMobileResultsRequest request;
    	
		public GetNearestMobileResultsTask(GetNearestMobileResultsRequest request) {
			this.request = request;
		}

		@Override
    	protected void performOperation() throws Exception {
    		List<GeotaggedResult> results = jsonApi.getNearestMobileResults(request);
    		setCompletedSuccessfully(results);
    	}
    }
    
    
    /**
     * Builds the request from the position and rates, with no dates, then queues it and returns
     * the task without waiting.
     */
    public GetNearestMobileResultsTask getNearestMobileResults(String clientID, LatLng position,
			Set<Integer> rates) {
    	GetNearestMobileResultsRequest request = new GetNearestMobileResultsRequest();
    	request.clientId = clientID;
    	request.latitude = position.getLatitude();
    	request.longitude = position.getLongitude();
    	request.rates = rates;
    	
    	
    	GetNearestMobileResultsTask task = new GetNearestMobileResultsTask(request);
    	WiTest.getInstance().getExecutor().execute(task);
		return task;
	}


	/**
	 * Runs on the caller's thread and ignores the response; a failed call surfaces as Retrofit's
	 * unchecked exception.
	 */
	public void sendMobileDataFailRecords(String clientId, List<MobileDataFailRecord> records) {
		SendMobileDataFailRecordsRequest request = new SendMobileDataFailRecordsRequest(clientId, records);
		jsonApi.sendMobileDataFailRecords(request);
	}
}
