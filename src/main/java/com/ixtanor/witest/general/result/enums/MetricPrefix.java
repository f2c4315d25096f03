/*
 * SI prefixes, each with its factor; for example, 2.5 KILO is 2.5 × 1e3 = 2500 base units.
 */
package com.ixtanor.witest.general.result.enums;

public enum  MetricPrefix {
	TERA(1e12),
	GIGA(1e9),
	MEGA(1e6),
	KILO(1e3),
	NONE(1e0),
	MILLI(1e-3),
	MICRO(1e-6),
	NANO(1e-9);

	private final double multiplier;

	MetricPrefix(double multiplier) {
		this.multiplier = multiplier;
	}

	public double getMultiplier() {
		return multiplier;
	}
}
