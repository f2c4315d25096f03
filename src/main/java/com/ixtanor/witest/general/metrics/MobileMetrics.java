/*
 * Entity for one metrics record from a mobile device: call counters, a timestamp, a GPS point, the
 * operator, the connection type, a referrer and an IP address. Each field is a boxed or reference
 * type with a plain getter and setter and no validation, so any of them may be null. Nothing here
 * checks that the counters fit together.
 */
package com.ixtanor.witest.general.metrics;

import com.ixtanor.witest.general.AbstractEntity;

import java.util.Date;

/**
 * Метрики.
 * 
 */
public final class MobileMetrics extends AbstractEntity {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Failed and interrupted call counts, stored next to totalCalls. No rule here keeps their sum
	 * at or below the total.
	 */
	private Integer callFailed;
	private Integer callInterrupted;
	/**
	 * The Date is stored and returned by reference. Changing the instance after setDate or getDate
	 * also changes this record.
	 */
	private Date date;
	/**
	 * Mutable LatLng held by reference. LatLng.fromGeoAddress gives null when coordinates are
	 * missing, and that null fits here.
	 */
	private LatLng gps;
	private String operator;
	/**
	 * Integer connection codes can be turned into this value with InternetType.byType, which falls
	 * back to TYPE_GPRS for unknown codes.
	 */
	private InternetType type;
	private String referrer;
	private String ipAddress;
	private Integer totalCalls;
	
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Integer getCallFailed() {
		return callFailed;
	}

	public void setCallFailed(Integer callFailed) {
		this.callFailed = callFailed;
	}

	public Integer getCallInterrupted() {
		return callInterrupted;
	}

	public void setCallInterrupted(Integer callInterrupted) {
		this.callInterrupted = callInterrupted;
	}

	public LatLng getGps() {
		return gps;
	}

	public void setGps(LatLng gps) {
		this.gps = gps;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public InternetType getType() {
		return type;
	}

	public void setType(InternetType type) {
		this.type = type;
	}
	
	public Integer getTotalCalls() {
		return totalCalls;
	}

	public void setTotalCalls(Integer totalCalls) {
		this.totalCalls = totalCalls;
	}

	/**
	 * Includes every field, with gps printed through LatLng.toString and type through the enum
	 * name.
	 */
	@Override
	public String toString() {
		return "MobileMetrics{" +
				"callFailed=" + callFailed +
				", callInterrupted=" + callInterrupted +
				", date=" + date +
				", gps=" + gps +
				", operator='" + operator + '\'' +
				", type=" + type +
				", referrer='" + referrer + '\'' +
				", ipAddress='" + ipAddress + '\'' +
				", totalCalls=" + totalCalls +
				'}';
	}
}
