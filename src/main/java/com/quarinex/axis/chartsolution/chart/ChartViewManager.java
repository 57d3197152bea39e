/*
 * Draws one chart view from a DataNode tree. The region children of the view node become
 * ChartLayer objects, stacked vertically by their ratios above a time axis, and assistance lines,
 * time labels and a title are painted over them. Data arrives as a ChartDataList; showLatest moves
 * the window to the newest bars, and redraw clears dataPrepared and posts a RedrawTask, which
 * reaches the layers through the static accessors. Indicator and assistance-line edits change
 * attributes in the tree and rebuild recreates the layers from it, while prepareSave writes the
 * request list and bar count back into the tree.
 */
package com.quarinex.axis.chartsolution.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import com.quarinex.axis.chartsolution.settingview.settingview.IndicatorPopup;
import util.DisplayUtil;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chart.drawing.DrawingGroupIndicator;
import app.chart.geometry.ChartRegion;
import app.chart.indicator.Indicator;
import app.chart.indicator.IndicatorManager;
import app.chart.model.ChartDataList;
import app.chart.model.TrPayload;
import app.chartdata.DataNode;
import app.storage.ChartStorage;
import indicator.IndicatorRegistry;
import util.LayoutUtil;
import util.ThemeManager;
import v3.AssistanceLine;
import v3.ChartDataListener;
import v3.ChartDataProperty;
import v3.IndicatorInfo;

/**
 * One chart of a MultiChartView, drawn from its view node (kind 10): one ChartLayer per region
 * child (kind 20; assistance lines are kind 50 children), stacked by chart_region_ratio, with a time axis below. Its data requests are its
 * ChartDataProperty list (view_manager_data_property); TR data reaches it through receiveTrData,
 * setTrData or parseTrData and is drawn after a RedrawTask has prepared every layer.
 */
public class ChartViewManager extends View implements IndicatorManager.Callback {

    /**
     * Callbacks to the owner: a touch down reports this view's index and request list, a new
     * request asks for TR data, and an indicator edit passes this view's index, the provider and
     * the key.
     */
    public interface ViewManagerListener {
        void onViewManagerTouchwithChartDataProperty(int viewIndex, ArrayList<ChartDataProperty> itemSearch);

        void onSendTRwithChartDataProperty(int iCode, ArrayList<ChartDataProperty> itemSearch);

        void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int iRegionID, String sIndicatorID, String sIndicatoriID, IndicatorInfo info);
    }

    /**
     * Height of the time-axis strip in dp; layoutLayers multiplies it by the display density,
     * giving 48 px at density 2.
     */
    private static final int TIME_AXIS_HEIGHT = 24;

    private final Context context;
    private final MultiChartView parentView;
    private DataNode viewNode;
    private final int index;
    private ViewManagerListener listener;
    private TrParserListener trParser;
    private boolean importChart;
    private int chartType;
    private int chartID;
    /**
     * Replaced as a whole by setChartDataList and receiveTrData. A null list given to
     * setChartDataList is swapped for an empty one, and receiveTrData ignores items without data.
     */
    private ChartDataList chartData = new ChartDataList();
    /**
     * The constructor makes sure this list has at least one entry. getSettingText, receiveTrData,
     * drawTimeAxis and setChartDataProperty read properties.get(0) as the view's main request.
     */
    private final ArrayList<ChartDataProperty> properties = new ArrayList<ChartDataProperty>();
    private final ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();
    private final MessageDispatcher dispatcher = new MessageDispatcher();
    private final ViewManagerEventHandler eventHandler = new ViewManagerEventHandler(this);
    /**
     * Starts true. redraw and showLatest clear it, and RedrawTask and ViewManagerEventHandler read
     * and set it through the static accessors below.
     */
    private boolean dataPrepared = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * startPoint is the index of the first visible bar and viewingCount the number of bars wanted
     * on screen; visibleCount trims the count to the bars left after startPoint.
     */
    private int startPoint = 0;
    private int viewingCount = 60;
    private int selectIndex = 0;
    private int indicatorIndex = 0;
    private boolean flag;
    private boolean longClickOption;
    /**
     * When set, onDraw paints only the background while there are no bars.
     */
    private boolean emptyBong;
    private String chartLabel = "";

    /**
     * Reads back the request list and the viewing count that prepareSave stored in the node,
     * defaulting to one blank request and 60 bars, then builds the layers. The view has no size
     * yet, so layoutLayers returns early here and the real layout happens in onSizeChanged. Each
     * stored request must be a HashMap for the cast to succeed.
     */
    @SuppressWarnings("unchecked")
    public ChartViewManager(Context context, MultiChartView parent, DataNode viewNode, int index) {
        super(context);
        this.context = context;
        this.parentView = parent;
        this.viewNode = viewNode;
        this.index = index;
        Object list = viewNode.getAttribute("view_manager_data_property");
        if (list instanceof ArrayList) {
            for (Object item : (ArrayList<Object>) list)
                properties.add(ChartDataProperty.fromMap((HashMap<String, Object>) item));
        }
        if (properties.isEmpty()) properties.add(new ChartDataProperty());
        Object count = viewNode.getAttribute("view_manager_viewing_count");
        if (count instanceof Number) viewingCount = ((Number) count).intValue();
        // 11 dp text, scaled by the screen density.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
        rebuild();
        setOnLongClickListener(v -> {
            // Returning false while the option is off leaves the long press unhandled.
            if (!longClickOption) return false;
            // The popup is a window of 460 by 552 scaled units, added directly to the activity's
            // WindowManager, so context must be an Activity or the cast throws.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) DisplayUtil.scaleSize(460, true),
                    (int) DisplayUtil.scaleSize(552, false), WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
            ((Activity) context).getWindow().getWindowManager().addView(new IndicatorPopup(context, this.viewNode), params);
            return true;
        });
    }

    // ---- static accessors of RedrawTask and ViewManagerEventHandler

    static boolean isDataPrepared(ChartViewManager manager) {
        return manager.dataPrepared;
    }

    static void setDataPrepared(ChartViewManager manager, boolean prepared) {
        manager.dataPrepared = prepared;
    }

    static List getChartLayers(ChartViewManager manager) {
        // Returns the live list; rebuild clears and refills this same object, so holders see the
        // new layers.
        return manager.layers;
    }

    static ChartDataList getChartData(ChartViewManager manager) {
        return manager.chartData;
    }

    static MessageDispatcher getDispatcher(ChartViewManager manager) {
        return manager.dispatcher;
    }

    // ---- set up

    public void setOnViewManagerEventLister(ViewManagerListener listener) {
        this.listener = listener;
    }

    public void setAxChartTrParserListsner(TrParserListener trParser) {
        this.trParser = trParser;
    }

    public void setImportChart(boolean importChart) {
        this.importChart = importChart;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public void setChartID(int chartID) {
        this.chartID = chartID;
    }

    /** Builds one layer per region child of the view node. */
    public void rebuild() {
        // Only direct children of kind 20 become layers, in child order. The first one is the top
        // layer, and drawAssistanceLines uses its first indicator as the price scale. Kind 50
        // children and other kinds are skipped here.
        layers.clear();
        for (DataNode region : viewNode.getChildren()) {
            Object kind = region.getAttribute("engine_object_kind");
            if (kind instanceof Number && ((Number) kind).intValue() == 20) layers.add(new ChartLayer(context, region, paint, this));
        }
        // Layout runs before redraw so the new layers have their areas before they are prepared.
        layoutLayers();
        redraw();
    }

    public void resetLayout() {
        // Unlike rebuild, this keeps the layers and the data and only places and repaints them.
        layoutLayers();
        invalidate();
    }

    public void loadNode(DataNode node) {
        // The data and the request list are kept; only the node tree and the layers built from it
        // change.
        viewNode = node;
        rebuild();
    }

    /** Stacks the layers by their ratios over the height less the time axis. */
    private void layoutLayers() {
        // Before the first layout pass the size is zero and nothing is placed; onSizeChanged runs
        // this again once the view has a size.
        int width = getWidth(), height = getHeight();
        if (width <= 0 || height <= 0 || layers.isEmpty()) return;
        double axis = TIME_AXIS_HEIGHT * context.getResources().getDisplayMetrics().density;
        double total = 0;
        for (ChartLayer layer : layers) total += layer.ratio();
        // With height 600 px, an axis of 48 px and ratios 75 and 25, the layers get 414 px and 138
        // px, and the second starts at y 414.
        double top = 0, space = Math.max(0, height - axis);
        for (ChartLayer layer : layers) {
            // A total of 0 gives every layer zero height instead of dividing by zero.
            double h = total > 0 ? space * layer.ratio() / total : 0;
            // Every layer gets the same bar window, so all regions scroll together.
            layer.setArea(0, top, width, h, startPoint, visibleCount());
            top += h;
        }
    }

    private int visibleCount() {
        // Never less than 1, even with no data; otherwise the smaller of viewingCount and the bars
        // from startPoint to the end. With 100 bars, startPoint 70 and viewingCount 60, this gives
        // 30.
        return Math.max(1, Math.min(viewingCount, Math.max(1, chartData.size(0) - startPoint)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real size is known only here, so the layer areas are recomputed before the redraw.
        layoutLayers();
        redraw();
    }

    // ---- data

    public ChartDataList getChartDataList() {
        return chartData;
    }

    public void setChartDataList(ChartDataList list) {
        chartData = list == null ? new ChartDataList() : list;
        // The window jumps to the newest bars on every new list.
        showLatest();
        redraw();
    }

    /** The live request list: a change followed by applyDataProperty takes effect. */
    public ArrayList<ChartDataProperty> getChartDataPropertyList() {
        return properties;
    }

    /** Keeps the request list in the node and drops data that no longer answers it. */
    public void applyDataProperty() {
        // The old bars are dropped at once, so the chart shows no bars until new data arrives.
        prepareSave();
        chartData.clear();
        redraw();
    }

    /** Replaces the first request's code and period and asks for its data. */
    public void setChartDataProperty(ChartDataProperty property) {
        // Only code, period and a positive count are copied into the first request; its other
        // fields and any further requests stay as they were.
        ChartDataProperty first = properties.get(0);
        first.code = property.code;
        first.period = property.period;
        if (property.count > 0) first.count = property.count;
        applyDataProperty();
        // The request goes out after the node has been updated and the old data cleared, with this
        // view's index and the whole list.
        if (listener != null) listener.onSendTRwithChartDataProperty(index, properties);
    }

    public ChartDataProperty getChartDataProperty(String code) {
        // Returns the first request with that code, or null.
        for (ChartDataProperty property : properties) if (property.code.equals(code)) return property;
        return null;
    }

    /** Takes the data of a reply that answers this view's first request (same code and period). */
    public void receiveTrData(ChartDataListener item) {
        if (item == null || item.data == null) return;
        ChartDataProperty first = properties.get(0);
        // A reply with a null code or a period of 0 matches any request, so a period-0 reply for
        // the right code is taken whatever the first request's period is.
        if (item.code != null && !item.code.equals(first.code)) return;
        if (item.period != 0 && item.period != first.period) return;
        // The reply's list itself is kept, and the window moves to its newest bars before the
        // event handler is told.
        chartData = item.data;
        showLatest();
        eventHandler.onDataChanged(item);
    }

    /** One reply for this view: the parser reads the bytes into a listener item. */
    public void setTrData(int seq, byte[] data, String id) {
        // trParser must already be set through setAxChartTrParserListsner. It fills item from the
        // bytes, and receiveTrData then decides whether the item answers this view.
        ChartDataListener item = new ChartDataListener();
        item.trCode = id;
        trParser.onDataChanged(data, item);
        receiveTrData(item);
    }

    public String parseTrData(int key, byte[] data, String dataKey, boolean page) {
        // Hands the bytes to the parser with a fresh payload sized by ChartDataList.FIELDS and
        // returns the parser's result; this view's data is not changed here.
        TrPayload payload = new TrPayload(0, app.chart.model.ChartDataList.FIELDS);
        return trParser.parseTrData(key, data, payload);
    }

    private void showLatest() {
        // 200 bars with viewingCount 60 give startPoint 140, and fewer bars than viewingCount give
        // 0.
        startPoint = Math.max(0, chartData.size(0) - viewingCount);
        // Only marks the layers stale. setChartDataList follows with redraw, while receiveTrData
        // passes on to the event handler instead.
        dataPrepared = false;
        layoutLayers();
    }

    /** Asks for the layers to be prepared again and the view redrawn (through the dispatcher). */
    private void redraw() {
        // Each call posts its own task, so several changes in a row queue several redraws.
        dataPrepared = false;
        dispatcher.post(new RedrawTask(eventHandler));
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        if (needsUpdate) redraw();
    }

    /** Shows count bars from start (count <= 0 keeps the count). */
    public void setTouchPoint(int start, int count) {
        if (count > 0) viewingCount = count;
        // start is clamped to 0 .. bars - viewingCount: 100 bars, count 60 and start 70 give 40,
        // and with fewer bars than viewingCount the window starts at 0.
        startPoint = Math.max(0, Math.min(start, chartData.size(0) - viewingCount));
        layoutLayers();
        redraw();
    }

    public void setViewingCount(int count) {
        // Shows the newest count bars, so 100 bars and count 20 start at 80. A count of 0 or less
        // keeps the old count, and the start is clamped to the last full window.
        setTouchPoint(Math.max(0, chartData.size(0) - count), count);
    }

    public int getStartPoint() {
        return startPoint;
    }

    public DataNode getViewNode() {
        return viewNode;
    }

    public int getViewingCount() {
        return viewingCount;
    }

    public List<ChartLayer> getLayers() {
        return layers;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        ThemeManager theme = ThemeManager.getInstance();
        // Without a ThemeManager instance the shown hex values are used directly; with one, the
        // same values are passed as getColor's fallback.
        canvas.drawColor(theme == null ? 0xffffffff : theme.getColor("chart_background_color", "0xffffffff"));
        // With emptyBong set and no bars, only the background is painted.
        if (emptyBong && chartData.size(0) == 0) return;
        int border = theme == null ? 0xffb0b0b0 : theme.getColor("chart_border_color", "0xffb0b0b0");
        int text = theme == null ? 0xff333333 : theme.getColor("chart_text_color", "0xff333333");
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // The border colour is set again for each region because this Paint was also given to
        // every layer's IndicatorManager, whose drawing may change it.
        for (ChartLayer layer : layers) {
            paint.setColor(border);
            canvas.drawRect(layer.area.getBounds(), paint);
            layer.draw(canvas);
        }
        drawAssistanceLines(canvas);
        // Text drawing switches the shared paint back to fill; drawAssistanceLines has already
        // cleared its path effect.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(text);
        drawTimeAxis(canvas);
        String title = getTitle();
        // The title is centred horizontally, with its baseline one text height plus 4 px below the
        // top.
        canvas.drawText(title, (getWidth() - paint.measureText(title)) / 2, paint.getTextSize() + 4, paint);
    }

    /**
     * The view's base lines (kind 50) across the price region, at the last bar's values: the previous close, its
     * high, low, open and average ((high + low + close) / 3), and the price limits (previous close +-30%).
     */
    private void drawAssistanceLines(Canvas canvas) {
        int n = chartData.size(0);
        // Needs two bars, since the previous close comes from the bar before the last, and at
        // least one indicator in the top layer to map values to y.
        if (n < 2 || layers.isEmpty() || layers.get(0).getIndicatorManager().getIndicatorCount() == 0) return;
        // Indicator 0 of the top layer is the scale used for every line's y.
        Indicator price = layers.get(0).getIndicatorManager().getIndicator(0);
        // Rows are flat, with bar i's values starting at i * FIELDS, so the previous close sits
        // FIELDS places before the last bar's CLOSE.
        float[] rows = chartData.getValues(0, ChartDataList.FIELDS);
        int last = (n - 1) * ChartDataList.FIELDS;
        double prevClose = rows[last - ChartDataList.FIELDS + ChartDataList.CLOSE];
        double high = rows[last + ChartDataList.HIGH], low = rows[last + ChartDataList.LOW];
        ChartRegion area = layers.get(0).area;
        ArrayList<DataNode> nodes = new ArrayList<DataNode>();
        // Lines are collected from the whole tree, not only from direct children, so kind 50 nodes
        // under regions are drawn too.
        collect(viewNode, 50, nodes);
        for (DataNode node : nodes) {
            double[] values;
            // String.valueOf turns a missing id into "null", which falls to default and is
            // skipped, as is any id not listed.
            switch (String.valueOf(node.getAttribute("assistance_id"))) {
                case "BASELINE_PREV_CLOSE": values = new double[]{prevClose}; break;
                case "BASELINE_HIGH": values = new double[]{high}; break;
                case "BASELINE_LOW": values = new double[]{low}; break;
                case "BASELINE_OPEN": values = new double[]{rows[last + ChartDataList.OPEN]}; break;
                case "BASELINE_AVERAGE": values = new double[]{(high + low + rows[last + ChartDataList.CLOSE]) / 3}; break;
                // A previous close of 10000 gives lines at 13000 and 7000.
                case "ASSISTANCE_UPPER_LOWER_BAR": values = new double[]{prevClose * 1.3, prevClose * 0.7}; break;
                default: continue;
            }
            ArrayList color = (ArrayList) node.getAttribute("assistance_color");
            // Only the first entry of assistance_color is used; with none, the line is a fixed
            // grey.
            paint.setColor(color == null || color.isEmpty() ? 0xff888888 : LayoutUtil.parseColor(String.valueOf(color.get(0))));
            Object width = node.getAttribute("assistance_line_width");
            // Widths below 1 are raised to 1.
            paint.setStrokeWidth(width instanceof Number ? Math.max(1, ((Number) width).floatValue()) : 1);
            ArrayList dash = (ArrayList) node.getAttribute("assistance_line_dash_option");
            // Any dash option list with two or more entries gives one fixed dash of 8 on and 6
            // off; the list's own values are not read.
            boolean dashed = dash != null && dash.size() > 1;
            paint.setPathEffect(dashed ? new DashPathEffect(new float[]{8, 6}, 0) : null);
            for (double value : values) {
                float y = (float) price.yOf(value);
                // Values outside the top region's vertical range are skipped rather than clipped.
                if (y >= area.top && y <= area.bottom) canvas.drawLine((float) area.left, y, (float) area.right, y, paint);
            }
        }
        // Reset so that later drawing with the shared paint is solid.
        paint.setPathEffect(null);
    }

    /** The first, middle and last visible bars' times (yy.MM.dd, or HH:mm for minutes) under the last layer. */
    private void drawTimeAxis(Canvas canvas) {
        int n = chartData.size(0);
        if (n == 0 || layers.isEmpty()) return;
        // Asks for one value per bar, which is then indexed directly by bar number.
        float[] rows = chartData.getValues(0, 1);
        if (rows == null) return;
        float y = (float) layers.get(layers.size() - 1).area.bottom + paint.getTextSize() + 4;
        // last is the final visible bar, bounded by the data: startPoint 40 with 30 visible bars
        // out of 100 gives marks 40, 54 and 69.
        int first = startPoint, last = Math.min(n, startPoint + visibleCount()) - 1;
        int[] marks = {first, (first + last) / 2, last};
        for (int i = 0; i < marks.length; i++) {
            // The value is zero-padded to six digits and cut into pairs: 120530 gives "05:30" for
            // periods up to 360 and "12.05.30" otherwise.
            String label = String.format("%06d", (long) rows[marks[i]]);
            label = properties.get(0).period <= 360 ? label.substring(2, 4) + ":" + label.substring(4)
                    : label.substring(0, 2) + "." + label.substring(2, 4) + "." + label.substring(4);
            // Each label is centred on its bar's slot, with the width split evenly over the
            // visible bars, and then kept 2 px inside the view's edges.
            float x = (float) (getWidth() * (marks[i] - first + 0.5) / Math.max(1, last - first + 1)) - paint.measureText(label) / 2;
            canvas.drawText(label, Math.max(2, Math.min(x, getWidth() - paint.measureText(label) - 2)), y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener hears every touch down before the drawing tools see it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onViewManagerTouchwithChartDataProperty(index, properties);
        }
        if (touchDrawings(event)) {
            invalidate();
            return true;
        }
        // Returning true whatever happens keeps the gesture's later events coming to this view.
        // super still runs, so the long-click popup can still start.
        super.onTouchEvent(event);
        return true;
    }

    /** Hands a touch to the drawing tools of the regions; true when one placed, picked or moved a drawing. */
    private boolean touchDrawings(MotionEvent event) {
        // Anything other than down or move, including cancel, is passed on as a touch up.
        int action = event.getActionMasked() == MotionEvent.ACTION_DOWN ? DrawingGroupIndicator.TOUCH_DOWN
                : event.getActionMasked() == MotionEvent.ACTION_MOVE ? DrawingGroupIndicator.TOUCH_MOVE : DrawingGroupIndicator.TOUCH_UP;
        boolean changed = false;
        for (ChartLayer layer : layers) {
            IndicatorManager manager = layer.getIndicatorManager();
            for (int i = 0; i < manager.getIndicatorCount(); i++) {
                if (manager.getIndicator(i) instanceof DrawingGroupIndicator) {
                    // Uses |= rather than || so that every drawing group gets the event, even
                    // after one has reported a change.
                    changed |= ((DrawingGroupIndicator) manager.getIndicator(i)).touch(action, event.getX(), event.getY());
                }
            }
        }
        return changed;
    }

    // ---- IndicatorManager.Callback

    @Override
    public void onEmpty() {
        invalidate();
    }

    @Override
    public void onValuesChanged(int viewIndex, int start, int deltaSize) {
        // A value change in any indicator schedules a full redraw of every layer, whatever range
        // it reports.
        redraw();
    }

    // ---- node queries and edits

    private ArrayList<DataNode> indicatorNodes() {
        ArrayList<DataNode> nodes = new ArrayList<DataNode>();
        collect(viewNode, 30, nodes);
        return nodes;
    }

    private static void collect(DataNode node, int kind, ArrayList<DataNode> out) {
        // Depth-first, parent before children, so matches come in tree order and the find methods
        // return the first one in that order.
        Object k = node.getAttribute("engine_object_kind");
        if (k instanceof Number && ((Number) k).intValue() == kind) out.add(node);
        for (DataNode child : node.getChildren()) collect(child, kind, out);
    }

    private DataNode findIndicator(String key) {
        // The comparison uses equals on the attribute, so a non-string indicator_name never
        // matches.
        for (DataNode node : indicatorNodes()) if (key.equals(node.getAttribute("indicator_name"))) return node;
        return null;
    }

    private DataNode findAssistance(String id) {
        ArrayList<DataNode> nodes = new ArrayList<DataNode>();
        collect(viewNode, 50, nodes);
        for (DataNode node : nodes) if (id.equals(node.getAttribute("assistance_id"))) return node;
        return null;
    }

    public boolean containsIndicator(String key) {
        return findIndicator(key) != null;
    }

    /** An indicator or assistance line of this id is in the view. */
    public boolean containsProperty(String id) {
        return findIndicator(id) != null || findAssistance(id) != null;
    }

    public boolean hasIndicatorValue(String key) {
        DataNode node = findIndicator(key);
        // True only for a non-empty indicator_index list.
        return node != null && node.getAttribute("indicator_index") instanceof ArrayList
                && !((ArrayList) node.getAttribute("indicator_index")).isEmpty();
    }

    public boolean checkIndicatorOption(String key) {
        DataNode node = findIndicator(key);
        // True for a numeric indicator_option other than 0.
        return node != null && node.getAttribute("indicator_option") instanceof Number
                && ((Number) node.getAttribute("indicator_option")).intValue() != 0;
    }

    public HashMap<String, Integer> getCurrentChartList() {
        // Each indicator name maps to 1, and duplicate names collapse into one entry.
        HashMap<String, Integer> list = new HashMap<String, Integer>();
        for (DataNode node : indicatorNodes()) {
            Object name = node.getAttribute("indicator_name");
            if (name != null) list.put(name.toString(), 1);
        }
        return list;
    }

    public String getMainIndicator() {
        for (DataNode node : indicatorNodes()) {
            Object name = node.getAttribute("indicator_name");
            // Returns the first indicator in tree order whose registry type is 0, or "" when there
            // is none.
            if (name != null && IndicatorRegistry.getInstance().getIndicatorType(name.toString()) == 0) return name.toString();
        }
        return "";
    }

    /**
     * Makes key (a MAIN_ indicator) the main chart. The shown type's options go to the shared store
     * under its own key, where MultiChartView keeps the types not shown, and the main node takes
     * key's own options from there.
     */
    public void setMainChartOption(int chartID, String key) {
        for (DataNode node : indicatorNodes()) {
            Object name = node.getAttribute("indicator_name");
            // Only type-0 nodes named other than key change, so asking for the chart already shown
            // changes no node but still rebuilds.
            if (name != null && IndicatorRegistry.getInstance().getIndicatorType(name.toString()) == 0 && !key.equals(name)) {
                // The keys are copied first because remove changes the attribute map during the
                // loop; name, id and data index stay on the node.
                for (String option : new ArrayList<String>(node.getAttributes().keySet())) {
                    // Each option is removed from the node as it is stored in the cache at -1
                    // under the old type's name.
                    if (option.startsWith("indicator_") && !option.equals("indicator_name") && !option.equals("indicator_id") && !option.equals("indicator_data_index"))
                        ChartStorage.getInstance().getChartCache(-1).setGroupValue(-1, name.toString(), name.toString(), option, node.getAttributes().remove(option));
                }
                // Copied from the stored engine object for key, so later edits don't reach the
                // store. Kind, name and id are then set by hand, so the node stays an indicator of
                // key whatever the stored object holds.
                node.putAllAttributes(new HashMap<String, Object>(ChartStorage.getInstance().loadEngineObject(-1, 30, key).getAttributes()));
                node.putAttribute("engine_object_kind", 30);
                node.putAttribute("indicator_name", key);
                node.putAttribute("indicator_id", IndicatorRegistry.getInstance().getId(key));
            }
        }
        rebuild();
    }

    public void resetMainChart() {
        // Switches back to the candle chart by the same path.
        setMainChartOption(chartID, "MAIN_CANDLE");
    }

    /** The value of prop on the indicator or assistance line id ("" for the view node). */
    public Object getProperty(String id, String prop) {
        // An empty or null id means the view node, and an id that names no indicator is tried as
        // an assistance line. A null id always finds the view node, so the assistance lookup never
        // runs with null.
        DataNode node = id == null || id.length() == 0 ? viewNode : findIndicator(id);
        if (node == null) node = findAssistance(id);
        return node == null ? null : node.getAttribute(prop);
    }

    public void updateProperty(String id, String prop, Object value) {
        DataNode node = id == null || id.length() == 0 ? viewNode : findIndicator(id);
        if (node == null) node = findAssistance(id);
        // Only the node changes; the layers built from it keep their state until a rebuild such as
        // refreshProperties.
        if (node != null) node.putAttribute(prop, value);
    }

    /** Rebuilds the layers from the (edited) node. */
    public void refreshProperties() {
        rebuild();
    }

    public void setAssistanceLine(String provider, String id, AssistanceLine line) {
        DataNode node = findAssistance(id);
        // A new line is added as a kind 50 child directly under the view node, where
        // drawAssistanceLines finds it on the next draw.
        if (node == null) {
            node = new DataNode();
            node.putAttribute("engine_object_kind", 50);
            node.putAttribute("assistance_id", id);
            viewNode.addChild(node);
        }
        node.putAttribute("assistance_line_width", line.lineWidth);
        node.putAttribute("assistance_custom_color", line.customColor);
        node.putAttribute("assistance_color", line.color);
        node.putAttribute("assistance_line_dash_option", line.dashOption);
        node.putAttribute("assistance_font_size", line.fontSize);
        node.putAttribute("assistance_label", line.label);
        // Assistance lines are read at draw time, so invalidate is enough and no rebuild is
        // needed.
        invalidate();
    }

    /** null when the view has no such line. */
    public AssistanceLine getAssistanceLine(String provider, String id) {
        DataNode node = findAssistance(id);
        if (node == null) return null;
        AssistanceLine line = new AssistanceLine();
        Object width = node.getAttribute("assistance_line_width");
        // A missing or non-numeric width or font size reads as 0; the list fields are handed back
        // as they are stored.
        line.lineWidth = width instanceof Number ? ((Number) width).doubleValue() : 0;
        line.customColor = (ArrayList) node.getAttribute("assistance_custom_color");
        line.color = (ArrayList) node.getAttribute("assistance_color");
        line.dashOption = (ArrayList) node.getAttribute("assistance_line_dash_option");
        Object size = node.getAttribute("assistance_font_size");
        line.fontSize = size instanceof Number ? ((Number) size).doubleValue() : 0;
        line.label = (String) node.getAttribute("assistance_label");
        return line;
    }

    /** false when the view lacks the indicator. */
    public boolean setIndicatorIndexes(String provider, String key, ArrayList<Number> indexes) {
        if (!containsIndicator(key)) return false;
        // Every layer's manager is told, since the indicator may sit in any region, and the same
        // list object is then stored in the node.
        for (ChartLayer layer : layers) layer.getIndicatorManager().setIndicatorIndex(key, indexes);
        findIndicator(key).putAttribute("indicator_index", indexes);
        redraw();
        return true;
    }

    /** null when the view lacks the indicator. */
    @SuppressWarnings("unchecked")
    public ArrayList<Number> getIndicatorIndexes(String provider, String key) {
        DataNode node = findIndicator(key);
        return node == null ? null : (ArrayList<Number>) node.getAttribute("indicator_index");
    }

    public void setIndicator(String provider, String key, IndicatorInfo info) {
        // A '+' after the first character marks a single-line key such as "KEY+2", which is
        // handled per line; a '+' at position 0 is treated as part of a plain key.
        if (key.indexOf('+') > 0) {
            setIndicatorLine(provider, key, info);
            return;
        }
        DataNode node = findIndicator(key);
        if (node == null) return;
        // The style fields go into the node and then to every layer's manager; indicator_color
        // itself is left as it is.
        node.putAttribute("indicator_label", info.label);
        node.putAttribute("indicator_line_width", info.lineWidth);
        node.putAttribute("indicator_custom_color", info.customColor);
        node.putAttribute("indicator_option", info.option);
        node.putAttribute("indicator_visible", info.visible);
        node.putAttribute("indicator_line_dash_option", info.dashOption);
        node.putAttribute("indicator_color_fill_option", info.fillOption);
        for (ChartLayer layer : layers) layer.getIndicatorManager().updateIndicatorStyle(key, info);
        redraw();
        // The owner is told last, with this view's index.
        if (listener != null) listener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(index, provider, key, info);
    }

    /** null when the view lacks the indicator. */
    public IndicatorInfo getIndicator(String provider, String key) {
        if (key.indexOf('+') > 0) return getIndicatorLine(provider, key);
        DataNode node = findIndicator(key);
        if (node == null) return null;
        IndicatorInfo info = new IndicatorInfo();
        info.label = (String) node.getAttribute("indicator_label");
        Object width = node.getAttribute("indicator_line_width");
        info.lineWidth = width instanceof Number ? ((Number) width).floatValue() : 0;
        info.customColor = (ArrayList) node.getAttribute("indicator_custom_color");
        info.color = (ArrayList) node.getAttribute("indicator_color");
        // Comes back null when the node has no indicator_visible.
        info.visible = (Boolean) node.getAttribute("indicator_visible");
        info.dashOption = (ArrayList) node.getAttribute("indicator_line_dash_option");
        info.fillOption = (ArrayList) node.getAttribute("indicator_color_fill_option");
        Object option = node.getAttribute("indicator_option");
        info.option = option instanceof Number ? ((Number) option).intValue() : 0;
        return info;
    }

    /**
     * "KEY+n" (the detail pages' line keys) is line n of KEY: that line's colour, dash (empty for
     * solid), visibility (indicator_line_visible, within the key's) and width (indicator_line_widths,
     * else the key's).
     */
    private IndicatorInfo getIndicatorLine(String provider, String lineKey) {
        IndicatorInfo info = getIndicator(provider, lineKey.substring(0, lineKey.indexOf('+')));
        if (info == null) return null;
        // Line numbers in the key start at 1, so "KEY+2" reads index 1 of each per-line list; a
        // non-numeric suffix throws NumberFormatException.
        int n = Integer.parseInt(lineKey.substring(lineKey.indexOf('+') + 1)) - 1;
        DataNode node = findIndicator(lineKey.substring(0, lineKey.indexOf('+')));
        ArrayList<?> shown = (ArrayList<?>) node.getAttribute("indicator_line_visible");
        // Only an explicit false hides the line; a missing entry keeps the key's own visibility.
        if (shown != null && n < shown.size() && Boolean.FALSE.equals(shown.get(n))) info.visible = false;
        ArrayList<?> widths = (ArrayList<?>) node.getAttribute("indicator_line_widths");
        // A per-line width of 0 or less falls back to the key's width.
        if (widths != null && n < widths.size() && ((Number) widths.get(n)).floatValue() > 0) info.lineWidth = ((Number) widths.get(n)).floatValue();
        Object color = info.customColor != null && n < info.customColor.size() ? info.customColor.get(n) : null;
        Object dash = info.dashOption != null && n < info.dashOption.size() ? info.dashOption.get(n) : null;
        // The lists are replaced by at most one entry, so the caller sees the line's own colour
        // and dash at index 0; a dash of 0 means solid and leaves the list empty.
        info.customColor = new ArrayList<Object>();
        if (color != null) info.customColor.add(color);
        info.dashOption = new ArrayList<Object>();
        if (dash instanceof Number && ((Number) dash).intValue() != 0) info.dashOption.add(dash);
        return info;
    }

    @SuppressWarnings("unchecked")
    private void setIndicatorLine(String provider, String lineKey, IndicatorInfo line) {
        String key = lineKey.substring(0, lineKey.indexOf('+'));
        IndicatorInfo info = getIndicator(provider, key);
        if (info == null) return;
        int n = Integer.parseInt(lineKey.substring(lineKey.indexOf('+') + 1)) - 1;
        // Works on copies, so the node's lists change only through the setIndicator call at the
        // end.
        ArrayList<Object> colors = info.customColor == null ? new ArrayList<Object>() : new ArrayList<Object>(info.customColor);
        ArrayList<Object> dashes = info.dashOption == null ? new ArrayList<Object>() : new ArrayList<Object>(info.dashOption);
        while (colors.size() <= n) colors.add("");
        while (dashes.size() <= n) dashes.add(0);
        // The lists have been padded up to index n with "" colours and 0 dashes. An empty colour
        // list in line keeps the old colour, while any non-empty dash list stores 1. Editing
        // "KEY+3" on a key with one colour gives the colours [c0, "", new].
        if (line.customColor != null && !line.customColor.isEmpty()) colors.set(n, line.customColor.get(0));
        dashes.set(n, line.dashOption != null && !line.dashOption.isEmpty() ? 1 : 0);
        DataNode node = findIndicator(key);
        ArrayList<Object> shown = node.getAttribute("indicator_line_visible") == null ? new ArrayList<Object>() : new ArrayList<Object>((ArrayList<Object>) node.getAttribute("indicator_line_visible"));
        while (shown.size() <= n) shown.add(true);
        // Visibility is true unless line.visible is exactly FALSE, so null counts as shown.
        shown.set(n, !Boolean.FALSE.equals(line.visible));
        node.putAttribute("indicator_line_visible", shown);
        ArrayList<Object> widths = node.getAttribute("indicator_line_widths") == null ? new ArrayList<Object>() : new ArrayList<Object>((ArrayList<Object>) node.getAttribute("indicator_line_widths"));
        while (widths.size() <= n) widths.add(0);
        // The width is stored as given, so 0 later falls back to the key's width in
        // getIndicatorLine.
        widths.set(n, line.lineWidth);
        node.putAttribute("indicator_line_widths", widths);
        info.customColor = colors;
        info.dashOption = dashes;
        // Rewrites the whole key through setIndicator, which redraws and tells the owner the base
        // key, not the line key.
        setIndicator(provider, key, info);
    }

    /**
     * Adds an indicator node for key, styled from the shared indicator store: an overlay joins the
     * first region, a sub indicator gets a region of its own, a main one replaces the main chart.
     */
    public void addIndicator(String key) {
        IndicatorRegistry registry = IndicatorRegistry.getInstance();
        // Paint form 0 becomes a main-chart switch, 1 joins the first region's list, and any other
        // positive value gets a new region. A negative form, a key already shown, or a view
        // without children does nothing.
        int form = registry.getPaintForm(key);
        if (form == 0) {
            setMainChartOption(chartID, key);
            return;
        }
        if (form < 0 || containsIndicator(key) || viewNode.getChildCount() == 0) return;
        DataNode node = new DataNode();
        node.putAllAttributes(new HashMap<String, Object>(ChartStorage.getInstance().loadEngineObject(-1, 30, key).getAttributes()));
        node.putAttribute("engine_object_kind", 30);
        node.putAttribute("indicator_id", registry.getId(key));
        node.putAttribute("indicator_name", key);
        if (form == 1) {
            // The indicator goes into the first child's first child, the list that ChartLayer
            // loads its indicators from.
            viewNode.getChild(0).getFirstChild().addChild(node);
        } else {
            DataNode region = new DataNode();
            region.putAttribute("engine_object_kind", 20);
            // The ratio is weighed against the other regions' ratios, so beside one region of 100
            // the new one takes a fifth of the height.
            region.putAttribute("chart_region_ratio", 25);
            DataNode list = new DataNode();
            list.addChild(node);
            region.addChild(list);
            viewNode.addChild(region);
        }
        rebuild();
    }

    /** Drops the indicator key, and a region left without indicators. */
    public void removeIndicator(String key) {
        DataNode node = findIndicator(key);
        if (node == null) return;
        DataNode list = node.getParent();
        list.removeChild(node);
        DataNode region = list.getParent();
        // The region is dropped only when its list is empty and it is not the view's only child,
        // so this never removes the last region.
        if (list.getChildCount() == 0 && region != null && viewNode.getChildCount() > 1) viewNode.removeChild(region);
        rebuild();
    }

    public void removeAssistanceLine(String id) {
        DataNode node = findAssistance(id);
        // The line is removed from whichever parent holds it; an unknown id only repaints.
        if (node != null) node.getParent().removeChild(node);
        invalidate();
    }

    /** The tool box's step: index k makes the k-th of the chart's named indicators current (round, 0 none). */
    public void setIndicatorIndex(int indicatorIndex) {
        this.indicatorIndex = indicatorIndex;
        invalidate();
    }

    /** The title drawn at the top: the setting text, then the current indicator's name and its values at the last visible bar. */
    public String getTitle() {
        ArrayList<Indicator> named = new ArrayList<Indicator>();
        for (ChartLayer layer : layers) {
            for (int i = 0; i < layer.indicators.getIndicatorCount(); i++) {
                Indicator indicator = layer.indicators.getIndicator(i);
                // An indicator counts as named when it has at least one line and a non-empty
                // label.
                if (indicator.getLines().length > 0 && indicator.getLabel().length() > 0) named.add(indicator);
            }
        }
        // With 2 named indicators, indexes 0, 3 and 6 give the plain setting text, and 1 and 4
        // give the first indicator.
        int k = indicatorIndex % (named.size() + 1);
        if (k == 0) return getSettingText(false);
        Indicator current = named.get(k - 1);
        StringBuilder title = new StringBuilder(getSettingText(false)).append("  ").append(current.getLabel());
        for (double[] line : current.getLines()) {
            // Each line's value is read at last() - 1, clamped to 0, and NaN shows as "-". The US
            // locale keeps the dot as the decimal separator.
            double value = line[Math.max(0, current.last() - 1)];
            title.append(' ').append(Double.isNaN(value) ? "-" : String.format(java.util.Locale.US, "%.2f", value));
        }
        return title.toString();
    }

    // ---- view state

    /** Writes the request list back into the view node, as saved files keep it. */
    public void prepareSave() {
        ArrayList<Object> list = new ArrayList<Object>();
        for (ChartDataProperty property : properties) list.add(property.toMap());
        viewNode.putAttribute("view_manager_data_property", list);
        // These two attributes are the ones the constructor reads, so a node saved here restores
        // the same requests and bar count.
        viewNode.putAttribute("view_manager_viewing_count", viewingCount);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getChartSettingLongClickOption() {
        return longClickOption;
    }

    public void setChartSettingLongClickOption(boolean option) {
        this.longClickOption = option;
    }

    public void setChartLabel(String label) {
        this.chartLabel = label == null ? "" : label;
        invalidate();
    }

    public void setEmptyBong(boolean empty) {
        this.emptyBong = empty;
        invalidate();
    }

    /** "label code period", e.g. "005930 Day"; with the style option the main indicator too. */
    public String getSettingText(boolean addStyleOption) {
        ChartDataProperty first = properties.get(0);
        // Periods at PERIOD_TICK and above are ticks numbered from 1, so PERIOD_TICK + 4 gives "5
        // Tick". Any other value that is not day, week or month is read as minutes, so 30 gives
        // "30 Min".
        String period = first.period == ChartDataProperty.PERIOD_DAY ? "Day" : first.period == ChartDataProperty.PERIOD_WEEK ? "Week"
                : first.period == ChartDataProperty.PERIOD_MONTH ? "Month" : first.period >= ChartDataProperty.PERIOD_TICK
                ? (first.period - ChartDataProperty.PERIOD_TICK + 1) + " Tick" : first.period + " Min";
        // An empty label adds no leading space.
        String text = (chartLabel.length() > 0 ? chartLabel + " " : "") + first.code + " " + period;
        return addStyleOption ? text + " " + getMainIndicator() : text;
    }
}
