package util;

import app.chartdata.DataNode;

/** Minimal (h11 owns the full class). */
public class LayoutUtil {

    /** Whether a chart node takes part in layout: present and enabled. */
    public static boolean isLayoutEnabled(DataNode node) {
        return node != null && node.isEnabled();
    }
}
