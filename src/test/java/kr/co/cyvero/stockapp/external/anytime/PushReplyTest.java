package kr.co.cyvero.stockapp.external.anytime;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;
import server.StandIn;

/** AnyTimePushClient against the push server stand-in: a list reply, another reply, errors. */
@RunWith(RobolectricTestRunner.class)
public class PushReplyTest {
    private StandIn servers;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** Sends one push-list TR to port and returns the listener's message as {what, obj}. */
    private static Object[] ask(int port, String tr) throws Exception {
        // Capacity 2 leaves room for an unexpected second message. That way the size check below
        // reports it, instead of add throwing on a full queue.
        BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(2);
        AnyTimePushClient client = new AnyTimePushClient(m -> results.add(new Object[] {m.what, m.obj}));
        client.connectServer("127.0.0.1", port);
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = tr;
        client.handleSendMessage(msg);
        // Gives null if no message comes within 30 s, and the asserts on the result then fail.
        Object[] result = results.poll(30, TimeUnit.SECONDS);
        // The short wait gives a duplicate callback time to arrive before the queue is checked for
        // leftovers.
        Thread.sleep(50);
        assertEquals("one message per request", 0, results.size());
        return result;
    }

    private static String request(String user, String continueKey) throws Exception {
        return new JSONObject().put("userID", user).put("uniqueUserID", "u-" + user)
                .put("continueKey", continueKey).toString();
    }

    @Test
    public void listReplyIsWhat5AndEveryOtherReplyWhat10() throws Exception {
        // An empty continueKey asks for the first page.
        Object[] list = ask(servers.pushPort(), request("tester", ""));
        assertEquals(5, list[0]);
        JSONObject page = new JSONObject((String) list[1]);
        assertEquals("l", page.getString("errorGubn"));
        assertEquals(5, page.getJSONArray("gridData").length());
        assertEquals("143000", page.getJSONArray("gridData").getJSONObject(0).getString("time"));

        // a user without pushes: a JSON reply of another errorGubn
        Object[] other = ask(servers.pushPort(), request("nobody", ""));
        assertEquals(10, other[0]);
        assertEquals("n", new JSONObject((String) other[1]).getString("errorGubn"));

        // an unreadable request: the server's error frame
        Object[] error = ask(servers.pushPort(), "userID=tester");
        // The error frame carries no text, so obj is an empty string, the same as for the refused
        // connection below.
        assertEquals(10, error[0]);
        assertEquals("", error[1]);

        // no server at all: a port bound without listening refuses, and nothing else can take it meanwhile
        try (Socket closed = new Socket()) {
            closed.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            Object[] refused = ask(closed.getLocalPort(), request("tester", ""));
            assertEquals(10, refused[0]);
            assertEquals("", refused[1]);
        }
    }
}
