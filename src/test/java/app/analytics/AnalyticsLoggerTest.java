/*
 * Launches MainHost on screen "0000" against the servers from Servers.start(), requests the push
 * list from their push port, and then checks what was logged under the "FA" tag. events() is the
 * only reader of that log. It is polled until a push_event line shows up, so the assertions run
 * only after the push round trip has finished.
 */
package app.analytics;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;
import kr.co.cyvero.main.MainHost;
import kr.co.cyvero.stockapp.external.anytime.AxisWorkAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.Servers;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {
    /**
     * Joins the message of every captured "FA" log item with newlines, so the regexes below see
     * all events as one text.
     */
    private static String events() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FA");
        return items.stream().map(i -> i.msg).collect(Collectors.joining("\n"));
    }

    /** The screen MainHost shows is logged as select_content; a push list received as push_event of its newest push. */
    @Test
    public void logsTheScreenShownAndPushes() throws Exception {
        StandIn servers = Servers.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0000");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        host.changeMainView(0);
        Intent push = new Intent().putExtra("ip", "127.0.0.1").putExtra("port", "" + servers.pushPort())
                .putExtra("userID", "tester").putExtra("uniqueUserID", "u-tester");
        AxisWorkAlarm.Companion.requestPushList(host, push, "", () -> Unit.INSTANCE);
        Servers.await(() -> events().contains("push_event"));

        String log = events();
        // (?s) lets .* cross those newlines, and each lookahead uses [^}]* so both parameters must
        // sit inside the same bundle braces, in any order.
        assertTrue(log, log.matches("(?s).*name=select_content, params=Bundle\\[\\{(?=[^}]*item_name=0000)(?=[^}]*content_type=mainView).*"));
        // Splitting into three pieces means the marker occurs exactly twice.
        assertTrue(log, log.split("name=select_content").length == 3);
        assertTrue(log, log.matches("(?s).*name=push_event, params=Bundle\\[\\{(?=[^}]*uuid=u-tester)(?=[^}]*searchKey=000660)"
                + "(?=[^}]*content=SK하이닉스 목표가 도달)(?=[^}]*time=20\\d{12}).*"));
        servers.stop();
    }
}
