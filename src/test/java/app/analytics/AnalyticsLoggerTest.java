package app.analytics;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import kr.co.cyvero.main.MainHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {
    private static String events() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FA");
        return items.stream().map(i -> i.msg).collect(Collectors.joining("\n"));
    }

    /** The screen MainHost shows is logged as select_content; a push as push_event with its keys. */
    @Test
    public void logsTheScreenShownAndPushes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0000");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        host.changeMainView(0);
        new AnalyticsLogger(host).logPushEvent("uuid-1", "삼성전자 5% 상승", "005930");

        String log = events();
        assertTrue(log, log.matches("(?s).*name=select_content, params=Bundle\\[\\{(?=[^}]*item_name=0000)(?=[^}]*content_type=mainView).*"));
        assertTrue(log, log.split("name=select_content").length == 3);
        assertTrue(log, log.matches("(?s).*name=push_event, params=Bundle\\[\\{(?=[^}]*uuid=uuid-1)(?=[^}]*searchKey=005930)"
                + "(?=[^}]*content=삼성전자 5% 상승)(?=[^}]*time=20\\d{12}).*"));
    }
}
