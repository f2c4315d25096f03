package com.ixtanor.witest.utils;

/**
 * The Tag is an convenient way to use tags to log in Android.
 *
 */
public class Tag {
	/**
	 * Log tag constants.
	 */
	public final static String		radioInfo			= "radioInfo";
	public final static String		telephony			= "telephony";
	public final static String		phoneState			= "phoneState";
	public final static String		calls				= "calls";
	public final static String		sevice				= "sevice";
	public final static String		myLogs				= "myLogs";
	public final static String		xml					= "xml";
	public final static String		sqlite				= "sqlite";
	public final static String		netWork				= "netWork";
	public final static String		radioLog			= "radioLog";
	public final static String		WiFi				= "WiFi";

}
