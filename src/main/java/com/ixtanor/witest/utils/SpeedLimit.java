/*
 * Lists the selectable speed limits, each pairing a code with a display string resource; UNLIMITED
 * has a null code.
 */
package com.ixtanor.witest.utils;

import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;

public enum SpeedLimit {
	KILO128("128K", R.string.text_speed_limit_128k),
	KILO256("256K", R.string.text_speed_limit_256k), 
	KILO512("512K", R.string.text_speed_limit_512k), 
	MEGA1("1M", R.string.text_speed_limit_1m), 
	MEGA2("2M", R.string.text_speed_limit_2m), 
	MEGA5("5M", R.string.text_speed_limit_5m), 
	MEGA10("10M", R.string.text_speed_limit_10m), 
	UNLIMITED(null, R.string.text_speed_limit_unlimited)
	;

	private final String code;
	private final int textId;

	private SpeedLimit(String code, int textId) {
		this.code = code;
		this.textId = textId;
	}

	public String getCode() {
		return code;
	}

	public CharSequence getText() {
		// Text is resolved at call time through the WiTest instance, so that instance must exist
		// first.
		WiTest wiTest = WiTest.getInstance();
		return wiTest.getText(textId);
	}
}
