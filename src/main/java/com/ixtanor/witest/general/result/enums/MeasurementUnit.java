/*
 * Base units for indicators; a MetricPrefix scales them.
 */
package com.ixtanor.witest.general.result.enums;

public enum MeasurementUnit {
	PERCENT,
	BIT_PER_SECOND,
	SECOND,
	DECIBEL;

}
