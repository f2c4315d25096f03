/*
 * Checks the element's version, then fills a new ActiveAgent from its child elements through
 * XMLHelper, which prefers direct children and treats empty text as absent. Number fields are
 * parsed with Integer.valueOf, so non-numeric text fails with NumberFormatException instead of
 * being skipped.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.getIntegerValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getStringValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.agent.ActiveAgent;

import org.w3c.dom.Element;

/**
 * Reads an ActiveAgent from a versioned "active-agent" element. Its "geo-address" child is read
 * separately by XMLGeoAddressHelper.
 */
public final class XMLActiveAgentHelper {

	private static final String VERSION_1 = "1";

	public static final String TAG_ROOT = "active-agent";

	private static final String TAG_NAME = "name";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_PORT = "port";
	private static final String TAG_SPEEDTEST = "speedtest";
	private static final String TAG_DOWNLOAD_TEST_TIME = "download-test-time";
	private static final String TAG_UPLOAD_TEST_TIME = "upload-test-time";

	private XMLActiveAgentHelper() {
		// utility class
	}

	public static ActiveAgent unwrap(Element element) {
		// A missing version attribute yields null, which fails the check as well; for example,
		// version="2" throws "Unknown element version: 2".
		String version = getVersion(element);
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	/**
	 * Absent numbers leave the agent's zero defaults; speedtest is true only for the text "true".
	 */
	private static ActiveAgent unwrapV1(Element element) {
		ActiveAgent agent = new ActiveAgent();
		agent.setName(getStringValue(element, TAG_NAME));
		agent.setAddress(getStringValue(element, TAG_ADDRESS));
		// Boxed so that an absent port can be told from 0: <port>8080</port> gives 8080, while
		// <port/> reads as null and the setter is skipped.
		Integer port = getIntegerValue(element, TAG_PORT);
		if (port != null)
			agent.setPort(port);
		agent.setSpeedtest(Boolean.parseBoolean(getStringValue(element, TAG_SPEEDTEST)));
		Integer downloadTestTime = getIntegerValue(element, TAG_DOWNLOAD_TEST_TIME);
		if (downloadTestTime != null)
			agent.setDownloadTestTime(downloadTestTime);
		Integer uploadTestTime = getIntegerValue(element, TAG_UPLOAD_TEST_TIME);
		if (uploadTestTime != null)
			agent.setUploadTestTime(uploadTestTime);

		return agent;
	}

}
