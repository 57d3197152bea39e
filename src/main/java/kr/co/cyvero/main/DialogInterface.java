/*
 * Lets screens open a map as a dialog of a given size through the window handle.
 */
package kr.co.cyvero.main;

import android.graphics.Rect;

/** The app's dialog windows. */
public interface DialogInterface {
    Window window();

    interface Window {
        /** Opens the map mapId in a dialog of rect's size. */
        void show(String mapId, Rect rect, int flag);
    }
}
