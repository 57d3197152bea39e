/*
 * Renders one indicator in a settings list, with a checkbox, a title, a favorite toggle and a
 * button that opens a detail view for the same indicatorKey. Tapping the row or its checkbox adds
 * or removes that indicator on the shared ChartSettingView chart, depending on the checkbox's
 * current state. It then hands the key to the OnIndicatorButtonClickListener. The favorite toggle
 * updates both the local flag and the chart's favorites list, and the detail view sends title
 * changes back through setTitle.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.IndicatorDetailView3;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

public class IndicatorRowView extends FrameLayout
                             implements IndicatorDetailView3.OnSubIndicatorTitleChangeListener {
    public TextView titleView;
    public CheckBoxButton detailView;
    public ToggleImageButton favoriteButton;
    public ToggleImageButton subIndicatorButton;
    public ImageView backgroundView;
    /**
     * Local copy of the favorite state. setFavorite keeps favoriteButton's image in step with it.
     */
    public boolean favorite = false;

    /**
     * Key sent to the chart in every add, remove and favorite call. It stays empty until
     * setIndicatorKey is called.
     */
    public String indicatorKey = "";
    public ImageView dividerView;

    public interface OnIndicatorButtonClickListener {
        void onClick2(String indicatorCode);
    }

    public OnIndicatorButtonClickListener clickListener;
    private Context context;

    public IndicatorRowView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        createViews();
    }

    public void createViews() {
            // Row background. backgroundView below is a separate image placed under the favorite
            // toggle.
            setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting01"));

        backgroundView = new ImageView(getContext());
        backgroundView.setVisibility(VISIBLE);
        backgroundView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_grey_02"));
        this.addView(backgroundView);

        titleView = new TextView(getContext());
        titleView.setTypeface(DisplayUtil.subTypeface);
        titleView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color",""));
        this.addView(titleView);

        detailView = new CheckBoxButton(getContext());
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the checkbox tap to the row, so both taps run the same add-or-remove
                // logic below.
                performClick();
            }
        });

        this.addView(detailView);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ChartSettingView.getInstance().chartView == null)
                    return;
                // Reads the checkbox state without changing it: unchecked means the indicator is
                // added, and checked means it is removed. This listener does not flip the checkbox
                // itself.
                if(!detailView.getChosen()) {
                        ChartSettingView.getInstance().chartView.addIndicator(-2, indicatorKey);

                    // Adding SUB_VOLUME also adds SUB_VOLUME_MA. The removal branch passes only
                    // indicatorKey.
                    if (indicatorKey.equals("SUB_VOLUME")) {
                        ChartSettingView.getInstance().chartView.addIndicator(-2,"SUB_VOLUME_MA");
                    }

                }
                else {
                    ChartSettingView.getInstance().chartView.removeIndicator(-2, indicatorKey);

                }
                // Called without a null check, so the listener must be set before the row is
                // tapped while a chart view exists.
                clickListener.onClick2(indicatorKey);
            }
        });

        favoriteButton = new ToggleImageButton(getContext());
        favoriteButton.setVisibility(VISIBLE);
        favoriteButton.setImgName("btn_favorite");
        favoriteButton.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Like the row listener, this one returns when there is no chart view. The local
                // flag flips before the chart is updated.
                if(ChartSettingView.getInstance().chartView == null)
                    return;
                if (getFavorite()) {
                    setFavorite(false);
                    ChartSettingView.getInstance().chartView.removeFavoriteIndicatorKey(indicatorKey);

                } else {
                    setFavorite(true);
                    ChartSettingView.getInstance().chartView.addFavoriteIndicator(indicatorKey);
                }

            }
        });

        subIndicatorButton = new ToggleImageButton(getContext());
        subIndicatorButton.setVisibility(VISIBLE);
        subIndicatorButton.setImgName("btn_right");
        subIndicatorButton.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap builds a new detail view for the current key and registers this row
                // with it, so a title change there reaches setTitle here.
                IndicatorDetailView3 setting = new IndicatorDetailView3(getContext());
                setting.setIndicatorView(indicatorKey);
                setting.setOnSubIndicatorListBtnTitleChangeListener(IndicatorRowView.this);
                ChartSettingView.getInstance().addToMainLayout(setting);
            }
        });

        this.addView(favoriteButton);

        dividerView = new ImageView(getContext());
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) DisplayUtil.scaleSize(1, false), Gravity.LEFT | Gravity.BOTTOM);
        dividerParams.setMargins(0,0,0,0);
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(LayoutUtil.parseColor("0xffe2e4e7"));
        this.addView(dividerView);
        // Added last so that it sits above the divider.
        this.addView(subIndicatorButton);

        // The background image and the favorite toggle share the same frame, so the image shows
        // behind the toggle. In landscape, x and width shift by multiples of DisplayUtil.density.
        // For example, with density 2 the background gets x = 823 + 16 = 839 and width = 50 - 8 =
        // 42.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(backgroundView, 440, 0, 50, 50);
            LayoutUtil.setFrame(titleView, 60, 0, 340, 50);
            LayoutUtil.setFrame(detailView, 5, 5, 40, 40);
            LayoutUtil.setFrame(favoriteButton, 440, 0, 50, 50);
            LayoutUtil.setFrame(subIndicatorButton, 490, 0, 50, 50);
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutUtil.setFrame(backgroundView, 823 + (int)(8*DisplayUtil.density(context)), 0, 50-(int)(4*DisplayUtil.density(context)), 50);
            LayoutUtil.setFrame(titleView, 60, 0, 723, 50);
            LayoutUtil.setFrame(detailView, 5, 5, 40-(int)(4*DisplayUtil.density(context)), 40);
            LayoutUtil.setFrame(favoriteButton, 823 + (int)(8*DisplayUtil.density(context)), 0, 50-(int)(4*DisplayUtil.density(context)), 50);
            LayoutUtil.setFrame(subIndicatorButton, 873 + (int)(4*DisplayUtil.density(context)), 0, 50-(int)(4*DisplayUtil.density(context)), 50);
        }
    }


    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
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


    public boolean getFavorite() {
        return favorite;
    }

    public void setChosen(boolean chosen) {
        detailView.setChosen(chosen);
    }

    /**
     * Changes only the flag and the button image. The chart's favorites list is updated by the
     * favorite click listener, not here.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        if (favorite)
            favoriteButton.setChosen(true);
        else
            favoriteButton.setChosen(false);
    }

    /**
     * Implements the OnSubIndicatorTitleChangeListener method that this row registers with the
     * detail view. It only replaces the title text.
     */
    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIndicatorKey(String indicatorKey){
        this.indicatorKey = indicatorKey;
    }

    public void setOnIndicatorListButtonClickListener(OnIndicatorButtonClickListener listener) {
        this.clickListener = listener;
    }
}
