/*
 * Drives three views of one test info block (title, result value and result unit), found by id
 * under a parent view. The constructor wraps the parent in a UiUtils once. The setters store the
 * ids and return this for chaining. Each action method then hands a text, enabled state or
 * visibility to UiUtils for the matching id.
 */
package com.ixtanor.witest.views;

import android.view.View;

import com.ixtanor.witest.utils.UiUtils;

public class TestInfoHelper {

    private final UiUtils utils;

    /**
     * Ids stay 0 until their setters are called, so they must be set before any action method.
     */
    private int textInfoResultMeasurementId;
    private int textInfoTitleId;
    private int textInfoResultDataId;

    public TestInfoHelper(View parent) {
        utils = UiUtils.from(parent);
    }

    public int getTextInfoResultMeasurementId() {
        return textInfoResultMeasurementId;
    }

    public TestInfoHelper setTextInfoResultMeasurementId(int textInfoResultMeasurementId) {
        this.textInfoResultMeasurementId = textInfoResultMeasurementId;
        return this;
    }

    public int getTextInfoTitleId() {
        return textInfoTitleId;
    }

    public TestInfoHelper setTextInfoTitleId(int textInfoTitleId) {
        this.textInfoTitleId = textInfoTitleId;
        return this;
    }

    public int getTextInfoResultDataId() {
        return textInfoResultDataId;
    }

    public TestInfoHelper setTextInfoResultDataId(int textInfoResultDataId) {
        this.textInfoResultDataId = textInfoResultDataId;
        return this;
    }

    public void setTitleEnabled(boolean value) {
        utils
                .setEnabled(value)
                .withViews(textInfoTitleId);
    }

    public void setTitle(String title) {
        utils
                .setText(title)
                .withViews(textInfoTitleId);
    }

    public void setResultValue(String value, String measurement) {
        utils
                .setText(value)
                .withViews(textInfoResultDataId);

        utils
                .setText(measurement)
                .withViews(textInfoResultMeasurementId);
    }

    /**
     * Only the value view changes; the unit view keeps its visibility.
     */
    public void setResultDataVisibility(int value) {
        utils
                .setVisibility(value)
                .withViews(textInfoResultDataId);
    }

    /**
     * Makes the value view visible again and clears its text in one chained call; the title and
     * unit are left unchanged.
     */
    public void resetView() {
        utils
                .setVisibility(View.VISIBLE)
                .setText("")
                .withViews(textInfoResultDataId);
    }
}
