/*
 * Builds the settings page for one chart indicator key inside this frame. setIndicatorView clears
 * the frame and adds exactly one child page. The four fixed keys are matched first. After that, a
 * key whose setting has a ColorSetting entry gets a colour page. Any other key gets a generic
 * page, fed a descriptor map that describe builds from the setting texts and from the live chart's
 * values for that key.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;

import java.util.ArrayList;
import java.util.HashMap;

import app.chartdata.ChartConfig;
import util.ThemeManager;

/**
 * The detail page of one indicator: the page its key has (MA overlay, disparity, selling bar,
 * volume, colour-only) or the generic IndicatorDetailView built from the setting texts.
 */
public class IndicatorDetailView3 extends FrameLayout {

    public interface OnSubIndicatorTitleChangeListener {
        void setTitle(String title);
    }

    private String indicatorKey;
    private OnSubIndicatorTitleChangeListener titleListener;

    public IndicatorDetailView3(Context context) {
        super(context);
        setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
    }

    public void setIndicatorView(String indicatorKey) {
        this.indicatorKey = indicatorKey;
        setTag(indicatorKey);
        // Clearing first means a repeated call replaces the previous page instead of stacking a
        // second one on top.
        removeAllViews();
        HashMap<String, Object> setting = ChartConfig.getInstance().getIndicatorSetting();
        View page;
        if ("OVERRAY_MA".equals(indicatorKey)) {
            MaIndicatorSettingTab ma = new MaIndicatorSettingTab(getContext());
            ma.reload();
            page = ma;
        } else if ("SUB_DISPARITY".equals(indicatorKey)) {
            IndicatorDetailView2 disparity = new IndicatorDetailView2(getContext());
            disparity.refresh();
            page = disparity;
        } else if ("OVERRAY_SELLING_BAR".equals(indicatorKey)) {
            SellingBarSettingTab sellingBar = new SellingBarSettingTab(getContext());
            sellingBar.buildAll();
            page = sellingBar;
        } else if ("SUB_VOLUME".equals(indicatorKey)) {
            SubVolumeSettingTab volume = new SubVolumeSettingTab(getContext());
            // The lambda reads titleListener only when a title arrives, so a listener set after
            // this call still receives titles; while none is set, titles are dropped.
            volume.setOnTitleChangeListener(title -> {
                if (titleListener != null) titleListener.setTitle(title);
            });
            volume.buildAllSections();
            page = volume;
        } else if (ChartConfig.getInstance().getNestedValue(setting, new String[] {indicatorKey, "ColorSetting"}) != null) {
            page = new ColorSettingView(getContext(), indicatorKey);
        } else {
            IndicatorDetailView detail = new IndicatorDetailView(getContext());
            detail.bindData(describe(setting, indicatorKey));
            page = detail;
        }
        addView(page);
    }

    /** bindData's descriptor from the key's setting texts: a slider per variable, one row with a colour per line title. */
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> describe(HashMap<String, Object> setting, String key) {
        ChartConfig config = ChartConfig.getInstance();
        // The overlay texts are tried before the sub-indicator texts. If the key is in neither, or
        // the value is not a map, texts is empty: that gives no sliders and one colour row titled
        // with the key.
        Object section = config.getNestedValue(setting, new String[] {"IndicatorOverray", key});
        if (section == null) section = config.getNestedValue(setting, new String[] {"IndicatorSub", key});
        HashMap<String, Object> texts = section instanceof HashMap ? (HashMap<String, Object>) section : new HashMap<String, Object>();
        // Values are null when there is no ChartSettingView instance or it has no chart view, and
        // then no sliders are built.
        ArrayList<Number> values = ChartSettingView.getInstance() == null || ChartSettingView.getInstance().chartView == null
                ? null : ChartSettingView.getInstance().chartView.getIndicatorValues(key);
        ArrayList<String> names = (ArrayList<String>) config.getNestedValue(texts, new String[] {"VariablesSetting", "VariableTitleTexts"});
        ArrayList<Object> variables = new ArrayList<Object>();
        // Only the count of values is used: the slider count is the shorter of the two lists. For
        // example, 3 variable titles and 2 chart values give 2 sliders, each with the fixed range
        // 0 to 300.
        for (int i = 0; names != null && values != null && i < Math.min(names.size(), values.size()); i++) {
            HashMap<String, Object> variable = new HashMap<String, Object>();
            variable.put("name", names.get(i));
            variable.put("min", 0);
            variable.put("max", 300);
            variables.add(variable);
        }
        Object title = texts.get("TitleText") != null ? texts.get("TitleText") : key;
        ArrayList<Object> colors = new ArrayList<Object>();
        ArrayList<String> lines = (ArrayList<String>) config.getNestedValue(texts, new String[] {"AppearanceSetting", "OptionTitleTexts"});
        // With no line titles the loop runs once, giving one colour named by the title; 3 line
        // titles give 3 colours named by them.
        for (int i = 0; i < (lines == null || lines.isEmpty() ? 1 : lines.size()); i++) {
            HashMap<String, Object> color = new HashMap<String, Object>();
            color.put("name", lines == null || lines.isEmpty() ? title : lines.get(i));
            colors.add(color);
        }
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("name", title);
        row.put("strKey", key);
        row.put("colors", colors);
        // The dash option is hidden whenever the texts have no LineValues entry.
        row.put("hideDash", config.getNestedValue(texts, new String[] {"AppearanceSetting", "LineOptions", "LineValues"}) == null);
        ArrayList<Object> appearance = new ArrayList<Object>();
        appearance.add(row);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("strKey", key);
        data.put("variables", variables);
        data.put("appearance", appearance);
        return data;
    }

    public void setOnSubIndicatorListBtnTitleChangeListener(OnSubIndicatorTitleChangeListener listener) {
        this.titleListener = listener;
    }
}
