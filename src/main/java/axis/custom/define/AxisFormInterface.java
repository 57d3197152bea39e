/*
 * Routes screen messages to a single listener, filtered by the types it registered: setListener
 * turns each known name into its type number, and send forwards only registered types while a
 * listener is set.
 */
package axis.custom.define;

import android.os.Message;

import java.util.HashSet;

import axis.form.define.AxisFormScreen;

/**
 * A screen controller's handle on its screen: m_FormInterface is the screen (objects, scripts,
 * TR messages, object events); m_Listener receives what setListener asked for.
 */
public class AxisFormInterface {
    /** Listener names in the order of their onRecv types 1..5. */
    private static final String[] LISTENERS = {"STREAM_LISTENER", "PUSH_LISTENER", "FMEVENT_LISTENER", "RUNMETHOD_LISTENER", "FREE_LISTENER"};
    public piAxisFormListener m_Listener;
    public final AxisFormScreen m_FormInterface;
    /**
     * A set, so registering the same name twice has no extra effect.
     */
    private final HashSet<Integer> m_types = new HashSet<>();

    public AxisFormInterface(AxisFormScreen screen) {
        m_FormInterface = screen;
    }

    /** Asks for one kind of message (see piAxisFormListener); an unknown name is ignored. */
    public void setListener(String name) {
        for (int i = 0; i < LISTENERS.length; i++) {
            // Index i becomes type i + 1; e.g. "PUSH_LISTENER" at index 1 registers type 2.
            if (LISTENERS[i].equals(name)) m_types.add(i + 1);
        }
    }

    /** Gives the listener a message of [type] if it asked for that type. */
    public void send(int type, Message msg) {
        if (m_Listener != null && m_types.contains(type)) m_Listener.onRecv(type, msg);
    }
}
