/*
 * Opens main view 0010, whose labels and buttons call AxScriptUtil. startWithUser seeds the device
 * key and nickname through the host's configure interface, and the phone and login number through
 * preferences. The URL and getter tests read these values back. click performs a label's click and
 * idles the main looper so posted actions run. The remaining tests check date arithmetic, URL
 * parameter filling and the settings and withdrawal actions through the util object.
 */
package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import app.settings.AppPreferences;
import axis.form.define.AxisFormScreen;
import kr.co.cyvero.configure.Configured;
import kr.co.cyvero.main.MainHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** J16: the script bridge (AxScriptUtil) on main view 0010 reaches MainHost's actions and computes its values. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptBridgeTest {
    /**
     * Yields plain yyyyMMdd strings, the format the bridge's day and month results are compared
     * in.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    private static String text(AxisFormScreen screen, String name) {
        return ((TextView) ((axis.form.objects.axLabel) screen.getObject(name)).getView()).getText().toString();
    }

    /**
     * The click's action may post to the main thread, so the looper is idled before the result is
     * read.
     */
    private static void click(AxisFormScreen screen, String name) {
        ((axis.form.objects.axLabel) screen.getObject(name)).getView().performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The host's user: device key, nick name, phone, id number. */
    private static MainHost startWithUser() {
        MainHost host = Configured.start("0010");
        host.getConfigureInterface().dispatch(82, 129, "DK1");
        host.getConfigureInterface().dispatch(83, 129, "nick");
        AppPreferences.INSTANCE.putValue("USER_INFO", "KEY_USER_PHONE", "01012345678", host);
        AppPreferences.INSTANCE.putValue("LOGIN", "LOGIN_ID_NO", "7001", host);
        return host;
    }

    @Test
    public void bridgeOnTheMainViewShowsItsValuesAndRunsHostActions() {
        MainHost host = startWithUser();
        AxisFormScreen screen = host.getMainScreen();
        assertEquals("10", text(screen, "lbView"));
        // The date label shows tomorrow's date, computed at the time the screen is built.
        assertEquals(LocalDate.now().plusDays(1).format(DAY), text(screen, "lbDate"));
        assertEquals("1.0.2", text(screen, "lbVersion"));
        assertEquals("코스피", text(screen, "lbIndex"));
        assertEquals("H○○○", text(screen, "lbName"));
        Animation blink = ((axis.form.objects.axLabel) screen.getObject("blink")).getView().getAnimation();
        assertTrue(blink instanceof AlphaAnimation);
        // The blink label carries an alpha animation that repeats without end.
        assertEquals(Animation.INFINITE, blink.getRepeatCount());

        click(screen, "btUrl");
        // Each empty known key is filled from the seeded user: ver from the login number, devk,
        // nick and phno.
        assertEquals("http://127.0.0.1/event?ver=7001&devk=DK1&nick=nick&phno=01012345678&page=1", text(screen, "lbUrl"));

        click(screen, "btWeb");
        // The web action adds a WebView as mainFrame's second child, after the main view.
        WebView web = (WebView) host.mainFrame.getChildAt(1);
        assertEquals("http://127.0.0.1/notice?devk=DK1&id=7", shadowOf(web).getLastLoadedUrl());

        click(screen, "btDial");
        // Each started activity is taken from the shadow queue in order, so every button is
        // checked right after its own click.
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        click(screen, "btTerms");
        Intent pdf = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // The terms document is shared as a PDF through a content URI into the app's cache.
        assertEquals("content://com.example.stockapp.files/cache/AccessTerms2.pdf", pdf.getDataString());

        click(screen, "btHome");
        // Home returns to view 0, whose root view is tagged "0000".
        assertEquals(0, host.mainView());
        assertEquals("0000", host.mainFrame.getChildAt(0).getTag());
    }

    @Test
    public void datesCountFromNowWithPaddedMonthAndDay() {
        AxScriptUtil util = (AxScriptUtil) Configured.start("0010").getMainScreen().getObject("util");
        String now = util.lu_getDate();
        // The result has 14 digits; only the prefix through the hour is compared with the clock.
        assertEquals(14, now.length());
        assertTrue(now.startsWith(new SimpleDateFormat("yyyyMMddHH").format(new Date())));
        // The offsets cross month and year ends: -40 and 400 days, and -1 and 13 months.
        assertEquals(LocalDate.now().format(DAY), util.lu_getDATEaddDayDate(0));
        assertEquals(LocalDate.now().minusDays(40).format(DAY), util.lu_getDATEaddDayDate(-40));
        assertEquals(LocalDate.now().plusDays(400).format(DAY), util.lu_getDATEaddDayDate(400));
        assertEquals(LocalDate.now().minusMonths(1).format(DAY), util.lu_getDATEaddMonthDate(-1));
        assertEquals(LocalDate.now().plusMonths(13).format(DAY), util.lu_getDATEaddMonthDate(13));
    }

    @Test
    public void urlParametersFillOnlyEmptyKnownKeysOfHttpQueries() {
        AxScriptUtil util = (AxScriptUtil) startWithUser().getMainScreen().getObject("util");
        // The leading space is trimmed. Only empty values of known keys are filled: devk=abc keeps
        // its value, and the unknown x stays empty. The empty && pair is kept as it is.
        assertEquals("http://h/p?ver=7001&devk=abc&&nick=nick&x=&phno=01012345678",
                util.lu_GetUrlLoading(" http://h/p?ver=&devk=abc&&nick=&x=&phno="));
        assertEquals("http://h/p?", util.lu_GetUrlLoading(" http://h/p? "));
        // A non-http URL only loses its trailing space; its empty devk is not filled.
        assertEquals("ftp://h/p?devk=", util.lu_GetUrlLoading("ftp://h/p?devk= "));
        // Without a leading http scheme nothing is filled, even though "http" appears later in the
        // query.
        assertEquals("?devk=&u=http", util.lu_GetUrlLoading("?devk=&u=http"));
    }

    @Test
    public void hostActionsTurnSettingsAndReadTheConfiguration() {
        MainHost host = startWithUser();
        AxScriptUtil util = (AxScriptUtil) host.getMainScreen().getObject("util");
        util.lu_setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());

        // Each call flips the stored alarm flag, so two calls bring it back to "Y".
        util.lu_onSettingAlramRecv();
        assertEquals("N", AppPreferences.INSTANCE.getValue("ALRAM", "ALRAM_RECV", host));
        util.lu_onSettingAlramRecv();
        assertEquals("Y", AppPreferences.INSTANCE.getValue("ALRAM", "ALRAM_RECV", host));
        // Always-on flips its preference and the window's keep-screen-on flag together.
        util.lu_onSettingAlwaysOn();
        assertEquals("N", AppPreferences.INSTANCE.getValue("SETTING", "SETTING_ALWAYS_ON", host));
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        util.lu_onSettingAlwaysOn();
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        assertEquals("DK1", util.lu_getUUID());
        assertEquals("nick", util.lu_getUserTempName());
        assertEquals("01012345678", util.lu_getPhoneNumber());
        // Package check reports true for the app's own installed package and false for an unknown
        // name.
        assertTrue(util.lu_onPackageCheck(host.getPackageName()));
        assertFalse(util.lu_onPackageCheck("no.such.app"));
        assertFalse(util.lu_isPushActivity());

        // Withdrawal clears the stored device key and returns the host to view 0.
        util.lu_onWithDraw("bye");
        assertEquals("", util.lu_getUUID());
        assertEquals(0, host.mainView());
    }
}
