/*
 * One object serves as the connection, its session and its sender, so session() and sender() both
 * return this. Values set with index 129 go into a map by kind and come back from getString.
 * Requests and sender messages both reach the same Listener callback, and the last what of each is
 * kept and readable through lastRequest and lastSent.
 */
package connect;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's connection session: keeps the values screens set by kind (65 account, 81 key, 82 token), the state
 * (5 withdrawn) and the last request and sender message, and hands requests and messages to the app's listener.
 */
public class ConnectSession implements ConnectInterface, ConnectInterface.Session, ConnectInterface.Sender {
    public static final int KIND_ACCOUNT = 65;
    public static final int INDEX_SET = 129;

    /** The app's side of requests and sender messages. */
    public interface Listener {
        void onConnectRequest(int what, String text);
    }

    /**
     * Values by kind; a later set of the same kind replaces the earlier one.
     */
    private final Map<Integer, String> values = new HashMap<>();
    /**
     * Must not be null: request and the Sender send call it without a check.
     */
    private final Listener listener;
    private int state;
    private int lastRequest;
    private int lastSent;

    public ConnectSession(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Session session() {
        return this;
    }

    @Override
    public Sender sender() {
        return this;
    }

    @Override
    public void request(int what, String text, int flag) {
        lastRequest = what;
        listener.onConnectRequest(what, text);
    }

    @Override
    public void send(int kind, int index, String value) {
        // Only index 129 stores a value; any other index is ignored.
        if (index == INDEX_SET) values.put(kind, value);
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String getString(int kind) {
        String value = values.get(kind);
        // An unset kind reads as "", never null.
        return value == null ? "" : value;
    }

    @Override
    public void send(int what, int arg, Object obj) {
        lastSent = what;
        // A null obj is passed on as "", and arg is not passed on.
        listener.onConnectRequest(what, obj == null ? "" : obj.toString());
    }

    public int state() {
        return state;
    }

    public int lastRequest() {
        return lastRequest;
    }

    public int lastSent() {
        return lastSent;
    }
}
