/*
 * Opens menu 0040 in MainHost and follows the trade-signal chart from its first data request
 * through period changes. It checks the signal record, the line label, the indicator list, the
 * drawn candle colours, the day, week and month candle counts, and the empty result for an unknown
 * code. Servers.await polls the chart's candle array, which each period click or setIndicatorData
 * replaces once the reply is handled. GraphicsMode NATIVE makes drawing onto a Bitmap produce real
 * pixels to count.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import axis.custom.chart.CandleData;
import axis.custom.chart.data.ChartTradeSignalInfo;
import axis.custom.chart.indicator.IndicatorBase;
import axis.form.customs.AxChartTradeSignal;
import axis.form.define.AxisFormScreen;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;

/** J20: the trade-signal screen asks its TR, shows the line info and the chart with its indicators for the period. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTradeSignalTest {
    private StandIn servers;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void showsTheSignalAndItsChartForThePeriod() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0040");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        AxisFormScreen screen = host.getMainScreen();
        AxChartTradeSignal chart = (AxChartTradeSignal) screen.getObject("ctSignalChart");
        // Any candles at all means the TR reply and the chart data have both arrived.
        Servers.await(() -> chart.getCandleData().length > 0);

        // the record of 005930, cut at its fixed widths; the chart's last day is the data file's last day
        ChartTradeSignalInfo info = ((ChartTradeSignal) screen.m_controller).getChartSignalData();
        assertEquals("005930", info.m_strCode);
        assertEquals("20241007", info.m_strAday);
        assertEquals("84800", info.m_strAprc);
        // A period of 361 is the daily view; the Month step below expects 363.
        assertEquals("361", info.m_strPeriod);
        CandleData[] days = chart.getCandleData();
        // Two hundred daily candles, the last matching the record's day and price.
        assertEquals(200, days.length);
        assertEquals("20241007", days[199].m_strDate);
        assertEquals(84800f, days[199].m_fClose, 0);
        // the line info the map shows: signal day (MMDD), base price with commas, ...
        String line = ((TextView) ((axis.form.objects.axLabel) screen.getObject("lbLine")).getView()).getText().toString();
        // Fields are separated by '||'. The -1 limit keeps trailing empty fields, so an empty last
        // field still yields seven parts.
        String[] parts = line.split("\\|\\|", -1);
        assertEquals(7, parts.length);
        // The signal day loses its four-digit year, so a YYYYMMDD value shows as MMDD.
        assertEquals(info.m_strSday.substring(4), parts[0]);
        // The base price is grouped with commas, so for example 84800 would read 84,800.
        assertEquals(String.format("%,d", Long.parseLong(info.m_strSprc)), parts[1]);
        assertEquals(info.m_strCrat, parts[6]);

        List<String> names = new ArrayList<>();
        for (IndicatorBase ind : chart.getIndicators()) names.add(ind.getIndicatorName());
        // The list's toString is compared, so both the order and every name must match.
        assertEquals("[MA(5), MA(20), 신물결, 기울기, MBC, FORECASTING, 거래량, MA(5)]", names.toString());

        // drawn: red (rising) and blue (falling) candles
        View view = chart.getView();
        // Measuring and laying out at 720x990 gives the view a size so that draw paints candles.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(990, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 990);
        Bitmap bmp = Bitmap.createBitmap(720, 990, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        int red = 0, blue = 0;
        // Only every second pixel in each direction is sampled, so the 200 thresholds count
        // sampled pixels.
        for (int x = 0; x < 720; x += 2)
            for (int y = 0; y < 990; y += 2) {
                int c = bmp.getPixel(x, y);
                // Only exact Color.RED and Color.BLUE count, so blended edge pixels are ignored.
                if (c == Color.RED) red++;
                if (c == Color.BLUE) blue++;
            }
        assertTrue(red + " " + blue, red > 200 && blue > 200);

        // the Week button: one candle a week, the last one closing on the last day; Month, then Day again
        ((axis.form.objects.axLabel) screen.getObject("btWeek")).getView().performClick();
        // Fewer than 200 but more than 0 detects the new weekly array, not the old daily one or an
        // empty array during the switch.
        Servers.await(() -> chart.getCandleData().length < 200 && chart.getCandleData().length > 0);
        CandleData[] weeks = chart.getCandleData();
        // Forty-one weeks, the last one closing on the same day and at the same price as the daily
        // data.
        assertEquals(41, weeks.length);
        assertEquals("20241007", weeks[40].m_strDate);
        assertEquals(84800f, weeks[40].m_fClose, 0);
        ((axis.form.objects.axLabel) screen.getObject("btMonth")).getView().performClick();
        Servers.await(() -> chart.getCandleData().length == 10);   // January to October
        // The same info object is updated in place, so its period reads 363 after Month.
        assertEquals("363", info.m_strPeriod);
        ((axis.form.objects.axLabel) screen.getObject("btDay")).getView().performClick();
        Servers.await(() -> chart.getCandleData().length == 200);

        // a code the server has no candles for: an empty chart with the server's message
        ChartTradeSignalInfo unknown = new ChartTradeSignalInfo();
        unknown.m_strCode = "999999";
        unknown.m_strPeriod = "361";
        // An unknown code clears the candles, takes the server's message as the error and drops
        // every indicator.
        chart.setIndicatorData(unknown);
        Servers.await(() -> chart.getCandleData().length == 0);
        assertEquals("no candles for 999999", chart.getM_strError());
        assertEquals(0, chart.getIndicators().size());
    }
}
