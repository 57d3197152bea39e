/*
 * Base of the chart's indicator views. setValues splits bar rows into column arrays and calls
 * calculate(), whose compute() result becomes the lines that prepare() scans for the value range
 * and draw() paints. read() takes settings from the node, and setInfo, setIndexes and bindNode
 * replace them and recompute. xOf, yOf and the tick drawing all depend on range, the paddings,
 * pageIndex, secondaryRange and the min and max that prepare() sets, so prepare() must run after
 * data or page changes and before drawing. The static helpers build NaN-padded series for
 * subclasses' compute().
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.geometry.ChartRegion;
import app.chart.model.ChartDataList;
import app.chart.model.TrPayload;
import app.chartdata.DataNode;
import v3.IndicatorInfo;

/**
 * One indicator view of a chart region. It reads its parameters and style from its DataNode
 * (indicator_index, indicator_label, indicator_visible, indicator_line_width, indicator_custom_color,
 * indicator_line_dash_option, indicator_option; an indicator_array entry at this view's index overrides
 * them), takes bars through setValues (rows of TrPayload.getSize() fields, ChartDataList's field order),
 * computes its lines in compute() and draws them in the region given by setRange.
 * The visible bars start at the page index; the secondary range's width, when set, is their count.
 */
public abstract class Indicator {

    public interface Callback {

        void onValuesChanged(int viewIndex, int start, int deltaSize);

        void onPageChanged(int pageIndex);

        void onIndicatorRemoved(Indicator indicator);
    }

    /**
     * Drawing modes a subclass returns from mode(i); drawSeries branches on them.
     */
    public static final int LINE = 0, BAR = 1, DOT = 2, STEP = 3, AREA = 4;

    public static final int UP_COLOR = 0xFFE0302A, DOWN_COLOR = 0xFF2A62E0;

    /**
     * Default line colours; colorOf() offsets into them by the view index so sibling views start
     * on different colours.
     */
    protected static final int[] PALETTE = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41, 0xFF546E7A};

    protected static final double NA = Double.NaN;

    protected DataNode node;

    protected final Paint paint;

    protected final int dataIndex;

    protected final int index;

    public boolean active = true;

    protected Callback manager;

    protected ChartRegion range = new ChartRegion();

    protected ChartRegion secondaryRange;

    protected final TrPayload payload;

    /**
     * Sentinels for an empty range; prepare() resets to them and ticks() draws nothing while they
     * remain.
     */
    protected double maxValue = -1e20, minValue = 1e20;

    /**
     * pageIndex is the first visible bar (clamped in first()); the paddings shrink the plot area
     * in xOf and yOf.
     */
    protected int pageIndex, groupIndex, topPadding, leftPadding;

    /**
     * Parameters; param(i) falls back to defaults() for missing or null entries.
     */
    protected ArrayList<Number> indexes;

    protected String label;

    protected boolean visible = true;

    protected float lineWidth = 2;

    protected int option;

    /**
     * Per-line lists from the node: colours for colorOf, dash flags for dashed.
     */
    protected ArrayList customColor, dashOption;

    /** Bars: time, open, high, low, close, volume; n of them. */
    protected double[] t = new double[0], o = t, h = t, l = t, c = t, v = t;

    /**
     * Bar count; the column arrays and every computed line have this length.
     */
    protected int n;

    /** Computed lines, one value per bar (NaN where undefined). */
    protected double[][] out = new double[0][];

    /**
     * dataKey() runs here before any subclass constructor body, so an override must not read
     * subclass fields; node is set before read() because attr() reads it.
     */
    protected Indicator(DataNode node, Paint paint, int dataIndex, int index) {
        this.paint = paint;
        this.dataIndex = dataIndex;
        this.index = index;
        this.payload = new TrPayload(dataKey(), ChartDataList.FIELDS);
        this.node = node;
        read();
    }

    // ---- what a subclass says about itself

    /** Short name for the legend. */
    protected abstract String name();

    /** Parameters when the node gives none. */
    protected double[] defaults() {
        return new double[0];
    }

    /** The lines, from the bars. */
    protected double[][] compute() {
        // Called only through calculate() and only when n > 0; each returned line must hold n
        // values, since drawing and prepare() index it by bar.
        return new double[0][];
    }

    protected int mode(int line) {
        return LINE;
    }

    /** The data set this view reads. */
    protected int dataKey() {
        return 0;
    }

    // ---- node and settings

    protected Object attr(String key) {
        // An indicator_array entry at this view's index wins; the plain node attribute is used
        // only when that entry is missing or has no value for the key. With index 1 and [{...},
        // {indicator_label: "B"}] the label is "B" while other keys come from the node.
        Object value = null;
        ArrayList array = node == null ? null : (ArrayList) node.getAttribute("indicator_array");
        if (array != null && index >= 0 && index < array.size() && array.get(index) instanceof HashMap) {
            value = ((HashMap) array.get(index)).get(key);
        }
        return value != null || node == null ? value : node.getAttribute(key);
    }

    protected int id() {
        Object id = node == null ? null : node.getAttribute("indicator_id");
        return id instanceof Number ? ((Number) id).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    protected void read() {
        // Each value is type-checked and anything of the wrong type falls back: visible stays true
        // unless a Boolean false is given, a non-positive width becomes 2, option becomes 0.
        Object value = attr("indicator_index");
        indexes = value instanceof ArrayList ? (ArrayList<Number>) value : null;
        value = attr("indicator_label");
        label = value instanceof String ? (String) value : null;
        value = attr("indicator_visible");
        visible = !(value instanceof Boolean) || (Boolean) value;
        value = attr("indicator_line_width");
        lineWidth = value instanceof Number && ((Number) value).floatValue() > 0 ? ((Number) value).floatValue() : 2;
        value = attr("indicator_option");
        option = value instanceof Number ? ((Number) value).intValue() : 0;
        value = attr("indicator_custom_color");
        customColor = value instanceof ArrayList ? (ArrayList) value : null;
        value = attr("indicator_line_dash_option");
        dashOption = value instanceof ArrayList ? (ArrayList) value : null;
    }

    /** Parameter i: indicator_index's entry or the default. */
    protected double param(int i) {
        // A missing or null entry falls back to defaults(), then to 0.
        if (indexes != null && i < indexes.size() && indexes.get(i) != null) {
            return indexes.get(i).doubleValue();
        }
        double[] d = defaults();
        return i < d.length ? d[i] : 0;
    }

    protected int period(int i) {
        // Truncates and keeps at least 1: 14.9 gives 14, and 0 or a negative value gives 1.
        return Math.max(1, (int) param(i));
    }

    /** The parameters given, or the defaults' count when none are. */
    protected int paramCount() {
        return indexes != null && !indexes.isEmpty() ? indexes.size() : defaults().length;
    }

    /**
     * Re-reads every setting from the new node, dropping earlier setInfo or setIndexes changes,
     * then recomputes.
     */
    public void bindNode(DataNode node) {
        this.node = node;
        refresh();
    }

    public void refresh() {
        read();
        calculate();
    }

    public void setInfo(IndicatorInfo info) {
        // Only given values overwrite (non-null, positive width), while option is always replaced;
        // nothing is written to the node, so the next refresh() reads the node's values back.
        if (info.label != null) {
            label = info.label;
        }
        if (info.visible != null) {
            visible = info.visible;
        }
        if (info.lineWidth > 0) {
            lineWidth = info.lineWidth;
        }
        option = info.option;
        if (info.customColor != null) {
            customColor = info.customColor;
        }
        if (info.dashOption != null) {
            dashOption = info.dashOption;
        }
        calculate();
    }

    /**
     * Held only in this view; refresh() replaces them with indicator_index again.
     */
    public void setIndexes(ArrayList<Number> indexes) {
        this.indexes = indexes;
        calculate();
    }

    public ArrayList<Number> getIndexes() {
        return indexes;
    }

    public void setManager(Callback manager) {
        this.manager = manager;
    }

    /** indicator_id (or the indicator_array entry's); a part with index i >= 1 adds i + 1. */
    public int getKind() {
        // An id in this view's indicator_array entry is returned as is; otherwise the node's id is
        // offset by index + 1 capped at 9, so id 100 gives 103 at index 2 and 109 at index 10.
        Object id = null;
        ArrayList array = node == null ? null : (ArrayList) node.getAttribute("indicator_array");
        if (array != null && index >= 0 && index < array.size() && array.get(index) instanceof HashMap) {
            id = ((HashMap) array.get(index)).get("indicator_id");
        }
        if (id instanceof Number) {
            return ((Number) id).intValue();
        }
        return id() + (index > 0 ? Math.min(index + 1, 9) : 0);
    }

    public String getLabel() {
        if (label != null) {
            return label;
        }
        // Without a label the text is the name plus formatted parameters: "MA" with 5 and 20 gives
        // "MA(5,20)", and no parameters give just "MA".
        StringBuilder text = new StringBuilder(name());
        for (int i = 0; i < paramCount(); i++) {
            text.append(i == 0 ? "(" : ",").append(fmt(param(i)));
        }
        return paramCount() > 0 ? text.append(")").toString() : text.toString();
    }

    public boolean isShown() {
        return visible && active;
    }

    /** Line i's colour: indicator_custom_color's entry (a number, "0xAARRGGBB" or "#RRGGBB") or the palette. */
    public int colorOf(int i) {
        if (customColor != null && i < customColor.size()) {
            Object value = customColor.get(i);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                String text = ((String) value).trim();
                try {
                    // "0x" text is parsed as a long and cast, so eight hex digits with alpha above
                    // 7F still fit an int; parse errors (NumberFormatException is an
                    // IllegalArgumentException) fall to the palette.
                    return text.startsWith("0x") ? (int) Long.parseLong(text.substring(2), 16) : Color.parseColor(text);
                } catch (IllegalArgumentException e) {
                    // falls through to the palette
                }
            }
        }
        return PALETTE[(i + Math.max(index, 0)) % PALETTE.length];
    }

    public int getColor() {
        return colorOf(0);
    }

    protected boolean dashed(int i) {
        if (dashOption == null || i >= dashOption.size()) {
            return false;
        }
        Object value = dashOption.get(i);
        // A Boolean true or a non-zero number marks line i dashed; anything else is solid.
        return value instanceof Boolean ? (Boolean) value : value instanceof Number && ((Number) value).intValue() != 0;
    }

    // ---- data

    public TrPayload getPayload() {
        return payload;
    }

    /** Bars as rows of payload.getSize() fields; null clears them. */
    public void setValues(float[] rows) {
        int size = payload.getSize();
        // Integer division drops a trailing partial row; null gives no bars.
        n = rows == null ? 0 : rows.length / size;
        double[][] cols = new double[ChartDataList.FIELDS][n];
        float[] base = new float[n];
        for (int i = 0; i < n; i++) {
            // Fields beyond ChartDataList.FIELDS are skipped and missing ones stay 0.
            for (int f = 0; f < Math.min(size, ChartDataList.FIELDS); f++) {
                cols[f][i] = rows[i * size + f];
            }
            base[i] = (float) cols[ChartDataList.CLOSE][i];
        }
        t = cols[0];
        o = cols[1];
        h = cols[2];
        l = cols[3];
        c = cols[4];
        v = cols[5];
        // The payload's base series gets the closes, or null when cleared, before the lines are
        // recomputed.
        payload.getBase().setValues(rows == null ? null : base);
        calculate();
    }

    public void calculate() {
        // With no bars compute() is skipped and the lines are empty.
        out = n > 0 ? compute() : new double[0][];
    }

    public double[][] getLines() {
        return out;
    }

    public int getDataCount() {
        return n;
    }

    // ---- range and layout

    public void setRange(ChartRegion range) {
        this.range = range;
    }

    public void setSecondaryRange(ChartRegion secondaryRange) {
        this.secondaryRange = secondaryRange;
    }

    public ChartRegion[] getRanges() {
        return new ChartRegion[]{range, secondaryRange};
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getTopRatio() {
        return 0.1;
    }

    public double getBottomRatio() {
        return 0.1;
    }

    /** First visible bar. */
    public int first() {
        // Clamps the page index into the bars: pageIndex 150 with 100 bars gives 99, and no bars
        // give 0.
        return Math.max(0, Math.min(pageIndex, n - 1));
    }

    /** One past the last visible bar. */
    public int last() {
        // A secondary range at least 1 wide sets the visible count (truncated), otherwise all bars
        // count; first 90, width 30 and 100 bars end at 100.
        int count = secondaryRange != null && secondaryRange.width >= 1 ? (int) secondaryRange.width : n;
        return Math.min(n, first() + count);
    }

    /** Computes this view's value range over the visible bars (sentinels when it has none). */
    public void prepare() {
        // While locked the previous range is kept as is, without the reset below.
        if (IndicatorState.isLocked()) {
            return;
        }
        maxValue = -1e20;
        minValue = 1e20;
        // Hidden or empty views keep the sentinels, which yOf and ticks() treat as a flat range.
        if (n == 0 || !isShown()) {
            return;
        }
        for (double[] line : out) {
            for (int i = first(); i < last(); i++) {
                include(line[i]);
            }
        }
        extendRange();
    }

    /** Adds more values to the range (bars, zero lines). */
    protected void extendRange() {
        for (int i = 0; i < out.length; i++) {
            // Bar lines pull 0 into the range so bars rise from a base, but only once a value is
            // in: values 5..12 become 0..12.
            if (mode(i) == BAR && maxValue != -1e20) {
                include(0);
            }
        }
    }

    protected void include(double value) {
        // NaN and infinite values never widen the range.
        if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            maxValue = Math.max(maxValue, value);
            minValue = Math.min(minValue, value);
        }
    }

    protected double barWidth() {
        // Plot width after the left padding over the visible count, at least 1 bar: width 500,
        // padding 20 and 48 bars give 10 px.
        return (range.width - leftPadding) / Math.max(1, last() - first());
    }

    /** Screen x of bar i's centre. */
    public double xOf(double i) {
        // +0.5 centres the bar; with those numbers and first() = 0, bar 0 sits at left + 25.
        return range.left + leftPadding + (i - first() + 0.5) * barWidth();
    }

    /** Bar index at screen x. */
    public double indexAt(double x) {
        // Inverse of xOf, fractional; rounding is left to the caller.
        return (x - range.left - leftPadding) / barWidth() - 0.5 + first();
    }

    /** Screen y of a value. */
    public double yOf(double value) {
        double top = range.top + topPadding, height = range.height - topPadding;
        // A flat, NaN or sentinel range puts every value at the middle instead of dividing by
        // zero.
        if (!(maxValue > minValue)) {
            return top + height / 2;
        }
        // Top 0, padding 10, height 210 and range 20..120: value 70 lands at 10 + 0.5 * 200 = 110.
        return top + (maxValue - value) / (maxValue - minValue) * height;
    }

    /** Value at screen y. */
    public double valueAt(double y) {
        double top = range.top + topPadding, height = range.height - topPadding;
        // Inverse of yOf, with no flat-range guard.
        return maxValue - (y - top) / height * (maxValue - minValue);
    }

    // ---- drawing

    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        canvas.save();
        // Clip to the region so lines stay inside it; restored at the end.
        canvas.clipRect(range.getBounds());
        ArrayList shown = (ArrayList) attr("indicator_line_visible"); // the detail pages' per-line boxes (KEY+n)
        ArrayList widths = (ArrayList) attr("indicator_line_widths"); // and widths, 0 for the key's
        float keyWidth = lineWidth;
        for (int i = 0; i < out.length; i++) {
            // drawSeries reads the lineWidth field, so it is set per line here and restored after
            // the loop; a positive entry in indicator_line_widths overrides the key's width.
            lineWidth = widths != null && i < widths.size() && ((Number) widths.get(i)).floatValue() > 0 ? ((Number) widths.get(i)).floatValue() : keyWidth;
            // Only an explicit Boolean false hides a line.
            if (shown == null || i >= shown.size() || !Boolean.FALSE.equals(shown.get(i))) drawSeries(canvas, out[i], mode(i), colorOf(i), dashed(i));
        }
        lineWidth = keyWidth;
        canvas.restore();
    }

    /** Draws one line in the given mode over the visible bars, through the shared Paint. */
    protected void drawSeries(Canvas canvas, double[] line, int mode, int color, boolean dash) {
        // Colour, width, style and effect are saved here and put back at the end, so the paint
        // leaves this method as it came.
        int saveColor = paint.getColor();
        float saveWidth = paint.getStrokeWidth();
        Paint.Style saveStyle = paint.getStyle();
        PathEffect saveEffect = paint.getPathEffect();
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setPathEffect(dash ? new DashPathEffect(new float[]{8, 6}, 0) : null);
        double bw = barWidth();
        // Zero clamped into the value range: range 5..12 gives a base at 5, and range -3..8 gives
        // it at 0; bars and area fills close against it.
        double base = yOf(Math.max(minValue, Math.min(maxValue, 0)));
        Path path = new Path();
        boolean open = false;
        double lastX = 0, lastY = 0, firstX = 0;
        for (int i = first(); i < last(); i++) {
            // A NaN ends the current run, so the next defined value starts a new subpath and gaps
            // stay visible.
            if (Double.isNaN(line[i])) {
                open = false;
                continue;
            }
            float x = (float) xOf(i), y = (float) yOf(line[i]);
            if (mode == BAR) {
                paint.setStyle(Paint.Style.FILL);
                // The bar is 70% of the slot wide and at least 1 px; the +1 keeps a zero-height
                // bar visible.
                float half = (float) Math.max(0.5, bw * 0.35);
                canvas.drawRect(x - half, (float) Math.min(y, base), x + half, (float) Math.max(y, base) + 1, paint);
            } else if (mode == DOT) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, Math.max(1.5f, lineWidth), paint);
            } else if (!open) {
                path.moveTo(x, y);
                firstX = x;
                open = true;
            } else if (mode == STEP) {
                // Step: horizontal at the previous value, then vertical to the new one.
                path.lineTo(x, (float) lastY);
                path.lineTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        if (mode == AREA && !path.isEmpty()) {
            // The area copies the line, drops to the base at the last and first x and closes; it
            // is drawn with alpha 60 under the stroked line.
            Path area = new Path(path);
            area.lineTo((float) lastX, (float) base);
            area.lineTo((float) firstX, (float) base);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(60);
            canvas.drawPath(area, paint);
            paint.setAlpha(255);
        }
        // BAR and DOT never open a path, so this stroke only runs for the path modes.
        if (!path.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        paint.setColor(saveColor);
        paint.setStrokeWidth(saveWidth);
        paint.setStyle(saveStyle);
        paint.setPathEffect(saveEffect);
    }

    /** Tick values: about five round steps over the value range. */
    protected double[] ticks() {
        // Nothing for a flat range or while a sentinel remains.
        if (!(maxValue > minValue) || maxValue >= 1e20 || minValue <= -1e20) {
            return new double[0];
        }
        double raw = (maxValue - minValue) / 5, mag = Math.pow(10, Math.floor(Math.log10(raw)));
        // Rounds a fifth of the span to 2, 5 or 10 times its power of ten: span 87 gives raw 17.4,
        // mag 10 and step 20, so the ticks are 0, 20, 40, 60, 80.
        double step = raw / mag < 2 ? mag * 2 : raw / mag < 5 ? mag * 5 : mag * 10;
        ArrayList<Double> list = new ArrayList<Double>();
        for (double value = Math.ceil(minValue / step) * step; value <= maxValue; value += step) {
            list.add(value);
        }
        double[] ticks = new double[list.size()];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = list.get(i);
        }
        return ticks;
    }

    /** Short tick marks on the right (side 0) or left (side 1) edge; grid lines across when grid is set. */
    public void drawTicks(Canvas canvas, int side, boolean grid) {
        int saveColor = paint.getColor();
        Paint.Style saveStyle = paint.getStyle();
        float saveWidth = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        for (double tick : ticks()) {
            float y = (float) yOf(tick);
            float edge = (float) (side == 0 ? range.right : range.left);
            paint.setColor(0xFF909090);
            // Mark 4 px either side of the edge, with grid lines in a faint alpha.
            canvas.drawLine(edge - 4, y, edge + 4, y, paint);
            if (grid) {
                paint.setColor(0x20909090);
                canvas.drawLine((float) range.left, y, (float) range.right, y, paint);
            }
        }
        paint.setColor(saveColor);
        paint.setStyle(saveStyle);
        paint.setStrokeWidth(saveWidth);
    }

    /** Tick values as text inside the right (side 0) or left (side 1) edge; millions as M, from 100000 thousands as K. */
    public void drawLabels(Canvas canvas, int side) {
        int saveColor = paint.getColor();
        Paint.Align saveAlign = paint.getTextAlign();
        Paint.Style saveStyle = paint.getStyle();
        paint.setColor(0xFF606060);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(side == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (double tick : ticks()) {
            float x = (float) (side == 0 ? range.right - 6 : range.left + 6);
            double size = Math.abs(tick);
            // 2500000 gives "2.50M", 150000 gives "150K", and 99999 stays "99999".
            String text = size >= 1e6 ? fmt(tick / 1e6) + "M" : size >= 1e5 ? fmt(tick / 1e3) + "K" : fmt(tick);
            canvas.drawText(text, x, (float) yOf(tick) - 2, paint);
        }
        paint.setColor(saveColor);
        paint.setTextAlign(saveAlign);
        paint.setStyle(saveStyle);
    }

    protected static String fmt(double value) {
        // Whole values below 1e15 print with no decimals; others get one decimal from 100 up and
        // two below, with Locale.US for the '.' separator.
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, Math.abs(value) >= 100 ? "%.1f" : "%.2f", value);
    }

    // ---- series helpers (NaN marks an undefined value)

    protected static double[] nan(int n) {
        double[] r = new double[n];
        java.util.Arrays.fill(r, NA);
        return r;
    }

    /** Rolling window of p values ending at i, none NaN: how = 0 mean, 1 sum, 2 max, 3 min, 4 population std. dev. */
    protected static double[] window(double[] x, int p, int how) {
        // The first p - 1 slots stay NaN, and a NaN anywhere in a window stops its inner loop
        // short, so k < p and that slot stays NaN too: [1, 2, 3, NaN, 5] with p 2 gives means
        // [NaN, 1.5, 2.5, NaN, NaN]. p is expected to be at least 1, as period() gives.
        double[] r = nan(x.length);
        for (int i = p - 1; i < x.length; i++) {
            double sum = 0, sq = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
            int k = 0;
            for (int j = i - p + 1; j <= i && !Double.isNaN(x[j]); j++, k++) {
                sum += x[j];
                sq += x[j] * x[j];
                max = Math.max(max, x[j]);
                min = Math.min(min, x[j]);
            }
            if (k == p) {
                double mean = sum / p;
                // Standard deviation as sqrt(E[x²] - mean²), clamped at 0 against rounding below
                // zero.
                r[i] = how == 0 ? mean : how == 1 ? sum : how == 2 ? max : how == 3 ? min : Math.sqrt(Math.max(0, sq / p - mean * mean));
            }
        }
        return r;
    }

    protected static double[] sma(double[] x, int p) {
        return window(x, p, 0);
    }

    protected static double[] sum(double[] x, int p) {
        return window(x, p, 1);
    }

    protected static double[] highest(double[] x, int p) {
        return window(x, p, 2);
    }

    protected static double[] lowest(double[] x, int p) {
        return window(x, p, 3);
    }

    protected static double[] stdev(double[] x, int p) {
        return window(x, p, 4);
    }

    /** Exponential average with weight alpha, seeded with the first defined value. */
    protected static double[] smooth(double[] x, double alpha) {
        double[] r = nan(x.length);
        double prev = NA;
        for (int i = 0; i < x.length; i++) {
            if (Double.isNaN(x[i])) {
                continue;
            }
            // NaN inputs leave NaN in the output but do not reset prev, so smoothing carries
            // across gaps.
            prev = Double.isNaN(prev) ? x[i] : prev + alpha * (x[i] - prev);
            r[i] = prev;
        }
        return r;
    }

    protected static double[] ema(double[] x, int p) {
        // p 9 gives alpha 0.2.
        return smooth(x, 2.0 / (p + 1));
    }

    /** Wilder's average: the first p values' mean, then (prev * (p - 1) + x) / p. */
    protected static double[] wilder(double[] x, int p) {
        double[] r = nan(x.length);
        double[] first = sma(x, p);
        double prev = NA;
        for (int i = 0; i < x.length; i++) {
            // Seeded with the first full window's mean; after that a NaN input carries the
            // previous value forward. p 3 over [1, 2, 3, 4] gives NaN, NaN, 2, then (2 * 2 + 4) /
            // 3 = 2.67.
            if (Double.isNaN(prev)) {
                prev = first[i];
            } else if (!Double.isNaN(x[i])) {
                prev = (prev * (p - 1) + x[i]) / p;
            }
            r[i] = prev;
        }
        return r;
    }

    /** x shifted k bars later: r[i] = x[i - k]. */
    protected static double[] ref(double[] x, int k) {
        double[] r = nan(x.length);
        // The bounds suit both signs: k 1 gives r[0] NaN and r[1] = x[0], while a negative k reads
        // later values and leaves the end NaN.
        for (int i = Math.max(0, k); i < x.length && i - k < x.length; i++) {
            r[i] = x[i - k];
        }
        return r;
    }

    /** a / b * scale, NaN where b is 0. */
    protected static double[] ratio(double[] a, double[] b, double scale) {
        double[] r = nan(a.length);
        for (int i = 0; i < a.length; i++) {
            // A zero divisor gives NaN instead of infinity; NaN inputs carry through.
            r[i] = b[i] == 0 ? NA : a[i] / b[i] * scale;
        }
        return r;
    }

    /** Raw stochastic: where the close sits in the p-bar high-low range, 0..100. */
    protected double[] rsv(int p) {
        double[] hh = highest(h, p), ll = lowest(l, p), r = nan(n);
        for (int i = 0; i < n; i++) {
            // High 20, low 10 and close 17 give 70; a flat window gives 50, and NaN windows fail
            // both tests and stay NaN.
            r[i] = hh[i] > ll[i] ? (c[i] - ll[i]) / (hh[i] - ll[i]) * 100 : hh[i] == ll[i] ? 50 : NA;
        }
        return r;
    }

    /** True range of bar i (high-low widened to the previous close). */
    protected double trueRange(int i) {
        // High 12, low 10 and previous close 8: the range widens down to 8, giving 4.
        return i == 0 ? h[i] - l[i] : Math.max(h[i], c[i - 1]) - Math.min(l[i], c[i - 1]);
    }
}
