/*
 * Test helper that starts MainHost through Robolectric on a chosen main view, runs the main looper
 * until its posted setup work is done, and returns the host or its ConfigureManager2. liveServers
 * resets ResourceLoader's static localServers flag by reflection, because statics keep their
 * values across tests in one sandbox.
 */
package kr.co.cyvero.configure;

import android.content.Intent;

import java.lang.reflect.Field;

import kr.co.cyvero.configure.info.ResourceLoader;
import kr.co.cyvero.main.MainHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts MainHost on a main view and hands back its configuration session. */
public final class Configured {
    private Configured() {}

    public static MainHost start(String viewIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, viewIndex);
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        // Setup can post work to the main looper, and this runs it before the host is returned.
        ShadowLooper.idleMainLooper();
        return host;
    }

    public static ConfigureManager2 configure() {
        // Every call starts a new host, so each configure() returns the configuration of a freshly
        // started MainHost.
        return (ConfigureManager2) start("0000").getConfigureInterface();
    }

    /** Undoes a useLocalServers of an earlier test (statics outlive a test in the sandbox). */
    public static void liveServers() {
        try {
            // The field is private and static, so it is opened by reflection and set with a null
            // receiver.
            Field f = ResourceLoader.class.getDeclaredField("localServers");
            f.setAccessible(true);
            f.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }
}
