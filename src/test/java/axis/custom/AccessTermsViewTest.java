/*
 * Drives the consent screen that MainHost opens for menu 0020. Each test signs in by putting an
 * account into the connection session and a device uuid into AppInfo, then fills the phone field
 * and the three consent boxes, clicks OK and drains the main looper. The servers started before
 * every test answer the key check. Results are read back from saved preferences, connection
 * strings, request and state counters, the session map, or the texts of the notice dialog.
 * Servers.await waits until the reply handling has made the given condition true.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.settings.AppPreferences;
import axis.form.define.AxisFormScreen;
import axis.form.objects.axCheck;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;
import connect.ConnectSession;
import kr.co.cyvero.main.MainComponents;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;
import util.AppInfo;

/** J17: the consent screen (menu 0020) validates, saves the phone and runs the key check against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccessTermsViewTest {
    /**
     * An account that the servers treat as active; a key check for it with no uuid hands out
     * ACTIVE_KEY.
     */
    private static final String ACTIVE = "100200300401";
    private static final String ACTIVE_KEY = "7c1e3a52-0d4b-4f6e-9a18-2b5c6d7e8f90";
    private StandIn servers;
    private MainHost host;
    private AxisFormScreen screen;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        // The extra makes MainHost open menu 0020 as its main screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0020");
        host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        screen = host.getMainScreen();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private ConnectSession connection() {
        // Cast to ConnectSession to reach its session, its sender and the counters the tests poll.
        return (ConnectSession) MainComponents.connectInterface();
    }

    private void signIn(String account, String uuid) {
        // The account is stored as an INDEX_SET of KIND_ACCOUNT. An empty uuid means the device
        // has no key yet, which the reply-code test relies on.
        connection().session().send(ConnectSession.KIND_ACCOUNT, ConnectSession.INDEX_SET, account);
        AppInfo.Companion.getInstance().setUuid(host, uuid);
    }

    private void submit(String phone, boolean use, boolean privacy, boolean phoneNum) {
        ((axEdit) screen.getObject("etPhone")).lu_setdata(phone);
        ((axCheck) screen.getObject("ckUse")).lu_setchecked(use);
        ((axCheck) screen.getObject("ckPrivacy")).lu_setchecked(privacy);
        ((axCheck) screen.getObject("ckPhoneNum")).lu_setchecked(phoneNum);
        ((axLabel) screen.getObject("btOk")).getView().performClick();
        // Runs the main-thread work queued by the click, so that a notice dialog, if any, is
        // already showing when notice() looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the notice dialog's map, "" when none is showing. */
    private String notice() {
        Dialog dialog = MainComponents.INSTANCE.getOpenDialog();
        // No dialog, or one that is already closed, reads as an empty string, so contains() checks
        // simply fail.
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        // Dismissing here lets the next submit open a fresh notice instead of having this one read
        // again.
        dialog.dismiss();
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Texts are joined with '|' in depth-first order across the whole decor view.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void consentSavesThePhoneAndTheKeyCheckOpensTheMainView() throws Exception {
        signIn(ACTIVE, ACTIVE_KEY);
        submit("01012345678", true, true, true);
        // Main view 2 is reached only once the key check succeeds. The stored phone, the key in
        // string 81 and the 20-character string 82 are checked after that.
        Servers.await(() -> host.mainView() == 2);
        assertEquals("01012345678", AppPreferences.INSTANCE.getValue("USER_INFO", "KEY_USER_PHONE", host));
        assertEquals(ACTIVE_KEY, connection().getString(81));
        assertEquals(20, connection().getString(82).length());
    }

    @Test
    public void eachNoticeStopsTheFirstFailingRuleAndSendsNothing() {
        signIn(ACTIVE, ACTIVE_KEY);
        // An empty phone is the first rule hit, before any consent box is looked at.
        submit("", true, true, true);
        assertTrue(notice().contains("전화번호를 입력해주세요"));
        // Hyphens, an unaccepted prefix, too few digits and too many digits each fail the format
        // rule, even with every box checked.
        for (String bad : new String[] {"010-1234-5678", "01512345678", "0101234", "010123456789"}) {
            submit(bad, true, true, true);
            assertTrue(bad, notice().contains("유효한 전화번호가 아닙니다."));
        }
        // A ten-digit number passes the format rule, so each unchecked box is reported in order:
        // use terms, privacy, phone collection.
        submit("0101234567", false, true, true);
        assertTrue(notice().contains("서비스 이용약관에 동의하셔야 합니다"));
        submit("0101234567", true, false, true);
        assertTrue(notice().contains("개인정보 취급방침에 동의하셔야 합니다"));
        submit("0101234567", true, true, false);
        assertTrue(notice().contains("전화번호 수집에 동의하셔야 합니다"));
        // No failing submit saved a phone or moved the screen off view 20.
        assertEquals("", AppPreferences.INSTANCE.getValue("USER_INFO", "KEY_USER_PHONE", host));
        assertEquals(20, host.mainView());
    }

    @Test
    public void eachReplyCodeLeadsWhereItSays() throws Exception {
        // "1": no key yet; the server hands out the account's key, the app is sent on (54)
        signIn(ACTIVE, "");
        submit("01012345678", true, true, true);
        // A lastSent of 54 marks the app being sent on. The uuid saved from the reply is compared
        // after trimming.
        Servers.await(() -> connection().lastSent() == 54);
        assertEquals(ACTIVE_KEY, AppInfo.Companion.getInstance().getUuid(host).trim());

        // "3": another device's key; a new key is issued and saved
        signIn(ACTIVE, "0f0f0f0f-0000-4000-8000-000000000000");
        connection().sender().send(0, 0, null);
        submit("01012345678", true, true, true);
        Servers.await(() -> connection().lastSent() == 54);
        String issued = AppInfo.Companion.getInstance().getUuid(host).trim();
        assertNotEquals("0f0f0f0f-0000-4000-8000-000000000000", issued);
        // Thirty-six characters is the length of a hyphenated uuid string.
        assertEquals(36, issued.length());

        // "B": withdrawn; the date goes to the session and the connection state is 5
        signIn("100200300402", "");
        submit("01012345678", true, true, true);
        // State 5, WITHDRAWDATE and ARGEETERMS are all set from the withdrawn reply.
        Servers.await(() -> connection().state() == 5);
        assertEquals("20261130", MainComponents.mainInterface().session().get("WITHDRAWDATE"));
        assertEquals("Y", MainComponents.mainInterface().session().get("ARGEETERMS"));

        // "e": the server's message is shown
        signIn("100200300403", "");
        submit("01012345678", true, true, true);
        Servers.await(() -> connection().lastRequest() == 23);
        // The message dialog appears only after request 23 is counted, so the looper is drained
        // again before reading it.
        ShadowLooper.idleMainLooper();
        assertTrue(notice().contains("사용이 정지된 계정입니다."));

        // any other code (an unknown account): request 21
        signIn("999999999999", "");
        submit("01012345678", true, true, true);
        Servers.await(() -> connection().lastRequest() == 21);

        // no valid reply (the server is gone): request 22
        servers.stop();
        submit("01012345678", true, true, true);
        Servers.await(() -> connection().lastRequest() == 22);
        assertEquals(20, host.mainView());
    }

    @Test
    public void recoveryRunsBeforeTheKeyCheckOnce() throws Exception {
        signIn(ACTIVE, "1a1a1a1a-0000-4000-8000-000000000000");
        // RECOVERY_ACC set to Y makes recovery run before the key check. With a uuid the server
        // does not pair with the account, recovery fails with the notice and the flag is cleared
        // to empty.
        MainComponents.mainInterface().session().put("RECOVERY_ACC", "Y");
        submit("01012345678", true, true, true);
        Servers.await(() -> notice().contains("계정 복구에 실패하였습니다."));
        assertEquals("", MainComponents.mainInterface().session().get("RECOVERY_ACC"));

        signIn(ACTIVE, ACTIVE_KEY);
        // The flag is set again. With the paired key, recovery and then the key check succeed and
        // reach view 2.
        MainComponents.mainInterface().session().put("RECOVERY_ACC", "Y");
        submit("01012345678", true, true, true);
        Servers.await(() -> host.mainView() == 2);
    }
}
