/*
 * Builds a vertical layout of a button bar over a ChartView and acts as the chart's listener for
 * both data requests and reply parsing. When the chart asks for data, send encodes the first
 * property of each request into a fixed-width 20-byte body and sends it through TrConnection. A
 * good reply goes back to the chart through setTrData, and its fixed-width rows are decoded here
 * by onDataChanged and parseTrData. The constructor's code argument and the Period dialog both
 * change the chart by replacing the property at index 0, each keeping the other of code and
 * period. On detach, the whole chart is saved to its layout file.
 */
package kr.co.cyvero.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quarinex.axis.chartsolution.chart.ChartView;
import com.quarinex.axis.chartsolution.chart.MultiChartView;
import com.quarinex.axis.chartsolution.chart.TrParserListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import app.chart.geometry.ChartRegion;
import app.chart.model.ChartDataList;
import app.chart.model.TrPayload;
import app.storage.ChartStorage;
import app.storage.config.StorageConfig;
import connect.TrConnection;
import v3.ChartDataListener;
import v3.ChartDataProperty;
import v3.IndicatorInfo;

/**
 * MainHost's chart main view (menu 0060-0069; chart type = index - 60): a bar with the Settings button
 * (the chart's settings window) and the Period button (day, week, month, the saved minute presets), and
 * under it a ChartView with the chart on the left and its tool box on the right. Its data requests go to the TR server as TR PICHARTD
 * through the app's TR connection; the replies come back through setTrData and are parsed here.
 * Request: code 12, period 4, count 4 bytes. Reply: code 12, period 4, rows 4, then per candle
 * time 12 (yyyyMMdd or yyyyMMddHHmm), open, high, low, close 10 each, volume 12 (MS949 text).
 */
public class ChartMainView extends LinearLayout implements ChartView.AxisChartListener, TrParserListener {
    public static final String TR = "PICHARTD";
    private static final Charset MS949 = Charset.forName("MS949");
    /**
     * Bytes per candle: 12 for time, 4 prices at 10 each and 12 for volume make 64.
     */
    private static final int ROW = 64;

    public final ChartView chartView;

    public ChartMainView(Activity activity, int chartType, String code) {
        super(activity);
        setOrientation(VERTICAL);
        chartView = new ChartView(activity);
        LinearLayout bar = new LinearLayout(activity);
        addButton(bar, "Settings", v -> chartView.showChartSetting());
        addButton(bar, "Period", v -> choosePeriod());
        addView(bar);
        chartView.setAxChartTrParserListsner(this);
        chartView.setOnAxisChartChannelListener(this);
        chartView.initCharts(new int[]{0, 1}, new ChartRegion[]{new ChartRegion(0, 0, 480, 923), new ChartRegion(480, 0, 60, 923)});
        chartView.setChartType(chartType);
        // The chart ID becomes part of the save file name in onDetachedFromWindow: ID 1 gives the
        // prefix, then "1.", then the extension.
        chartView.setChartID(1);
        // Height 0 with weight 1 gives the chart all the height left under the button bar.
        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        chartView.setIndicatorVisible("", true);
        if (code != null && code.length() > 0) {
            ChartDataProperty property = new ChartDataProperty();
            property.code = code;
            // Keeps the period the chart already has, so only the stock changes.
            property.period = chartView.getChartDataPropertyAt(0, 0).period;
            chartView.setChartProperty(0, property);
        }
    }

    /** Shows the period (ChartDataProperty.PERIOD_*, or minutes) for the current stock. */
    public void setPeriod(int period) {
        ChartDataProperty property = new ChartDataProperty();
        // The reverse of the constructor: the stock stays and only the period changes.
        property.code = chartView.getChartDataPropertyAt(0, 0).code;
        property.period = period;
        chartView.setChartProperty(0, property);
    }

    private static void addButton(LinearLayout bar, String text, OnClickListener click) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        button.setOnClickListener(click);
        bar.addView(button);
    }

    /** Lists day, week, month and the minute presets of the settings window; a tap shows that period. */
    private void choosePeriod() {
        ArrayList<String> minutes = chartView.getTickPeriodList(1);
        minutes.removeIf(String::isEmpty); // an emptied preset box
        // Three fixed entries come first, then one per preset: presets "1", "" and "5" become Day,
        // Week, Month, "1 min" and "5 min", and tapping the last gives period 5.
        String[] names = new String[3 + minutes.size()];
        names[0] = "Day";
        names[1] = "Week";
        names[2] = "Month";
        for (int i = 0; i < minutes.size(); i++) names[3 + i] = minutes.get(i) + " min";
        // The first three rows map to PERIOD_DAY plus 0, 1 or 2, so week and month must be the two
        // constants right after PERIOD_DAY; a preset that isn't a number throws
        // NumberFormatException on tap.
        new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) ->
                setPeriod(which < 3 ? ChartDataProperty.PERIOD_DAY + which : Integer.parseInt(minutes.get(which - 3)))).show();
    }

    /**
     * Leaving the view auto-saves the chart under its chart type's layout file (the file
     * ChartView loads for an empty name), so the next chart view of that type shows it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MultiChartView charts = (MultiChartView) chartView.getChildAt(0);
        // With no view manager there is nothing to save, and no file is written.
        if (charts.getViewManagerCount() == 0) return;
        // Every manager runs prepareSave before the save, which writes the parent of the first
        // manager's node.
        for (int i = 0; i < charts.getViewManagerCount(); i++) charts.getViewManager(i).prepareSave();
        int type = charts.getChartType();
        // Chart types 2 and 1 have their own prefixes; any other type uses the default one.
        String prefix = type == 2 ? StorageConfig.TREND_FILE_PREFIX : type == 1 ? StorageConfig.DEALING_FILE_PREFIX : StorageConfig.DEFAULT_FILE_PREFIX;
        ChartStorage.getInstance().saveObjectAs(charts.getViewManager(0).getViewNode().getParent(),
                String.format("%s%d.%s", prefix, charts.getChartID(), StorageConfig.fileExtension));
    }

    private void send(int key, ChartDataProperty property) {
        // Each field is left-aligned, padded with spaces and cut to width: code "123456", period 5
        // and count 200 give "123456      5   200 ", 20 bytes for ASCII text. Widths count
        // characters, not encoded bytes.
        String body = pad(property.code, 12) + pad(String.valueOf(property.period), 4) + pad(String.valueOf(property.count), 4);
        // The key is the request's position, taken from onRequestChartData or seq; the reply's key
        // is not used here.
        TrConnection.shared().request(TR, key, 0, body.getBytes(MS949), (tr, k, stat, data) -> {
            // Errors are only logged, so the chart gets no data for that request.
            if (stat == 0) chartView.setTrData(data, tr);
            else Log.w("ChartMainView", new String(data, MS949));
        });
    }

    private static String pad(String text, int width) {
        StringBuilder out = new StringBuilder(text);
        while (out.length() < width) out.append(' ');
        // Longer text is cut, so a period of 12345 is sent as "1234".
        return out.substring(0, width);
    }

    // ---- AxisChartListener

    @Override
    public void onRequestChartData(ArrayList<ArrayList<ChartDataProperty>> requestList) {
        for (int i = 0; i < requestList.size(); i++) {
            // A list that is empty, or whose first property has no code, sends nothing; only the
            // first property of each list is sent.
            if (!requestList.get(i).isEmpty() && requestList.get(i).get(0).code.length() > 0) send(i, requestList.get(i).get(0));
        }
    }

    @Override
    public void onSendTRwithChartDataProperty(int seq, ArrayList<ChartDataProperty> propertyList) {
        if (!propertyList.isEmpty()) send(seq, propertyList.get(0));
    }

    @Override
    public void onViewManagerTouchwithChartDataProperty(int seq, ArrayList<ChartDataProperty> propertyList) {
    }

    @Override
    public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int regionID, String saveString, String indicatorId, IndicatorInfo indicatorInfo) {
    }

    @Override
    public void onChartSettingChange() {
    }

    // ---- TrParserListener

    @Override
    public void onReceiveTr(int eventType, Object requestKey, Object keyType) {
    }

    @Override
    public void onSendTr(int eventType, Object requestKey, Object data) {
    }

    /** Reads a PICHARTD reply (byte[]) into the item: its code, period and candles. */
    @Override
    public void onDataChanged(Object reply, ChartDataListener item) {
        byte[] bytes = (byte[]) reply;
        // Header layout: the code is at bytes 0-11, the period at 12-15 and the row count at
        // 16-19, and candles start at byte 20.
        item.code = text(bytes, 0, 12);
        item.period = Integer.parseInt(text(bytes, 12, 4));
        int n = Integer.parseInt(text(bytes, 16, 4));
        float[][] columns = new float[ChartDataList.FIELDS][n];
        for (int i = 0; i < n; i++) {
            // Candle i starts at byte 20 + 64 × i, so the third candle (i = 2) starts at byte 148.
            int at = 20 + i * ROW;
            // The time field is trimmed, so a length over 8 means the 12-digit minute form and 8
            // or less the yyyyMMdd day form. Six digits stay below 2^24 = 16777216, the limit up
            // to which a float keeps every integer, while eight-digit dates can exceed it.
            String time = text(bytes, at, 12);
            // day candles keep yyMMdd, minute candles ddHHmm: six digits a float holds exactly
            columns[ChartDataList.TIME][i] = Float.parseFloat(time.length() > 8 ? time.substring(6, 12) : time.substring(2, 8));
            // Open, high, low and close sit at offsets 12, 22, 32 and 42 in the row and fill
            // ChartDataList.OPEN to OPEN + 3, so those four columns must be consecutive and in
            // that order.
            for (int f = 0; f < 4; f++) columns[ChartDataList.OPEN + f][i] = Float.parseFloat(text(bytes, at + 12 + f * 10, 10));
            // Volume is at offset 52 of the row, the 12 bytes after the four 10-byte prices.
            columns[ChartDataList.VOLUME][i] = Float.parseFloat(text(bytes, at + 52, 12));
        }
        item.data = new ChartDataList();
        item.data.put(0, columns);
    }

    /** Reads the reply into the payload's base values (closes) and returns its stock code. */
    @Override
    public String parseTrData(int resultCode, byte[] body, TrPayload client) {
        ChartDataListener item = new ChartDataListener();
        onDataChanged(body, item);
        // The indexing reads the result as CLOSE + 1 values per candle in one flat array, so
        // candle i's close is at i × (CLOSE + 1) + CLOSE, and the candle count is the length
        // divided by that stride.
        float[] closes = item.data.getValues(0, ChartDataList.CLOSE + 1);
        float[] base = new float[closes.length / (ChartDataList.CLOSE + 1)];
        for (int i = 0; i < base.length; i++) base[i] = closes[i * (ChartDataList.CLOSE + 1) + ChartDataList.CLOSE];
        client.getBase().setValues(base);
        // Returns the code from the reply header, with its padding trimmed.
        return item.code;
    }

    private static String text(byte[] bytes, int start, int len) {
        // The end is clamped to the array, so a truncated reply gives short or empty fields, and
        // parseInt or parseFloat then throws; a start past the end throws from copyOfRange.
        return new String(Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + len)), MS949).trim();
    }
}
