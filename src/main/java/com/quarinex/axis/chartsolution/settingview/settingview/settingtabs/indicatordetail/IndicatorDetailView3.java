package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The detail page of one indicator (the detail pages' issue writes it out); here only what the
 * chart view and the indicator rows call.
 */
public class IndicatorDetailView3 extends FrameLayout {

    public interface OnSubIndicatorTitleChangeListener {
        void setTitle(String title);
    }

    private String indicatorKey;
    private OnSubIndicatorTitleChangeListener titleListener;

    public IndicatorDetailView3(Context context) {
        super(context);
    }

    public void setIndicatorView(String indicatorKey) {
        this.indicatorKey = indicatorKey;
        setTag(indicatorKey);
    }

    public void setOnSubIndicatorListBtnTitleChangeListener(OnSubIndicatorTitleChangeListener listener) {
        this.titleListener = listener;
    }
}
