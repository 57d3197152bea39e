package com.quarinex.axis.chartsolution.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.chart.indicator.Indicator;
import kr.co.cyvero.main.ChartMainView;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;
import v3.IndicatorInfo;

/** J26: an indicator added to the chart of a stock is built, computed and drawn; its style and values change the drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorJobTest {
    private StandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = Servers.start();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static Indicator find(ChartViewManager manager, int kind) {
        for (Object layer : ChartViewManager.getChartLayers(manager)) {
            app.chart.indicator.IndicatorManager indicators = ((ChartLayer) layer).getIndicatorManager();
            for (int i = 0; i < indicators.getIndicatorCount(); i++) {
                if (indicators.getIndicator(i).getKind() == kind) return indicators.getIndicator(i);
            }
        }
        return null;
    }

    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : pixels) {
            if (Math.abs(Color.red(p) - Color.red(color)) < 16 && Math.abs(Color.green(p) - Color.green(color)) < 16
                    && Math.abs(Color.blue(p) - Color.blue(color)) < 16) n++;
        }
        return n;
    }

    /** The chart main view on code's day candles, once they are in. */
    private static ChartMainView open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, code);
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        ChartMainView view = (ChartMainView) host.mainFrame.getChildAt(0);
        Servers.await(() -> manager(view).getChartDataList().size(0) > 0);
        return view;
    }

    private static ChartViewManager manager(ChartMainView view) {
        return (ChartViewManager) ((MultiChartView) view.chartView.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void addedIndicatorIsComputedDrawnAndFollowsItsStyleAndValues() throws Exception {
        ChartMainView view = open("000660");
        ChartViewManager manager = manager(view);
        int regions = ChartViewManager.getChartLayers(manager).size();

        view.chartView.addIndicator(-1, "SUB_MACD");
        Servers.await(() -> find(manager, 5130) != null && find(manager, 5130).getDataCount() > 0);
        assertEquals(regions + 1, ChartViewManager.getChartLayers(manager).size());
        Indicator macd = find(manager, 5130);
        int last = macd.getDataCount() - 1;
        double[][] lines = macd.getLines();
        assertEquals(lines[0][last] - lines[1][last], lines[2][last], 1e-9);
        double before = lines[0][last];
        Bitmap plain = ChartViewTest.draw(view);

        IndicatorInfo info = new IndicatorInfo();
        info.customColor = new ArrayList<Object>(Arrays.asList(0xFF00C000, 0xFF00C000, 0xFF00C000));
        view.chartView.setIndicatorInfo("SUB_MACD", info);
        Servers.await(() -> true);
        assertEquals(0, count(plain, 0xFF00C000));
        assertTrue(count(ChartViewTest.draw(view), 0xFF00C000) > 0);

        view.chartView.setIndicatorValues("SUB_MACD", new ArrayList<Number>(Arrays.asList(5, 10, 3)));
        Servers.await(() -> true);
        assertEquals(Arrays.asList(5, 10, 3), macd.getIndexes());
        assertNotEquals(before, macd.getLines()[0][last], 1e-9);

        view.chartView.removeIndicator(-1, "SUB_MACD");
        assertNull(find(manager, 5130));
        assertEquals(regions, ChartViewManager.getChartLayers(manager).size());
        assertNotNull(find(manager, 9030));
        assertFalse(manager.containsIndicator("SUB_MACD"));
        Servers.await(() -> true);
    }

    /**
     * Each key draws the indicator its title names: its last value on the five candles of 777001 (O H L C V:
     * 10 11 9 10 100, 10 13 10 12 200, 12 12 9 10 150, 10 14 10 13 300, 13 14 11 12 100), worked out by hand.
     */
    @Test
    public void eachKeyComputesTheIndicatorItsTitleNames() throws Exception {
        ChartMainView view = open("777001");
        ChartViewManager manager = manager(view);
        Object[][] table = {
                // highest high 14, lowest low 9, close 12 over the last 3
                {"SUB_WILLIAMSR", 70, 3, -40.0},
                // Wilder's averages of the rises (2, 0, 3, 0) and falls (0, 2, 0, 1): 1 and 0.75
                {"SUB_RSI", 5170, 2, 100 / 1.75},
                // +DI/-DI 100/3 & 50/3, then 42.86 & 7.14: DX 33.3, 71.4, 71.4; Wilder's average of DX
                {"SUB_ADX", 6230, 2, ((100 / 3.0 + 500 / 7.0) / 2 + 500 / 7.0) / 2},
                // closes 10 13 12
                {"SUB_STDEV", 5100, 3, Math.sqrt(14 / 9.0)},
                // volume falls on bars 2 and 4: 1000 * 10/12 * 12/13
                {"SUB_NVI", 5160, 2, 10000 / 13.0},
                // volume * (2C - H - L) / (H - L): 0 + 200/3 - 50 + 150 - 100/3
                {"SUB_ADLINE", 6200, 2, 400 / 3.0},
                // ranges 2 3 3 4 3; EMA9 ..., 2.688, 2.7504 over its EMA9 ..., 2.2208, 2.32672, summed over 2
                {"SUB_MASS_INDEX", 5190, 2, 2.688 / 2.2208 + 2.7504 / 2.32672}};
        for (Object[] row : table) {
            String key = (String) row[0];
            view.chartView.addIndicator(-1, key);
            view.chartView.setIndicatorValues(key, new ArrayList<Number>(Arrays.asList((Integer) row[2])));
            Servers.await(() -> true);
            Indicator indicator = find(manager, (Integer) row[1]);
            assertEquals(key, (Double) row[3], indicator.getLines()[0][4], 1e-3);
            view.chartView.removeIndicator(-1, key);
        }
        // two bands split at 11.5: bought 100 below and 200 + 300 above, sold 150 below and 100 above
        view.chartView.addIndicator(-1, "OVERRAY_SELLING_BAR");
        view.chartView.setIndicatorValues("OVERRAY_SELLING_BAR", new ArrayList<Number>(Arrays.asList(2)));
        Servers.await(() -> true);
        double[][] bands = ((app.chart.basic.PieIndicator) find(manager, 700)).bands();
        assertEquals(Arrays.asList(100.0, 500.0, 150.0, 100.0), Arrays.asList(bands[0][0], bands[0][1], bands[1][0], bands[1][1]));
    }

    /** J29: a tap of the tool box's "ind" makes the chart's first named indicator current: its name and values join the title. */
    @Test
    public void indicatorStepShowsTheCurrentIndicatorInTheTitle() throws Exception {
        ChartMainView view = open("777001");
        ChartViewManager manager = manager(view);
        String title = manager.getTitle();
        Bitmap plain = ChartViewTest.draw(view);
        android.widget.Button step = (android.widget.Button) ((ViewGroup) view.chartView.getChildAt(1)).getChildAt(2);
        assertEquals("ind", step.getText().toString());

        step.performClick();
        // MA(5) of the closes 10 12 10 13 12; 20 and 60 bars are more than there are
        assertEquals(title + "  MA(5,20,60) 11.40 - -", manager.getTitle());
        assertFalse(plain.sameAs(ChartViewTest.draw(view)));
    }
}
