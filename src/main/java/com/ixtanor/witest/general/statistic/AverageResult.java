package com.ixtanor.witest.general.statistic;

import java.io.Serializable;

/**
 * One average value of an indicator. Results are ordered by that value, so TestAverageResults can
 * take the max and min of a list.
 */
public class AverageResult implements Serializable, Comparable<AverageResult> {

	private static final long serialVersionUID = 6043287359017740452L;

	private final Double value;

	public AverageResult(Double value) {
		this.value = value;
	}

	/**
	 * Both values must be set; a null value throws NullPointerException.
	 */
	@Override
	public int compareTo(AverageResult another) {
		// Double.compareTo puts NaN above every other value and -0.0 below 0.0, unlike the < and
		// == operators.
		return value.compareTo(another.value);
	}

}
