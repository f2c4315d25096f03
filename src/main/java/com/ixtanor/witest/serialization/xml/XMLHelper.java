package com.ixtanor.witest.serialization.xml;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shared DOM helpers of the XML*Helper classes. Roots carry a "version" attribute; null or empty
 * values are not written, and absent or empty nodes are read back as null. A node is looked up
 * among the direct children first, then among all descendants.
 */
public final class XMLHelper {

	private static final String ATTR_VERSION = "version";

	/**
	 * A multi-type node says in this attribute how its text is read back.
	 */
	private static final String ATTR_TYPE = "type";
	private static final String TYPE_LONG = "long";
	private static final String TYPE_STRING = "string";

	private XMLHelper() {
		// utility class
	}

	/**
	 * The element is not appended; the caller places it.
	 */
	public static Element createRootElement(Document doc, String tag, String version) {
		Element element = doc.createElement(tag);
		element.setAttribute(ATTR_VERSION, version);
		return element;
	}

	/**
	 * Returns null when the element has no version attribute.
	 */
	public static String getVersion(Element element) {
		// getAttribute cannot tell a missing attribute from an empty one, so hasAttribute decides.
		return element.hasAttribute(ATTR_VERSION) ? element.getAttribute(ATTR_VERSION) : null;
	}

	/**
	 * The element is not appended; the caller places it.
	 */
	public static Element createTextNode(Document doc, String tag, String text) {
		Element element = doc.createElement(tag);
		element.appendChild(doc.createTextNode(text));
		return element;
	}

	public static void appendTextNode(Document doc, Element parent, String tag, String text) {
		// Empty text is skipped, since it would read back as null anyway.
		if (text != null && !text.isEmpty())
			parent.appendChild(createTextNode(doc, tag, text));
	}

	public static void appendLongNode(Document doc, Element parent, String tag, Long value) {
		if (value != null)
			appendTextNode(doc, parent, tag, value.toString());
	}

	public static void appendIntegerNode(Document doc, Element parent, String tag, Integer value) {
		if (value != null)
			appendTextNode(doc, parent, tag, value.toString());
	}

	public static void appendDoubleNode(Document doc, Element parent, String tag, Double value) {
		if (value != null)
			appendTextNode(doc, parent, tag, value.toString());
	}

	/**
	 * Writes a Long or a String with its type in the "type" attribute; any other type throws
	 * IllegalArgumentException.
	 */
	public static void appendMultiTypeNode(Document doc, Element parent, String tag, Serializable value) {
		// An empty String is skipped like null, so an empty id reads back as null.
		if (value == null || "".equals(value))
			return;

		String type;
		if (value instanceof Long)
			type = TYPE_LONG;
		else if (value instanceof String)
			type = TYPE_STRING;
		else
			throw new IllegalArgumentException("Unsupported value type: " + value.getClass());

		// toString gives plain decimal for a Long, for example 42 becomes "42", which Long.valueOf
		// reads back.
		Element element = createTextNode(doc, tag, value.toString());
		element.setAttribute(ATTR_TYPE, type);
		parent.appendChild(element);
	}

	public static String getStringValue(Element element, String tag) {
		Element node = findElement(element, tag);
		if (node == null)
			return null;
		String text = node.getTextContent();
		// getTextContent joins the text of all descendants, so a node with child elements returns
		// their combined text.
		return text.isEmpty() ? null : text;
	}

	public static Long getLongValue(Element element, String tag) {
		String text = getStringValue(element, tag);
		// Long.valueOf throws NumberFormatException on non-numeric text such as "12a"; surrounding
		// spaces also fail.
		return text == null ? null : Long.valueOf(text);
	}

	public static Integer getIntegerValue(Element element, String tag) {
		String text = getStringValue(element, tag);
		return text == null ? null : Integer.valueOf(text);
	}

	public static Double getDoubleValue(Element element, String tag) {
		String text = getStringValue(element, tag);
		// Double.valueOf also accepts "NaN", "Infinity" and exponents such as "1e3"; other text
		// throws NumberFormatException.
		return text == null ? null : Double.valueOf(text);
	}

	/**
	 * The node holds epoch milliseconds.
	 */
	public static Date getDateValue(Element element, String tag) {
		Long time = getLongValue(element, tag);
		return time == null ? null : new Date(time);
	}

	/**
	 * The node holds the constant's name(); an unknown name throws IllegalArgumentException.
	 */
	public static <E extends Enum<E>> E getEnumValue(Element element, String tag, Class<E> enumClass) {
		String text = getStringValue(element, tag);
		return text == null ? null : Enum.valueOf(enumClass, text);
	}

	/**
	 * Returns a Long for type "long", else the text as a String.
	 */
	public static Serializable getMultiTypeValue(Element element, String tag) {
		String text = getStringValue(element, tag);
		if (text == null)
			return null;
		// findElement repeats getStringValue's lookup and reaches the same node. A missing type
		// attribute reads as no match and gives a String.
		return TYPE_LONG.equals(findElement(element, tag).getAttribute(ATTR_TYPE)) ? Long.valueOf(text) : text;
	}

	/**
	 * Serializes the document as UTF-8 text. A TransformerException is rethrown unchecked.
	 */
	public static String toString(Document doc) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The XML declaration names UTF-8, but the StringWriter holds characters, so whoever
			// writes them out must encode as UTF-8 to match.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The first direct child with the tag, else the first descendant with it, else null.
	 */
	private static Element findElement(Element element, String tag) {
		// Direct children win, so a same-named element inside a child, such as another "id" or
		// "name", does not shadow this element's own.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && tag.equals(((Element) child).getTagName()))
				return (Element) child;
		}
		// getElementsByTagName walks all descendants in document order and never includes the
		// element itself.
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
	}

}
