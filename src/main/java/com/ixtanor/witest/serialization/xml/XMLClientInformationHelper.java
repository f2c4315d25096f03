/*
 * Writes a client's network and device details into a "client-information" element and reads them
 * back, with unwrap checking the version before unwrapV1 builds the object. Scalar fields go
 * through XMLHelper, so null or empty strings produce no child and a missing child reads back as
 * null. Enums travel as their constant names. The nested geo-address, mobile and Wi-Fi elements
 * are built and parsed by their own helpers, and each is appended only when set, so wrap followed
 * by unwrap yields the same optional parts.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.appendMultiTypeNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.appendTextNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.createRootElement;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getEnumValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getMultiTypeValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getStringValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.isp.InternetServiceProvider;
import com.ixtanor.witest.general.result.ClientInformation;
import com.ixtanor.witest.general.result.enums.NetworkTechnologyType;
import com.ixtanor.witest.general.result.enums.OperationSystemType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Converts ClientInformation to and from a versioned "client-information" element. The provider
 * is an unversioned "internet-service-provider" child (id and name); location, mobile and Wi-Fi
 * data are the elements of their own helpers.
 */
public final class XMLClientInformationHelper {

	private static final String VERSION_1 = "1";
	/**
	 * wrap always stamps this version, and unwrap accepts only VERSION_1, so raising it without
	 * adding a matching reader makes newly written elements unreadable here.
	 */
	private static final String CURRENT_VERSION = VERSION_1;

	public static final String TAG_ROOT = "client-information";

	private static final String TAG_IP_ADDRESS = "ip-address";
	private static final String TAG_CLIENT_NAME = "client-name";
	private static final String TAG_CLIENT_VERSION = "client-version";
	private static final String TAG_NETWORK_TECHNOLOGY_TYPE = "network-technology-type";
	private static final String TAG_OPERATION_SYSTEM_TYPE = "operation-system-type";
	private static final String TAG_INTERNET_SERVICE_PROVIDER = "internet-service-provider";
	private static final String TAG_ISP_ID = "id";
	private static final String TAG_ISP_NAME = "name";

	private XMLClientInformationHelper() {
		// utility class
	}

	/**
	 * The argument must not be null. A provider is written even when its id and name are unset, as
	 * ClientHelper sends it.
	 */
	public static Element wrap(Document doc, ClientInformation clientInformation) {
		Element element = createRootElement(doc, TAG_ROOT, CURRENT_VERSION);
		appendTextNode(doc, element, TAG_IP_ADDRESS, clientInformation.getIpAddress());
		appendTextNode(doc, element, TAG_CLIENT_NAME, clientInformation.getClientName());
		appendTextNode(doc, element, TAG_CLIENT_VERSION, clientInformation.getClientVersion());
		// Enums are written by constant name and read back by the same name.
		NetworkTechnologyType networkTechnologyType = clientInformation.getNetworkTechnologyType();
		appendTextNode(doc, element, TAG_NETWORK_TECHNOLOGY_TYPE, networkTechnologyType == null ? null : networkTechnologyType.name());
		OperationSystemType operationSystemType = clientInformation.getOperationSystemType();
		appendTextNode(doc, element, TAG_OPERATION_SYSTEM_TYPE, operationSystemType == null ? null : operationSystemType.name());

		InternetServiceProvider internetServiceProvider = clientInformation.getInternetServiceProvider();
		if (internetServiceProvider != null) {
			Element subElement = doc.createElement(TAG_INTERNET_SERVICE_PROVIDER);
			// The id may be a Long or a String, and it is written with a type attribute so that
			// unwrapV1 restores the same Java type. For example, 42L becomes <id
			// type="long">42</id> and reads back as Long 42, while "42" reads back as a String.
			// Any other id type throws IllegalArgumentException.
			appendMultiTypeNode(doc, subElement, TAG_ISP_ID, internetServiceProvider.getId());
			appendTextNode(doc, subElement, TAG_ISP_NAME, internetServiceProvider.getName());
			// When both children were skipped, this empty element is read back by unwrapV1 as a
			// provider whose id and name are null.
			element.appendChild(subElement);
		}

		// Nested parts are appended only when set. Reading searches by tag, so their position
		// among the children does not matter.
		if (clientInformation.getGeoAddress() != null)
			element.appendChild(XMLGeoAddressHelper.wrap(doc, clientInformation.getGeoAddress()));

		if (clientInformation.getMobileInformation() != null)
			element.appendChild(XMLMobileInformationHelper.wrap(doc, clientInformation.getMobileInformation()));

		if (clientInformation.getWiFiInformation() != null)
			element.appendChild(XMLWiFiInformationHelper.wrap(doc, clientInformation.getWiFiInformation()));

		return element;
	}

	public static ClientInformation unwrap(Element element) {
		String version = getVersion(element);
		// A missing version attribute gives null and is rejected in the same way as an unknown
		// version.
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	/**
	 * Absent parts stay null, including the provider when there is no provider element.
	 */
	private static ClientInformation unwrapV1(Element element) {
		ClientInformation clientInformation = new ClientInformation();
		clientInformation.setIpAddress(getStringValue(element, TAG_IP_ADDRESS));
		clientInformation.setClientName(getStringValue(element, TAG_CLIENT_NAME));
		clientInformation.setClientVersion(getStringValue(element, TAG_CLIENT_VERSION));
		clientInformation.setNetworkTechnologyType(getEnumValue(element, TAG_NETWORK_TECHNOLOGY_TYPE, NetworkTechnologyType.class));
		clientInformation.setOperationSystemType(getEnumValue(element, TAG_OPERATION_SYSTEM_TYPE, OperationSystemType.class));

		// getElementsByTagName searches all descendants in document order, and only the first
		// match is read.
		NodeList providerNodes = element.getElementsByTagName(TAG_INTERNET_SERVICE_PROVIDER);
		if (providerNodes.getLength() > 0) {
			Element subElement = (Element) providerNodes.item(0);
			InternetServiceProvider internetServiceProvider = new InternetServiceProvider();
			// getMultiTypeValue returns a Long only when the type attribute is "long"; an id
			// without that attribute comes back as a String.
			internetServiceProvider.setId(getMultiTypeValue(subElement, TAG_ISP_ID));
			internetServiceProvider.setName(getStringValue(subElement, TAG_ISP_NAME));
			clientInformation.setInternetServiceProvider(internetServiceProvider);
		}

		// The root is passed rather than a child, so XMLGeoAddressHelper finds the first
		// geo-address below it, or returns null when there is none and leaves the field unset.
		clientInformation.setGeoAddress(XMLGeoAddressHelper.unwrap(element));

		// Unlike the geo address, these parts are located here and their own element is passed in;
		// when the element is absent, the field stays null.
		NodeList mobileNodes = element.getElementsByTagName(XMLMobileInformationHelper.TAG_ROOT);
		if (mobileNodes.getLength() > 0)
			clientInformation.setMobileInformation(XMLMobileInformationHelper.unwrap((Element) mobileNodes.item(0)));

		NodeList wiFiNodes = element.getElementsByTagName(XMLWiFiInformationHelper.TAG_ROOT);
		if (wiFiNodes.getLength() > 0)
			clientInformation.setWiFiInformation(XMLWiFiInformationHelper.unwrap((Element) wiFiNodes.item(0)));

		return clientInformation;
	}

}
