package com.quarinex.axis.chartsolution.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.chart.drawing.DrawingGroupIndicator;
import app.chart.drawing.DrawingIndicator;
import app.chart.geometry.ChartRegion;
import app.chart.indicator.IndicatorManager;
import kr.co.cyvero.main.ChartMainView;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;
import v3.IndicatorInfo;

/** J30: on a stock's chart a segment placed with the drawing tool is drawn through its renderer, hit-tested and dragged by its end marker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingJobTest {
    private StandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = Servers.start();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static boolean green(Bitmap bitmap, float x, float y) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                int p = bitmap.getPixel((int) x + dx, (int) y + dy);
                // The overlay colour 0xff00c000 has no red or blue and a strong green channel, so
                // these bounds accept it and reject the white background.
                if (Color.red(p) < 40 && Color.green(p) > 160 && Color.blue(p) < 40) return true;
            }
        }
        return false;
    }

    @Test
    public void placedSegmentDrawsThroughItsRendererAndIsHitTested() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, "005930");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        ChartMainView view = (ChartMainView) host.mainFrame.getChildAt(0);
        ChartViewManager manager = (ChartViewManager) ((MultiChartView) view.chartView.getChildAt(0)).getChildAt(0);
        Servers.await(() -> manager.getChartDataList().size(0) > 0);

        view.chartView.addIndicator(-1, "OVERRAY_DRAWING");
        IndicatorInfo info = new IndicatorInfo();
        info.customColor = new ArrayList<Object>(Arrays.asList("0xff00c000"));
        view.chartView.setIndicatorInfo("OVERRAY_DRAWING", info);
        ChartLayer price = (ChartLayer) ChartViewManager.getChartLayers(manager).get(0);
        IndicatorManager indicators = price.getIndicatorManager();
        // Waits until the drawing overlay has joined the price layer's indicators and has data.
        Servers.await(() -> indicators.getIndicatorCount() > 2 && indicators.getIndicator(indicators.getIndicatorCount() - 1).getDataCount() > 0);
        DrawingGroupIndicator group = null;
        for (int i = 0; i < indicators.getIndicatorCount(); i++) {
            // If several indicators are drawing groups, the last one found is used.
            if (indicators.getIndicator(i) instanceof DrawingGroupIndicator) group = (DrawingGroupIndicator) indicators.getIndicator(i);
        }
        DrawingIndicator line = group.partFor(DrawingIndicator.SEGMENT);

        ChartRegion area = price.area;
        // Screen y grows downward, so the segment runs from lower left (20%, 80%) to upper right
        // (80%, 20%) of the price area.
        float x1 = (float) (area.left + area.width * 0.2), y1 = (float) (area.top + area.height * 0.8);
        float x2 = (float) (area.left + area.width * 0.8), y2 = (float) (area.top + area.height * 0.2);
        group.setTool(DrawingIndicator.SEGMENT);
        group.touch(DrawingGroupIndicator.TOUCH_DOWN, x1, y1);
        group.touch(DrawingGroupIndicator.TOUCH_MOVE, x2, y2);
        // TOUCH_UP returns true once the drag has placed a shape, and that shape becomes the first
        // entry of the segment part.
        assertTrue(group.touch(DrawingGroupIndicator.TOUCH_UP, x2, y2));
        HashMap<String, Object> shape = line.shapes().get(0);

        Bitmap bitmap = ChartViewTest.draw(view);
        assertEquals(10, line.renderers().get(0).getKind());
        assertTrue(green(bitmap, (x1 + x2) / 2, (y1 + y2) / 2));

        // (x1, y2) is the upper-left corner of the box around the segment, well away from the
        // line, so nothing is hit there. The midpoint hits the segment part.
        assertNull(group.hitTest(x1, y2));
        assertSame(line, group.hitTest((x1 + x2) / 2, (y1 + y2) / 2));
        ChartViewTest.draw(view);
        // a finger on the chart drags the end marker
        manager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x2, y2, 0));
        // The touch lands on the second end point, so anchor 1 is taken.
        assertEquals(1, line.anchor());
        double first = (Double) shape.get("x1"), second = (Double) shape.get("x2");
        manager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2 - (float) area.width * 0.1f, y2, 0));
        manager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2 - (float) area.width * 0.1f, y2, 0));
        // Dragging 10% of the area width to the left moves only x2. x1 stays the same.
        assertEquals(first, (Double) shape.get("x1"), 1e-9);
        assertTrue((Double) shape.get("x2") < second);
        assertTrue(green(ChartViewTest.draw(view), x2 - (float) area.width * 0.1f, y2));
    }
}
