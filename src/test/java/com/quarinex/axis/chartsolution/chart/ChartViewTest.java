package com.quarinex.axis.chartsolution.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBox;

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
        return (ChartMainView) host.mainFrame.getChildAt(0);
    }

    private static ChartViewManager manager(ChartMainView view) {
        return (ChartViewManager) ((MultiChartView) view.chartView.getChildAt(0)).getChildAt(0);
    }

    private static float last(ChartDataList data, int field) {
        float[] rows = data.getValues(0, ChartDataList.FIELDS);
        return rows[rows.length - ChartDataList.FIELDS + field];
    }

    /** J25: the stock's day candles, volume and moving averages, then its weeks when the period changes. */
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
        for (int i = days.size() - 5; i < days.size(); i++) sum += Double.parseDouble(days.get(i)[4]);
        double[][] ma = price.getIndicator(1).getLines();
        assertEquals(sum / 5, ma[0][ma[0].length - 1], 0.01);
        assertTrue(price.getMaxValue() >= Float.parseFloat(days.get(days.size() - 1)[2]));

        Bitmap before = draw(view);
        view.setPeriod(ChartDataProperty.PERIOD_WEEK);
        Servers.await(() -> manager.getChartDataList().size(0) > 0 && manager.getChartDataList().size(0) < 120);
        assertEquals(27, manager.getChartDataList().size(0));
        assertEquals(Float.parseFloat(days.get(days.size() - 1)[4]), last(manager.getChartDataList(), ChartDataList.CLOSE), 0);
        assertNotEquals(0, before.getPixel(10, 10));
        assertTrue(!before.sameAs(draw(view)));
    }

    /** J29: the tool box closes and opens from its handle, and the chart takes and gives back its space. */
    @Test
    public void toolBoxClosesAndOpensAndTheChartTakesItsSpace() {
        ChartMainView view = start("0060", "005930");
        ChartView chart = view.chartView;
        MultiChartView charts = (MultiChartView) chart.getChildAt(0);
        ToolBox box = (ToolBox) chart.getChildAt(1);
        ShadowLooper.idleMainLooper();
        int openWidth = charts.getWidth();
        assertTrue(box.isOpen());
        assertTrue(openWidth > 0 && openWidth < chart.getWidth());
        assertEquals(chart.getWidth(), openWidth + box.getWidth(), 1);

        chart.findViewWithTag("toolbox_handle").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(box.isOpen());
        assertEquals(chart.getWidth(), charts.getWidth());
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
            assertEquals(0xff1c1f26, draw(view).getPixel(x, 4));
            assertEquals(ThemeManager.THEME_ALTERNATE, view.chartView.getChartSettingThemeState());
        } finally {
            view.chartView.setChartSettingThemeState(ThemeManager.THEME_DEFAULT);
        }
        assertEquals(0xffffffff, draw(view).getPixel(x, 4));
    }

    static Bitmap draw(ChartMainView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
