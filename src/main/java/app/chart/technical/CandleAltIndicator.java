/*
 * Replaces the candle series that CandleIndicator draws with smoothed candles built bar by bar,
 * each open depending on the previous smoothed candle.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** Heikin-Ashi candles: close = (O+H+L+C)/4, open = mean of the previous candle's open and close. */
public class CandleAltIndicator extends CandleIndicator {

    public CandleAltIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Heikin-Ashi";
    }

    @Override
    protected double[][] candles() {
        double[] ho = new double[n], hh = new double[n], hl = new double[n], hc = new double[n];
        for (int i = 0; i < n; i++) {
            hc[i] = (o[i] + h[i] + l[i] + c[i]) / 4;
            // Example: O 10, H 12, L 9, C 11 give a close of 10.5 and a first open of 10.5, so the
            // next open is 10.5; the wicks stretch to cover the smoothed body.
            ho[i] = i == 0 ? (o[0] + c[0]) / 2 : (ho[i - 1] + hc[i - 1]) / 2;
            hh[i] = Math.max(h[i], Math.max(ho[i], hc[i]));
            hl[i] = Math.min(l[i], Math.min(ho[i], hc[i]));
        }
        return new double[][]{ho, hh, hl, hc};
    }
}
