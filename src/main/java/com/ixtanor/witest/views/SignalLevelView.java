/*
 * Shows a signal-strength icon chosen from five drawables. setWifiType or setGsmType loads the
 * matching icon set into shared fields. setSignal or setSignalWifi then turns a reading into a
 * percentage and shows the icon for its band. A type must be chosen first, since the icon fields
 * start as null.
 */
package com.ixtanor.witest.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtanor.witest.R;
import com.ixtanor.witest.constans.GsmInfo;

/**
 * SignalLevelView display level singal.
 * It can show 2 types of signal, Wifi and Gsm/3G.
 * 
 */
public class SignalLevelView extends ImageView {

	private Drawable currentDrawable;
	private Resources resources;
	private Drawable nullLevel, lowLevel, middleLevel, highLevel, xHighLevel;
	public static int MODE_WIFI = 0;
	public static int MODE_GSM = 1;
	/**
	 * Starts at -1, which matches neither mode, so the first type call loads drawables.
	 */
	private int currentMode = -1;

	public SignalLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = getResources();
	}

	public void setWifiType() {
		// Drawables are reloaded only when the mode changes; calling again with the same type does
		// nothing.
		if (currentMode != MODE_WIFI) {
			nullLevel = resources.getDrawable(R.drawable.null_signal);
			lowLevel = resources.getDrawable(R.drawable.signal_wifi_low);
			middleLevel = resources.getDrawable(R.drawable.signal_wifi_middle);
			highLevel = resources.getDrawable(R.drawable.signal_wifi_hight);
			xHighLevel = resources.getDrawable(R.drawable.signal_wifi_xhight);

			currentMode = MODE_WIFI;
		}
	}

	public void setGsmType() {
		if (currentMode != MODE_GSM) {
			nullLevel = resources.getDrawable(R.drawable.null_signal);
			lowLevel = resources.getDrawable(R.drawable.signal_2g3g_low);
			middleLevel = resources.getDrawable(R.drawable.signal_2g3g_midle);
			highLevel = resources.getDrawable(R.drawable.signal_2g3g_hight);
			xHighLevel = resources.getDrawable(R.drawable.signal_2g3g_xhight);

			currentMode = MODE_GSM;
		}
	}

	public void setSignal(int levelAsu) {
		int persentLevelOfSignal = GsmInfo.getPercent(levelAsu);
		// Only the exact percentages 0, 25, 50, 75 and 100 pick an icon; any other value leaves
		// the previous drawable in place.
		if (persentLevelOfSignal == 0) {
			currentDrawable = nullLevel;
		} else if (persentLevelOfSignal == 25) {
			currentDrawable = lowLevel;
		} else if (persentLevelOfSignal == 50) {
			currentDrawable = middleLevel;
		} else if (persentLevelOfSignal == 75) {
			currentDrawable = highLevel;
		} else if (persentLevelOfSignal == 100) {
			currentDrawable = xHighLevel;
		}
		setImageDrawable(currentDrawable);
	}

	public void setSignalWifi(int asu) {
		// calculateSignalLevel with 40 levels returns 0 to 39, so the percentage runs from 0 to
		// 97.5 in steps of 2.5. For example, level 10 gives 25 (low) and level 11 gives 27.5
		// (middle).
		double persentLevelOfSignal = WifiManager.calculateSignalLevel(asu, 40) * 2.5;
		if (persentLevelOfSignal == 0) {
			currentDrawable = nullLevel;
		} else if (persentLevelOfSignal <= 25) {
			currentDrawable = lowLevel;
		} else if (persentLevelOfSignal > 25 && persentLevelOfSignal <= 50) {
			currentDrawable = middleLevel;
		} else if (persentLevelOfSignal > 50 && persentLevelOfSignal <= 75) {
			currentDrawable = highLevel;
		} else if (persentLevelOfSignal > 75 && persentLevelOfSignal <= 100) {
			currentDrawable = xHighLevel;
		}
		setImageDrawable(currentDrawable);
	}

}
