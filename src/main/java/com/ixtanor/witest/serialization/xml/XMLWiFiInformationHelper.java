/*
 * Converts WiFiInformation to and from a versioned wifi-information element with child nodes for
 * SSID, BSSID, link speed and RSSI, which are written and read through the shared XMLHelper
 * routines. unwrap accepts only version "1" and passes such elements to unwrapV1.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.appendIntegerNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.appendTextNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.createRootElement;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getIntegerValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getStringValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.result.WiFiInformation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XMLWiFiInformationHelper {

	private static final String VERSION_1 = "1";
	private static final String CURRENT_VERSION = VERSION_1;

	public static final String TAG_ROOT = "wifi-information";

	private static final String TAG_SSID = "ssid";
	private static final String TAG_BSSID = "bssid";
	private static final String TAG_LINK_SPEED = "link-speed";
	private static final String TAG_RSSI = "rssi";

	private XMLWiFiInformationHelper() {
		// utility class
	}

	public static Element wrap(Document doc, WiFiInformation wiFiInformation) {
		Element element = createRootElement(doc, TAG_ROOT, CURRENT_VERSION);
		appendTextNode(doc, element, TAG_SSID, wiFiInformation.getSSID());
		appendTextNode(doc, element, TAG_BSSID, wiFiInformation.getBSSID());
		// Link speed and RSSI go through the integer helpers, matched by getIntegerValue in
		// unwrapV1; the two strings use the text helpers on both sides.
		appendIntegerNode(doc, element, TAG_LINK_SPEED, wiFiInformation.getLinkSpeed());
		appendIntegerNode(doc, element, TAG_RSSI, wiFiInformation.getRssi());

		return element;
	}

	public static WiFiInformation unwrap(Element element) {
		String version = getVersion(element);
		// A null or unknown version throws IllegalArgumentException rather than falling back to
		// the version 1 reader.
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	/**
	 * Builds a new object and fills each field by tag name, reading exactly the four tags that
	 * wrap writes, so adding a field means changing both methods and the tag constants together.
	 */
	private static WiFiInformation unwrapV1(Element element) {
		WiFiInformation wiFiInformation = new WiFiInformation();
		wiFiInformation.setSSID(getStringValue(element, TAG_SSID));
		wiFiInformation.setBSSID(getStringValue(element, TAG_BSSID));
		wiFiInformation.setLinkSpeed(getIntegerValue(element, TAG_LINK_SPEED));
		wiFiInformation.setRssi(getIntegerValue(element, TAG_RSSI));

		return wiFiInformation;
	}

}
