/*
 * Turns a rate in kbit/s into text, switching to Mbit/s above 1000 kbit/s and always showing
 * exactly two decimals.
 */
package com.ixtanor.witest.utils;

import android.content.res.Resources;

import com.ixtanor.witest.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class SpeedFormatter {
	private NumberFormat numberFormat;
	private String kbpsSuffix;
	private String mbpsSuffix;

	public SpeedFormatter(Resources resources) {
		this.kbpsSuffix = resources.getString(R.string.kBitPs);
		this.mbpsSuffix = resources.getString(R.string.mBitPs);
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		// DOWN truncates rather than rounds, so 1.239 shows as 1.23; separators follow the default
		// locale.
		numberFormat.setRoundingMode(RoundingMode.DOWN);
	}

	public String formatValue(double kbitps) {
		double mbitps = kbitps / 1000D;
		// Example: 1500 gives 1.5, shown as 1.50, while exactly 1000 is not above the limit and
		// stays in kbit/s.
		return mbitps > 1d ? 
				numberFormat.format(mbitps) 
				: numberFormat.format(kbitps);
	}

	public String getUnitSuffix(double kbitps) {
		double mbitps = kbitps / 1000D;
		return mbitps > 1d ? 
				mbpsSuffix 
				: kbpsSuffix;
	}

	public String formatMeasurement(double kbitps) {
		return formatValue(kbitps) + " " + getUnitSuffix(kbitps);
	}

}
