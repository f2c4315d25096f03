package org.achartengine.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for AChartEngine's org.achartengine.chart.LineChart, as in the fork that adds
 * setEndPointCircle (the library is not served by any registry). It draws each series of the
 * dataset with the series renderer at the same index: the fills below the line, the line, and the
 * end-point bitmap centred on the last point. No labels, axes, legend or point marks are drawn.
 */
public class LineChart {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private Bitmap endPointCircle;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void setEndPointCircle(Bitmap endPointCircle) {
        this.endPointCircle = endPointCircle;
    }

    /**
     * Draws into the rect at (x, y) of the given size, less the renderer's margins (top, left,
     * bottom, right). The x axis runs from the smallest x to the renderer's x max, the y axis from
     * the renderer's y min to the largest y; a limit the renderer leaves unset comes from the data.
     * Points outside the axes are clipped away.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height) {
        int[] margins = renderer.getMargins();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2];

        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                minX = Math.min(minX, series.getX(j));
                maxX = Math.max(maxX, series.getX(j));
                minY = Math.min(minY, series.getY(j));
                maxY = Math.max(maxY, series.getY(j));
            }
        }
        if (minX > maxX) {
            // no points yet
            return;
        }
        if (!Double.isNaN(renderer.getXAxisMax())) {
            maxX = renderer.getXAxisMax();
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        // A single point or a flat line still needs a non-empty range to scale by.
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        double xScale = (right - left) / (maxX - minX);
        double yScale = (bottom - top) / (maxY - minY);

        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            int items = series.getItemCount();
            if (items == 0) {
                continue;
            }
            Path line = new Path();
            float lastX = 0;
            float lastY = 0;
            for (int j = 0; j < items; j++) {
                lastX = (float) (left + (series.getX(j) - minX) * xScale);
                lastY = (float) (bottom - (series.getY(j) - minY) * yScale);
                if (j == 0) {
                    line.moveTo(lastX, lastY);
                } else {
                    line.lineTo(lastX, lastY);
                }
            }
            float firstX = (float) (left + (series.getX(0) - minX) * xScale);

            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            for (XYSeriesRenderer.FillOutsideLine fill : seriesRenderer.getFillOutsideLines()) {
                Path area = new Path(line);
                area.lineTo(lastX, bottom);
                area.lineTo(firstX, bottom);
                area.close();
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setStyle(Paint.Style.FILL);
                // The paint's alpha also applies to a shader, so the colour is set only without one.
                if (fill.getShader() != null) {
                    fillPaint.setShader(fill.getShader());
                } else {
                    fillPaint.setColor(fill.getColor());
                }
                canvas.drawPath(area, fillPaint);
            }
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setColor(seriesRenderer.getColor());
            linePaint.setStrokeWidth(seriesRenderer.getLineWidth());
            canvas.drawPath(line, linePaint);
            canvas.restore();

            if (endPointCircle != null && lastX <= right) {
                canvas.drawBitmap(endPointCircle, lastX - endPointCircle.getWidth() / 2f,
                        lastY - endPointCircle.getHeight() / 2f, null);
            }
        }
    }
}
