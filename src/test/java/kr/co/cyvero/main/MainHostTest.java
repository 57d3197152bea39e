/*
 * Checks that starting MainHost builds the whole configuration and shows the menu's main view. The
 * first test starts with live servers and checks the helpers, the server kinds, the version text,
 * and that a missing menu index changes nothing. The second creates an empty dev file in the app's
 * files directory before starting, which selects the test servers. It then turns on local servers
 * and resets them at the end so other tests are not affected.
 */
package kr.co.cyvero.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import kr.co.cyvero.configure.ConfigureManager2;
import kr.co.cyvero.configure.Configured;
import kr.co.cyvero.configure.info.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: MainHost sets the app up and shows the menu's main views. */
@RunWith(RobolectricTestRunner.class)
public class MainHostTest {
    @Test
    public void setsUpTheConfigurationAndShowsTheMenuView() {
        // Clears localServers so the live server info is used.
        Configured.liveServers();
        MainHost host = Configured.start("0000");
        assertTrue(host.getConfigureInterface() instanceof ConfigureManager2);
        ConfigureManager2 configure = (ConfigureManager2) host.getConfigureInterface();
        assertNotNull(configure.codeInfo());
        assertNotNull(configure.historyInfo());
        assertNotNull(configure.getNewKeyList());
        // the setups ran: server info (live), version text
        assertEquals("203.0.113.2", configure.dispatch(19, 0, ""));
        assertEquals(15801, configure.dispatch(20, 0, ""));
        // The version comes from ResourceLoader's major, minor and patch, joined with dots.
        assertEquals("1.0.2", ResourceLoader.Companion.getInstance().major() + "." + ResourceLoader.Companion.getInstance().minor() + "." + ResourceLoader.Companion.getInstance().patch());
        // the main view is the menu entry's
        assertEquals(0, host.mainView());
        // The view in the main frame is tagged with its menu index.
        assertEquals("0000", host.mainFrame.getChildAt(0).getTag());
        assertNotNull(host.getMainScreen());
        // an index the menu lacks leaves the view
        host.changeMainView(999);
        // Index 999 is not in the menu, so the view index stays 0 and the frame still holds
        // exactly one child.
        assertEquals(0, host.mainView());
        assertEquals(1, host.mainFrame.getChildCount());
    }

    @Test
    public void devFileSwitchesToTestServersAndLocalSettingWins() throws Exception {
        Configured.liveServers();
        // The file only has to exist before MainHost starts. It is empty.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "dev").createNewFile();
        ConfigureManager2 configure = (ConfigureManager2) Configured.start("0000").getConfigureInterface();
        assertEquals("203.0.113.3", configure.dispatch(19, 0, ""));
        assertEquals(15992, configure.dispatch(20, 0, ""));
        // With dev present, kind 3 gives the same test address as kind 19.
        assertEquals("203.0.113.3", configure.dispatch(3, 0, ""));

        ResourceLoader.useLocalServers(7001, 7002);
        assertEquals("127.0.0.1", configure.dispatch(1, 0, ""));
        assertEquals(7001, configure.dispatch(2, 0, ""));
        assertEquals("127.0.0.1", configure.dispatch(19, 0, ""));
        assertEquals(7002, configure.dispatch(20, 0, ""));
        assertEquals(7001, ResourceLoader.trServerPort());
        // localServers is static, so it is reset here to keep later tests from seeing local
        // servers.
        Configured.liveServers();
    }
}
