/*
 * Implementers inherit sendPacket and implement only onRecvPacket for the replies.
 */
package axis.core.define;

import java.util.Arrays;

import connect.TrConnection;

/**
 * A sender of TR packets: sendPacket hands the TR to the app's one connection (connect.TrConnection), and the
 * reply comes back to onRecvPacket on the main thread (stat 0 ok, -1 the server's or the connection's error).
 */
public interface piAxisWizard {
    /** Sends len bytes of data as TR trCode under trKey; the reply reaches onRecvPacket. */
    default boolean sendPacket(String trCode, int trKey, byte[] data, int len, int stat, int flag) {
        // Passes a copy of only the first len bytes, so the caller may reuse its buffer at once;
        // the result is always true.
        TrConnection.shared().request(trCode, trKey, stat, Arrays.copyOf(data, len), this::onRecvPacket);
        return true;
    }

    void onRecvPacket(String trCode, int trKey, int stat, byte[] data);
}
