/*
 * Runs every exchange on a cached pool of daemon threads. request opens a socket, writes one
 * frame, reads one frame and closes, while stream keeps reading frames until end of stream or
 * until the caller closes the returned socket. Both paths write with send and read the
 * length-prefixed payload with body, and both hand results to deliver, which posts them to the
 * main looper so every Receiver runs on the main thread. sendTr adapts the form engine's message
 * to request and routes the reply to the screen's recvTr. IOExceptions never escape; they become a
 * stat -1 reply carrying the exception text.
 */
package connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import axis.common.AxisEvents;
import axis.form.define.AxisFormScreen;
import kr.co.cyvero.configure.info.ResourceLoader;

/**
 * The app's one TR connection: sends each TR to the TR server (ServerSetup's first server, as ResourceLoader
 * gives it) over a socket and hands the reply to the caller's Receiver on the main thread.
 * Frame, both ways: UTF tr, int key, int stat, int length, length bytes. One request per socket; the server
 * answers with one frame (a TR) or a run of frames until the socket closes (a stream such as the price feed).
 * A reply stat of -1 is the server's error (data = its message); a failed connection is reported the same way.
 * It is the form engine's TR sender: a screen's TR message (what 134) goes out here and its reply back to the screen.
 */
public final class TrConnection implements AxisFormScreen.TrSender {
    /** Gets a reply: the TR, the caller's key, the reply stat (0 ok, -1 error) and the reply bytes. */
    public interface Receiver {
        void onReply(String tr, int key, int stat, byte[] data);
    }

    private static final TrConnection shared = new TrConnection();
    /**
     * Daemon threads do not keep the process alive; the cached pool starts a thread per concurrent
     * call, and each open stream holds one until it ends.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tr-connection");
        t.setDaemon(true);
        return t;
    });

    public static TrConnection shared() {
        return shared;
    }

    /** Sends one TR; receiver gets its reply (or the error) on the main thread. */
    public void request(String tr, int key, int stat, byte[] data, Receiver receiver) {
        pool.execute(() -> {
            // try-with-resources closes the socket after the single reply or on any failure.
            try (Socket socket = open()) {
                send(socket, tr, key, stat, data);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Java evaluates arguments left to right, so the reads follow the frame order: tr,
                // key, stat, then the length-prefixed body. The tr and key passed on are the
                // server's, not the caller's.
                deliver(receiver, in.readUTF(), in.readInt(), in.readInt(), body(in));
            } catch (IOException e) {
                // Connect failures, the 15 s read timeout and a short frame all land here and
                // reach the receiver as stat -1, with the exception text encoded in the platform
                // default charset.
                deliver(receiver, tr, key, -1, String.valueOf(e).getBytes());
            }
        });
    }

    /** A screen's TR message, evArgs {-, TR key, TR code, data, length, stat}; the screen gets the reply (empty on error). */
    @Override
    public void sendTr(AxisFormScreen screen, Message msg) {
        Object[] args = ((AxisEvents.evArgs) msg.obj).m_obj;
        // copyOf trims the buffer to the given length, or pads it with zeros if the length is
        // larger.
        byte[] data = Arrays.copyOf((byte[]) args[3], ((Number) args[4]).intValue());
        request(args[2].toString(), ((Number) args[1]).intValue(), ((Number) args[5]).intValue(), data,
                (tr, key, stat, reply) -> screen.recvTr(stat == 0 ? reply : new byte[0], stat, key));
    }

    /** Opens a stream TR: receiver gets every frame on the main thread until close(). */
    public Closeable stream(String tr, int key, byte[] data, Receiver receiver) {
        // The socket is made here, not on the pool thread, so the caller gets it at once as the
        // Closeable; closing it breaks the blocking read.
        Socket socket = new Socket();
        pool.execute(() -> {
            try {
                // Unlike request, this sets no read timeout, so the stream waits as long as the
                // server stays silent.
                socket.connect(address(), 5000);
                send(socket, tr, key, 0, data);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) deliver(receiver, in.readUTF(), in.readInt(), in.readInt(), body(in));
            } catch (EOFException e) {
                // the server ended the stream
            } catch (IOException e) {
                // When the caller closes the socket, the read fails on a socket that is already
                // closed, so that case is not reported as an error.
                if (!socket.isClosed()) deliver(receiver, tr, key, -1, String.valueOf(e).getBytes());
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        });
        return socket;
    }

    private static InetSocketAddress address() {
        return new InetSocketAddress(ResourceLoader.trServerHost(), ResourceLoader.trServerPort());
    }

    private static Socket open() throws IOException {
        Socket socket = new Socket();
        socket.connect(address(), 5000);
        // Each read gets 15 s; a slower reply throws SocketTimeoutException into request's catch.
        socket.setSoTimeout(15000);
        return socket;
    }

    private static void send(Socket socket, String tr, int key, int stat, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeUTF(tr);
        out.writeInt(key);
        out.writeInt(stat);
        // The length goes before the bytes, so data must be non-null, and the receiving side reads
        // exactly that many bytes.
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    private static byte[] body(DataInputStream in) throws IOException {
        byte[] body = new byte[in.readInt()];
        // readFully blocks until every byte arrives and throws EOFException if the stream ends
        // first.
        in.readFully(body);
        return body;
    }

    private void deliver(Receiver receiver, String tr, int key, int stat, byte[] data) {
        // Posts to the main looper, so callbacks run on the main thread, in posting order for any
        // one pool thread.
        new Handler(Looper.getMainLooper()).post(() -> receiver.onReply(tr, key, stat, data));
    }
}
