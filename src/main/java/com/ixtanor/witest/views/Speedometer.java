/*
 * Draws a half-circle speed gauge: a ring of coloured dots from the left side over the top to the
 * right, tick labels from 0 to 20M, a glowing marker at the current speed, and the speed value
 * with its unit in the centre. setSpeed maps kilobits per second to an angle through getAngle and
 * to a display value and unit, then invalidates; onDraw reads that shared state. Colours, sizes,
 * texts and the five marker bitmaps are loaded once in init, which every constructor calls. reset
 * hides the marker, and setPreparing swaps the number for a preparing text.
 */
package com.ixtanor.witest.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixtanor.witest.R;
import com.ixtanor.witest.utils.ViewTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

public class Speedometer extends View {

    /**
     * Angles are in degrees as used by Canvas.rotate, where y grows downwards. 180 points left,
     * 270 points straight up and 360 points right, so the gauge is the upper half of the circle.
     */
    private static final float START_ANGLE = 180.0f;
    private static final float END_ANGLE = 360.0f;
    /**
     * Dots are placed every 5 degrees from 180 to 360 inclusive, which gives 37 dots.
     */
    private static final float STEP = 5.0f;

    private static final int THOUSAND = 1000;

    private static final String RED = "red";
    private static final String ORANGE = "orange";
    private static final String YELLOW = "yellow";
    private static final String LIGHT_GREEN = "light_green";
    private static final String DARK_GREEN = "dark_green";

    /**
     * Maps each tick label to its angle. Each angle matches a segment end in getAngle; for
     * example, "1M" is at 240, where 1024 kbps lands.
     */
    private static final Map<String, Double> TEXTS =
            new HashMap<String, Double>();

    static {
        TEXTS.put("0", 180.0);
        TEXTS.put("512k", 210.0);
        TEXTS.put("1M", 240.0);
        TEXTS.put("3M", 270.0);
        TEXTS.put("5M", 300.0);
        TEXTS.put("10M", 330.0);
        TEXTS.put("20M", 360.0);
    }

    private final Map<String, Integer> pointColors
            = new HashMap<String, Integer>();
    private float[] mMatrixValues = new float[9];

    /**
     * Starts at 0, below START_ANGLE, so no marker is drawn and no dot is active until setSpeed
     * runs.
     */
    private float currentAngle = 0;
    /**
     * The speed already converted to the unit held in measurement.
     */
    private double mSpeed;
    private String measurement;
    private String kbps;
    private String mbps;
    private String preparingText;
    private boolean preparing = false;

    private int commonDouble;
    private int speedometerNormalRadius;
    private int speedometerActiveRadius;
    private int speedometerCurrentGradientRadius;
    private int speedometerTextColor;
    private float speedUnitsTextSize;
    private float speedValueTextSize;
    private float preparingTextSize;
    private int dataTextColor;
    private int measurementTextColor;
    private DecimalFormat formatter;

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint paint = new Paint();
    /**
     * Marker bitmaps, keyed by the same colour names as pointColors and built once in init.
     */
    private final Map<String, Bitmap> currentBitmaps
            = new HashMap<String, Bitmap>();

    public Speedometer(Context context) {
        super(context);
        init();
    }

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Speedometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        final DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');

        // With a minimum of two fraction digits every value shows two decimals, so 1.5 becomes
        // "1.50". The fixed '.' separator ignores the device locale.
        formatter = new DecimalFormat("0.##", dfs);
        formatter.setMinimumFractionDigits(2);

        paint.setAntiAlias(true);

        final Resources res = getContext().getResources();

        commonDouble = res.getDimensionPixelSize(R.dimen.common_double);
        speedometerNormalRadius = res.getDimensionPixelSize(R.dimen.speedometer_circle_normal_radius);
        speedometerActiveRadius = res.getDimensionPixelSize(R.dimen.speedometer_circle_active_radius);
        speedometerCurrentGradientRadius = res.getDimensionPixelSize(R.dimen.speedometer_circle_current_gradient_radius);
        speedometerTextColor = res.getColor(R.color.speedometer_text_color);
        speedUnitsTextSize = res.getDimension(R.dimen.speedometer_units_text_size);
        speedValueTextSize = res.getDimension(R.dimen.speedometer_value_text_size);
        preparingTextSize = res.getDimension(R.dimen.speedometer_preparing_text_size);
        dataTextColor = res.getColor(R.color.test_data_text_color);
        measurementTextColor = res.getColor(R.color.test_measurement_text_color);

        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 10, 10, Path.Direction.CW);

        kbps = res.getString(R.string.kBitPs);
        mbps = res.getString(R.string.mBitPs);
        preparingText = res.getString(R.string.speedometer_preparing_text);

        measurement = kbps;

        pointColors.put(RED, res.getColor(R.color.speedometer_point_color_red));
        pointColors.put(ORANGE, res.getColor(R.color.speedometer_point_color_orange));
        pointColors.put(YELLOW, res.getColor(R.color.speedometer_point_color_yellow));
        pointColors.put(LIGHT_GREEN, res.getColor(R.color.speedometer_point_color_light_green));
        pointColors.put(DARK_GREEN, res.getColor(R.color.speedometer_point_color_dark_green));

        final int radius = res.getDimensionPixelSize(R.dimen.speedometer_circle_current_radius);

        currentBitmaps.put(
                RED,
                generateCurrentBitmap(
                        res.getColor(R.color.speedometer_point_color_red),
                        res.getColor(R.color.speedometer_point_color_red_transparent),
                        radius
                ));
        currentBitmaps.put(
                YELLOW,
                generateCurrentBitmap(
                        res.getColor(R.color.speedometer_point_color_yellow),
                        res.getColor(R.color.speedometer_point_color_yellow_transparent),
                        radius
                ));
        currentBitmaps.put(
                ORANGE,
                generateCurrentBitmap(
                        res.getColor(R.color.speedometer_point_color_orange),
                        res.getColor(R.color.speedometer_point_color_orange_transparent),
                        radius
                ));
        currentBitmaps.put(
                LIGHT_GREEN,
                generateCurrentBitmap(
                        res.getColor(R.color.speedometer_point_color_light_green),
                        res.getColor(R.color.speedometer_point_color_light_green_transparent),
                        radius
                ));
        currentBitmaps.put(
                DARK_GREEN,
                generateCurrentBitmap(
                        res.getColor(R.color.speedometer_point_color_dark_green),
                        res.getColor(R.color.speedometer_point_color_dark_green_transparent),
                        radius
                ));
    }

    /**
     * Builds a marker image twice the gradient radius wide. A radial gradient stays solid
     * colorStart up to 40% of the radius and fades to colorEnd at the edge. A circle of the given
     * radius is then drawn over its centre with the same paint.
     */
    private Bitmap generateCurrentBitmap(int colorStart, int colorEnd, int radius) {
        final Bitmap currentBitmap = Bitmap.createBitmap(
                speedometerCurrentGradientRadius * 2,
                speedometerCurrentGradientRadius * 2,
                Bitmap.Config.ARGB_8888);
        final Canvas currentBitmapCanvas = new Canvas(currentBitmap);
        final RadialGradient radial = new RadialGradient(
                speedometerCurrentGradientRadius,
                speedometerCurrentGradientRadius,
                speedometerCurrentGradientRadius,
                new int[]{colorStart, colorStart, colorEnd},
                new float[]{0, 0.4f, 1}, Shader.TileMode.CLAMP
        );
        final Paint paintRadial = new Paint();

        paintRadial.setDither(true);
        paintRadial.setShader(radial);

        currentBitmapCanvas.drawCircle(
                speedometerCurrentGradientRadius,
                speedometerCurrentGradientRadius,
                speedometerCurrentGradientRadius,
                paintRadial);

        paintRadial.setColor(colorStart);
        currentBitmapCanvas.drawCircle(
                speedometerCurrentGradientRadius,
                speedometerCurrentGradientRadius,
                radius,
                paintRadial);

        return currentBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());

        float angle = START_ANGLE;
        // Dots sit on a circle whose radius is three eighths of the view width; for example, 120
        // px for a 320 px wide view.
        float big_offset = rect.width() * 3f / 8f;

        // The origin moves to the view centre once. Each dot then rotates and moves outwards
        // between save and restore, so the transforms do not add up.
        canvas.translate(rect.width() / 2f, rect.height() / 2f);
        while (angle <= END_ANGLE) {
            canvas.save();
            canvas.rotate(angle);
            canvas.translate(big_offset, 0);
            paint.setColor(getPointColor(angle));
            // Dots before the current angle are drawn with the larger active radius, which fills
            // the ring up to the speed.
            if (angle < currentAngle) {
                canvas.drawCircle(0, 0, speedometerActiveRadius, paint);
            } else {
                canvas.drawCircle(0, 0, speedometerNormalRadius, paint);
            }
            canvas.restore();
            angle += STEP;
        }
        canvas.save();
        canvas.rotate(currentAngle);
        canvas.translate(big_offset, 0);
        // Offsetting the bitmap by half its size centres the marker on the dot position. The
        // marker is hidden while preparing, and after reset sets the angle to 0.
        if (currentAngle >= START_ANGLE && !preparing) {
            canvas.drawBitmap(
                    getCurrentBitmap(currentAngle),
                    -speedometerCurrentGradientRadius,
                    -speedometerCurrentGradientRadius,
                    paint);
        }
        canvas.restore();

        // Labels sit on a smaller circle, four fifths of the dot radius, and use the same cos and
        // sin of the angle so they line up with the dots.
        float text_offset = big_offset * 4f / 5f;
        paint.setColor(speedometerTextColor);
        paint.setFakeBoldText(true);
        paint.setTextSize(speedUnitsTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<String, Double> entry : TEXTS.entrySet()) {
            final double rad = entry.getValue() * Math.PI / 180;
            final float x = (float) (text_offset * Math.cos(rad));
            final float y = (float) (text_offset * Math.sin(rad));
            canvas.drawText(entry.getKey(), x, y, paint);
        }
        if (preparing) {
            paint.setColor(dataTextColor);
            paint.setTextSize(preparingTextSize);
            // Text is centred horizontally. The value or preparing text sits a quarter of the
            // label radius above the centre, and the unit sits on the centre line.
            canvas.drawText(preparingText, 0, -text_offset / 4f, paint);
        } else {
            paint.setColor(dataTextColor);
            paint.setTextSize(speedValueTextSize);
            canvas.drawText(formatter.format(mSpeed), 0, -text_offset / 4f, paint);

            paint.setColor(measurementTextColor);
            // Fake bold is switched off only for the unit, and is set again on the next draw
            // before the labels.
            paint.setFakeBoldText(false);
            paint.setTextSize(speedUnitsTextSize);
            canvas.drawText(measurement, 0, 0, paint);
        }
    }

    public void setSpeed(double speedKbps) {
        // The angle uses the raw kbps, while the shown number changes unit at 1000. For example,
        // 1500 kbps is shown in Mbps from 1.5 and sits at about 247 degrees.
        currentAngle = getAngle(speedKbps);
        if (speedKbps < THOUSAND) {
            mSpeed = ViewTools.round(speedKbps);
            measurement = kbps;
        } else {
            mSpeed = ViewTools.round(speedKbps / THOUSAND);
            measurement = mbps;
        }

        invalidate();
    }

    public void reset() {
        currentAngle = 0;
        mSpeed = 0;
        measurement = kbps;

        invalidate();
    }

    public void setPreparing(boolean enabled) {
        // Redraws only when the flag actually changes, so repeated calls with the same value do
        // not invalidate.
        if (enabled != preparing) {
            preparing = enabled;
            invalidate();
        }
    }

    public Bitmap getCurrentBitmap(float angel) {
        final Bitmap result;
        // Colour bands: red from 180 up to 215, orange up to 250, yellow up to 300, light green up
        // to 330, and dark green for everything else, including 330 to 360 and angles below 180.
        if (angel >= 180 && angel < 215) {
            result = currentBitmaps.get(RED);
        } else if (angel >= 215 && angel < 250) {
            result = currentBitmaps.get(ORANGE);
        } else if (angel >= 250 && angel < 300) {
            result = currentBitmaps.get(YELLOW);
        } else if (angel >= 300 && angel < 330) {
            result = currentBitmaps.get(LIGHT_GREEN);
        } else {
            result = currentBitmaps.get(DARK_GREEN);
        }
        return result;
    }

    /**
     * Uses the same bands as getCurrentBitmap, so a dot and the marker at the same angle share a
     * colour.
     */
    public int getPointColor(float angel) {
        final int result;
        if (angel >= 180 && angel < 215) {
            result = pointColors.get(RED);
        } else if (angel >= 215 && angel < 250) {
            result = pointColors.get(ORANGE);
        } else if (angel >= 250 && angel < 300) {
            result = pointColors.get(YELLOW);
        } else if (angel >= 300 && angel < 330) {
            result = pointColors.get(LIGHT_GREEN);
        } else {
            result = pointColors.get(DARK_GREEN);
        }
        return result;
    }

    /**
     * Interpolates linearly inside six segments whose ends are 0, 512, 1024, 3072, 5120, 10240 and
     * 20480 kbps, each spanning 30 degrees. For example, 2048 kbps gives 240 + (1024/2048)*30 =
     * 255.
     */
    public float getAngle(double speed) {
        int indexY1;
        int indexY2;
        int indexX1;
        int indexX2;
        // Zero and negative speeds fall in the first segment. So 0 gives 180, and -512 gives 150,
        // which is below 180 and hides the marker.
        if (speed <= 512) {
            indexY1 = 180;
            indexY2 = 210;
            indexX1 = 0;
            indexX2 = 512;
        } else if (speed <= 1024) {
            indexY1 = 210;
            indexY2 = 240;
            indexX1 = 512;
            indexX2 = 1024;
        } else if (speed <= 3072) {
            indexY1 = 240;
            indexY2 = 270;
            indexX1 = 1024;
            indexX2 = 3072;
        } else if (speed <= 5120) {
            indexY1 = 270;
            indexY2 = 300;
            indexX1 = 3072;
            indexX2 = 5120;
        } else if (speed <= 10240) {
            indexY1 = 300;
            indexY2 = 330;
            indexX1 = 5120;
            indexX2 = 10240;
        } else if (speed <= 20480) {
            indexY1 = 330;
            indexY2 = 360;
            indexX1 = 10240;
            indexX2 = 20480;
        } else {
            // Speeds above 20480 kbps are clamped to the right end of the gauge.
            return 360;
        }

        return (float) (indexY1 + ((speed - indexX1) / (indexX2 - indexX1)) * (indexY2 - indexY1));
    }
}
