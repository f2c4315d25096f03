package achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.LineChart;

/**
 * A view that lets its chart draw itself over the whole view.
 */
public class GraphicalView extends View {

	/**
	 * Set once in the constructor and drawn on every onDraw.
	 */
	private final LineChart chart;

	public GraphicalView(Context context, LineChart chart) {
		super(context);
		this.chart = chart;
	}

	public LineChart getChart() {
		return chart;
	}

	/**
	 * Redraws the chart with the data it holds now; call it on the main thread.
	 */
	public void repaint() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The chart fills the view from its top-left corner, so it follows the view's current
		// width and height.
		chart.draw(canvas, 0, 0, getWidth(), getHeight());
	}
}
