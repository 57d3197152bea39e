package axis.custom.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import axis.common.AxisEnvironments;
import axis.custom.chart.data.CandleDrawPoint;
import axis.custom.chart.indicator.IndicatorAutoMA;
import axis.custom.chart.indicator.IndicatorBar;
import axis.custom.chart.indicator.IndicatorBase;
import axis.custom.chart.indicator.IndicatorClose;
import axis.custom.chart.indicator.IndicatorDouble;
import axis.custom.chart.indicator.IndicatorForecasting;
import axis.custom.chart.indicator.IndicatorGreenHoney;
import axis.custom.chart.indicator.IndicatorHexagon;
import axis.custom.chart.indicator.IndicatorMBC;
import axis.custom.chart.indicator.IndicatorMD;
import axis.custom.chart.indicator.IndicatorLDependentMA;
import axis.custom.chart.indicator.IndicatorMA;
import axis.custom.chart.indicator.IndicatorOBV;
import axis.custom.chart.indicator.IndicatorRainBow;
import axis.custom.chart.indicator.IndicatorRainBow2;
import axis.custom.chart.indicator.IndicatorVolumeMA;

/** The IndicatorBase indicators on small known candle sets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorFormulaTest {
    private static final float E = -1E9f;

    static CandleData[] candles(String[] dates, float[] closes, float[] volumes) {
        CandleData[] arr = new CandleData[closes.length];
        for (int i = 0; i < arr.length; i++) {
            float c = closes[i];
            arr[i] = new CandleData(dates == null ? String.format("202401%02d", i + 1) : dates[i], c - 1, c + 2, c - 2, c, volumes == null ? 100 : volumes[i]);
        }
        return arr;
    }

    static Region region(int n) {
        return new Region(0, n, new Rect(0, 0, 200, 100));
    }

    static float[] run(IndicatorBase ind, CandleData[] arr) {
        ind.setCandleData(arr, arr.length);
        ind.calculate();
        ind.calculateMaxMin();
        return ind.getArrData();
    }

    static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(3);
        return p;
    }

    /** Counts pixels whose colour is mostly red (sign 1) or mostly blue (sign -1). */
    static int count(Bitmap bmp, boolean red) {
        int n = 0;
        for (int x = 0; x < bmp.getWidth(); x++)
            for (int y = 0; y < bmp.getHeight(); y++) {
                int c = bmp.getPixel(x, y);
                if (Color.alpha(c) == 0) continue;
                int r = Color.red(c), b = Color.blue(c), g = Color.green(c);
                if (red ? (r > 150 && b < 100 && g < 100) : (b > 150 && r < 100 && g < 100)) n++;
            }
        return n;
    }

    @Test
    public void lineIndicatorsComputeTheirSeries() {
        float[] closes = {10, 11, 10, 12, 13};
        float[] volumes = {500, 200, 300, 400, 100};
        CandleData[] arr = candles(null, closes, volumes);
        Paint p = new Paint();

        assertArrayEquals(closes, run(new IndicatorClose(region(5), p, p, p), arr), 0f);
        assertArrayEquals(new float[]{E, E, 31 / 3f, 11, 35 / 3f}, run(new IndicatorMA(region(5), p, p, p, 3), arr), 1e-4f);
        assertArrayEquals(new float[]{E, 350, 250, 350, 250}, run(new IndicatorVolumeMA(region(5), p, p, p, 2), arr), 1e-4f);
        // up 200, down 300, up 400, up 100
        IndicatorOBV obv = new IndicatorOBV(region(5), p, p, p);
        assertArrayEquals(new float[]{E, 200, -100, 300, 400}, run(obv, arr), 0f);
        assertEquals(400.0, obv.getMax(), 0);
        assertEquals(-100.0, obv.getMin(), 0);
        // EMA(2) of the OBV line: seed (200-100)/2 = 50, then 50 + 2/3*(300-50), ...
        IndicatorLDependentMA signal = new IndicatorLDependentMA(region(5), p, p, p, "OBV", obv, 2);
        float e3 = 50 + 2f / 3 * 250;
        assertArrayEquals(new float[]{E, E, 50, e3, e3 + 2f / 3 * (400 - e3)}, run(signal, arr), 1e-3f);
        assertEquals("OBV[2]", signal.getIndicatorName());
    }

    @Test
    public void candlesGroupIntoWeeksMonthsYearsAndDays() {
        // Fri 2024-01-26, Mon 01-29, Wed 01-31, Thu 02-01, Mon 02-05
        String[] dates = {"20240126", "20240129", "20240131", "20240201", "20240205"};
        CandleData[] arr = candles(dates, new float[]{10, 11, 12, 13, 14}, new float[]{1, 2, 3, 4, 5});
        ArrayList<Integer> counts = new ArrayList<>();
        ArrayList<CandleData> out = new ArrayList<>();
        Calculator.convertDayCandleToMonthCandle(counts, out, arr);
        assertEquals("[3, 2]", counts.toString());
        CandleData jan = out.get(0);
        assertEquals(9f, jan.m_fOpen, 0);      // first open
        assertEquals(14f, jan.m_fHigh, 0);     // highest high
        assertEquals(8f, jan.m_fLow, 0);       // lowest low
        assertEquals(12f, jan.m_fClose, 0);    // last close
        assertEquals(6f, jan.m_fVolume, 0);

        counts.clear();
        out.clear();
        Calculator.convertDayCandleToWeekCandle(counts, out, arr);
        assertEquals("[1, 3, 1]", counts.toString());

        counts.clear();
        out.clear();
        Calculator.convertMonthCandleToYearCandle(counts, out, candles(new String[]{"202311", "202312", "202401"}, new float[]{1, 2, 3}, null));
        assertEquals("[2, 1]", counts.toString());

        counts.clear();
        out.clear();
        Calculator.convertMiniteCandleToDayCandle2(counts, out, candles(new String[]{"202401020900", "202401021500", "202401030900"}, new float[]{1, 2, 3}, null));
        assertEquals("[2, 1]", counts.toString());
        assertEquals(50, Calculator.getGridWidth(new Rect(0, 0, 200, 10), 4));
    }

    @Test
    public void drawnIndicatorsColourTheirRisesAndFalls() {
        // closes rise then fall: the slope line is red, then blue
        float[] closes = {10, 12, 14, 16, 18, 20, 22, 20, 18, 16, 14, 12, 10};
        CandleData[] arr = candles(null, closes, null);
        Paint p = paint(Color.BLACK);
        IndicatorAutoMA slope = new IndicatorAutoMA(region(13), new Paint(), new Paint(), p, p, 2);
        Bitmap bmp = draw(slope, arr);
        assertTrue(count(bmp, true) > 20);
        assertTrue(count(bmp, false) > 20);

        // a short average above a long one on the rise and below it on the fall: the band turns
        // from one colour to the other at the crossing
        IndicatorRainBow2 band = new IndicatorRainBow2(region(13), p, p, p, 2, 1, 3);
        bmp = draw(band, arr);
        assertTrue(count(bmp, true) > 20);
        assertTrue(count(bmp, false) > 20);
        // the short average on top (the rise) is red and the long one on top (the fall) is blue
        assertEquals(0, count(Bitmap.createBitmap(bmp, 0, 0, 120, 100), false));
        assertEquals(0, count(Bitmap.createBitmap(bmp, 140, 0, 60, 100), true));

        // flat closes: the two averages touch before they part, and the band starts where they part
        Bitmap flat = draw(new IndicatorRainBow2(region(13), p, p, p, 2, 1, 3),
                candles(null, new float[]{10, 10, 10, 10, 10, 10, 10, 10, 11, 12, 13, 14, 15}, null));
        assertTrue(count(flat, true) > 20);

        // three averages (2, 4, 6) are three different lines
        IndicatorRainBow rainbow = new IndicatorRainBow(region(13), paint(Color.RED), p, p, 2, 2, 3);
        int one = count(draw(new IndicatorRainBow(region(13), paint(Color.RED), p, p, 2, 2, 1), arr), true);
        int three = count(draw(rainbow, arr), true);
        assertTrue(three > one * 2);
    }

    static Bitmap draw(IndicatorBase ind, CandleData[] arr) {
        ind.setCandleData(arr, arr.length);
        ind.calculate();
        ind.calculateMaxMin();
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ind.DrawGraph(new Canvas(bmp));
        return bmp;
    }

    static CandleData c(String date, float open, float close, float volume) {
        return new CandleData(date, open, Math.max(open, close) + 1, Math.min(open, close) - 1, close, volume);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static String dates(List<CandleDrawPoint> points) {
        StringBuilder sb = new StringBuilder();
        for (CandleDrawPoint p : points) sb.append(p.m_bSell ? "S" : "B").append(p.m_strDate).append(' ');
        return sb.toString().trim();
    }

    static Bitmap draw(IndicatorBase ind, CandleData[] arr, int period) {
        ind.setPeriod(period);
        return draw(ind, arr);
    }

    @Test
    public void bandBarAndGroupIndicators() throws Exception {
        // forecasting: the band is the last open +- the 5-day average range of the day before (100)
        CandleData[] days = new CandleData[7];
        for (int i = 0; i < 6; i++) days[i] = new CandleData(String.format("202401%02d", i + 2), 10000, 10050, 9950, 10000, 1);
        days[6] = new CandleData("20240109", 10000, 10100, 9900, 10000, 1);
        Paint p = paint(Color.BLACK);
        IndicatorForecasting fore = new IndicatorForecasting(region(7), p, p, p, p, RuntimeEnvironment.getApplication());
        draw(fore, days, 361);
        assertEquals(9900f, (float) field(fore, "m_fResultLowFore"), 0);
        assertEquals(10100f, (float) field(fore, "m_fResultHighFore"), 0);
        // an open inside (high - range, low + range): that span is the band, snapped out to the 50 tick
        days[6] = new CandleData("20240109", 10080, 10110, 10030, 10090, 1);
        draw(fore, days, 361);
        assertEquals(10000f, (float) field(fore, "m_fResultLowFore"), 0);
        assertEquals(10150f, (float) field(fore, "m_fResultHighFore"), 0);

        // volume bars: red when the volume rose, blue otherwise, the highest reaching the legend
        CandleData[] vol = {c("20240102", 10, 11, 100), c("20240103", 11, 12, 200), c("20240104", 12, 11, 150)};
        IndicatorBar bar = new IndicatorBar(region(3), paint(Color.RED), paint(Color.BLUE), p, p);
        Bitmap bmp = draw(bar, vol);
        assertEquals(200.0, bar.getMax(), 0);
        assertEquals(Color.BLUE, bmp.getPixel(33, 95));
        assertEquals(Color.RED, bmp.getPixel(99, 30));
        assertEquals(0, bmp.getPixel(99, 20));
        assertEquals(Color.BLUE, bmp.getPixel(166, 95));

        // double: a rising month is one wide translucent up-coloured body over its days
        CandleData[] two = {c("20240102", 100, 110, 1), c("20240103", 110, 120, 1), c("20240201", 120, 100, 1), c("20240202", 100, 90, 1)};
        IndicatorDouble dbl = new IndicatorDouble(region(4), paint(Color.RED), paint(Color.BLUE), p, p, 1);
        dbl.setResolution(0);
        bmp = draw(dbl, two, 361);
        assertEquals(89.0, dbl.getMin(), 0);
        assertEquals(121.0, dbl.getMax(), 0);
        int jan = bmp.getPixel(30, 40);     // between open 100 and close 120, across both January days
        assertEquals(255, Color.red(jan));
        assertEquals(136, Color.alpha(jan));
    }

    @Test
    public void monthSignalIndicators() throws Exception {
        AxisEnvironments.init(RuntimeEnvironment.getApplication());
        Paint p = paint(Color.BLACK);
        // MBC on months: six months at 200, then a falling month under its 6-month average (down
        // arrow, "B") and a rising month that lifts above it (up arrow, "S")
        CandleData[] months = new CandleData[8];
        for (int i = 0; i < 6; i++) months[i] = c(String.format("2023%02d", i + 1), 200, 200, 1);
        months[6] = c("202307", 150, 120, 1);
        months[7] = c("202308", 200, 500, 1);
        IndicatorMBC mbc = new IndicatorMBC(region(8), p, p, RuntimeEnvironment.getApplication());
        Bitmap bmp = draw(mbc, months, 363);
        assertEquals("B202307 S202308", dates(field(mbc, "m_arrListDrawPoint")));
        assertTrue(count(bmp, true) > 20);
        assertTrue(count(bmp, false) > 20);

        // green honey: seven flat months (one day each) and a day that lifts its month's 6-month
        // average: the first red day of that month is the signal
        CandleData[] days = new CandleData[9];
        for (int i = 0; i < 7; i++) days[i] = c(String.format("20240%d02", i + 1), 100, 100, 1);
        days[7] = c("20240801", 100, 150, 1);
        days[8] = c("20240802", 150, 150, 1);
        IndicatorGreenHoney honey = new IndicatorGreenHoney(region(9), p, p, RuntimeEnvironment.getApplication());
        draw(honey, days, 361);
        assertEquals("S20240801", dates(field(honey, "m_arrListDrawPoint")));

        // month-day: rising months, then August days; the one rising day above its 20-day
        // average in a red month is kept
        CandleData[] md = new CandleData[32];
        for (int i = 0; i < 7; i++) md[i] = c(String.format("20240%d02", i + 1), 100 + 10 * i, 100 + 10 * i, 1);
        for (int i = 7; i < 32; i++) md[i] = c(String.format("202408%02d", i - 5), i == 7 ? 190 : 200, 200, 1);
        md[25] = c("20240820", 200, 260, 1);
        ArrayList<CandleData> monthOut = new ArrayList<>();
        Calculator.convertDayCandleToMonthCandle(new ArrayList<>(), monthOut, md);
        IndicatorMD monthDay = new IndicatorMD(region(32), p, p, RuntimeEnvironment.getApplication());
        monthDay.setMonthCandleData(monthOut.toArray(new CandleData[0]));
        draw(monthDay, md, 361);
        assertEquals("S20240820", dates(field(monthDay, "m_arrListResultPoint")));

        // hexagon: the last day's risk stage; a fall of 7 % or more is stage 1, a blue day stage 2
        ArrayList<CandleData> weekOut = new ArrayList<>();
        Calculator.convertDayCandleToWeekCandle(new ArrayList<>(), weekOut, md);
        IndicatorHexagon hex = new IndicatorHexagon(region(32), p, p);
        hex.setMonthCandleData(monthOut.toArray(new CandleData[0]));
        hex.setWeekCandleData(weekOut.toArray(new CandleData[0]));
        hex.setBasicPrice(220f, 200f);
        draw(hex, md, 361);
        assertEquals(1, (int) field(hex, "m_nCurrentHexStat"));
        hex.setBasicPrice(199f, 200f);
        draw(hex, md, 361);
        assertEquals(2, (int) field(hex, "m_nCurrentHexStat"));
        // a blue day closing under its falling 5-day average is stage 3
        md[31] = c("20240826", 200, 195, 1);
        draw(hex, md, 361);
        assertEquals(3, (int) field(hex, "m_nCurrentHexStat"));
    }
}
