/*
 * Builds the indicator tab of the chart settings screen as two headed lists of rows: overlay
 * indicators first, then sub indicators, each row tied to one key string. The constructor reads
 * the indicator settings map and then builds the views. Each row's button click, and the end of
 * the build when a chart view exists, calls updateChosenStates. That method asks the chart view
 * for its current indicator map and marks each row chosen or not. The key lists and row lists are
 * filled in the same loops, so index i of a key list always matches index i of its row list.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.SettingScrollView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.IndicatorRowView;

import app.chartdata.ChartConfig;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import v3.IndicatorInfo;

/**
 * 설정화면 지표 Tab
 */
public class IndicatorSettingTab extends SettingScrollView {
    private Context mContext;
    /**
     * Maps indicator key to a value from the chart view, where null or 0 means not chosen. It
     * stays null until updateChosenStates runs with a chart view present.
     */
    public HashMap<String, Integer> chosenIndicators;
    /**
     * Parallel to overlayItems: the row at index i shows the key at index i.
     */
    public ArrayList<String> overlayKeys = new ArrayList<>();
    public ArrayList<String> subKeys = new ArrayList<>();
    public ArrayList<IndicatorRowView> overlayItems = new ArrayList<>();
    public ArrayList<IndicatorRowView> subItems = new ArrayList<>();
    /**
     * Indicator settings map read once in the constructor; it supplies the header texts and the
     * volume option names.
     */
    private HashMap<String, Object> settings = null;
    /**
     * Unscaled base size, passed through DisplayUtil.scaleTextSize for headers and row titles.
     */
    private static int textSize = 22;
    /**
     * Empty on the first build, so the volume row then gets its title only from
     * updateChosenStates, which also stores it here.
     */
    private String volumeTitle = "";
    private boolean isHideForeign = false;
    /**
     * The order matters here: settings and isHideForeign must be set before buildViews, which
     * reads both, and setTabsEnabled runs only once all rows exist.
     */
    public IndicatorSettingTab(Context context, SettingScrollView.TabStateListener tabStateListener, boolean isHideForeign) {
        super(context);
        mContext = context;
        settings = ChartConfig.getInstance().getIndicatorSetting();
        settingView = tabStateListener;
        this.isHideForeign = isHideForeign;
        setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
        buildViews();
        settingView.setTabsEnabled();
    }

    /**
     * 지표 설정 탭 레이아웃 생성
     */
    public void buildViews() {
        TextView overlay = new TextView(getContext());
        overlay.setText("    " +
                ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "TitleText"}));
        overlay.setTextSize(DisplayUtil.scaleTextSize(textSize));
        overlay.setTextColor(Color.WHITE);
        overlay.setTypeface(DisplayUtil.headerTypeface);
        overlay.setGravity(0x13);
        overlay.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_indicator_subtitle_background_color",""));
        contentLayout.addView(overlay);
        // Portrait uses a fixed width of 540 and landscape uses the shared screen width. Any other
        // orientation value leaves the header frame unset.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            LayoutUtil.setFrame(overlay, 0, 0, 540, 50);
        } else if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutUtil.setFrame(overlay, 0, 0, ChartSettingView.screenWidth, 50);
        }

        overlayKeys.add("OVERRAY_MA");
        overlayKeys.add("OVERRAY_ILMOK");
        overlayKeys.add("OVERRAY_BOLLINGER_BAND");
        overlayKeys.add("OVERRAY_PARABOLIC_SAR");
        overlayKeys.add("OVERRAY_ENVELOPE");
        overlayKeys.add("OVERRAY_PIVOT");
        overlayKeys.add("OVERRAY_NET");
        overlayKeys.add("OVERRAY_SELLING_BAR");
        overlayKeys.add("OVERRAY_PRICECHANNEL");
        overlayKeys.add("OVERRAY_DEMARK");
        overlayKeys.add("OVERRAY_ZIGZAG");

        // Adds one row per overlay key, in list order, so the screen order follows overlayKeys.
        for (int i = 0; i < overlayKeys.size(); ++i) {
            IndicatorRowView overItem = new IndicatorRowView(getContext());
            overItem.setIndicatorKey(overlayKeys.get(i));
            overItem.setOnIndicatorListButtonClickListener(new IndicatorRowView.OnIndicatorButtonClickListener() {
                @Override
                public void onClick2(String indicatorName) {
                    // Refreshes every row, not just the clicked one, so all rows reflect the
                    // chart's current state after a toggle.
                    updateChosenStates();
                }
            });

            overItem.setTitleText(ChartSettingView.getIndicatorOverlayTitle(overlayKeys.get(i)));
            overItem.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
            overItem.setTitleGravity(0x13);
            overItem.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_indicator_black_title_color",""));
            overItem.setTitleTypeface(DisplayUtil.rowTypeface);
            overlayItems.add(overItem);
            contentLayout.addView(overItem);
        }

        TextView sub = new TextView(getContext());
        sub.setText("    " +
                ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorSub", "TitleText"}));
        sub.setTextSize(DisplayUtil.scaleTextSize(textSize));
        sub.setTextColor(Color.WHITE);
        sub.setTypeface(DisplayUtil.headerTypeface);
        sub.setGravity(0x13);
        sub.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_indicator_subtitle_background_color",""));
        contentLayout.addView(sub);

        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            LayoutUtil.setFrame(sub, 0, 0, 540, 50);
        } else if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutUtil.setFrame(sub, 0, 0, ChartSettingView.screenWidth, 50);
        }

        // Thirty sub keys are always added; the two below bring the total to thirty-two.
        subKeys.add("SUB_VOLUME");
        subKeys.add("SUB_MACD");
        subKeys.add("SUB_MACD_OSC");
        subKeys.add("SUB_SFAST");
        subKeys.add("SUB_SSLOW");
        subKeys.add("SUB_RSI");
        subKeys.add("SUB_CCI");
        subKeys.add("SUB_ABRATIO");
        subKeys.add("SUB_DMI");
        subKeys.add("SUB_MFI");
        subKeys.add("SUB_MOMENTUM");
        subKeys.add("SUB_NVI");
        subKeys.add("SUB_OBV");
        subKeys.add("SUB_SONAR");
        subKeys.add("SUB_SONAMOMENTUM");
        subKeys.add("SUB_STDEV");
        subKeys.add("SUB_TRIX");
        subKeys.add("SUB_VR");
        subKeys.add("SUB_WILLIAMSR");
        subKeys.add("SUB_PSYCHOLOGY");
        subKeys.add("SUB_DISPARITY");
        subKeys.add("SUB_ADX");
        subKeys.add("SUB_CHAIKINS_OSC");
        subKeys.add("SUB_MASS_INDEX");
        subKeys.add("SUB_REVERSE");
        subKeys.add("SUB_VOLUME_OSC");
        subKeys.add("SUB_ADLINE");
        subKeys.add("SUB_PRICE_ROC");
        subKeys.add("SUB_PRICE_OSC");
        subKeys.add("SUB_STOCHASTIC_OSC");

        // 외인/기관 지표 설정화면에서 숨기기
        if(!isHideForeign) {
            // When hidden, these keys get no rows, and updateChosenStates never looks them up.
            subKeys.add("SUB_FOREIGN");
            subKeys.add("SUB_ORGANIZATION");
        }

        for (int i = 0; i < subKeys.size(); ++i) {
            IndicatorRowView subItem = new IndicatorRowView(getContext());
            subItem.setIndicatorKey(subKeys.get(i));
            subItem.setOnIndicatorListButtonClickListener(new IndicatorRowView.OnIndicatorButtonClickListener() {
                @Override
                public void onClick2(String indicatorName) {
                    updateChosenStates();
                }
            });

            // The volume row skips getIndicatorSubTitle; its title comes from the volume option
            // names instead.
            if (subKeys.get(i).equals("SUB_VOLUME")) {
                if(!volumeTitle.equals(""))
                    subItem.setTitleText(volumeTitle);
            } else {
                subItem.setTitleText(ChartSettingView.getIndicatorSubTitle(subKeys.get(i)));
            }
            subItem.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
            subItem.setTitleGravity(0x13);
            subItem.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_indicator_black_title_color",""));
            subItems.add(subItem);
            contentLayout.addView(subItem);
        }

        // Skipped when no chart view exists; rows then keep their default chosen state until a
        // later refresh.
        if (ChartSettingView.getInstance().chartView != null)
            updateChosenStates();
    }

    /**
     * 설정된 지표 표시화면 업데이트
     */
    public void updateChosenStates() {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        // The whole map is fetched anew on each call, so chosen states always follow the chart
        // view rather than any earlier result.
        chosenIndicators = ChartSettingView.getInstance().chartView.getCurrentChartList2(-2);
        for (int i = 0; i < overlayKeys.size(); ++i) {
            IndicatorRowView indicator = overlayItems.get(i);
            // A missing key and a value of 0 both clear the row. For example, 0 clears it and 3
            // sets it.
            if ( chosenIndicators.get(overlayKeys.get(i)) == null || chosenIndicators.get(overlayKeys.get(i))== 0) {
                indicator.setChosen(false);
            } else {
                indicator.setChosen(true);
            }
        }

        for (int i = 0; i < subKeys.size(); ++i) {
            IndicatorRowView indicator = subItems.get(i);
            // Same rule as the overlay loop, written the other way round: chosen only when the
            // value is present and nonzero.
            if ((chosenIndicators.get(subKeys.get(i)) != null) && (chosenIndicators.get(subKeys.get(i))!= 0)) {
                indicator.setChosen(true);
            } else {
                indicator.setChosen(false);
            }
            if(subKeys.get(i).equals("SUB_VOLUME")){
                // The volume indicator's option value selects which of the configured option names
                // becomes the row title.
                IndicatorInfo mainSub = ChartSettingView.getInstance().chartView.getIndicatorInfo("SUB_VOLUME");
                ArrayList<String> optValues = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "OptionValues"});
                // 설정값 끝자리가 5이면 두 번째 옵션 이름을 사용
                if (mainSub.option % 10 != 5) {
                    // For example, option 12 gives 12 % 10 = 2, so the first name is used, while
                    // option 15 gives 5, so the second is used. In Java, -5 % 10 is -5, so a
                    // negative option also takes the first name.
                    indicator.setTitleText(optValues.get(0));
                    // Cached so that a later buildViews can title the volume row without a chart
                    // view.
                    volumeTitle = optValues.get(0);
                } else {
                    indicator.setTitleText(optValues.get(1));
                    volumeTitle = optValues.get(1);
                }
            }
        }
    }
}
