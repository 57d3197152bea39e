/*
 * Exercises TrConnection's request and stream calls against locally started servers. Every reply
 * goes through record, which requires the main looper and stores the TR name, key, status and
 * MS949-decoded body, in the order they arrive. Failures, including a stopped server, come back as
 * status -1 instead of never arriving.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvero.configure.info.ResourceLoader;
import server.Servers;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TrConnectionTest {
    private StandIn servers;
    private final List<Object[]> replies = new ArrayList<>();

    @Before
    public void start() throws Exception {
        servers = Servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Runs as the reply callback. The looper assertion proves replies are posted to the main
     * thread.
     */
    private void record(String tr, int key, int stat, byte[] data) {
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        replies.add(new Object[] {tr, key, stat, new String(data, StandIn.MS949)});
    }

    @Test
    public void errorsComeBackAsStatMinusOne() throws Exception {
        // An unknown TR name: the key 7 is echoed back and the body names the TR.
        TrConnection.shared().request("NOSUCHTR", 7, 0, new byte[0], this::record);
        Servers.await(() -> replies.size() == 1);
        assertEquals(7, replies.get(0)[1]);
        assertEquals(-1, replies.get(0)[2]);
        assertTrue(((String) replies.get(0)[3]).contains("NOSUCHTR"));

        // With the servers stopped, a request still gets a reply, and its status is -1.
        servers.stop();
        TrConnection.shared().request("PIBONOTI", 3, 0, new byte[0], this::record);
        Servers.await(() -> replies.size() == 2);
        assertEquals(-1, replies.get(1)[2]);
    }

    @Test
    public void aStreamDeliversFramesUntilClosed() throws Exception {
        // Set before stream is called so frames tick every 5 ms.
        System.setProperty("stub.tick.ms", "5");
        Closeable feed = TrConnection.shared().stream("RTSPRICE", 1, "005930".getBytes(), this::record);
        Servers.await(() -> replies.size() >= 3);
        feed.close();
        String first = (String) replies.get(0)[3];
        // A frame body starts with the code, a tab, then field 23.
        assertTrue(first, first.startsWith("005930\t23="));
        assertEquals(0, replies.get(0)[2]);
    }
}
