/*
 * Builds an IndicatorManager from a node tree of indicator entries, lays it out in a 200 × 100
 * region over the Bars series, then draws it into a bitmap and samples pixels. manager() calls
 * loadData, setRange, applyValueFormat and layoutIndicators in that order, and drawing and pixel
 * checks come after. Style and parameter changes go through the manager and are also written back
 * into the entry nodes.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import app.chart.geometry.ChartRegion;
import app.chart.indicator.Indicator;
import app.chart.indicator.IndicatorManager;
import app.chart.model.ChartDataList;
import app.chart.technical.CrossLineIndicator;
import app.chartdata.DataNode;
import v3.IndicatorInfo;

/** J26: a region's indicators built from its node, computed from the chart data and drawn; style and values change the drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorManagerTest {

    /**
     * Hangs the entries under a list node two levels below a view-manager node and returns the
     * list node, which is what loadData takes.
     */
    static DataNode indicators(DataNode... children) {
        DataNode viewManager = new DataNode(), region = new DataNode(), list = new DataNode();
        viewManager.addChild(region);
        region.addChild(list);
        for (DataNode child : children) {
            list.addChild(child);
        }
        return list;
    }

    static IndicatorManager manager(DataNode list) {
        // A real activity supplies the Context the manager is built with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorManager manager = new IndicatorManager(new Paint(), activity);
        manager.loadData(list);
        manager.setRange(new ChartRegion(0, 0, 200, 100));
        manager.applyValueFormat(Bars.data(Bars.C, Bars.O, Bars.V));
        manager.layoutIndicators();
        return manager;
    }

    static Bitmap draw(IndicatorManager manager) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        manager.drawIndicators(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether a pixel around (x, y) has about the colour (native drawing shifts colours a little). */
    static boolean near(Bitmap bitmap, int x, int y, int color) {
        // Checks the 3 × 3 block around the point and accepts any pixel whose red, green and blue
        // each differ by less than 16; the point must lie at least one pixel inside the bitmap.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                int pixel = bitmap.getPixel(x + dx, y + dy);
                if (Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void addedIndicatorsComputeDrawAndFollowStyleAndValues() {
        DataNode ma = Bars.node(10, 3);
        ma.putAttribute("indicator_custom_color", new ArrayList<Object>(Arrays.asList("0xff0000ff")));
        // Ids 9030 and 1010 are added around the MA entry, so the candle is index 0 and the MA
        // line index 1.
        IndicatorManager manager = manager(indicators(Bars.node(9030), ma, Bars.node(1010)));
        assertEquals(3, manager.getIndicatorCount());
        // highs 12..18, lows 9..14: min 9 - 9 * 0.1, max 18 + (18 - 8.1) * 0.1
        assertEquals(8.1, manager.getMinValue(), 1e-9);
        assertEquals(18.99, manager.getMaxValue(), 1e-9);
        Indicator candle = manager.getIndicator(0), line = manager.getIndicator(1);

        // Ten bars over 200 pixels give 20 pixels each, so bar 9 is centred at 9 × 20 + 10 = 190
        // and bar 5 at 110.
        Bitmap bitmap = draw(manager);
        // bar 9 rose from 15 to 17: its body at x 190 is the up colour
        assertTrue(near(bitmap, 190, (int) candle.yOf(16), Indicator.UP_COLOR));
        // MA(3) at bar 5 is (13 + 14 + 13) / 3
        assertTrue(near(bitmap, 110, (int) Math.round(line.yOf(40 / 3.0)), 0xFF0000FF));

        IndicatorInfo info = new IndicatorInfo();
        info.customColor = new ArrayList<Object>(Arrays.asList(0xFF00C000));
        manager.updateIndicatorStyle("OVERRAY_MA", info);
        // The style change is written back into the MA node as the given colour list.
        assertEquals(info.customColor, ma.getAttribute("indicator_custom_color"));
        assertTrue(near(draw(manager), 110, (int) Math.round(line.yOf(40 / 3.0)), 0xFF00C000));

        manager.setIndicatorIndex("OVERRAY_MA", new ArrayList<Number>(Arrays.asList(5)));
        // Period 5 recomputes the line: bar 4 is the first full window of five closes.
        assertEquals((11 + 12 + 11 + 13 + 14) / 5.0, line.getLines()[0][4], 1e-9);
        assertEquals(Arrays.asList(5), ma.getAttribute("indicator_index"));
    }

    @Test
    public void crossLinesUnknownIdsAndOptions() {
        DataNode unknown = Bars.node(12345), candle = Bars.node(9030);
        candle.putAttribute("indicator_option", 2);
        DataNode list = indicators(Bars.node(4050), unknown, candle);
        IndicatorManager manager = manager(list);
        // 4050: an up line, a down line and their mark; the unknown id and option 2 add nothing
        assertEquals(3, manager.getIndicatorCount());
        // The first two indicators from id 4050 face opposite ways.
        assertNotEquals(((CrossLineIndicator) manager.getIndicator(0)).isUp(), ((CrossLineIndicator) manager.getIndicator(1)).isUp());
        // Unknown ids and unused options are skipped when building, but their nodes stay in the
        // list.
        assertEquals(3, list.getChildCount());
        // candles with option 1 are Heikin-Ashi: close (O + H + L + C) / 4
        candle.putAttribute("indicator_option", 1);
        IndicatorManager alt = manager(indicators(candle));
        // Bar 0's open 10, high 12, low 9 and close 11 average to 10.5.
        assertEquals((10 + 12 + 9 + 11) / 4.0, alt.getIndicator(0).getLines()[3][0], 1e-9);
    }
}
