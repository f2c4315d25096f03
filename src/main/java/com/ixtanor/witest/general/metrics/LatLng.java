/*
 * Coordinate pair that can be built from two values, an Android Location, a GeoAddress or another
 * LatLng. The fields stay mutable through setters. equals and hashCode compare both coordinates
 * and treat null safely, so instances can be used as map keys as long as they are not changed
 * afterwards.
 */
package com.ixtanor.witest.general.metrics;

import android.location.Location;

import com.ixtanor.witest.general.address.GeoAddress;

import java.io.Serializable;

public final class LatLng implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Широта
	 */
	private Double latitude;

	/**
	 * Долгота
	 */
	private Double longitude;
	
	/**
	 * Leaves both coordinates null until the setters are called.
	 */
	public LatLng() {
		
	}
	
	public LatLng(Double latitude, Double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * The Location's primitive doubles are autoboxed, so both fields are non-null here. The
	 * location itself must not be null.
	 */
	public LatLng(Location location) {
		super();
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
	}
	
	/**
	 * Returns null, rather than a half-filled point, when the address or either of its coordinates
	 * is null.
	 */
	public static LatLng fromGeoAddress(GeoAddress address) {
		if (address != null &&
				address.getLatitude() != null 
				&& address.getLongitude() != null) {
			return new LatLng(address.getLatitude(), address.getLongitude());
		}
		return null;
	}
	
	/**
	 * Copy constructor. Sharing the Double references is enough because Double is immutable. The
	 * argument must not be null.
	 */
	public LatLng(LatLng latLng) {
		this(latLng.getLatitude(), latLng.getLongitude());
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	@Override
	public String toString() {
		return "LatLng{" +
				"latitude=" + latitude +
				", longitude=" + longitude +
				'}';
	}

	/**
	 * Coordinates compare with Double.equals, so two nulls are equal, NaN equals NaN, and 0.0 does
	 * not equal -0.0.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LatLng latLng = (LatLng) o;

		if (latitude != null ? !latitude.equals(latLng.latitude) : latLng.latitude != null) return false;
		return !(longitude != null ? !longitude.equals(latLng.longitude) : latLng.longitude != null);
	}

	/**
	 * Computes 31 * hash(latitude) + hash(longitude), with a null coordinate counting as 0, so a
	 * point with both coordinates null hashes to 0. The result matches equals.
	 */
	@Override
	public int hashCode() {
		int result = latitude != null ? latitude.hashCode() : 0;
		result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
		return result;
	}
}
