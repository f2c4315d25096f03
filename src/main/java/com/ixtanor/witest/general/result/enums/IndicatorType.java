/*
 * Names each measured indicator and pairs it with a metric prefix and a unit, so a raw number can
 * be scaled and labelled; speeds are in kilobits per second and delays in milliseconds. fromString
 * maps four short lowercase names onto types.
 */
package com.ixtanor.witest.general.result.enums;

public enum IndicatorType {
	UPLOAD_SPEED(MetricPrefix.KILO, MeasurementUnit.BIT_PER_SECOND),
	EXPECTED_UPLOAD_SPEED(MetricPrefix.KILO, MeasurementUnit.BIT_PER_SECOND),
	DOWNLOAD_SPEED(MetricPrefix.KILO, MeasurementUnit.BIT_PER_SECOND),
	EXPECTED_DOWNLOAD_SPEED(MetricPrefix.KILO, MeasurementUnit.BIT_PER_SECOND),
	TWO_WAY_DELAY(MetricPrefix.MILLI, MeasurementUnit.SECOND),
	EXPECTED_TWO_WAY_DELAY(MetricPrefix.MILLI, MeasurementUnit.SECOND),
	SIGNAL_LEVEL(MetricPrefix.NONE, MeasurementUnit.DECIBEL),
	COMPLIANCE(MetricPrefix.NONE, MeasurementUnit.PERCENT);

	private final MetricPrefix metricPrefix;
	private final MeasurementUnit measurementUnit;

	IndicatorType(MetricPrefix metricPrefix, MeasurementUnit measurementUnit) {
		this.metricPrefix = metricPrefix;
		this.measurementUnit = measurementUnit;
	}

	public MetricPrefix getMetricPrefix() {
		return metricPrefix;
	}

	public MeasurementUnit getMeasurementUnit() {
		return measurementUnit;
	}

	/**
	 * Matching is exact and case-sensitive, so "ping" gives TWO_WAY_DELAY but "Ping" throws. Any
	 * other name throws a RuntimeException, including names for the expected-value and signal
	 * types, and a null name throws a NullPointerException from the string switch.
	 */
	public static IndicatorType fromString(String name) {
		IndicatorType type = null;
		switch(name) {
			case "download":
				type = DOWNLOAD_SPEED;
				break;
			case "upload":
				type = UPLOAD_SPEED;
				break;
			case "ping":
				type = TWO_WAY_DELAY;
				break;
			case "contentment":
				type = COMPLIANCE;
				break;
		}

		if( type == null ) {
			throw new RuntimeException("Unknown type");
		}

		return type;
	}

}
