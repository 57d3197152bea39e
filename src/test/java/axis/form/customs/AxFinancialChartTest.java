/*
 * Opens main view 0050, whose two AxFinancialChart objects compare prices with quarterly figures,
 * one as bars and one as lines. Servers are started before each test and stopped after it. The
 * chart test waits until both charts hold four rows, then checks their series and the texts they
 * draw. drawnTexts records those texts by wrapping a canvas. Separate tests parse the request
 * header back with gridHGraph and check CompareBar and CompareLine scaling and comma formatting on
 * fixed rectangles.
 */
package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import axis.form.customs.ChartComponent.gridHGraph;
import axis.form.customs.chart.ChartData;
import axis.form.customs.chart.CompareBar;
import axis.form.customs.chart.CompareLine;
import axis.form.define.AxisFormScreen;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;

/** J23, J24: main view 0050 compares prices with quarterly figures as bars and as lines, asked with a gridHGraph header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxFinancialChartTest {
    private StandIn servers;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** The texts drawn, in order. */
    private static ArrayList<String> drawnTexts(android.view.View view) {
        ArrayList<String> texts = new ArrayList<>();
        // Only the drawText(String, x, y, Paint) overload is recorded; texts drawn through other
        // overloads would not appear in the list.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        };
        view.draw(canvas);
        return texts;
    }

    @Test
    public void comparesPriceWithFiguresAsBarsAndLines() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0050");
        AxisFormScreen screen = Robolectric.buildActivity(MainHost.class, intent).setup().get().getMainScreen();
        AxFinancialChart bars = (AxFinancialChart) screen.getObject("bars");
        AxFinancialChart lines = (AxFinancialChart) screen.getObject("lines");
        // Rows arrive asynchronously, so the test polls until both charts have their four
        // quarters.
        Servers.await(() -> bars.getRowCount() == 4 && lines.getRowCount() == 4);

        AxFinancialChart.FinancialChartView view = bars.getM_chartView();
        // The bar view holds two bar series, and its first line series has one x position per
        // quarter.
        assertEquals(2, view.m_arrListChartBars.size());
        assertEquals(4, view.m_arrChartLines.get(0).getXPositions().size());
        ArrayList<String> texts = drawnTexts(view);
        // quarters below, price ticks on the left (5 digits), sales and profit ticks on the right (6 digits)
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2026/Q1", "2026/Q4", "70,000", "55,000", "800,000", "PRICE", "SALES", "OP")));
        assertEquals(4, view.m_arrListChartBars.get(1).getXPositions().size());

        AxFinancialChart.FinancialChartView lineView = lines.getM_chartView();
        // The line view draws all three figures as lines in its second line list.
        assertEquals(3, lineView.m_arrChartLines2.size());
        // the first quarter has no price: the price line starts at the second
        assertEquals(-1e20, lineView.m_arrChartLines.get(0).getConvertPosition(-1e20), 0);
        assertTrue(drawnTexts(lineView).containsAll(Arrays.asList("NET", "150,000", "250,000")));
    }

    @Test
    public void requestHeaderParsesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0050");
        AxFinancialChart bars = (AxFinancialChart) Robolectric.buildActivity(MainHost.class, intent).setup().get().getMainScreen().getObject("bars");
        // The request is a fixed-width header followed by the comma-joined series names.
        byte[] request = bars.makeRequest("005930");
        gridHGraph header = new gridHGraph(request);
        // The code is space-padded to 16 characters and the count is zero-padded to 6 digits.
        assertEquals("005930          ", new String(header.getRcode(), Charset.forName("MS949")));
        assertEquals("000004", new String(header.getCount(), Charset.forName("MS949")));
        // getLENGTH gives the header size, and the series names start at that offset.
        assertEquals(new String(request, 0, header.getLENGTH(), Charset.forName("MS949")), header.getGridH());
        assertEquals("PRICE,SALES,OP", new String(request, header.getLENGTH(), request.length - header.getLENGTH(), Charset.forName("MS949")));
    }

    @Test
    public void scalesAndTicks() {
        RectF left = new RectF(0, 0, 100, 400), chart = new RectF(100, 0, 500, 400);
        CompareBar bar = new CompareBar("SALES", left, chart, 0, false, 1, 0);
        bar.setMaxMin(200, 0);
        // Positions are local to the chart rect: 400 − 400·50/200 = 300.
        assertEquals(300, bar.getConvertPosition(50), 1e-9);    // rect-local y: 400 - 400 * 50 / 200
        bar.setMaxMin(5, 5);
        // When max equals min the range is zero, and the value is placed at the middle, 400/2 =
        // 200, instead of dividing by zero.
        assertEquals(200, bar.getConvertPosition(5), 1e-9);     // equal range: the middle
        assertEquals("-1,234,567", bar.formatComma("-1234567"));
        // A non-digit suffix is kept, and only the digits get separators.
        assertEquals("12,345%", bar.formatComma("12345%"));

        CompareLine line = new CompareLine("OP", left, chart, 0, false, false, 0);
        assertEquals("-1,234,567", line.FormatComma("-1234567"));
        ArrayList<ChartData> data = new ArrayList<>(Arrays.asList(new ChartData(-1e20), new ChartData(10), new ChartData(30)));
        line.receiveChartData(data, "1", false);
        line.setMaxMin(40, 0);
        // With max 40 and min 0, 10 maps to 400 − 100 = 300 and 30 maps to 100, while the missing
        // marker passes through.
        assertEquals(Arrays.asList(-1e20, 300.0, 100.0), lineYs(line));
    }

    /**
     * Converts the same three sample values used for the chart data so that the results line up
     * with them.
     */
    private static ArrayList<Double> lineYs(CompareLine line) {
        ArrayList<Double> ys = new ArrayList<>();
        for (double v : new double[]{-1e20, 10, 30}) ys.add(line.getConvertPosition(v));
        return ys;
    }
}
