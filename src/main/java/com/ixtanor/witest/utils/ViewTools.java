/*
 * Small view helpers: rounding to two decimals, forcing software layers, and setting a drawable
 * background across API levels.
 */
package com.ixtanor.witest.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

public class ViewTools {

	public static double round(double result) {
		// Example: 1.236 becomes 123.6, rounds to 124, then gives 1.24.
		return Math.round(result * 100) / 100.0d;
	}

	public static double roundValue() {
		return 0.0d;
	}

	public static void checkLayerType(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public static void createBackground(Context activity, View root, int back) {
		if (root == null) return;
		// -1 clears the background
		BitmapDrawable bg = null;
		if (back != -1) {
			// The cast requires a bitmap drawable resource.
			bg = (BitmapDrawable) activity.getResources().getDrawable(back);
		}
		// setBackground is used from Jelly Bean on, where it exists.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			root.setBackground(bg);
		} else {
			root.setBackgroundDrawable(bg);
		}
	}

}
