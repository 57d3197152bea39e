package axis.custom.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J21: SectorView draws the sectors it receives as a ring of wedges, each by its share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectorViewTest {
    @Test
    public void drawsEachSectorByItsShareOfTheVolume() {
        SectorView view = new SectorView(RuntimeEnvironment.getApplication());
        SectorData seed = new SectorData();
        seed.m_fSweepAngle = -90f;      // the first wedge starts at twelve o'clock
        SectorData[] data = {seed, new SectorData("A", 10, Color.RED), new SectorData("B", 30, Color.BLUE)};
        view.receiveSectorData(data);
        assertEquals(0.25f, data[1].m_fRatio, 1e-6);
        assertEquals(-90f, data[1].m_fStartAngle, 1e-6);
        assertEquals(0f, data[2].m_fStartAngle, 1e-6);
        assertEquals(270f, data[2].m_fSweepAngle, 1e-6);

        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        // A (red) fills the quarter from twelve to three o'clock, B (blue) the rest of the ring;
        // the centre is the background hole
        assertEquals(Color.RED, bmp.getPixel(270, 110));
        assertEquals(Color.BLUE, bmp.getPixel(110, 290));
        assertEquals(Color.BLUE, bmp.getPixel(290, 290));
        assertEquals(0xFFEEEEEE, bmp.getPixel(200, 200));
        // labels sit across the middle of their wedge, on the view's centre
        assertEquals(200 + 100 * Math.cos(Math.toRadians(-45)), data[1].m_fTextPosX + new android.graphics.Paint() {{
            setTextSize(18);
            setTypeface(android.graphics.Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "font/ARIAL.TTF"));
        }}.measureText("A") / 2, 0.5);

        // data that comes after the first layout gets its labels placed on the next one
        SectorData[] later = {seed, new SectorData("A", 10, Color.RED), new SectorData("B", 10, Color.BLUE)};
        view.receiveSectorData(later);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        assertEquals(200f, later[1].m_fTextPosY, 0.5);
        assertEquals(200f, later[2].m_fTextPosY, 0.5);
    }
}
