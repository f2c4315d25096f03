package org.achartengine.renderer;

import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer, as in the fork that adds
 * FillOutsideLine.setShader (the library is not served by any registry): line width and the fills
 * below the line. The fill-points flag is only kept: the stand-in LineChart draws no point marks.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private float lineWidth = 1;
    private boolean fillPoints;
    private final List<FillOutsideLine> fillOutsideLines = new ArrayList<>();

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        fillOutsideLines.add(fill);
    }

    public List<FillOutsideLine> getFillOutsideLines() {
        return fillOutsideLines;
    }

    /**
     * A fill between the line and the bottom of the chart, painted with a colour or, when set, a
     * shader.
     */
    public static class FillOutsideLine {

        public enum Type {
            /** Fills below the whole line, down to the bottom of the chart. */
            BOUNDS_ALL
        }

        private final Type type;
        private int color;
        private Shader shader;

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public Shader getShader() {
            return shader;
        }

        public void setShader(Shader shader) {
            this.shader = shader;
        }
    }
}
