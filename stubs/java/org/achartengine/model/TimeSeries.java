package org.achartengine.model;

/**
 * Stand-in for AChartEngine's org.achartengine.model.TimeSeries (the library is not served by any
 * registry): an XYSeries whose x values are times; graph/LineGraph adds them as plain numbers.
 */
public class TimeSeries extends XYSeries {

    public TimeSeries(String title) {
        super(title);
    }
}
