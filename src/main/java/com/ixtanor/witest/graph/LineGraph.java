/*
 * Wraps an AChartEngine line chart that draws one time series. The caller sets the margins first,
 * then calls one init overload once; init attaches the series to the dataset and configures both
 * renderers using the margins as they stand at that moment. forPreview or getView then builds a
 * view over that shared dataset and renderer. addNewPoints and resetGraph change the same series
 * object the view was built on.
 */
package com.ixtanor.witest.graph;

import achartengine.ChartFactory;
import achartengine.GraphicalView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.ixtanor.witest.R;

import org.achartengine.chart.LineChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineGraph {

    /**
     * The single series on the chart; its title never appears, because init turns off its legend
     * item.
     */
    private TimeSeries dataset = new TimeSeries("Rain Fall");

    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

    private XYSeriesRenderer renderer = new XYSeriesRenderer();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

    /**
     * Stored by setMargins but copied into the renderer only inside init, so they must be set
     * before init is called.
     */
    int top, left, bottom, right;

    private GraphicalView view;

    public void setMargins(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;

    }

    /**
     * Both public overloads fill the whole area bounded by the line, one with a shader and one
     * with a flat colour, then pass the fill to the private init.
     */
    public void init(Shader shader) {
        XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
        fill.setShader(shader);
        init(fill);
    }

    public void init(int fillColor) {
        XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
        fill.setColor(fillColor);
        init(fill);
    }

    /**
     * Meant to run once: a second call would add the same series and its renderer to the chart
     * again.
     */
    private void init(XYSeriesRenderer.FillOutsideLine fill) {
        mDataset.addSeries(dataset);

        renderer.addFillOutsideLine(fill);

        renderer.setColor(Color.rgb(126, 208, 253));
        renderer.setLineWidth(5);
        renderer.setFillPoints(true);
        renderer.setShowLegendItem(false);


        // The array order top, left, bottom, right matches what the renderer's setMargins expects.
        int[] margins = {
                top,      //top
                left,    //left
                bottom,         //bottom
                right};     //right
        mRenderer.setMargins(margins);
        mRenderer.setClickEnabled(false);
        mRenderer.setBarWidth(0);
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setPanEnabled(false, false);
        mRenderer.setShowLabels(false);
        mRenderer.setShowAxes(false);
        mRenderer.addSeriesRenderer(renderer);
        // The X axis is capped at 15000 and the Y axis starts at 0; the chart is left to pick the
        // X minimum and the Y maximum.
        mRenderer.setXAxisMax(15000);
        mRenderer.setYAxisMin(0);
    }

    /**
     * Plain view with no end-point bitmap; it replaces any view stored earlier.
     */
    public GraphicalView forPreview(Context context) {
        view = ChartFactory.getLineChartView(context, mDataset, mRenderer);
        return view;
    }

    /**
     * Builds a bitmap for the chart's end-point circle before creating the view: a square whose
     * side is twice the gradient radius, so a radius of 20 px gives a 40 by 40 px bitmap.
     */
    public GraphicalView getView(Context context) {

        Resources res = context.getResources();
        //Создадим изображение для текущей скорости
        int gradientRadius = res.getDimensionPixelSize(R.dimen.speedometer_circle_current_gradient_radius);
        Bitmap currentCircleNormalUploadRound = Bitmap.createBitmap(gradientRadius * 2, gradientRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(currentCircleNormalUploadRound);
        // The gradient stays at the normal colour from the centre out to 40% of the radius, then
        // fades to the transparent colour at the edge.
        RadialGradient roundPainter = new RadialGradient(
                gradientRadius, gradientRadius,
                gradientRadius,
                new int[]{
                        res.getColor(R.color.speedometer_circle_current_normal_color),
                        res.getColor(R.color.speedometer_circle_current_normal_color),
                        res.getColor(R.color.speedometer_circle_current_transparent_color)
                },
                new float[]{0, 0.4f, 1},
                Shader.TileMode.CLAMP);

        int circleColor = res.getColor(R.color.speedometer_circle_current_normal_color);
        int circleRadius = res.getDimensionPixelSize(R.dimen.speedometer_circle_current_radius);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(roundPainter);
        // Paints the full gradient disc first, then a circle of the configured radius on top of it
        // at the same centre.
        canvas.drawCircle(gradientRadius, gradientRadius, gradientRadius, paint);
        paint.setColor(circleColor);
        canvas.drawCircle(gradientRadius, gradientRadius, circleRadius, paint);

        view = ChartFactory.getLineChartView(context, mDataset, mRenderer);
        ((LineChart) view.getChart()).setEndPointCircle(currentCircleNormalUploadRound);
        return view;
    }

    public void addNewPoints(double x, double y) {
        dataset.add(x, y);
    }

    public void resetGraph() {
        dataset.clear();
    }

    public XYSeries getDataset() {
        return dataset;
    }
}
