/*
 * Abstract scrolling base for settings pages. It fills its parent, hides both scroll bars and the
 * fading edges, and holds a vertical contentLayout to which subclasses add their rows.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class SettingScrollView extends ScrollView {
    public LinearLayout contentLayout;
    public TabStateListener settingView;

    public SettingScrollView(Context context) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(params);
        addView(contentLayout);

        setFadingEdgeLength(0);
    }

    /**
     * Callback for turning the tabs back on; ChartSettingView implements it.
     */
    public interface TabStateListener {
        public void setTabsEnabled();
    }
}
