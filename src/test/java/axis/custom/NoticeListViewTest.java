/*
 * Runs the notice board (view index 0021) in MainHost under Robolectric, against servers started
 * before each test and stopped after it. It reads the important and list grids after the first
 * page loads, then clicks btMore to request each further page. It checks that a click after the
 * last page changes nothing, and that running onLoad again refills the list from the first page.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import axis.common.AxisLayout;
import axis.form.define.AxisFormScreen;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;

/** J18: the notice board (menu 0021) loads notices page by page into the important and list grids. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListViewTest {
    private StandIn servers;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void noticesLoadPageByPageUntilTheLastPage() throws Exception {
        // The extra picks the screen MainHost opens, and setup() runs the activity through its
        // lifecycle, so the form and its first request exist before the grids are looked up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0021");
        AxisFormScreen screen = Robolectric.buildActivity(MainHost.class, intent).setup().get().getMainScreen();
        axGridEx important = (axGridEx) screen.getObject("gxImportant");
        axGridEx list = (axGridEx) screen.getObject("gxList");
        axLabel more = (axLabel) screen.getObject("btMore");

        // the first page (5 of 11): the two important ones above, three in the list
        Servers.await(() -> list.getValidRowCount() == 3);
        assertEquals(2, important.getValidRowCount());
        assertEquals("[필독] 서비스 이용약관 개정 안내", important.getItemData(0, 1));
        assertEquals("20261214", important.getItemData(0, 2));
        assertEquals("090000", important.getItemData(0, 3));
        assertEquals("Y", important.getItemData(1, 0));
        assertEquals("12월 정기 점검 안내", list.getItemData(0, 1));
        // Both expectations pass their layout units through the shared AxisLayout conversion, so
        // they hold at the test device's scale.
        assertEquals((int) AxisLayout.sharedLayout().convertToHeight(120f), important.getRect(false).height());
        assertEquals((int) AxisLayout.sharedLayout().convertToHeight(118f), list.getRect(false).top);

        more.getView().performClick();
        // The second page adds five rows to the list (3 + 5 = 8).
        Servers.await(() -> list.getValidRowCount() == 8);
        assertEquals("매매신호 알림 기능 추가", list.getItemData(1, 1));
        assertEquals("추석 연휴 휴장 안내", list.getItemData(7, 1));
        more.getView().performClick();
        // The third page adds one row (8 + 1 = 9), so the 2 important rows and 9 list rows hold
        // all 11 notices.
        Servers.await(() -> list.getValidRowCount() == 9);
        assertEquals("서비스 오픈 안내", list.getItemData(8, 1));

        // the last page came with stat 0x40: no further request
        more.getView().performClick();
        // No request should happen here, so there is nothing to await: the test waits a fixed time
        // and drains the main looper, letting any reply land before the rows are counted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(9, list.getValidRowCount());
        assertEquals(2, important.getValidRowCount());

        // a plain request again starts over from the first page
        screen.runScript("onLoad", null);
        // Waiting for 3 rows rather than 12 shows the list was cleared and refilled, not appended
        // to.
        Servers.await(() -> list.getValidRowCount() == 3);
        assertEquals(2, important.getValidRowCount());
        assertEquals("12월 정기 점검 안내", list.getItemData(0, 1));
    }
}
