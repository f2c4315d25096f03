/*
 * Kinds of telephony on a device: CDMA, GSM, SIP, or none.
 */
package com.ixtanor.witest.general.result.enums;

public enum TelephoneType {
	PHONE_CDMA, PHONE_GSM, PHONE_SIP, PHONE_NONE
}
