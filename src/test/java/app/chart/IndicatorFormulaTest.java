package app.chart;

import static app.chart.Bars.lines;
import static app.chart.Bars.node;
import static app.chart.Bars.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chart.basic.BollingerIndicator;
import app.chart.basic.EnvelopeIndicator;
import app.chart.basic.KdjIndicator;
import app.chart.basic.MaIndicator;
import app.chart.basic.SarIndicator;
import app.chart.basic.WrIndicator;
import app.chart.marker.PivotIndicator;
import app.chart.marker.BandIndicator;
import app.chart.marker.ChannelIndicator;
import app.chart.marker.ChannelLineIndicator;
import app.chart.marker.CrossIndicator;
import app.chart.marker.SignalIndicator;
import app.chart.marker.SignalLineIndicator;
import app.chart.technical.BuySellAltIndicator;
import app.chart.technical.DmaIndicator;
import app.chart.technical.DmaLineIndicator;
import app.chart.technical.DmiIndicator;
import app.chart.technical.EmvIndicator;
import app.chart.technical.MfiIndicator;
import app.chart.technical.PeriodIndicator;
import app.chart.technical.TrixIndicator;
import app.chart.technical.BiasIndicator;
import app.chart.technical.BrarIndicator;
import app.chart.technical.CciIndicator;
import app.chart.technical.MacdIndicator;
import app.chart.technical.MomentumIndicator;
import app.chart.technical.ObvIndicator;
import app.chart.technical.PsyIndicator;
import app.chart.technical.RocIndicator;
import app.chart.technical.StochIndicator;
import app.chart.technical.VrIndicator;
import app.chart.technical.ZigzagAltIndicator;

/**
 * Each family's formula on the known series (close 11 12 11 13 14 13 15 16 15 17, open 10 11 12 11 13 14 13 15
 * 16 15, high/low one above/below the body, volume 100 200 150 300 250 200 400 350 300 500).
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorFormulaTest {

    private static final double E = 1e-3;

    @Test
    public void averagesAndBands() {
        double[][] ma = lines(new MaIndicator(node(10, 3, 5), paint(), 0, 0));
        assertEquals(2, ma.length);
        assertTrue(Double.isNaN(ma[0][1]));
        assertEquals(34 / 3.0, ma[0][2], E);
        assertEquals(16, ma[0][9], E);
        assertEquals((13 + 14 + 13 + 15 + 16) / 5.0, ma[1][7], E);
        app.chartdata.DataNode emaNode = node(10, 3);
        emaNode.putAttribute("indicator_option", 1);
        double[][] e = lines(new MaIndicator(emaNode, paint(), 0, 0));
        assertEquals(11.25, e[0][2], E);
        assertEquals(12.125, e[0][3], E);

        double[][] bb = lines(new BollingerIndicator(node(30, 3, 2), paint(), 0, 0));
        assertEquals(34 / 3.0 + 2 * Math.sqrt(2 / 9.0), bb[1][2], E);
        assertEquals(34 / 3.0 - 2 * Math.sqrt(2 / 9.0), bb[2][2], E);
        double[][] env = lines(new EnvelopeIndicator(node(20, 3, 10), paint(), 0, 0));
        assertEquals(34 / 3.0 * 1.1, env[1][2], E);
        assertEquals(34 / 3.0 * 0.9, env[2][2], E);
        double[][] bias = lines(new BiasIndicator(node(4010, 3), paint(), 0, 0));
        assertEquals((11 - 34 / 3.0) / (34 / 3.0) * 100, bias[0][2], E);
    }

    @Test
    public void stochastics() {
        assertEquals(-50, lines(new WrIndicator(node(70, 3), paint(), 0, 0))[0][2], E);
        double[][] kdj = lines(new KdjIndicator(node(40, 3, 3, 3), paint(), 0, 0));
        assertEquals(50, kdj[0][2], E);
        assertEquals(175 / 3.0, kdj[0][3], E);
        assertEquals(50 * 2 / 3.0 + 175 / 9.0, kdj[1][3], E);
        assertEquals(3 * kdj[0][3] - 2 * kdj[1][3], kdj[2][3], E);
        double[][] slow = lines(new StochIndicator(node(6210, 3, 2, 2), paint(), 0, 0));
        assertEquals(62.5, slow[0][3], E);
        assertEquals(70, slow[1][4], E);
        double[][] cci = lines(new CciIndicator(node(4090, 3), paint(), 0, 0));
        assertEquals(20, cci[0][2], E);
    }

    @Test
    public void trendAndMomentum() {
        double[][] macd = lines(new MacdIndicator(node(5130, 2, 3, 2), paint(), 0, 0));
        assertEquals(1 / 6.0, macd[0][1], E);
        assertEquals(1 / 9.0, macd[1][1], E);
        assertEquals(1 / 18.0, macd[2][1], E);
        double[] sar = lines(new SarIndicator(node(60, 2, 20), paint(), 0, 0))[0];
        assertEquals(9, sar[1], E);
        assertEquals(9, sar[2], E);
        assertEquals(9.08, sar[3], E);
        assertEquals(2, lines(new MomentumIndicator(node(4070, 3), paint(), 0, 0))[0][3], E);
        assertEquals(200 / 11.0, lines(new RocIndicator(node(4020, 3), paint(), 0, 0))[0][3], E);
        double[][] pivot = lines(new PivotIndicator(node(2500), paint(), 0, 0));
        assertEquals(32 / 3.0, pivot[0][1], E);
        assertEquals(64 / 3.0 - 9, pivot[1][1], E);
        assertEquals(64 / 3.0 - 12, pivot[2][1], E);
    }

    @Test
    public void volumeAndBreadth() {
        double[] obv = lines(new ObvIndicator(node(4040), paint(), 0, 0))[0];
        assertEquals(50, obv[2], E);
        assertEquals(1350, obv[9], E);
        assertEquals(500 / 1.5, lines(new VrIndicator(node(4080, 3), paint(), 0, 0))[0][3], E);
        assertEquals(200 / 3.0, lines(new PsyIndicator(node(7000, 3, 2), paint(), 0, 0))[0][3], E);
        double[][] brar = lines(new BrarIndicator(node(4100, 3), paint(), 0, 0));
        assertEquals(150, brar[0][3], E);
        assertEquals(150, brar[1][3], E);
    }

    @Test
    public void moreOscillators() {
        assertEquals(100 / 11.0, lines(new TrixIndicator(node(5140, 1), paint(), 0, 0))[0][1], E);
        double[][] dmi = lines(new DmiIndicator(node(4030, 2), paint(), 0, 0));
        assertEquals(0.5 / 3 * 100, dmi[0][2], E);
        assertEquals(0, dmi[1][2], E);
        assertEquals(100 - 100 / (1 + 7000 / 5100.0), lines(new MfiIndicator(node(7010, 2), paint(), 0, 0))[0][2], E);
        assertEquals(150, lines(new EmvIndicator(node(5150, 1), paint(), 0, 0))[0][1], E);
        assertEquals(11.5 - 34 / 3.0, lines(new DmaIndicator(node(5110, 2, 3, 1), paint(), 0, 0))[0][2], E);
        assertEquals(11.5, lines(new DmaLineIndicator(node(5120, 2, 1), paint(), 0, 0))[0][2], E);
        assertEquals(2 * 200 / 3.0 - 100, lines(new BuySellAltIndicator(node(9020), paint(), 0, 0))[0][0], E);
    }

    @Test
    public void bandsChannelsAndSignals() {
        assertEquals(35 / 3.0 + 3, lines(new BandIndicator(node(2400, 2, 1, 2), paint(), 0, 0, true))[0][1], E);
        assertEquals(35 / 3.0 - 3, lines(new BandIndicator(node(2400, 2, 1, 2), paint(), 0, 1, false))[0][1], E);
        // the last three closes 16 15 17 lie on 16 + 0.5 (i - 8), 0.5 above at most and 1 below
        ChannelIndicator channel = new ChannelIndicator(node(3000, 3), paint(), 0, 0);
        assertEquals(16.5, lines(channel)[0][9], E);
        assertEquals(17, lines(new ChannelLineIndicator(node(3000, 3), paint(), 0, 1, channel, true))[0][9], E);
        assertEquals(15.5, lines(new ChannelLineIndicator(node(3000, 3), paint(), 0, 2, channel, false))[0][9], E);
        // MA(2) crosses above MA(3) at bars 4 and 7, never below
        double[] golden = lines(new CrossIndicator(node(3300, 2, 3), paint(), 0, 0, true))[0];
        assertEquals(13.5, golden[4], E);
        assertEquals(15.5, golden[7], E);
        assertTrue(Double.isNaN(golden[5]));
        for (double value : lines(new CrossIndicator(node(3300, 2, 3), paint(), 0, 1, false))[0]) {
            assertTrue(Double.isNaN(value));
        }
        SignalIndicator signal = new SignalIndicator(node(3100, 2, 3), paint(), 0, 0);
        lines(signal);
        SignalLineIndicator buy = new SignalLineIndicator(node(3100, 2, 3), paint(), 0, 1, signal, true);
        assertTrue(buy.signalAt(4) && buy.signalAt(7) && !buy.signalAt(5));
        double[][] period = lines(new PeriodIndicator(node(5000, 3), paint(), 0, 0));
        assertEquals(18, period[0][9], E);
        assertEquals(14, period[1][7], E);
        assertTrue(Double.isNaN(period[0][6]));
    }

    @Test
    public void zigzagJoinsTurnsOfTheGivenPercent() {
        ZigzagAltIndicator zigzag = new ZigzagAltIndicator(node(6300, 10), paint(), 0, 0);
        float[] c = {10, 12, 15, 12, 9, 13};
        zigzag.setValues(Bars.data(c, c, new float[6]).getValues(0, 6));
        double[] r = zigzag.getLines()[0];
        double[] expected = {10, 12.5, 15, 12, 9, 13};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], r[i], E);
        }
    }
}
