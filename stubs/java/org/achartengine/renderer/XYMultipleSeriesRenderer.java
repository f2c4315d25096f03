package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (the library is
 * not served by any registry): the series renderers, the margins and the axis limits the stand-in
 * LineChart scales by. An axis limit left unset (NaN) comes from the data. The click, bar, zoom,
 * pan, label and axis switches are only kept: the stand-in LineChart draws no labels or axes and
 * handles no touches.
 */
public class XYMultipleSeriesRenderer {

    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();
    /** Top, left, bottom, right. */
    private int[] margins = {0, 0, 0, 0};
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;

    private boolean clickEnabled;
    private float barWidth;
    private boolean zoomButtonsVisible;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean showLabels = true;
    private boolean showAxes = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
        this.zoomButtonsVisible = zoomButtonsVisible;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomXEnabled = x;
        zoomYEnabled = y;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panXEnabled = x;
        panYEnabled = y;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }
}
