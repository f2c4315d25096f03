/*
 * Converts a MobileInformation object to and from a versioned mobile-information DOM element,
 * writing each field as a child node through the shared XMLHelper routines and reading it back the
 * same way. wrap stamps the root with the current format version. unwrap reads the version first
 * and passes only version "1" elements to unwrapV1, so a new format needs its own constant, a
 * branch in unwrap and a matching reader. The tag constants are the contract between the two
 * directions and must stay in step.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.appendIntegerNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.appendLongNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.appendTextNode;
import static com.ixtanor.witest.serialization.xml.XMLHelper.createRootElement;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getEnumValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getIntegerValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getLongValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getStringValue;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.general.result.enums.TelephoneType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XMLMobileInformationHelper {

	/**
	 * Version string that unwrap accepts, while CURRENT_VERSION is what wrap writes; changing
	 * CURRENT_VERSION without adding a reader would make freshly written elements unreadable by
	 * unwrap.
	 */
	private static final String VERSION_1 = "1";
	private static final String CURRENT_VERSION = VERSION_1;

	public static final String TAG_ROOT = "mobile-information";

	private static final String TAG_MCC = "mcc";
	private static final String TAG_MNC = "mnc";
	private static final String TAG_CI = "ci";
	private static final String TAG_LAC = "lac";
	private static final String TAG_GSM_SIGNAL_STRENGTH = "gsm-signal-strength";
	private static final String TAG_IMEI = "imei";
	private static final String TAG_IMSI = "imsi";
	private static final String TAG_SIM_SERIAL = "sim-serial";
	private static final String TAG_PHONE_TYPE = "phone-type";

	private XMLMobileInformationHelper() {
		// utility class
	}

	public static Element wrap(Document doc, MobileInformation mobileInformation) {
		Element element = createRootElement(doc, TAG_ROOT, CURRENT_VERSION);
		appendTextNode(doc, element, TAG_MCC, mobileInformation.getMCC());
		appendTextNode(doc, element, TAG_MNC, mobileInformation.getMNC());
		appendLongNode(doc, element, TAG_CI, mobileInformation.getCI());
		appendLongNode(doc, element, TAG_LAC, mobileInformation.getLAC());
		appendIntegerNode(doc, element, TAG_GSM_SIGNAL_STRENGTH, mobileInformation.getGsmSignalStrength());
		appendTextNode(doc, element, TAG_IMEI, mobileInformation.getIMEI());
		appendTextNode(doc, element, TAG_IMSI, mobileInformation.getIMSI());
		appendTextNode(doc, element, TAG_SIM_SERIAL, mobileInformation.getSimSerial());
		// The enum is stored by its constant name, and a null phone type is passed on as null
		// rather than dereferenced; unwrapV1 turns the name back into a TelephoneType through
		// getEnumValue.
		appendTextNode(doc, element, TAG_PHONE_TYPE, mobileInformation.getPhoneType() == null ? null : mobileInformation.getPhoneType().name());

		return element;
	}

	public static MobileInformation unwrap(Element element) {
		String version = getVersion(element);
		// Calling equals on the constant means a missing (null) version also fails the check and
		// throws, instead of being read as version 1.
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	private static MobileInformation unwrapV1(Element element) {
		MobileInformation mobileInformation = new MobileInformation();

		mobileInformation.setMCC(getStringValue(element, TAG_MCC));
		mobileInformation.setMNC(getStringValue(element, TAG_MNC));
		mobileInformation.setCI(getLongValue(element, TAG_CI));
		mobileInformation.setLAC(getLongValue(element, TAG_LAC));
		mobileInformation.setGsmSignalStrength(getIntegerValue(element, TAG_GSM_SIGNAL_STRENGTH));
		mobileInformation.setIMEI(getStringValue(element, TAG_IMEI));
		mobileInformation.setIMSI(getStringValue(element, TAG_IMSI));
		mobileInformation.setSimSerial(getStringValue(element, TAG_SIM_SERIAL));
		mobileInformation.setPhoneType(getEnumValue(element, TAG_PHONE_TYPE, TelephoneType.class));

		return mobileInformation;
	}

}
