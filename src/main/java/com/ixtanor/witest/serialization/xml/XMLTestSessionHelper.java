/*
 * Serializes a TestSession into a versioned test-session element and rebuilds a TestSession from
 * one. Nested parts are delegated to XMLClientInformationHelper, XMLResultsHelper and
 * XMLQuestionAnswersHelper, whose elements become children of the root. wrap writes scalar fields
 * as child nodes and adds the optional ones only when present. unwrap checks for version "1", then
 * unwrapV1 reads the scalars back by tag name and finds each nested part by searching for its root
 * tag. The round trip is not symmetric: the agent name and the reference object are written but
 * never restored.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.appendLongNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.appendMultiTypeNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.appendTextNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.createRootElement;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getDateValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getEnumValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getMultiTypeValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getStringValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.result.QuestionAnswer;
import com.ixtanor.witest.general.result.TestSession;
import com.ixtanor.witest.general.result.enums.IndicatorType;
import com.ixtanor.witest.general.result.enums.TestSessionStatus;

import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XMLTestSessionHelper {

	private static final String VERSION_1 = "1";
	private static final String CURRENT_VERSION = VERSION_1;

	public static final String TAG_ROOT = "test-session";

	private static final String TAG_SESSION_ID = "session-id";
	private static final String TAG_STATUS = "status";
	private static final String TAG_SPEEDLIMIT = "speedlimit";
	private static final String TAG_AGENT_NAME = "agentName";
	private static final String TAG_START_TIMESTAMP = "start-time";
	private static final String TAG_STOP_TIMESTAMP = "stop-time";
	private static final String TAG_REFERER = "referer";
	private static final String TAG_DEVICE_UUID = "device-uuid";

	private XMLTestSessionHelper() {
		// utility class
	}

	public static Element wrap(Document doc, TestSession testSession) {
		Element element = createRootElement(doc, TAG_ROOT, CURRENT_VERSION);

		// The session id goes through the multi-type helper, and getMultiTypeValue is its
		// counterpart when reading.
		appendMultiTypeNode(doc, element, TAG_SESSION_ID, testSession.getId());
		element.appendChild(XMLClientInformationHelper.wrap(doc, testSession.getClientInformation()));
		appendLongNode(doc, element, TAG_START_TIMESTAMP, testSession.getStartTimestampTime());
		appendLongNode(doc, element, TAG_STOP_TIMESTAMP, testSession.getStopTimestampTime());
		// Status is required here, because a null status makes name() throw NullPointerException.
		appendTextNode(doc, element, TAG_STATUS, testSession.getStatus().name());

		// Only one referer node is written: the reference's page wins over the plain referer
		// string, and nothing is written when both are null. On read the value lands in
		// setReferer, so a reference comes back only as its page text.
		if (testSession.getReference() != null) {
			appendTextNode(doc, element, TAG_REFERER, testSession.getReference().getPage());
		} else if (testSession.getReferer() != null) {
			appendTextNode(doc, element, TAG_REFERER, testSession.getReferer());
		}

		if (testSession.getClientId() != null)
			appendTextNode(doc, element, TAG_DEVICE_UUID, testSession.getClientId());

		if (testSession.getSpeedLimit() != null)
			appendTextNode(doc, element, TAG_SPEEDLIMIT, testSession.getSpeedLimit());

		// append results
		Map<IndicatorType, Double> results = testSession.getResults();
		// A null or empty map adds no child element, and unwrapV1 then never calls setResults,
		// leaving the field as the TestSession constructor set it; question answers below follow
		// the same rule.
		if (results != null && !results.isEmpty()) {
			element.appendChild(XMLResultsHelper.wrap(doc, results));
		}

		// append question answer
		Collection<QuestionAnswer> questionAnswers = testSession.getQuestionAnswers();
		if (questionAnswers != null && !questionAnswers.isEmpty()) {
			element.appendChild(XMLQuestionAnswersHelper.wrap(doc, questionAnswers));
		}

		// Only the agent's name is stored; unwrapV1 never reads this tag and sets the agent to
		// null.
		if (testSession.getAgent() != null) {
			appendTextNode(doc, element, TAG_AGENT_NAME, testSession.getAgent().getName());
		}

		return element;
	}

	public static TestSession unwrap(Element element) {
		String version = getVersion(element);
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	private static TestSession unwrapV1(Element element) {
		TestSession testSession = new TestSession();

		testSession.setId(getMultiTypeValue(element, TAG_SESSION_ID));
		testSession.setAgent(null);
		testSession.setReferer(getStringValue(element, TAG_REFERER));
		testSession.setClientId(getStringValue(element, TAG_DEVICE_UUID));
		testSession.setSpeedLimit(getStringValue(element, TAG_SPEEDLIMIT));

		// getElementsByTagName searches all descendants, so the first client-information element
		// in document order is used; wrap appends it as a direct child right after the session id.
		NodeList clientInformationContainers = element.getElementsByTagName("client-information");
		if (clientInformationContainers != null && clientInformationContainers.getLength() > 0) {
			Element clientInformationContainer = (Element) clientInformationContainers.item(0);
			testSession.setClientInformation(XMLClientInformationHelper.unwrap(clientInformationContainer));
		}

		// Timestamps are written as long values through the get...Time getters and are read back
		// through getDateValue.
		testSession.setStartTimestamp(getDateValue(element, TAG_START_TIMESTAMP));
		testSession.setStopTimestamp(getDateValue(element, TAG_STOP_TIMESTAMP));
		testSession.setStatus(getEnumValue(element, TAG_STATUS, TestSessionStatus.class));

		// add results
		NodeList resultContainers = element.getElementsByTagName(XMLResultsHelper.TAG_ROOT);
		// Only the first results element is unwrapped, and a version other than "1" inside it
		// makes XMLResultsHelper.unwrap throw out of this method.
		if (resultContainers.getLength() > 0) {
			testSession.setResults(XMLResultsHelper.unwrap((Element) resultContainers.item(0)));
		}

		// add question answers
		NodeList questionAnswersContainer = element.getElementsByTagName(XMLQuestionAnswersHelper.TAG_ROOT);
		if (questionAnswersContainer.getLength() > 0) {
			testSession.setQuestionAnswers(XMLQuestionAnswersHelper.unwrap((Element) questionAnswersContainer.item(0)));
		}

		return testSession;
	}

}
