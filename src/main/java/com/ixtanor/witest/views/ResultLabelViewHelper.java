/*
 * Holds four resource ids for one result cell and switches the cell between a selected and an
 * unselected look through a UiUtils passed in by the caller. The setters return this so the ids
 * can be chained at setup. onSelect and unSelect then hand the selected or simple icon to the icon
 * view, and the dark or light cell drawable to the cell view.
 */
package com.ixtanor.witest.views;

import com.ixtanor.witest.R;
import com.ixtanor.witest.utils.UiUtils;

public class ResultLabelViewHelper {

    private int viewId;
    private int iconViewId;
    private int simpleIconId;
    private int selectedIconId;

    public int getViewId() {
        return viewId;
    }

    public ResultLabelViewHelper setViewId(int viewId) {
        this.viewId = viewId;
        return this;
    }

    public int getIconViewId() {
        return iconViewId;
    }

    public ResultLabelViewHelper setIconViewId(int iconViewId) {
        this.iconViewId = iconViewId;
        return this;
    }

    public int getSimpleIconId() {
        return simpleIconId;
    }

    public ResultLabelViewHelper setSimpleIconId(int simpleIconId) {
        this.simpleIconId = simpleIconId;
        return this;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    public ResultLabelViewHelper setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
        return this;
    }

    /**
     * Ids must be set beforehand; any id left unset stays 0 and is passed to UiUtils as is.
     */
    public void onSelect(UiUtils utils) {
        utils
                .setImageResource(selectedIconId)
                .withViews(iconViewId);

        utils
                .setBackgroundResource(R.drawable.result_cell_dark)
                .withViews(viewId);
    }

    public void unSelect(UiUtils utils) {
        utils
                .setImageResource(simpleIconId)
                .withViews(iconViewId);

        utils
                .setBackgroundResource(R.drawable.result_cell_light)
                .withViews(viewId);
    }
}
