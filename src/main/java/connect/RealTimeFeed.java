/*
 * Opens a stream TR on the shared TrConnection, with the stock code as the request body, and turns
 * each good frame into an AxisPush for the screen. follow returns a Closeable that both sets a
 * flag and closes the stream. parse splits a frame on tabs and reads each KEY=value field into the
 * push.
 */
package connect;

import java.io.Closeable;
import java.nio.charset.Charset;

import axis.common.AxisPush;
import axis.form.define.AxisFormScreen;

/**
 * The real-time price feed of a stock code: the TR server's stream TR RTSPRICE, each frame
 * "code\tKEY=value\t..." handed to the screen's push objects as an AxisPush (23 current, 29 open, 30 high,
 * 31 low, 723 single-price current).
 */
public final class RealTimeFeed {
    public static final String TR = "RTSPRICE";

    private RealTimeFeed() {
    }

    /** Follows code's prices on screen until the returned handle is closed. */
    public static Closeable follow(AxisFormScreen screen, String code) {
        // A one-element array so the close lambda can set a flag the frame lambda reads; it drops
        // frames already posted to the main thread before the close.
        boolean[] closed = {false};
        Closeable stream = TrConnection.shared().stream(TR, 0, code.getBytes(Charset.forName("MS949")), (tr, key, stat, data) -> {
            // Frames with a non-zero stat, such as the -1 error report, are not pushed.
            if (stat == 0 && !closed[0]) screen.pushObject(code, parse(data));
        });
        return () -> {
            closed[0] = true;
            stream.close();
        };
    }

    /** One frame as a record: fields after the code are KEY=value. */
    static AxisPush parse(byte[] frame) {
        String[] fields = new String(frame, Charset.forName("MS949")).split("\t");
        AxisPush push = new AxisPush(fields[0]);
        for (int i = 1; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            // Splits each field at its first '=': "123456\t23=100\t30=105" gives a push for 123456
            // with 23 set to "100" and 30 set to "105". A field with no '=', or one starting with
            // it, is skipped, and a key that isn't a number throws NumberFormatException.
            if (eq > 0) push.put(Integer.parseInt(fields[i].substring(0, eq).trim()), fields[i].substring(eq + 1));
        }
        return push;
    }
}
