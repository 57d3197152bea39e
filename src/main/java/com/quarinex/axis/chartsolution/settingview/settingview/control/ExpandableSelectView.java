/*
 * Lays out a collapsible section. A fixed header row holds a title, an arrow image and a divider,
 * and below it a vertical content area stays at height 0 while closed. A transparent button
 * spanning the header toggles the state: it swaps the arrow image through setChosen and sets the
 * content height to 0 or to the scaled contentHeight given to setContent. Opening also reports
 * this view's index to the OpenSelectListener, which has to be set before the first open.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DisplayUtil;
import util.LayoutUtil;

public class ExpandableSelectView extends LinearLayout {
    // 이 컨테이너는 기본 LINEAR 레이아웃과 같으나 펼치고 접는 기능을 내부에 가지고 있다.
    public FrameLayout headerLayout;
    public ImageView arrowView;
    public Button headerButton;
    public ImageView arrowIcon;
    public TextView titleView;
    public LinearLayout contentView;
    public ImageView dividerView;
    public ChartSettingRow.OpenSelectListener onOpenListener;
    public boolean chosen = false;
    public int index = 0;
    /**
     * Unscaled height of the content. It is converted with DisplayUtil.scaleSize only when the
     * section opens.
     */
    public int contentHeight = 0;
    private Context context;
    /**
     * Drawable names for the arrow in the open and closed states. createHeader assigns them and
     * setChosen reads them.
     */
    public String upImageName;
    public String downImageName;

    public ExpandableSelectView(Context context) {
        super(context);

        this.context = context;
        this.setOrientation(VERTICAL);

        initViews();

    }

    public void initViews() {

        createHeader();
        createContentView();
    }

    public void createHeader() {

        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        headerLayout = new FrameLayout(getContext());
        headerLayout.setLayoutParams(headerParams);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setVisibility(VISIBLE);
        // Despite the field name, this image is the header's background strip, sized to the width
        // left of the arrow.
        arrowIcon.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting01"));
        headerLayout.addView(arrowIcon);

        upImageName = "btn_up_en";
        downImageName = "btn_down";

        arrowView = new ImageView(getContext());
        arrowView.setVisibility(VISIBLE);
        arrowView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(downImageName));
        headerLayout.addView(arrowView);

        titleView = new TextView(getContext());
        headerLayout.addView(titleView);

        headerButton = new Button(getContext());
        headerButton.setVisibility(VISIBLE);
        headerButton.setBackgroundColor(Color.TRANSPARENT);

        headerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getChosen()) {
                    setChosen(false);

                    // Collapsing replaces the layout params with a height of 0. The content views
                    // stay attached and are hidden only by their size.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    contentView.setLayoutParams(params);

                } else {
                    setChosen(true);
                    // The listener is called without a null check, so it must be set by this
                    // point. It runs before the content gets its height.
                    onOpenListener.onOpen(index);

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int)DisplayUtil.scaleSize(contentHeight, false));
                    contentView.setLayoutParams(params);
                }
            }
        });

        dividerView = new ImageView(getContext());
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)DisplayUtil.scaleSize(1, false), Gravity.LEFT | Gravity.BOTTOM);
        dividerParams.setMargins(0,0,0,0);
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(LayoutUtil.parseColor("0xffe2e4e7"));
        headerLayout.addView(dividerView);

        // Added last so that it sits above the other header children and receives the taps.
        headerLayout.addView(headerButton);

        // Each header width is the background width plus the 50-wide arrow: 490 + 50 = 540 in
        // portrait and 873 + 50 = 923 in landscape. The title overlaps the background from x 10.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(arrowIcon, 0, 0, 490, 50);
            LayoutUtil.setFrame(arrowView, 490, 0, 50, 50);
            LayoutUtil.setFrame(titleView, 10, 0, 490, 50);
            LayoutUtil.setFrame(headerButton, 0, 0, 540, 50);
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutUtil.setFrame(arrowIcon, 0, 0,873,50);
            LayoutUtil.setFrame(arrowView, 873, 0, 50,50);
            LayoutUtil.setFrame(titleView, 10, 0, 873, 50);
            LayoutUtil.setFrame(headerButton, 0, 0, 923, 50);
        }
        this.addView(headerLayout);

    }

    public void createContentView() {
        contentView = new LinearLayout(getContext());
        // Starts collapsed at height 0 to match chosen being false.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentView.setOrientation(VERTICAL);
        contentView.setLayoutParams(contentParams);
        contentView.setBackgroundColor(Color.WHITE);
        this.addView(contentView);

    }

    /**
     * Replaces any previous content. The new height is used on the next open, so a section that is
     * already open keeps its old height until it is toggled.
     */
    public void setContent(FrameLayout layout, int contentHeight) {
        contentView.removeAllViews();
        contentView.addView(layout);
        this.contentHeight = contentHeight;
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public boolean getChosen() {
        return chosen;
    }

    /**
     * Only swaps the arrow image and does not resize the content; the header click does the
     * resizing itself.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;

        if(chosen)
            arrowView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(upImageName));
        else
            arrowView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(downImageName));
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setOnOpenSelectViewListener(ChartSettingRow.OpenSelectListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    public LinearLayout getContentView() {
        return this.contentView;
    }

    /**
     * Replaces the built-in toggle listener, so the caller takes over opening and closing.
     */
    public void setClickListener(OnClickListener listener) {
        headerButton.setOnClickListener(listener);
    }
}
