// Stand-in: the TR server (and host of the other stand-in listeners) that the app's servers would be; loopback only.
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in servers: a TR listener on 127.0.0.1 (and room for more listeners, e.g. the push server), started
 * on a free port by the start command and by tests ({@code StandIn.start()}), or alone with {@code main}.
 *
 * <h3>Wire frame (both directions; the app's connect.TrConnection writes and reads the same)</h3>
 * <pre>
 *   UTF   tr      TR code (DataOutputStream.writeUTF)
 *   int   key     the caller's TR key, echoed in the reply
 *   int   stat    request: the caller's stat; reply: 0 ok, -1 no handler or handler failure (data = the message)
 *   int   length  then length bytes of data (the TR's own fixed-width body, MS949 text)
 * </pre>
 * One request per connection. The server answers with one or more frames, then closes: a plain TR gets one
 * reply; a stream (the real-time feed) keeps sending frames until the client closes its socket.
 *
 * <h3>Handler API (add one class per TR in package server, then one line in {@link #HANDLERS})</h3>
 * <pre>
 *   final class MyTr implements StandIn.Handler {
 *       public void handle(StandIn.Exchange ex) throws Exception {
 *           String body = ex.text(0, ex.data.length);     // request body, MS949
 *           ex.reply(StandIn.ms949("..."));               // one reply frame (stat 0)
 *       }
 *   }
 * </pre>
 * {@code ex.tr/key/stat/data} are the request; {@code ex.reply(bytes)} / {@code ex.reply(stat, bytes)} send
 * frames (call it repeatedly to stream; it returns false once the client has gone); {@link #data(String)} reads a
 * file of {@code stubs/data/}. Reply bytes are computed from the request and the data files, never canned.
 */
public final class StandIn {
    public static final Charset MS949 = Charset.forName("MS949");

    /** A TR's server side. */
    public interface Handler {
        void handle(Exchange ex) throws Exception;
    }

    /** TR code -> handler. One line per TR. */
    static final Map<String, Handler> HANDLERS = new HashMap<>();
    static {
        HANDLERS.put(KeyCheck.TR, new KeyCheck());
        HANDLERS.put(KeyCheck.RECOVERY_TR, new KeyCheck());
        HANDLERS.put(Notices.TR, new Notices());
        HANDLERS.put(PriceFeed.TR, new PriceFeed());
        HANDLERS.put(TradeSignal.SIGNAL_TR, new TradeSignal());
        HANDLERS.put(TradeSignal.CANDLE_TR, new TradeSignal());
        HANDLERS.put(ThemeItems.TR, new ThemeItems());
        HANDLERS.put(PurchaseReport.TR, new PurchaseReport());
        HANDLERS.put(ChartData.TR, new ChartData());
        HANDLERS.put(FinancialChart.TR, new FinancialChart());
    }

    /** The data directory: system property stub.data, else stubs/data under the working directory. */
    public static File data(String name) {
        return new File(System.getProperty("stub.data", "stubs/data"), name);
    }

    /** The lines of a tab-separated data file, without '#' comments and blank lines, split on tabs. */
    public static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data(name).toPath())) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        }
        return rows;
    }

    public static byte[] ms949(String text) {
        return text.getBytes(MS949);
    }

    /** text padded with spaces (or cut) to exactly width MS949 bytes. */
    public static byte[] field(String text, int width) {
        byte[] out = new byte[width];
        java.util.Arrays.fill(out, (byte) ' ');
        byte[] in = ms949(text == null ? "" : text);
        System.arraycopy(in, 0, out, 0, Math.min(width, in.length));
        return out;
    }

    /** One request and the way back to its client. */
    public static final class Exchange {
        public final String tr;
        public final int key;
        public final int stat;
        public final byte[] data;
        private final DataOutputStream out;

        Exchange(String tr, int key, int stat, byte[] data, DataOutputStream out) {
            this.tr = tr;
            this.key = key;
            this.stat = stat;
            this.data = data;
            this.out = out;
        }

        /** The request bytes [start, start+len) as MS949 text, "" past the end. */
        public String text(int start, int len) {
            if (start >= data.length) return "";
            return new String(data, start, Math.min(len, data.length - start), MS949);
        }

        public boolean reply(byte[] body) {
            return reply(0, body);
        }

        /** Sends one frame; false when the client has closed. */
        public boolean reply(int replyStat, byte[] body) {
            try {
                writeFrame(out, tr, key, replyStat, body);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    static void writeFrame(DataOutputStream out, String tr, int key, int stat, byte[] body) throws IOException {
        synchronized (out) {
            out.writeUTF(tr);
            out.writeInt(key);
            out.writeInt(stat);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
    }

    private final ServerSocket trSocket;
    private final PushService push = new PushService();
    private final List<Socket> open = new ArrayList<>();

    private StandIn(ServerSocket trSocket) {
        this.trSocket = trSocket;
    }

    /** Starts every stand-in listener on a free loopback port. */
    public static StandIn start() throws IOException {
        StandIn s = new StandIn(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        s.daemon("tr-accept", s::acceptTr);
        s.push.start();
        return s;
    }

    public int trPort() {
        return trSocket.getLocalPort();
    }

    public int pushPort() {
        return push.port();
    }

    public void stop() {
        push.stop();
        try {
            trSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket c : open) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptTr() {
        while (!trSocket.isClosed()) {
            try {
                Socket c = trSocket.accept();
                if (trSocket.isClosed()) { // a blocked accept can still take a connection after stop()
                    c.close();
                    return;
                }
                synchronized (open) {
                    open.add(c);
                }
                daemon("tr-client", () -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket socket = c) {
            InputStream in = socket.getInputStream();
            OutputStream os = socket.getOutputStream();
            DataInputStream din = new DataInputStream(in);
            DataOutputStream dout = new DataOutputStream(os);
            String tr = din.readUTF();
            int key = din.readInt();
            int stat = din.readInt();
            byte[] body = new byte[din.readInt()];
            din.readFully(body);
            Exchange ex = new Exchange(tr, key, stat, body, dout);
            Handler h = HANDLERS.get(tr.trim());
            if (h == null) {
                ex.reply(-1, ms949("no handler for TR " + tr));
                return;
            }
            try {
                h.handle(ex);
            } catch (Exception e) {
                ex.reply(-1, ms949(String.valueOf(e)));
            }
        } catch (EOFException ignored) {
        } catch (IOException e) {
            System.err.println("stand-in: " + e);
        } finally {
            synchronized (open) {
                open.remove(c);
            }
        }
    }

    /** Runs the stand-in servers alone until killed, printing their ports. */
    public static void main(String[] args) throws Exception {
        StandIn s = start();
        System.out.println("tr port " + s.trPort() + ", push port " + s.pushPort());
        Thread.currentThread().join();
    }
}
