package app.chart.technical;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The last visible bar as text: close, change from the bar before in percent, and volume. */
public class TextIndicator extends Indicator {

    public TextIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Text";
    }

    public String text() {
        if (n == 0) {
            return "";
        }
        int i = last() - 1;
        double change = i > 0 && c[i - 1] != 0 ? (c[i] - c[i - 1]) / c[i - 1] * 100 : 0;
        return "C " + fmt(c[i]) + " (" + (change >= 0 ? "+" : "") + String.format(java.util.Locale.US, "%.2f", change) + "%) V " + fmt(v[i]);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        Paint.Align align = paint.getTextAlign();
        paint.setColor(getColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text(), (float) range.right - 6, (float) (range.top + topPadding) + paint.getTextSize() + 4, paint);
        paint.setColor(color);
        paint.setTextAlign(align);
    }
}
