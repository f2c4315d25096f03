/*
 * Mutable entity for one agent: its name, geographic location, network address and port, two test
 * time settings and a speedtest flag. Every accessor is a plain get or set with no validation, so
 * callers must check the port range and the time values themselves.
 */
package com.ixtanor.witest.general.agent;

import com.ixtanor.witest.general.AbstractEntity;
import com.ixtanor.witest.general.address.GeoAddress;

public final class ActiveAgent extends AbstractEntity {
	
	private static final long serialVersionUID = -5611879057523291178L;
	
	/**
	 * Display name, shown first by toString.
	 */
	private String name;
	/**
	 * Geographic location. It is kept apart from the plain address string below and may be null.
	 */
	private GeoAddress geoAddress;
	/**
	 * Network address, paired with port to reach the agent.
	 */
	private String address;
	private int port;
	/**
	 * The two test times are raw ints with no unit or range enforced here.
	 */
	private int downloadTestTime;
	private int uploadTestTime;
	/**
	 * Flag exposed through isSpeedtest, following the boolean getter convention.
	 */
	private boolean speedtest;    	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public GeoAddress getGeoAddress() {
		return geoAddress;
	}
	
	public void setGeoAddress(GeoAddress geoAddress) {
		this.geoAddress = geoAddress;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public int getDownloadTestTime() {
		return downloadTestTime;
	}

	public void setDownloadTestTime(int downloadTestTime) {
		this.downloadTestTime = downloadTestTime;
	}

	public int getUploadTestTime() {
		return uploadTestTime;
	}

	public void setUploadTestTime(int uploadTestTime) {
		this.uploadTestTime = uploadTestTime;
	}

	public boolean isSpeedtest() {
		return speedtest;
	}

	public void setSpeedtest(boolean speedtest) {
		this.speedtest = speedtest;
	}

	/**
	 * Lists only name, geoAddress, address and port. The test times and the speedtest flag never
	 * appear in logs built from this string.
	 */
	@Override
	public String toString() {
		return "ActiveAgent{" +
				"name='" + name + '\'' +
				", geoAddress=" + geoAddress +
				", address='" + address + '\'' +
				", port=" + port +
				'}';
	}
}
