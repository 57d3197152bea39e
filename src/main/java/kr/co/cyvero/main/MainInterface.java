/*
 * The contract screens use to switch the main view and share string values; MainComponents
 * implements it and returns null until a host attaches.
 */
package kr.co.cyvero.main;

/** The main screen as screens see it: its session (main view switching and session values). */
public interface MainInterface {
    Session session();

    interface Session {
        /** Shows the main view of menu index. */
        void changeView(int index);

        /** The session value of key, "" when unset. */
        String get(String key);

        void put(String key, String value);

        /** The account the session runs under. */
        Object getAccountValue();
    }
}
