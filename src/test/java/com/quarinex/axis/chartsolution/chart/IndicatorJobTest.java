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

    @Test
    public void addedIndicatorIsComputedDrawnAndFollowsItsStyleAndValues() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, "000660");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        ChartMainView view = (ChartMainView) host.mainFrame.getChildAt(0);
        ChartViewManager manager = (ChartViewManager) ((MultiChartView) view.chartView.getChildAt(0)).getChildAt(0);
        Servers.await(() -> manager.getChartDataList().size(0) > 0);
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
}
