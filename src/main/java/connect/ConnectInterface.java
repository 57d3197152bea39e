/*
 * The two views a screen gets of its connection: a Session that stores string values by kind,
 * forwards requests and holds a state, and a Sender for numbered messages with an argument and a
 * payload.
 */
package connect;

/**
 * The connection as screens see it: the session (values by kind, requests to the app, its state) and the sender.
 */
public interface ConnectInterface {
    Session session();

    Sender sender();

    interface Session {
        /** Asks the app for action what (21 key check refused, 22 no valid reply, 23 the server's message text). */
        void request(int what, String text, int flag);

        /** Sets (index 129) the value of kind. */
        void send(int kind, int index, String value);

        void setState(int state);

        String getString(int kind);
    }

    interface Sender {
        void send(int what, int arg, Object obj);
    }
}
