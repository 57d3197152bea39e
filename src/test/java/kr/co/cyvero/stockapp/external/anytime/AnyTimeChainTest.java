package kr.co.cyvero.stockapp.external.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.config.ActivityTracker;
import app.settings.AppPreferences;
import kr.co.cyvero.configure.info.GridInfoManager;
import kr.co.cyvero.stockapp.main.PushActivity;
import server.Servers;
import server.StandIn;
import util.AppInfo;

/** Job J9: the boot broadcast of a logged-in user ends in the push list; a blank unique id schedules nothing. */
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
        // Clears the delegated instance as well, which WorkManagerImpl.getInstance would otherwise
        // return ahead of the default one.
        WorkManagerImpl.setDelegate(null);
        servers = Servers.start();
        // The grid is shared static state, so it is emptied here. That way the count of 5 asserted
        // below comes from this test's reply alone.
        GridInfoManager.INSTANCE.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent names AxisWorkAlarm as its component,
     * or null. Alarms with no PendingIntent or with an implicit intent are skipped, so the chained
     * getComponent() calls cannot throw.
     */
    private static ShadowAlarmManager.ScheduledAlarm workAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent() != null
                    && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AxisWorkAlarm.class.getName())) {
                return a;
            }
        }
        return null;
    }

    private static boolean finished(WorkManager work, UUID id) {
        try {
            // Blocks on the WorkInfo future and turns any failure into an AssertionError, so the
            // lambda given to Servers.await needs no checked exception.
            return work.getWorkInfoById(id).get().getState().isFinished();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void logIn(String user, String uniqueId) {
        AppPreferences.INSTANCE.putValue("LOGIN", "LOGIN_ID", user, app);
        AppInfo.Companion.getInstance().setUuid(app, uniqueId);
    }

    @Test
    public void bootBroadcastEndsInThePushList() throws Exception {
        logIn("tester", "u-tester");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The alarm is armed only some time after the broadcast, so this polls with the main
        // looper running until the alarm shows up.
        Servers.await(() -> workAlarm(alarms) != null);
        ShadowAlarmManager.ScheduledAlarm alarm = workAlarm(alarms);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Intent extras = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(String.valueOf(servers.pushPort()), extras.getStringExtra("port"));
        alarms.fireAlarm(alarm);

        Servers.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("tester", shown.getStringExtra("userID"));
        // The grid holds only the first page: five items, newest first.
        assertEquals(5, GridInfoManager.INSTANCE.getItemCount());
        assertEquals("SK하이닉스 목표가 도달", GridInfoManager.INSTANCE.getGridItem(0).getTitle());
    }

    @Test
    public void alarmBroadcastSchedulesOnlyForAUniqueId() throws Exception {
        WorkManager work = WorkManager.getInstance(app);
        // The app id names the unique work, so the lookups below see only this chain's work.
        String appId = ActivityTracker.GLOBAL.getAppId();
        // A unique id of a single space counts as missing, so this broadcast must enqueue nothing.
        logIn("tester", " ");
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Runs the main looper so the receiver has handled the broadcast before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(work.getWorkInfosForUniqueWork(appId).get().isEmpty());

        logIn("tester", "u-tester");
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        List<WorkInfo> infos = work.getWorkInfosForUniqueWork(appId).get();
        assertEquals(1, infos.size());
        // let the run end here: a run outliving its test would arm its alarm in the next one
        Servers.await(() -> finished(work, infos.get(0).getId()));
    }
}
