package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (the library is not
 * served by any registry): how one series looks. The legend flag is only kept: the stand-in
 * LineChart draws no legend.
 */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private boolean showLegendItem = true;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setShowLegendItem(boolean showLegendItem) {
        this.showLegendItem = showLegendItem;
    }
}
