/*
 * The single callback that AxisFormInterface.send calls for the types the controller registered
 * through setListener.
 */
package axis.custom.define;

import android.os.Message;

/**
 * A screen controller's receiver. Types: 1 TR reply (obj bytes, arg1 stat, arg2 TR key), 2 real-time
 * record (obj AxisPush), 3 object event (arg1 event id, obj evArgs {object name, arg1, arg2}),
 * 4 script call (obj evArgs {method, argument}), 5 screen freed.
 */
public interface piAxisFormListener {
    void onRecv(int type, Message msg);
}
