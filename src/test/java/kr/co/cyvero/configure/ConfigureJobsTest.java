/*
 * Covers MainHost's configuration: preference defaults, the numbered kinds of
 * ConfigureManager2.dispatch, and stock-master lookups. Each test first turns the local-server
 * switch off, then starts MainHost on view 0000 through Configured and works on its
 * ConfigureManager2. Device kinds read values that the Robolectric shadows set before the host
 * starts.
 */
package kr.co.cyvero.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.settings.AppPreferences;
import kr.co.cyvero.configure.info.StockCodeCache;
import kr.co.cyvero.configure.info.StockItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

/** J2-J4: preferences, ConfigureManager2.dispatch and the stock master, through MainHost's configuration. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void live() {
        // The localServers static can stay set from an earlier test in the same sandbox, so it is
        // cleared before each test.
        Configured.liveServers();
    }

    /** J2: MainHost fills blank preferences only; resetDefaults overwrites them but keeps the alarm slots. */
    @Test
    public void preferencesDefaults() {
        // JISU3 has a real value, so start keeps it. JISU4 holds only spaces, which counts as
        // blank, so start fills it.
        AppPreferences.INSTANCE.putValue("HOME", "KEY_HOME_JISU3", "777", app);
        AppPreferences.INSTANCE.putValue("HOME", "KEY_HOME_JISU4", "  ", app);
        Configured.start("0000");
        assertEquals("777", AppPreferences.INSTANCE.getValue("HOME", "KEY_HOME_JISU3", app));
        assertEquals("SHS@000001", AppPreferences.INSTANCE.getValue("HOME", "KEY_HOME_JISU4", app));
        assertEquals("3", AppPreferences.INSTANCE.getValue("WEB_VIEW", "WEB_VIEW_ZOOM", app));

        AppPreferences.INSTANCE.putValue("LOGIN", "LOGIN_ID", "me", app);
        AppPreferences.INSTANCE.putValue("ALRAM", "ALRAM_SET_2", "0", app);
        // After resetDefaults, the login ID goes back to "" and JISU3 to 101, but ALRAM_SET_2
        // keeps the 0 written before.
        AppPreferences.INSTANCE.resetDefaults(app);
        assertEquals("", AppPreferences.INSTANCE.getValue("LOGIN", "LOGIN_ID", app));
        assertEquals("101", AppPreferences.INSTANCE.getValue("HOME", "KEY_HOME_JISU3", app));
        assertEquals("0", AppPreferences.INSTANCE.getValue("ALRAM", "ALRAM_SET_2", app));
        assertEquals("USDKRW", AppPreferences.INSTANCE.getValue("HOME", "KEY_HOME_JISU6", app));
    }

    /** J3: server and menu kinds. */
    @Test
    public void dispatchServerAndMenuKinds() {
        ConfigureManager2 c = Configured.configure();
        // Kinds 1-4, 6, 17 and 18 return fixed server addresses, ports and an ID, and ignore the
        // index and argument.
        assertEquals("203.0.113.1", c.dispatch(1, 0, null));
        assertEquals(15706, c.dispatch(2, 0, null));
        assertEquals("203.0.113.2", c.dispatch(3, 0, null));
        assertEquals(15231, c.dispatch(4, 0, null));
        assertEquals(15701, c.dispatch(6, 0, null));
        assertEquals(15801, c.dispatch(17, 0, null));
        assertEquals("YOUR_SENDER_ID", c.dispatch(18, 0, null));

        // Menu kinds for index 0. Kind 7 gives the map path, kind 9 the name, and kinds 97-99
        // flags.
        assertEquals("maps/home.map", c.dispatch(7, 0, null));
        assertEquals("HOME", c.dispatch(9, 0, null));
        assertEquals(true, c.dispatch(97, 0, null));
        assertEquals(true, c.dispatch(98, 0, null));
        assertEquals(true, c.dispatch(99, 0, null));
        // an index the menu lacks
        assertNull(c.dispatch(7, 999, null));
        assertNull(c.dispatch(9, 999, null));
        assertEquals(false, c.dispatch(97, 999, null));
        assertEquals(false, c.dispatch(98, 999, null));
        assertEquals(false, c.dispatch(99, 999, null));
    }

    /** J3: user info (129 set, 130 get; the nick is also saved to preferences), device kinds, history add. */
    @Test
    public void dispatchUserDeviceAndHistoryKinds() {
        // The shadows are set before configure() so the device kinds read this phone number,
        // device ID, MAC, account and permissions.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("+821098765432");
        shadowOf(tm).setDeviceId("356938035643809");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("AA:BB:CC:DD:EE:FF");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PRIVILEGED_PHONE_STATE");
        ConfigureManager2 c = Configured.configure();

        // Before any set, kind 81 with index 130 gives "", not null.
        assertEquals("", c.dispatch(81, 130, null));
        // Index 129 stores the argument and index 130 reads it back. Kinds 82 and 83 come back
        // trimmed, but the LOGIN_NAME preference keeps " nick " as written.
        c.dispatch(81, 129, "user1");
        c.dispatch(82, 129, " dev-key ");
        c.dispatch(83, 129, " nick ");
        c.dispatch(84, 129, "http://127.0.0.1/update");
        assertEquals("user1", c.dispatch(81, 130, null));
        assertEquals("dev-key", c.dispatch(82, 130, null));
        assertEquals("nick", c.dispatch(83, 130, null));
        assertEquals(" nick ", AppPreferences.INSTANCE.getValue("LOGIN", "LOGIN_NAME", app));
        assertEquals("http://127.0.0.1/update", c.dispatch(84, 130, null));

        // phone: the stored one when it has 9 characters or more, else the SIM's with +82 made 0
        assertEquals("01098765432", c.dispatch(113, 0, null));
        // Kind 118 returns the same converted SIM number as 113.
        assertEquals("01098765432", c.dispatch(118, 0, null));
        // This stored number has 11 characters (at least 9), so kind 113 now prefers it over the
        // SIM's.
        AppPreferences.INSTANCE.putValue("USER_INFO", "KEY_USER_PHONE", "01011112222", app);
        assertEquals("01011112222", c.dispatch(113, 0, null));
        // Kind 114 gives the MAC with its colons removed.
        assertEquals("AABBCCDDEEFF", c.dispatch(114, 0, null));
        assertEquals("356938035643809", c.dispatch(115, 0, null));
        assertEquals("me@example.com", c.dispatch(116, 0, null));
        // Kind 117 gives a non-empty key, and a second call returns the same one.
        String key = (String) c.dispatch(117, 0, null);
        assertFalse(key.isEmpty());
        assertEquals(key, c.dispatch(117, 0, null));

        // Kind 145 adds A005380 to the history as 005380 at the front.
        c.dispatch(145, 0, "A005380");
        assertEquals("005380", c.historyInfo().getEntries(0).get(0).getCode());
    }

    /** J4: stock master lookups; maps are searched stock first, unknown codes give "" or -1. */
    @Test
    public void stockCodeCacheLookups() {
        StockCodeCache cache = Configured.configure().codeInfo();
        assertEquals("삼성전자", cache.findByCode(1, "005930").getName());
        // Market types 4 and 6 do not hold 005930, so findByCode gives null.
        assertNull(cache.findByCode(4, "005930"));
        assertNull(cache.findByCode(6, "005930"));
        assertEquals("KODEX 200", cache.getName("069500"));
        assertEquals("", cache.getName("999999"));
        // Each code maps to one market type number, and a code not in the master gives -1.
        assertEquals(1, cache.getMarketType("247540"));
        assertEquals(3, cache.getMarketType("069500"));
        assertEquals(4, cache.getMarketType("101W3000"));
        assertEquals(7, cache.getMarketType("001"));
        assertEquals(-1, cache.getMarketType("999999"));
        // The input is trimmed before lookup. 101W3000 has no short name, so the result is "".
        assertEquals("KR7005930003", cache.getShortName(" 005930 "));
        assertEquals("", cache.getShortName("101W3000"));
        assertEquals(13, cache.getNumericCode("301W3350"));
        assertEquals(-1, cache.getNumericCode("999999"));
        // Type 1 holds four stocks. The loop checks that each name is no greater than the next,
        // meaning the list is sorted by name.
        List<StockItem> stocks = (List) cache.getList(1);
        assertEquals(4, stocks.size());
        for (int i = 1; i < stocks.size(); i++) {
            assertTrue(stocks.get(i - 1).getName().compareTo(stocks.get(i).getName()) <= 0);
        }
        // Type 11 holds one entry. Type 6 has no list at all, so the result is null rather than
        // empty.
        assertEquals(1, cache.getList(11).size());
        assertNull(cache.getList(6));
    }
}
