/*
 * Derives chart values from candle arrays without changing them: slot widths, simple and
 * exponential averages with EMPTY where data is lacking, and longer-period candles merged from
 * runs of equal date keys. Grouping appends one candle to arrOut and its source count to arrCount
 * together, which keeps the two lists index-aligned. The input must be in date order, because only
 * adjacent keys merge.
 */
package axis.custom.chart;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Chart arithmetic: slot width, moving averages and grouping candles into longer periods. */
public final class Calculator {
    /** Marks an average that has no value yet (fewer values than its period). */
    public static final float EMPTY = -1E9f;

    private Calculator() {
    }

    /** Width of one candle slot when nCount candles share the rect. */
    public static int getGridWidth(Rect rect, int nCount) {
        // Zero or fewer candles give 0, which avoids a division by zero. Otherwise the width is
        // integer division kept at least 1: 1000 pixels give 300 candles 3 pixels each, and 2000
        // candles 1 pixel each.
        if (nCount <= 0) return 0;
        return Math.max(1, rect.width() / nCount);
    }

    /** Simple moving average of the closes; the first nPeriod-1 values are EMPTY. */
    public static float[] moveAverage(CandleData[] arrCandle, int nPeriod) {
        float[] arr = new float[arrCandle.length];
        for (int i = 0; i < arr.length; i++) arr[i] = arrCandle[i].m_fClose;
        return moveAverage(arr, nPeriod);
    }

    /** Simple moving average of the volumes. */
    public static float[] volumeMoveAverage(CandleData[] arrCandle, int nPeriod) {
        float[] arr = new float[arrCandle.length];
        for (int i = 0; i < arr.length; i++) arr[i] = arrCandle[i].m_fVolume;
        return moveAverage(arr, nPeriod);
    }

    /** Simple moving average of values; leading EMPTY values are skipped, outputs without nPeriod values are EMPTY. */
    public static float[] moveAverage(float[] arrData, int nPeriod) {
        float[] out = new float[arrData.length];
        java.util.Arrays.fill(out, EMPTY);
        // EMPTY equals CandleData.EMPTY, so leading empty candles are skipped; if every value is
        // EMPTY, first is the length and nothing is computed.
        int first = firstValue(arrData);
        if (nPeriod <= 0) return out;
        double sum = 0;
        for (int i = first; i < arrData.length; i++) {
            sum += arrData[i];
            // i - nPeriod never falls before first, so skipped values are never subtracted.
            if (i - first >= nPeriod) sum -= arrData[i - nPeriod];
            // For [EMPTY, 2, 4, 6, 8] and period 2, first is 1 and the outputs are EMPTY, EMPTY,
            // 3, 5 and 7.
            if (i - first >= nPeriod - 1) out[i] = (float) (sum / nPeriod);
        }
        return out;
    }

    /** Exponential moving average (weight 2/(n+1)) seeded with the simple average of the first nPeriod values. */
    public static float[] expoMoveAverage(float[] arrData, int nPeriod) {
        float[] out = moveAverage(arrData, nPeriod);
        int first = firstValue(arrData);
        int seed = first + nPeriod - 1;
        // seed is the first index that has a simple average; if there is no such index, the simple
        // result, all EMPTY, is returned.
        if (nPeriod <= 0 || seed >= arrData.length) return out;
        double alpha = 2.0 / (nPeriod + 1);
        double ema = out[seed];
        for (int i = seed + 1; i < arrData.length; i++) {
            // With alpha = 2 / (n + 1), the data [2, 4, 6, 8] and period 3 give alpha 0.5 and a
            // seed of 4 at index 2, so index 3 becomes 4 + 0.5 × (8 − 4) = 6.
            ema += alpha * (arrData[i] - ema);
            out[i] = (float) ema;
        }
        return out;
    }

    private static int firstValue(float[] arrData) {
        int i = 0;
        while (i < arrData.length && arrData[i] == EMPTY) i++;
        return i;
    }

    /** Month candles of day candles (first 6 date characters); arrCount gets the number of day candles in each. */
    public static void convertDayCandleToMonthCandle(ArrayList<Integer> arrCount, ArrayList<CandleData> arrOut, CandleData[] arrSrc) {
        group(arrCount, arrOut, arrSrc, 6);
    }

    /** Year candles of month candles (first 4 date characters). */
    public static void convertMonthCandleToYearCandle(ArrayList<Integer> arrCount, ArrayList<CandleData> arrOut, CandleData[] arrSrc) {
        group(arrCount, arrOut, arrSrc, 4);
    }

    /** Day candles of minute candles (first 8 date characters). */
    public static void convertMiniteCandleToDayCandle2(ArrayList<Integer> arrCount, ArrayList<CandleData> arrOut, CandleData[] arrSrc) {
        group(arrCount, arrOut, arrSrc, 8);
    }

    /** Week candles (Monday to Sunday) of day candles. */
    public static void convertDayCandleToWeekCandle(ArrayList<Integer> arrCount, ArrayList<CandleData> arrOut, CandleData[] arrSrc) {
        String[] keys = new String[arrSrc.length];
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < arrSrc.length; i++) {
            String d = arrSrc[i].m_strDate;
            // Clearing first means the current time from getInstance plays no part; each date
            // needs eight leading digits.
            cal.clear();
            cal.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) - 1, Integer.parseInt(d.substring(6, 8)));
            // back to the Monday of that week
            cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so the step back is 0 on a Monday and
            // (1 + 5) % 7 = 6 on a Sunday. That Monday, which may fall in an earlier month or
            // year, keys the week.
            keys[i] = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        }
        group(arrCount, arrOut, arrSrc, keys);
    }

    private static void group(List<Integer> arrCount, List<CandleData> arrOut, CandleData[] arrSrc, int nKeyLength) {
        String[] keys = new String[arrSrc.length];
        for (int i = 0; i < arrSrc.length; i++) {
            String d = arrSrc[i].m_strDate;
            keys[i] = d.length() > nKeyLength ? d.substring(0, nKeyLength) : d;
        }
        group(arrCount, arrOut, arrSrc, keys);
    }

    /** Runs of equal keys become one candle: first open, highest high, lowest low, last close, summed volume, last date. */
    private static void group(List<Integer> arrCount, List<CandleData> arrOut, CandleData[] arrSrc, String[] keys) {
        CandleData cur = null;
        int n = 0;
        for (int i = 0; i < arrSrc.length; i++) {
            CandleData c = arrSrc[i];
            // cur is null only at i = 0, so keys[i - 1] is never read out of range.
            if (cur == null || !keys[i].equals(keys[i - 1])) {
                if (cur != null) {
                    arrOut.add(cur);
                    arrCount.add(n);
                }
                cur = new CandleData(c.m_strDate, c.m_fOpen, c.m_fHigh, c.m_fLow, c.m_fClose, c.m_fVolume);
                n = 1;
                continue;
            }
            // Merging candles with highs 5 and 7, lows 3 and 4, and volumes 10 and 20 gives high
            // 7, low 3, volume 30 and count 2.
            cur.m_fHigh = Math.max(cur.m_fHigh, c.m_fHigh);
            cur.m_fLow = Math.min(cur.m_fLow, c.m_fLow);
            cur.m_fClose = c.m_fClose;
            cur.m_fVolume += c.m_fVolume;
            cur.m_strDate = c.m_strDate;
            n++;
        }
        if (cur != null) {
            arrOut.add(cur);
            arrCount.add(n);
        }
    }
}
