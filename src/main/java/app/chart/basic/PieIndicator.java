package app.chart.basic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** A pie of the visible bars' volume: traded on rising, falling and unchanged bars. */
public class PieIndicator extends Indicator {

    public PieIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Pie";
    }

    /** Volume shares {rising, falling, unchanged} of the visible bars. */
    public double[] shares() {
        double[] s = new double[3];
        double total = 0;
        for (int i = Math.max(1, first()); i < last(); i++) {
            s[c[i] > c[i - 1] ? 0 : c[i] < c[i - 1] ? 1 : 2] += v[i];
            total += v[i];
        }
        for (int k = 0; k < 3 && total > 0; k++) {
            s[k] /= total;
        }
        return s;
    }

    @Override
    public void prepare() {
        maxValue = -1e20;
        minValue = 1e20;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        double r = Math.min(range.width, range.height) / 3;
        float cx = (float) (range.left + range.width / 2), cy = (float) (range.top + range.height / 2);
        RectF oval = new RectF((float) (cx - r), (float) (cy - r), (float) (cx + r), (float) (cy + r));
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        int[] colors = {UP_COLOR, DOWN_COLOR, 0xFF909090};
        float start = -90;
        double[] s = shares();
        for (int k = 0; k < 3; k++) {
            paint.setColor(colors[k]);
            canvas.drawArc(oval, start, (float) (s[k] * 360), true, paint);
            start += s[k] * 360;
        }
        paint.setColor(color);
        paint.setStyle(style);
    }
}
