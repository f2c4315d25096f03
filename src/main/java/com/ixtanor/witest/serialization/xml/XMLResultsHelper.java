/*
 * Writes a map of indicator types to numeric values as a versioned results element and reads it
 * back into a HashMap. The element holds one result child per entry, with the value as its text
 * and the enum constant name in its type attribute. Entries with a null key or value are left out
 * on write, and unparseable entries are skipped on read.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.createRootElement;
import static com.ixtanor.witest.serialization.xml.XMLHelper.createTextNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.result.enums.IndicatorType;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XMLResultsHelper {

	private static final String VERSION_1 = "1";
	private static final String CURRENT_VERSION = VERSION_1;

	public static final String TAG_ROOT = "results";
	private static final String TAG_RESULT = "result";

	private static final String ATTR_TYPE = "type";

	private XMLResultsHelper() {
		// utility class
	}

	public static Element wrap(Document doc, Map<IndicatorType, Double> results) {
		Element element = createRootElement(doc, TAG_ROOT, CURRENT_VERSION);

		for (Entry<IndicatorType, Double> entry : results.entrySet()) {
			IndicatorType type = entry.getKey();
			Double value = entry.getValue();

			if (type != null && value != null) {
				// Double.toString produces the text, for example 12.5 becomes "12.5", which
				// Double.parseDouble in unwrapV1 turns back into the same value.
				Element subElement = createTextNode(doc, TAG_RESULT, value.toString());
				subElement.setAttribute(ATTR_TYPE, type.name());
				element.appendChild(subElement);
			}
		}

		return element;
	}

	public static Map<IndicatorType, Double> unwrap(Element element) {
		String version = getVersion(element);
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	private static Map<IndicatorType, Double> unwrapV1(Element element) {
		Map<IndicatorType, Double> results = new HashMap<IndicatorType, Double>();

		// Matches result elements anywhere below the root; if two of them share a type, put keeps
		// the later one.
		NodeList nodes = element.getElementsByTagName(TAG_RESULT);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element subElement = (Element) nodes.item(i);
			try {
				// An unknown type name makes valueOf throw IllegalArgumentException, and an empty
				// result element has no first child, so getNodeValue throws NullPointerException.
				// Either way the catch skips just that entry.
				IndicatorType type = IndicatorType.valueOf(subElement.getAttribute(ATTR_TYPE));
				Double value = Double.parseDouble(subElement.getFirstChild().getNodeValue());
				results.put(type, value);
			} catch (Exception e) {
				// malformed entries are skipped
			}
		}

		return results;
	}

}
