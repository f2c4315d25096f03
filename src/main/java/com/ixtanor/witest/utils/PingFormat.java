/*
 * Returns a new default-locale integer NumberFormat, which shows no fraction digits.
 */
package com.ixtanor.witest.utils;

import java.text.NumberFormat;

public class PingFormat {

    public static NumberFormat getNumberFormat() {
        return NumberFormat.getIntegerInstance();
    }
}
