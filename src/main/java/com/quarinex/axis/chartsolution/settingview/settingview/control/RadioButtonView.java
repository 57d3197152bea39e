/*
 * Draws one radio option as an icon and a title, with a transparent button over both, and tracks
 * its state in chosen. A tap does not select the option itself. It only passes the view to the
 * OnRadioButtonClickListener, which can then call RadioButtonGroup.choose to update this button
 * and its siblings through setChosen.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.DisplayUtil;
import util.LayoutUtil;

public class RadioButtonView extends FrameLayout {
    /**
     * Stored for callers; nothing in this class reads it.
     */
    public RadioButtonGroup buttonGroup;
    public ImageView iconView;
    public TextView titleView;
    public Button button;
    public OnRadioButtonClickListener clickListener;
    public boolean chosen = false;
    /**
     * Drawable names for the unchecked and checked icon; setChosen swaps between them.
     */
    public String checkedImageName,normalImageName;
    private Context context;

    public interface OnRadioButtonClickListener {
        public void onRadioButtonClick(RadioButtonView button);
    }


    public RadioButtonView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        createViews();
    }

    public void createViews() {
        normalImageName = "radio";
        checkedImageName = "radio_dn";
        iconView = new ImageView(getContext());
        iconView.setVisibility(VISIBLE);
        iconView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(normalImageName));
        this.addView(iconView);

        titleView = new TextView(getContext());
        this.addView(titleView);

        button = new Button(getContext());
        button.setVisibility(VISIBLE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap has no effect.
                if(clickListener != null) {
                    clickListener.onRadioButtonClick(RadioButtonView.this);
                }
            }
        });

        // Added after the icon and title so that it lies on top and takes the taps.
        this.addView(button);

        // In landscape the icon narrows by 5 * density, for example 40 - 10 = 30 at density 2. The
        // button covers 170 by 50 from x 0, while the title starts at x 50 with a width of 170, so
        // its right part extends past the button.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(iconView, 5, 5, 40, 40);
            LayoutUtil.setFrame(titleView, 50, 0, 170, 50);
            LayoutUtil.setFrame(button, 0, 0, 170, 50);
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutUtil.setFrame(iconView, 5, 5, 40-(int)(5*DisplayUtil.density(context)), 40);
            LayoutUtil.setFrame(titleView, 50, 0, 170, 50);
            LayoutUtil.setFrame(button, 0, 0, 170, 50);
        }
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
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

    public RadioButtonGroup getButtonGroup() {
        return this.buttonGroup;
    }

    public void setButtonGroup(RadioButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    public boolean getChosen() {
        return this.chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        if (chosen)
            iconView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(checkedImageName));
        else
            iconView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(normalImageName));

    }

    public void setOnClickRadioBtnListener(OnRadioButtonClickListener listener) {
        clickListener = listener;
    }

    public String getTitleText() {
        // Casts the TextView's text to String. RadioButtonGroup.findByTitle compares titles
        // against this value.
        return (String)titleView.getText();
    }
}
