/*
 * Connection types, plus a lookup that turns an integer code into a type.
 */
package com.ixtanor.witest.general.metrics;

import java.util.HashMap;
import java.util.Map;

public enum InternetType {
	TYPE_GPRS,
	TYPE_LTE,
	TYPE_3G,
	TYPE_WIFI;
	private static final long serialVersionUID = 1L;
	/**
	 * Filled once by the static block. Codes 0 and 5 map to TYPE_GPRS and 1 maps to TYPE_WIFI. No
	 * code maps to TYPE_LTE or TYPE_3G, so byType never returns them.
	 */
	private static final Map<Integer, InternetType> TYPES = new HashMap<Integer, InternetType>();
	static {
		TYPES.put(0, InternetType.TYPE_GPRS);
		TYPES.put(5, InternetType.TYPE_GPRS);
		TYPES.put(1, InternetType.TYPE_WIFI);
	}
	/**
	 * Any code missing from TYPES falls back to TYPE_GPRS. For example, byType(2) and byType(-1)
	 * both return TYPE_GPRS, so this never returns null.
	 */
	public static InternetType byType(int type) {
		InternetType result = TYPES.get(type);
		if (result == null) {
			result = InternetType.TYPE_GPRS;
		}
		return result;
	}

}
