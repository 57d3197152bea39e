/*
 * Puts a drawing-tool group (id 2300) after a candle indicator (id 9030) in one region and checks
 * the Fibonacci levels of a drawing added to that group.
 */
package app.chart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.chart.drawing.DrawingGroupIndicator;
import app.chart.drawing.DrawingIndicator;
import app.chart.drawing.FibDrawingIndicator;
import app.chart.indicator.IndicatorManager;
import app.chartdata.DataNode;

/** Drawing tool rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingToolTest {

    @Test
    public void fibLevelsRunFromTheSecondPointBackToTheFirst() {
        DataNode tools = Bars.node(2300);
        IndicatorManager manager = IndicatorManagerTest.manager(IndicatorManagerTest.indicators(Bars.node(9030), tools));
        // Index 1 because the candle indicator was added first.
        DrawingGroupIndicator group = (DrawingGroupIndicator) manager.getIndicator(1);
        FibDrawingIndicator fib = (FibDrawingIndicator) group.partFor(DrawingIndicator.FIB);
        // The drawing's points carry the values 10 and 20, so a level at ratio r is 20 − 10 × r:
        // 20 at 0, 13.82 at 0.618 and 10 at 1.
        double[] levels = fib.levels(group.addDrawing(DrawingIndicator.FIB, 0, 10, 5, 20, ""));
        assertEquals(20, levels[0], 1e-9);
        assertEquals(20 - 10 * 0.618, levels[4], 1e-9);
        assertEquals(10, levels[5], 1e-9);
    }
}
