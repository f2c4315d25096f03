/*
 * Groups the average results for one indicator type and finds the largest and smallest of them.
 */
package com.ixtanor.witest.general.statistic;

import com.ixtanor.witest.general.result.enums.IndicatorType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TestAverageResults implements Serializable {
	private static final long serialVersionUID = 1369493303239645226L;
	private IndicatorType testType;
	private List<AverageResult> results = Collections.emptyList();

	public TestAverageResults(IndicatorType testType, List<AverageResult> results) {
		// Checked only when assertions are enabled; otherwise a null list is kept, and getMax or
		// getMin will throw.
		assert ((testType != null) && (results != null));
		this.testType = testType;
		this.results = results;
	}

	public IndicatorType getTestType() {
		return testType;
	}

	public void setTestType(IndicatorType testType) {
		this.testType = testType;
	}

	public List<AverageResult> getResults() {
		return results;
	}

	public void setResults(List<AverageResult> results) {
		this.results = results;
	}

	/**
	 * Relies on AverageResult's natural ordering; returns null for an empty list instead of
	 * letting Collections.max throw.
	 */
	public AverageResult getMax() {
		return (!results.isEmpty() ? Collections.max(results) : null);
	}

	public AverageResult getMin() {
		return (!results.isEmpty() ? Collections.min(results) : null);
	}
}
