/*
 * Draws one constant horizontal line at a parameter value, and keeps itself out of the value range
 * by leaving sentinel extremes.
 */
package app.chart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** A horizontal level line (part i at parameter i; 70, 30, 20, 50, 80 by default); it takes no part in the value range. */
public class LevelIndicator extends Indicator {

    public LevelIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Level";
    }

    @Override
    protected double[] defaults() {
        return new double[]{70, 30, 20, 50, 80};
    }

    public double level() {
        // The instance's index picks the parameter, so with the defaults index 0 gives 70 and
        // index 3 gives 50.
        return param(index);
    }

    @Override
    public String getLabel() {
        return label == null ? "" : label;
    }

    @Override
    public void prepare() {
        // A maximum below the minimum carries no data, so this line never widens the value range.
        maxValue = -1e20;
        minValue = 1e20;
    }

    @Override
    public void draw(Canvas canvas) {
        // Returns while maxValue and minValue still hold prepare's sentinels, because those fail
        // the first test.
        if (!isShown() || !(maxValue > minValue) || maxValue >= 1e20) {
            return;
        }
        double[] line = new double[n];
        java.util.Arrays.fill(line, level());
        drawSeries(canvas, line, LINE, colorOf(0), true);
    }
}
