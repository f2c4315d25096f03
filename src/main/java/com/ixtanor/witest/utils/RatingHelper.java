/*
 * Turns a measured speed into a rating from 1 to 5, and maps a rating to its status text,
 * description text and map marker resources.
 */
package com.ixtanor.witest.utils;

import com.ixtanor.witest.R;

public class RatingHelper {

    private final static int THOUSAND = 1000;
    /**
     * Ordered from rating 1 (red) to rating 5 (green), matching the index rating - 1.
     */
    private static int[] mapMarkerResIds = new int[]{
            R.drawable.marker_red, R.drawable.marker_yellow, R.drawable.marker_light_yellow,
                    R.drawable.marker_light_green, R.drawable.marker_green};


    /**
     * Converts kbit/s to Mbit/s and applies the bounds 1, 2, 4 and 10. For example, 3500 kbit/s is
     * 3.5 Mbit/s and gives rating 3, and exactly 10000 gives 5.
     */
    public static int getResultRating(double speedKbitS) {
        double speedMbitS = speedKbitS / THOUSAND;
        return speedMbitS < 1 ? 1 :
                (speedMbitS < 2 ? 2 :
                        (speedMbitS < 4 ? 3 :
                                (speedMbitS < 10 ? 4 : 5)));
    }

    private static int[] statusResIds = new int[] {
            R.string.speed_result_bad_status, R.string.speed_result_normal_status,
            R.string.speed_result_good_status, R.string.speed_result_excellent_status,
            R.string.speed_result_best_status
    };

    /**
     * Expects a rating from 1 to 5, as returned by getResultRating; other values fall outside the
     * array.
     */
    public static int getStatusResId(int rating) {
        return statusResIds[rating - 1];
    }

    private static int[] textResIds = new int[] {
            R.string.speed_result_bad_text, R.string.speed_result_normal_text,
            R.string.speed_result_good_text, R.string.speed_result_excellent_text,
            R.string.speed_result_best_text
    };

    public static int getTextResId(int rating) {
        return textResIds[rating - 1];
    }

    public static int getMarkerResId(int resultRating) {
        return mapMarkerResIds[resultRating - 1];
    }
}
