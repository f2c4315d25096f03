package com.ixtanor.witest.general.address;

import java.io.Serializable;

/**
 * A position with its place names. Every field may be null; the coordinates are boxed so that
 * callers can tell an unknown position from zero.
 */
public final class GeoAddress implements Positioned, Serializable {

	/**
	 * Fixed so that serialized addresses stay readable after this class changes.
	 */
	private static final long serialVersionUID = -2875514046640287473L;

	/**
	 * Null means unknown; a stored 0.0 is a real position on the equator or meridian.
	 */
	private Double latitude;
	private Double longitude;
	private String country;
	private String region;
	private String city;

	@Override
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * Setters take null and run no range checks; values are stored as given.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	@Override
	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
