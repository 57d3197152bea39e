/*
 * Draws one candle per visible bar from the four series that candles returns, which subclasses
 * override to change what is drawn; compute simply returns those series.
 */
package app.chart.technical;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Candlesticks: a high-low wick and an open-close body, rising bars in the up colour, falling in the down colour. */
public class CandleIndicator extends Indicator {

    public CandleIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Candle";
    }

    /** The candles drawn: {open, high, low, close}. */
    protected double[][] candles() {
        // Returns the bar arrays themselves, not copies.
        return new double[][]{o, h, l, c};
    }

    @Override
    protected double[][] compute() {
        return candles();
    }

    @Override
    public int colorOf(int i) {
        // Custom colours apply only to the slots they cover; otherwise slot 0 is the up colour and
        // slot 1 the down colour.
        return customColor != null && i < customColor.size() ? super.colorOf(i) : i == 0 ? UP_COLOR : DOWN_COLOR;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStrokeWidth(1);
        // Bodies are 70% of the bar width and at least 1 pixel wide.
        float half = (float) Math.max(0.5, barWidth() * 0.35);
        double[] co = out[0], ch = out[1], cl = out[2], cc = out[3];
        for (int i = first(); i < last(); i++) {
            // The higher of open and close maps to the top of the body.
            float x = (float) xOf(i), top = (float) yOf(Math.max(co[i], cc[i])), bottom = (float) yOf(Math.min(co[i], cc[i]));
            // A close equal to the open counts as rising.
            paint.setColor(colorOf(cc[i] >= co[i] ? 0 : 1));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, (float) yOf(ch[i]), x, (float) yOf(cl[i]), paint);
            paint.setStyle(Paint.Style.FILL);
            // Making the body at least 1 pixel tall keeps a candle with equal open and close
            // visible.
            canvas.drawRect(x - half, top, x + half, Math.max(bottom, top + 1), paint);
        }
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
    }
}
