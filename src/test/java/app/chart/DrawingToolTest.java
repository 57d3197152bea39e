package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import app.chart.drawing.DrawingGroupIndicator;
import app.chart.drawing.DrawingIndicator;
import app.chart.drawing.FibDrawingIndicator;
import app.chart.indicator.IndicatorManager;
import app.chartdata.DataNode;

/** J30: a drawing tool placed on the chart is drawn through its renderer, hit-tested, and dragged by its marker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingToolTest {

    @Test
    public void placedSegmentDrawsThroughItsRendererAndIsHitTested() {
        DataNode tools = Bars.node(2300);
        IndicatorManager manager = IndicatorManagerTest.manager(IndicatorManagerTest.indicators(Bars.node(9030), tools));
        assertEquals(7, manager.getIndicatorCount());
        DrawingGroupIndicator group = (DrawingGroupIndicator) manager.getIndicator(1);
        DrawingIndicator line = (DrawingIndicator) manager.getIndicator(2);

        group.setTool(DrawingIndicator.SEGMENT);
        assertTrue(group.touch(DrawingGroupIndicator.TOUCH_DOWN, 30, 70));
        group.touch(DrawingGroupIndicator.TOUCH_MOVE, 170, 20);
        group.touch(DrawingGroupIndicator.TOUCH_UP, 170, 20);
        HashMap<String, Object> shape = DrawingIndicator.drawings(tools).get(0);
        assertEquals(1.0, (Double) shape.get("x1"), 1e-9);
        assertEquals(8.0, (Double) shape.get("x2"), 1e-9);

        Bitmap bitmap = IndicatorManagerTest.draw(manager);
        assertEquals(10, line.renderers().get(0).getKind());
        assertTrue(IndicatorManagerTest.near(bitmap, 100, 45, line.getColor()));

        assertNull(group.hitTest(100, 90));
        assertSame(line, group.hitTest(100, 45));
        assertEquals(0, line.getSelected());
        IndicatorManagerTest.draw(manager);
        // the selected segment's end marker is hit through the renderer and drags point 2
        group.touch(DrawingGroupIndicator.TOUCH_DOWN, 170, 20);
        assertEquals(1, line.anchor());
        group.touch(DrawingGroupIndicator.TOUCH_MOVE, 150, 20);
        group.touch(DrawingGroupIndicator.TOUCH_UP, 150, 20);
        assertEquals(7.0, (Double) shape.get("x2"), 1e-9);
        assertEquals(1.0, (Double) shape.get("x1"), 1e-9);
    }

    @Test
    public void fibLevelsRunFromTheSecondPointBackToTheFirst() {
        DataNode tools = Bars.node(2300);
        IndicatorManager manager = IndicatorManagerTest.manager(IndicatorManagerTest.indicators(Bars.node(9030), tools));
        DrawingGroupIndicator group = (DrawingGroupIndicator) manager.getIndicator(1);
        FibDrawingIndicator fib = (FibDrawingIndicator) group.partFor(DrawingIndicator.FIB);
        double[] levels = fib.levels(group.addDrawing(DrawingIndicator.FIB, 0, 10, 5, 20, ""));
        assertEquals(20, levels[0], 1e-9);
        assertEquals(20 - 10 * 0.618, levels[4], 1e-9);
        assertEquals(10, levels[5], 1e-9);
    }
}
