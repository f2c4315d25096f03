package achartengine;

import android.content.Context;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes the chart views; the chart reads the dataset and renderer each time it draws, so later
 * changes to them show on the next repaint.
 */
public class ChartFactory {

	/**
	 * Each call builds a new LineChart and view; keep the returned view so you can repaint it
	 * later.
	 */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, new LineChart(dataset, renderer));
	}
}
