import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import app.settings.AppPreferences;
import kr.co.cyvero.main.MainHost;
import kr.co.cyvero.stockapp.external.anytime.AxisWorkAlarm;
import kr.co.cyvero.stockapp.main.PushActivity;
import util.AppInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs MainHost in Robolectric on the main view (and stock code) given as arguments,
 * prints the texts on screen and writes a PNG screenshot to target/start.png.
 * Arguments: VIEW_INDEX [STOCK_CODE], e.g. "0000" or "0003 005930"; or "push [USER]" for the push list that a
 * logged-in user's boot broadcast brings (job J9).
 */
public class Start {
    public static void main(String[] argv) {
        // the sandbox loads its own copy of this class: hand the arguments on as a system property
        System.setProperty("start.args", String.join(" ", argv).trim());
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            String[] args = System.getProperty("start.args", "").split("\\s+");
            server.StandIn servers = server.StandIn.start();
            kr.co.cyvero.configure.info.ResourceLoader.Companion.useLocalServers(servers.trPort(), servers.pushPort());
            System.out.println("stand-in TR server 127.0.0.1:" + servers.trPort() + ", push server 127.0.0.1:" + servers.pushPort());
            if (args[0].equals("push")) {
                show(pushList(args.length > 1 ? args[1] : "tester"));
                return;
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                    .putExtra(MainHost.EXTRA_VIEW_INDEX, args[0].isEmpty() ? "0000" : args[0]);
            if (args.length > 1) intent.putExtra(MainHost.EXTRA_CODE, args[1]);
            MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
            for (int i = 0; i < 20; i++) { // let the stand-in servers' replies arrive
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            ShadowLooper.idleMainLooper();
            System.out.println("main view " + String.format("%04d", host.mainView()));
            show(host);
        }

        /** J9: the user logs in (login id and device key), the phone boots, the worker's alarm fires: the push list. */
        private static Activity pushList(String user) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            AppPreferences.INSTANCE.putValue("LOGIN", "LOGIN_ID", user, app);
            AppInfo.Companion.getInstance().setUuid(app, "device-" + user);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm alarm = null;
            for (long end = System.currentTimeMillis() + 30000; alarm == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                    Intent target = shadowOf(a.operation).getSavedIntent();
                    if (target.getComponent() != null && target.getComponent().getClassName().equals(AxisWorkAlarm.class.getName())) alarm = a;
                }
            }
            System.out.println("alarm for AxisWorkAlarm: " + (alarm != null));
            if (alarm == null) throw new AssertionError("no push: is the user logged in?");
            alarms.fireAlarm(alarm);
            for (long end = System.currentTimeMillis() + 30000; shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            Intent shown = shadowOf(app).getNextStartedActivity();
            if (shown == null) throw new AssertionError("no push list from the push server for " + user);
            return Robolectric.buildActivity(PushActivity.class, shown).setup().get();
        }

        private static void show(Activity activity) throws Exception {
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot target/start.png " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
