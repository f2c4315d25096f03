/*
 * Writes a position and its place names into a "geo-address" element and reads them back. unwrap
 * can be given either that element or a parent, in which case it first finds the first geo-address
 * beneath the parent and then checks its version. Coordinates are written with Double.toString and
 * parsed with Double.valueOf. Fields that are null or empty produce no child, so they read back as
 * null.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.appendDoubleNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.appendTextNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.createRootElement;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getDoubleValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getStringValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.address.GeoAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Converts GeoAddress to and from a versioned "geo-address" element with one child per field.
 */
public final class XMLGeoAddressHelper {

	private static final String VERSION_1 = "1";
	private static final String CURRENT_VERSION = VERSION_1;

	public static final String TAG_ROOT = "geo-address";

	private static final String TAG_LATITUDE = "latitude";
	private static final String TAG_LONGITUDE = "longitude";
	private static final String TAG_COUNTRY = "country";
	private static final String TAG_REGION = "region";
	private static final String TAG_CITY = "city";

	private XMLGeoAddressHelper() {
		// utility class
	}

	public static Element wrap(Document doc, GeoAddress geoAddress) {
		Element element = createRootElement(doc, TAG_ROOT, CURRENT_VERSION);
		// For example, latitude 55.75 becomes <latitude>55.75</latitude>, while a null latitude
		// writes nothing rather than 0, which keeps an unknown position distinct from zero.
		appendDoubleNode(doc, element, TAG_LATITUDE, geoAddress.getLatitude());
		appendDoubleNode(doc, element, TAG_LONGITUDE, geoAddress.getLongitude());
		appendTextNode(doc, element, TAG_COUNTRY, geoAddress.getCountry());
		appendTextNode(doc, element, TAG_REGION, geoAddress.getRegion());
		appendTextNode(doc, element, TAG_CITY, geoAddress.getCity());

		return element;
	}

	/**
	 * Accepts a "geo-address" element or any element holding one (such as "active-agent"); the
	 * first "geo-address" below it is read. Returns null when there is none. A "geo-address" of
	 * any version other than "1" is rejected with IllegalArgumentException.
	 */
	public static GeoAddress unwrap(Element element) {
		// A parent with no geo-address descendant returns null instead of throwing, so callers can
		// treat the address as optional.
		if (!TAG_ROOT.equals(element.getTagName())) {
			NodeList nodes = element.getElementsByTagName(TAG_ROOT);
			if (nodes.getLength() == 0)
				return null;
			element = (Element) nodes.item(0);
		}

		String version = getVersion(element);
		// For example, <geo-address version="2"> throws "Unknown element version: 2"; a missing
		// version gives null and is rejected too.
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	private static GeoAddress unwrapV1(Element element) {
		GeoAddress geoAddress = new GeoAddress();
		// Text that Double.valueOf cannot parse throws NumberFormatException.
		geoAddress.setLatitude(getDoubleValue(element, TAG_LATITUDE));
		geoAddress.setLongitude(getDoubleValue(element, TAG_LONGITUDE));
		geoAddress.setCountry(getStringValue(element, TAG_COUNTRY));
		geoAddress.setRegion(getStringValue(element, TAG_REGION));
		geoAddress.setCity(getStringValue(element, TAG_CITY));

		return geoAddress;
	}

}
