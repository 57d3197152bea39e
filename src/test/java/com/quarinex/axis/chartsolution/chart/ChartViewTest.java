package com.quarinex.axis.chartsolution.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBox;

import app.chart.geometry.ChartRegion;
import app.chart.indicator.IndicatorManager;
import app.chart.model.ChartDataList;
import kr.co.cyvero.main.ChartMainView;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;
import util.ThemeManager;
import v3.ChartDataProperty;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
    private StandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = Servers.start();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static ChartMainView start(String index, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, index).putExtra(MainHost.EXTRA_CODE, code);
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        // The chart main view is the first child of the host's main frame once setup() has run the
        // activity through its start callbacks.
        return (ChartMainView) host.mainFrame.getChildAt(0);
    }

    private static ChartViewManager manager(ChartMainView view) {
        // Path: chart view, then its first child (the MultiChartView), then that view's first
        // child (the manager).
        return (ChartViewManager) ((MultiChartView) view.chartView.getChildAt(0)).getChildAt(0);
    }

    /** Taps the chart view's button with that word. */
    public static void tap(ChartMainView view, String word) {
        ViewGroup bar = (ViewGroup) view.getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // contentEquals compares against the button's CharSequence text. Every button whose
            // text matches is clicked, not only the first one.
            if (word.contentEquals(((Button) bar.getChildAt(i)).getText())) bar.getChildAt(i).performClick();
        }
    }

    /** Taps Period, then that entry of its list. */
    public static void choosePeriod(ChartMainView view, String name) {
        tap(view, "Period");
        // Tapping Period opens a list dialog. The latest shown dialog is taken as that list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
    }

    private static float last(ChartDataList data, int field) {
        float[] rows = data.getValues(0, ChartDataList.FIELDS);
        // Values come back flat, FIELDS entries per row. With 120 rows the last row starts at 119
        // * FIELDS, which equals length - FIELDS, and field is added to that.
        return rows[rows.length - ChartDataList.FIELDS + field];
    }

    /** J25: the stock's day candles, volume and moving averages, then its weeks when the user picks Week. */
    @Test
    public void showsTheStocksCandlesVolumeAndAveragesForThePeriodAndRedrawsOnNewData() throws Exception {
        ChartMainView view = start("0060", "000660");
        ChartViewManager manager = manager(view);
        Servers.await(() -> manager.getChartDataList().size(0) > 0);

        ChartDataProperty request = manager.getChartDataPropertyList().get(0);
        assertEquals("000660", request.code);
        assertEquals(ChartDataProperty.PERIOD_DAY, request.period);
        List<String[]> days = StandIn.table("candles_000660.tab");
        assertEquals(120, manager.getChartDataList().size(0));
        assertEquals(Float.parseFloat(days.get(days.size() - 1)[4]), last(manager.getChartDataList(), ChartDataList.CLOSE), 0);

        List layers = ChartViewManager.getChartLayers(manager);
        IndicatorManager price = ((ChartLayer) layers.get(0)).getIndicatorManager();
        IndicatorManager volume = ((ChartLayer) layers.get(1)).getIndicatorManager();
        assertEquals(9030, price.getIndicator(0).getKind());
        assertEquals(9010, volume.getIndicator(0).getKind());
        double sum = 0;
        // The sum of the last five table closes, divided by 5, must match the newest point of the
        // first line of the price layer's second indicator.
        for (int i = days.size() - 5; i < days.size(); i++) sum += Double.parseDouble(days.get(i)[4]);
        double[][] ma = price.getIndicator(1).getLines();
        assertEquals(sum / 5, ma[0][ma[0].length - 1], 0.01);
        // Column 2 of the newest row must fall inside the price scale.
        assertTrue(price.getMaxValue() >= Float.parseFloat(days.get(days.size() - 1)[2]));

        Bitmap before = draw(view);
        choosePeriod(view, "Week");
        // The count must fall below 120 before the test goes on. Otherwise the await could pass on
        // the old day data still in the list.
        Servers.await(() -> manager.getChartDataList().size(0) > 0 && manager.getChartDataList().size(0) < 120);
        assertEquals(27, manager.getChartDataList().size(0));
        // The last week ends on the same close as the last day.
        assertEquals(Float.parseFloat(days.get(days.size() - 1)[4]), last(manager.getChartDataList(), ChartDataList.CLOSE), 0);
        assertNotEquals(0, before.getPixel(10, 10));
        // The bitmap from before the period change must not be blank at (10, 10), and a fresh
        // drawing must differ from it.
        assertTrue(!before.sameAs(draw(view)));
    }

    /** J29: the tool box closes and opens from its handle, and the chart takes and gives back its space. */
    @Test
    public void toolBoxClosesAndOpensAndTheChartTakesItsSpace() {
        ChartMainView view = start("0060", "005930");
        ChartView chart = view.chartView;
        MultiChartView charts = (MultiChartView) chart.getChildAt(0);
        ToolBox box = (ToolBox) chart.getChildAt(1);
        // Idling the main looper runs the pending layout passes, so the widths read below are
        // real.
        ShadowLooper.idleMainLooper();
        int openWidth = charts.getWidth();
        assertTrue(box.isOpen());
        assertTrue(openWidth > 0 && openWidth < chart.getWidth());
        // Open: the charts and the tool box share the chart view's width, with 1 px allowed for
        // rounding.
        assertEquals(chart.getWidth(), openWidth + box.getWidth(), 1);

        chart.findViewWithTag("toolbox_handle").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(box.isOpen());
        assertEquals(chart.getWidth(), charts.getWidth());
        // Closed: the charts and their first child take the full chart view width.
        assertEquals(chart.getWidth(), charts.getChildAt(0).getWidth());

        chart.findViewWithTag("toolbox_handle").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(box.isOpen());
        assertEquals(openWidth, charts.getWidth());
    }

    /** J31: switching the theme recolours the drawn chart. */
    @Test
    public void themeSwitchRecoloursTheChart() throws Exception {
        ChartMainView view = start("0060", "005930");
        ChartViewManager manager = manager(view);
        Servers.await(() -> manager.getChartDataList().size(0) > 0);
        int x = manager.getWidth() / 2;
        assertEquals(0xffffffff, draw(view).getPixel(x, 4));
        try {
            view.chartView.setChartSettingThemeState(ThemeManager.THEME_ALTERNATE);
            // The pixel four rows down at the middle of the manager's width changes colour with
            // the theme.
            assertEquals(0xff1c1f26, draw(view).getPixel(x, 4));
            assertEquals(ThemeManager.THEME_ALTERNATE, view.chartView.getChartSettingThemeState());
        } finally {
            // The default theme is restored even when an assertion above fails.
            view.chartView.setChartSettingThemeState(ThemeManager.THEME_DEFAULT);
        }
        assertEquals(0xffffffff, draw(view).getPixel(x, 4));
    }

    /** A left tool box: the chart beside it moves to the left edge and widens when it closes. */
    @Test
    public void regionsCollapseTowardsAClosedToolBoxAndScaleToTheView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ChartView chart = new ChartView(activity);
        // The regions are 60 and 480 units wide (540 in all), so on a 1080 px view each unit
        // becomes 2 px: the chart region starts at 60 * 2 = 120 and is 480 * 2 = 960 wide.
        chart.initCharts(new int[]{1, 0}, new ChartRegion[]{new ChartRegion(0, 0, 60, 923), new ChartRegion(60, 0, 480, 923)});
        activity.setContentView(chart);
        View charts = chart.getChildAt(1);
        layout(chart, 1080, 923);
        assertEquals(120, charts.getLeft());
        assertEquals(960, charts.getWidth());

        chart.findViewWithTag("toolbox_handle").performClick();
        layout(chart, 1080, 923);
        assertEquals(0, charts.getLeft());
        assertEquals(1080, charts.getWidth());
        // Closing the left tool box hides it (GONE), so the charts move to x = 0 and take all 1080
        // px, and the handle sits at the left edge.
        assertEquals(View.GONE, chart.getChildAt(0).getVisibility());
        assertEquals(0, chart.findViewWithTag("toolbox_handle").getLeft());

        // 300 x 100 px over regions three units wide and one high gives 100 px per unit each way.
        // (2, 0, 1, 1) maps to left 200, right 300, bottom 100, and (0, 0, 2, 1) to width 200. The
        // empty region and the null entry both come out with width 0.
        ChartRegion[] fitted = util.LayoutCalculator.calculate(300, 100, new ChartRegion[]{new ChartRegion(0, 0, 0, 0), null,
                new ChartRegion(0, 0, 2, 1), new ChartRegion(2, 0, 1, 1)});
        assertEquals(0, fitted[0].width, 0);
        assertEquals(0, fitted[1].width, 0);
        assertEquals(200, fitted[2].width, 0);
        assertEquals(200, fitted[3].left, 0);
        assertEquals(300, fitted[3].right, 0);
        assertEquals(100, fitted[3].bottom, 0);
    }

    /** Two passes, as the framework makes when the first one asks for layout again. */
    private static void layout(View view, int width, int height) {
        for (int pass = 0; pass < 2; pass++) {
            // forceLayout makes measure run again instead of reusing the previous measurement for
            // the same specs.
            view.forceLayout();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    /** The price range covers the visible bars only, widened below and then above by a tenth. */
    @Test
    public void valueRangeFitsTheVisibleBarsWithMargins() throws Exception {
        ChartMainView view = start("0061", "005930");
        ChartViewManager manager = manager(view);
        Servers.await(() -> manager.getChartDataList().size(0) > 0);
        assertEquals(30, manager.getChartDataList().size(0));

        // From bar 10, eight bars are shown (10 to 17). The loop below reads the same bars.
        view.chartView.setChartRange(10, 8);
        ShadowLooper.idleMainLooper();
        float[] rows = manager.getChartDataList().getValues(0, ChartDataList.FIELDS);
        double high = -1e20, low = 1e20;
        for (int i = 10; i < 18; i++) {
            high = Math.max(high, rows[i * ChartDataList.FIELDS + ChartDataList.CLOSE]);
            low = Math.min(low, rows[i * ChartDataList.FIELDS + ChartDataList.CLOSE]);
        }
        IndicatorManager price = ((ChartLayer) ChartViewManager.getChartLayers(manager).get(0)).getIndicatorManager();
        double min = low - (high - low) * 0.1;
        assertEquals(min, price.getMinValue(), 1e-6);
        // Example: visible closes spanning 100 to 110 give min 100 - 1 = 99 and max 110 + (110 -
        // 99) * 0.1 = 111.1. The upper margin is taken from the range after it has already been
        // widened downward.
        assertEquals(high + (high - min) * 0.1, price.getMaxValue(), 1e-6);
    }

    /** The chart under the view's buttons. */
    static Bitmap draw(ChartMainView view) {
        // Only the chart view is drawn, so the bitmap's coordinates match the manager's and
        // exclude the button bar above.
        Bitmap bitmap = Bitmap.createBitmap(view.chartView.getWidth(), view.chartView.getHeight(), Bitmap.Config.ARGB_8888);
        view.chartView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
