/*
 * A vertical panel of three buttons, plus a handle button that lives in the ChartView rather than
 * in the panel. The zoom buttons move an index through a fixed table of bar counts and report the
 * new count. The third button bumps a counter and reports it, and the handle flips the open state.
 * toggle and setRegion both end in placeHandle, which parents the handle to the ChartView on first
 * use and positions it from the stored edge, region and open state, so the handle appears only
 * after the first setRegion or toggle.
 */
package com.quarinex.axis.chartsolution.settingview.toolbox;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quarinex.axis.chartsolution.chart.ChartView;

import app.chart.geometry.ChartRegion;

/**
 * The chart's side panel: zoom in and out buttons (the visible bar range) and a step through the
 * region's indicators. Its handle, placed in the ChartView at the panel's inner edge, opens and
 * closes it; ChartView then collapses the panel's region and lays the chart out again.
 */
public class ToolBox extends LinearLayout {

    public interface ToolBoxToggleListener {
        void onToolBoxToggled(boolean isOpen);

        void onChartRangeChanged(int startPoint, int rectPoint);

        void onIndicatorIndexChanged(int region, int indicatorIndex);
    }

    /**
     * Bar counts the zoom buttons step through; countIndex picks one, and zooming stops at either
     * end of the table.
     */
    private static final int[] COUNTS = {20, 40, 60, 90, 120};

    private final ChartView chartView;
    private final Button handle;
    private ToolBoxToggleListener listener;
    /**
     * Starts open on edge 3 (right), which is why the handle's first text is ">", the same text
     * toggle gives for an open right panel.
     */
    private boolean open = true;
    private int direction = 3;
    private ChartRegion region = new ChartRegion();
    /**
     * Index 2 of COUNTS, so 60 bars until the first zoom.
     */
    private int countIndex = 2;
    private int indicatorIndex = 0;

    public ToolBox(Context context, ChartView chartView) {
        super(context);
        this.chartView = chartView;
        setOrientation(VERTICAL);
        setBackgroundColor(0xffeeeeee);
        // "+" moves one step down COUNTS (fewer bars), and "-" moves one step up.
        addButton("+", v -> zoom(-1));
        addButton("-", v -> zoom(1));
        addButton("ind", v -> {
            indicatorIndex++;
            if (listener != null) listener.onIndicatorIndexChanged(0, indicatorIndex);
        });
        // The handle is not added to this panel, which goes GONE when closed; placeHandle parents
        // it to the ChartView so it stays clickable either way.
        handle = new Button(context);
        handle.setText(">");
        handle.setTag("toolbox_handle");
        handle.setOnClickListener(v -> toggle());
    }

    private void addButton(String text, View.OnClickListener click) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(click);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows fewer (-1) or more (+1) bars, the latest ones. */
    private void zoom(int step) {
        // Clamped to the table: from index 2, "+" gives index 1 and reports 40, while at index 0
        // another "+" stays at 0 and still reports 20. The start argument is always
        // Integer.MAX_VALUE here, so only the bar count changes.
        countIndex = Math.max(0, Math.min(COUNTS.length - 1, countIndex + step));
        if (listener != null) listener.onChartRangeChanged(Integer.MAX_VALUE, COUNTS[countIndex]);
    }

    public void toggle() {
        open = !open;
        // The arrow points toward the edge for an open panel on edge 3 or 4 and away from it for
        // edges 1 and 2: an open right panel gives ">" and a closed one "<", while an open left
        // panel gives "<" and a closed one ">".
        handle.setText(open == (direction == 3 || direction == 4) ? ">" : "<");
        setVisibility(open ? VISIBLE : GONE);
        if (listener != null) listener.onToolBoxToggled(open);
        // placeHandle reads the new open value, so it must run after the flip; requestLayout then
        // lets the ChartView lay the chart out around the new panel state.
        placeHandle();
        chartView.requestLayout();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOnToolBoxToggleListener(ToolBoxToggleListener listener) {
        this.listener = listener;
    }

    /** The panel's full region in pixels and the edge it sits on (1 left, 2 top, 3 right, 4 bottom). */
    public void setRegion(int direction, ChartRegion region) {
        this.direction = direction;
        this.region = region;
        placeHandle();
    }

    /** The handle sits at the end of the open panel, or on the chart at the screen edge when closed. */
    private void placeHandle() {
        if (handle.getParent() == null) chartView.addView(handle);
        // 36 dp in pixels: at a density of 2 the handle is 72 px square.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // With TOP|LEFT gravity, the margins below are plain offsets from the ChartView's top-left
        // corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        int x, y;
        if (direction == 1) {
            x = open ? (int) region.right : 0;
            y = (int) region.y;
        } else if (direction == 2) {
            x = (int) region.x;
            y = open ? (int) region.bottom : 0;
        } else if (direction == 4) {
            x = (int) region.x;
            y = (int) (open ? region.y : region.bottom) - size;
        } else {
            // Edge 3 and any unknown value land here: open puts the handle at the panel's
            // lower-left corner, and closed centres it vertically against region.right. With
            // region.x 480, region.right 540, region.y 0, region.height 923, region.bottom 923 and
            // size 72, open gives (480, 851) and closed gives (468, 425).
            x = (int) (open ? region.x : region.right - size);
            y = (int) (open ? region.bottom - size : region.y + (region.height - size) / 2);
        }
        // Negative offsets are clamped to 0: an open bottom panel with region.y 0 would put the
        // handle at y = -size, which becomes 0.
        params.leftMargin = Math.max(0, x);
        params.topMargin = Math.max(0, y);
        handle.setLayoutParams(params);
    }
}
