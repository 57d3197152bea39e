/*
 * Checks that a live price stream reaches a main view's chart and stops when that view is left.
 * The test opens view 0004 twice. The first time has no code, which gives a baseline drawing of
 * the bong chart. The second time has a code, and the test hooks the screen's push listener to
 * collect every AxisPush frame. It waits for five frames, checks their fields, and checks that the
 * chart now draws differently. It then switches views and makes sure no more frames arrive.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import axis.common.AxisPush;
import axis.form.define.AxisFormScreen;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;

/** J14's live feed: the mini candle of the bong chart view (menu 0004) moves with the stand-in's price stream. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealTimeFeedTest {
    private StandIn servers;

    @Before
    public void start() throws Exception {
        // The tick property is set before the servers start, so the stream they serve uses 5 ms
        // ticks and the five frames arrive quickly.
        System.setProperty("stub.tick.ms", "5");
        servers = Servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Renders the view into a bitmap of its own size. The view must already be laid out, because
     * createBitmap rejects a zero width or height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theCandleMovesWithTheLiveFeed() throws Exception {
        // the candle of the map's own data: frames may reach the followed view while it is set up
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0004");
        // The baseline host gets no EXTRA_CODE, so the bong view draws the map's own data before
        // any frame can reach it.
        Bitmap before = draw(((axis.form.define.AxisForm) Robolectric.buildActivity(MainHost.class, intent).setup().get().getMainScreen().getObject("bong")).getView());
        intent.putExtra(MainHost.EXTRA_CODE, "005930");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        AxisFormScreen screen = host.getMainScreen();
        List<AxisPush> pushes = new ArrayList<>();
        // Collects the AxisPush carried in each message's obj. The listener only starts receiving
        // once setListener registers it under PUSH_LISTENER.
        screen.m_interface.m_Listener = (type, msg) -> pushes.add((AxisPush) msg.obj);
        screen.m_interface.setListener("PUSH_LISTENER");
        View bong = ((axis.form.define.AxisForm) screen.getObject("bong")).getView();

        // Five frames makes sure the last one comes from the running feed and not from setup.
        Servers.await(() -> pushes.size() >= 5);
        AxisPush last = pushes.get(pushes.size() - 1);
        assertEquals("005930", last.getCode());
        // Field 29 is fixed at 71000. Field 23 lies in 49700..92300 on steps of 100, field 723
        // repeats it, and field 30 is at least field 23 while field 31 is at most field 23.
        assertEquals("71000", last.getData(29));
        int current = Integer.parseInt(last.getData(23));
        assertTrue(current >= 49700 && current <= 92300 && current % 100 == 0);
        assertEquals(last.getData(23), last.getData(723));
        assertTrue(Integer.parseInt(last.getData(30)) >= current && Integer.parseInt(last.getData(31)) <= current);
        // The same view must now draw pixels that differ from the baseline.
        assertFalse(before.sameAs(draw(bong)));

        // leaving the view ends the feed
        host.changeMainView(3);
        // Takes the count after the switch, then waits 100 ms (about 20 ticks). It idles the main
        // looper so any frame still posted gets delivered and counted.
        int count = pushes.size();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(count, pushes.size());
    }
}
