package kr.co.cyvero.stockapp.external.anytime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.config.ActivityTracker;
import kr.co.cyvero.configure.info.GridInfoManager;
import kr.co.cyvero.stockapp.main.PushActivity;
import server.Servers;
import server.StandIn;

/** Job J9: the boot broadcast of a logged-in user ends in the push list. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimeChainTest {
    private StandIn servers;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // WorkManager keeps its instance in a static: a new test's application needs a new one
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        servers = Servers.start();
        GridInfoManager.INSTANCE.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static ShadowAlarmManager.ScheduledAlarm workAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent() != null
                    && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AxisWorkAlarm.class.getName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void bootBroadcastEndsInThePushList() throws Exception {
        Intent data = new Intent().putExtra("ip", "127.0.0.1").putExtra("port", String.valueOf(servers.pushPort()))
                .putExtra("userID", "tester").putExtra("uniqueUserID", "u-tester");
        AnyTimeScheduler.INSTANCE.schedule(app, data, ActivityTracker.GLOBAL.getBootAppId());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Servers.await(() -> workAlarm(alarms) != null);
        ShadowAlarmManager.ScheduledAlarm alarm = workAlarm(alarms);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        alarms.fireAlarm(alarm);

        Servers.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("tester", shown.getStringExtra("userID"));
        assertEquals(5, GridInfoManager.INSTANCE.getItemCount());
        assertEquals("SK하이닉스 목표가 도달", GridInfoManager.INSTANCE.getGridItem(0).getTitle());
    }
}
