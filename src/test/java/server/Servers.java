package server;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import kr.co.cyvero.configure.info.ResourceLoader;

/** For tests: the stand-in servers on free loopback ports, the app pointed at them, and a wait on the main looper. */
public final class Servers {
    private Servers() {
    }

    /** Starts the stand-ins and points the app's servers at them; stop() them after the test. */
    public static StandIn start() throws Exception {
        StandIn s = StandIn.start();
        ResourceLoader.Companion.useLocalServers(s.trPort(), s.pushPort());
        return s;
    }

    /** Runs the main looper (at least once) until done holds (replies arrive on it), failing after 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 30 s");
            ShadowLooper.idleMainLooper();
            // The short sleep lets the socket threads make progress between looper runs.
            Thread.sleep(5);
        }
    }
}
