package kr.co.cyvero.stockapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.cyvero.configure.info.GridInfoManager;
import kr.co.cyvero.main.MainHost;
import kr.co.cyvero.stockapp.external.anytime.AxisWorkAlarm;
import server.Servers;
import server.StandIn;

/** The push list from the alarm's request: page by page, date labels, and a tap into MainHost. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
    private StandIn servers;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        GridInfoManager.INSTANCE.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Builds a fresh row for the position and reads its first child, the date label. A hidden
     * label, as on every row but a date's first, reads as an empty string.
     */
    private static String label(ListView list, int position) {
        LinearLayout row = (LinearLayout) list.getAdapter().getView(position, null, list);
        TextView label = (TextView) row.getChildAt(0);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    @Test
    public void pagesThroughTheListAndOpensAnItem() throws Exception {
        // Sends the extras the alarm would carry, aimed at the local push server, so the test
        // starts at the alarm's receiver.
        app.sendBroadcast(new Intent(app, AxisWorkAlarm.class)
                .putExtra("ip", "127.0.0.1").putExtra("port", String.valueOf(servers.pushPort()))
                .putExtra("userID", "tester").putExtra("uniqueUserID", "u-tester"));
        Servers.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), shown.getComponent().getClassName());

        PushActivity activity = Robolectric.buildActivity(PushActivity.class, shown).setup().get();
        // PushActivity.instance gives the running activity as its push provider, and the exit call
        // at the end goes through it.
        assertEquals(activity, PushActivity.instance.pushProvider());
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // Position 5 comes right after the five items, so this row is the footer that loads the
        // next page.
        View more = list.getAdapter().getView(5, null, list);

        // first page: 5 of tester's 7 pushes, newest first, each date labelled once
        assertEquals(5, list.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("2026/12/14월요일", label(list, 0));
        assertEquals("", label(list, 1));
        assertEquals("2026/12/11금요일", label(list, 2));
        assertEquals("2026/12/10목요일", label(list, 4));

        // the footer asks for the next page, which is added: the last 2, the 10th's run continues
        more.performClick();
        Servers.await(() -> GridInfoManager.INSTANCE.getItemCount() == 7);
        // The adapter also counts the footer, hence the minus one.
        assertEquals(7, list.getAdapter().getCount() - 1);
        // With all 7 items loaded, the footer is hidden.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("", label(list, 5));
        assertEquals("2026/12/09수요일", label(list, 6));

        // a tap opens MainHost on the item's view and code
        list.performItemClick(null, 6, 6);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainHost.class.getName(), main.getComponent().getClassName());
        assertEquals("0040", main.getStringExtra(MainHost.EXTRA_VIEW_INDEX));
        assertEquals("005930", main.getStringExtra(MainHost.EXTRA_CODE));

        // Exiting through the provider's api must finish this activity.
        PushActivity.instance.pushProvider().api().exitActivity();
        assertTrue(activity.isFinishing());
    }
}
