/*
 * Builds a scrolling editor for one chart indicator's settings from a description map and keeps it
 * in step with the chart view held by ChartSettingView. bindData lays out controls on a fixed-unit
 * FrameLayout: one slider per input variable, then for each appearance row a visibility check box,
 * one color bar per color, a line-width combo and a dash dropdown. It then calls
 * loadIndicatorValues to fill those controls from the chart. Slider moves go through
 * saveSliderValue into the indicator's value list, and other edits go through saveItem into that
 * row's IndicatorInfo, each pushed to the chart at once. The per-row control lists stay
 * index-aligned with appearance rows, holding null where a control is hidden, while savedValues
 * and copiedInfos keep load-time values for the two reset rows.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.CheckBoxButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ComboLineSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResetSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ValueSliderBar;

import app.chartdata.ChartConfig;
import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;
import v3.IndicatorInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for its own sliders, color bars, dropdowns and reset rows, so every control
 * edit lands in one of the handlers below.
 */
public class IndicatorDetailView extends ScrollView implements ValueSliderBar.SliderValueListener, ColorBarView.ColorBarListener, DropdownView.OnSelectIndexListener, ResetSettingRow.ResetListener {
    public Context context;
    public LinearLayout contentLayout;
    public FrameLayout itemLayout;

    /**
     * Indicator key from the bound data. While it is empty, loadIndicatorValues does nothing; it
     * also selects the dash option list and forms the signal key.
     */
    public String strKey = "";
    /**
     * When true, one extra slider and one extra appearance row follow the listed ones, both named
     * after customSignalName.
     */
    public boolean hasSignal = false;
    /**
     * Base size that DisplayUtil.scaleTextSize converts for the header and row label text.
     */
    public static int textSize = 22;

    public ArrayList<Object> variables = null;
    public ArrayList<Object> appearances = null;
    public HashMap<String, Object> detailData = null;
    /**
     * Read once in the constructor; it supplies the header titles and, per indicator key, the dash
     * option list.
     */
    public HashMap<String, Object> indicatorSetting = null;

    /**
     * Values fetched from the chart for strKey, in slider order and in stored units (display value
     * times displayScale). saveSliderValue overwrites entries in place and sends the whole list
     * back.
     */
    public ArrayList<Number> sliderValues;
    /**
     * A slider's position here equals the index it was given, which is what onValueChanged looks
     * up.
     */
    public ArrayList<ValueSliderBar> sliders = new ArrayList<ValueSliderBar>();
    /**
     * One entry per built appearance row, null when that row hides visibility, so positions match
     * the row numbers used by saveItem and applyItem.
     */
    public ArrayList<CheckBoxButton> checkBoxes = new ArrayList<CheckBoxButton>();
    /**
     * Flat list of every color bar across all rows; a bar is found by its encoded getItemIndex
     * value, not by its position.
     */
    public ArrayList<ColorBarView> colorBars = new ArrayList<ColorBarView>();
    public ArrayList<ComboLineSettingView> thicknessViews = new ArrayList<ComboLineSettingView>();
    public ArrayList<DropdownView> dashViews = new ArrayList<DropdownView>();
    /**
     * A separate list filled from sliderValues at load, so in-place slider edits leave it
     * unchanged for resetSliders.
     */
    public ArrayList<Number> savedValues;
    /**
     * Per appearance row, copiedInfos holds a new IndicatorInfo built at load and originalInfos
     * the object from the chart that saveItem edits; a row without a key holds null in both.
     */
    public ArrayList<IndicatorInfo> copiedInfos, originalInfos;

    public IndicatorDetailView(Context context) {
        super(context);
        this.context = context;

        indicatorSetting = ChartConfig.getInstance().getIndicatorSetting();

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(params);
        this.addView(contentLayout);

        itemLayout = new FrameLayout(getContext());
        contentLayout.addView(itemLayout);
        // Widths of 540 and 923 layout units for portrait and landscape; any other orientation
        // value leaves the frame unset.
        if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            LayoutUtil.setContainerFrame(itemLayout, 0, 0, 540, 1350);
        }
        else if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutUtil.setContainerFrame(itemLayout, 0, 0, 923, 1350);
        }

        this.setFadingEdgeLength(0);
    }

    @Override
    public void onValueChanged(int index) {
        // bindData gives each slider its creation position as index, so this lookup finds the
        // slider that fired.
        ValueSliderBar sliderView = sliders.get(index);
        saveSliderValue(sliderView);
    }

    @Override
    public void onReset(int gubn) {
        // The slider section's header row carries defaultGubn and restores load-time slider
        // values; the appearance header carries firstGubn and restores load-time appearance
        // settings.
        if (gubn == ResetSettingRow.defaultGubn) {
            resetSliders();
        }
        else if (gubn == ResetSettingRow.firstGubn) {
            refreshValues();
        }
    }

    @Override
    public void onColorChosen(int index) {
        // Color bar indices are negative row/column codes, so the row is decoded before saving;
        // for example -32 decodes to row 2.
        int subIndex = getSubIndex(index);
        saveItem(subIndex);
    }

    /**
     * Reverses getItemIndex: the tens digit of the magnitude, minus one, is the row. For -32, 32 /
     * 10 = 3, giving row 2. The decode holds while the column code col + 1 stays below 10.
     */
    public int getSubIndex(int index) {
        int detailIndex = Math.abs(index) / 10;
        int subIndex = detailIndex - 1;

        return subIndex;
    }

    /**
     * Each call appends to sliders, checkBoxes, colorBars and the other lists without clearing
     * them. variables and appearances keep any earlier value when their key is absent from data.
     */
    public void bindData(final HashMap<String, Object> data) {
        this.detailData = data;

        if (data.get("strKey") != null) {
            strKey = (String)data.get("strKey");
        }

        hasSignal = false;
        if (data.get("signal") != null) {
            hasSignal = (Boolean)data.get("signal");
        }
        // The optional signal adds exactly one slot to both the slider loop and the appearance
        // loop.
        int signalCount = hasSignal ? 1 : 0;

        String customSignalName = "Signal";
        if (data.get("customSignalName") != null) {
            customSignalName = (String)data.get("customSignalName");
        }

        if (data.get("variables") != null) {
            variables = (ArrayList<Object>)data.get("variables");
        }
        int height = 0;

        // Entry 0 titles the slider section and entry 1 the appearance section.
        ArrayList<String> detailTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(indicatorSetting, new String[]{"DetailTitles"});
        // slider
        if (variables != null) {
            ResetSettingRow resetSettingRow = new ResetSettingRow(getContext());
            resetSettingRow.setTitleText(detailTitles.get(0));
            resetSettingRow.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
            resetSettingRow.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            resetSettingRow.setTitleTypeface(DisplayUtil.typeface);
            resetSettingRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color",""));
            resetSettingRow.setGubn(ResetSettingRow.defaultGubn);
            resetSettingRow.setOnResetListener(this);
            itemLayout.addView(resetSettingRow);
            if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                LayoutUtil.setFrame(resetSettingRow, 0, 0, 540, 60);
            }
            else if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                LayoutUtil.setFrame(resetSettingRow, 0, 0, 923, 60);
            }

            // Sliders start 90 units down, below the 60-unit header row, and each one advances the
            // layout by 80.
            height = 90;

            for (int index = 0; index < variables.size() + signalCount; index++) {
                HashMap<String, Object> variable;
                // Indices past the listed variables belong to the signal, which gets a synthetic
                // entry carrying only a name, so it uses the default scale, min and max.
                if (index < variables.size()) {
                    variable = (HashMap<String, Object>)variables.get(index);
                } else {
                    variable = new HashMap<String, Object>();
                    variable.put("name", customSignalName);
                }

                float scale = 1.0f;
                if (variable.get("displayScale") != null) {
                    scale = ((Number)variable.get("displayScale")).floatValue();
                }
                int min = 0;
                if (variable.get("min") != null) {
                    // Bounds are converted to display units by dividing by displayScale; with max
                    // 5 and scale 0.1 the slider range ends at 50. The int cast truncates any
                    // fraction.
                    min = (int)(((Number)variable.get("min")).floatValue() / scale);
                }
                int max = 100;
                if (variable.get("max") != null) {
                    max = (int)(((Number)variable.get("max")).floatValue() / scale);
                }

                ValueSliderBar slider = new ValueSliderBar(getContext());
                slider.setName((String)variable.get("name"));
                slider.setRange(min, max);
                slider.setDisplayScale(scale);
                // Midpoint placeholder, e.g. 50 for the default 0..100 range; loadIndicatorValues
                // overwrites it when the chart returns values.
                slider.setSliderValue((min + max) / 2);
                slider.setIndex(index);
                slider.setOnSetSliderValueListener(this);
                itemLayout.addView(slider);
                LayoutUtil.setFrame(slider, 25, height, 475, 74);

                sliders.add(slider);

                height += 80;
            }
        }

        if (data.get("appearance") != null) {
            appearances = (ArrayList<Object>)data.get("appearance");
        }

        if (appearances != null) {

            // Adds a 10-unit gap only when a slider section sits above; otherwise the appearance
            // header starts at the top.
            if(variables != null){
                height += 10;
            }

            ResetSettingRow resetSettingRow = new ResetSettingRow(getContext());
            resetSettingRow.setTitleText(detailTitles.get(1));
            resetSettingRow.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
            resetSettingRow.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            resetSettingRow.setTitleTypeface(DisplayUtil.typeface);
            resetSettingRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color",""));
            resetSettingRow.setGubn(ResetSettingRow.firstGubn);
            resetSettingRow.setOnResetListener(this);
            itemLayout.addView(resetSettingRow);
            if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                LayoutUtil.setFrame(resetSettingRow, 0, height, 540, 60);
            }
            else if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                LayoutUtil.setFrame(resetSettingRow, 0, height, 923, 60);
            }

            height += 76;

            for (int index = 0; index < appearances.size() + signalCount; index++) {
                HashMap<String, Object> appearance;

                if(index < appearances.size()){
                    appearance = (HashMap<String, Object>)appearances.get(index);
                }
                else{

                    // A hidden signal row is skipped entirely, so none of the control lists gets
                    // an entry for it; loadIndicatorValues skips the same row to stay aligned.
                    boolean hideSignalAppearance = false;
                    if (detailData.get("hideSignalAppearance") != null) {
                        hideSignalAppearance = (Boolean)detailData.get("hideSignalAppearance");
                    }

                    if(hideSignalAppearance == true) continue;


                    appearance = new HashMap<String, Object>();
                   appearance.put("name", customSignalName);
                }

                boolean hideVisible = false;
                if (appearance.get("hideVisible") != null) {
                    hideVisible = (Boolean)appearance.get("hideVisible");
                }

                CheckBoxButton checkBox = new CheckBoxButton(getContext());

                // A hidden check box is still recorded as null, keeping checkBoxes indexed by row.
                if(hideVisible == false){
                    checkBox.setIndex(index);
                    checkBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBoxButton checkBox = (CheckBoxButton)v;
                            checkBox.setChosen(!checkBox.getChosen());

                            saveItem(checkBox.getIndex());
                        }
                    });
                    itemLayout.addView(checkBox);
                    LayoutUtil.setFrame(checkBox, 17, height + 14, 40, 40);
                }
                else
                    checkBox = null;

                checkBoxes.add(checkBox);

                ArrayList<HashMap<String, Object>> colors = null;
                if (appearance.get("colors") != null) {
                    colors = (ArrayList<HashMap<String, Object>>)appearance.get("colors");
                }

                // An appearance without a colors list still gets one color row, named after the
                // appearance.
                int colorsCount = (colors != null) ? colors.size(): 1;

                for (int row = 0; row < colorsCount; row++){
                    HashMap<String, Object> color = null;
                    if (colors != null) {
                        color = colors.get(row);
                    }
                    String name = (String)appearance.get("name");
                    // A color's own name, when present, replaces the appearance name on that color
                    // row's label.
                    if (color != null && color.get("name") != null) {
                        name = (String)color.get("name");
                    }

                    TextView nameLabel = new TextView(getContext());
                    nameLabel.setText(name);
                    nameLabel.setTextSize(DisplayUtil.scaleTextSize(textSize));
                    nameLabel.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color",""));
                    nameLabel.setTypeface(DisplayUtil.typeface);
                    nameLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    itemLayout.addView(nameLabel);
                    LayoutUtil.setFrame(nameLabel, 60, height, 100, 60);


                    ColorBarView colorBarView = new ColorBarView(getContext());
                    // Encodes row and color column into one negative number: row 1, column 0 gives
                    // -21. saveItem and applyItem search colorBars for this value.
                    colorBarView.setIndex(getItemIndex(index, row));
                    colorBarView.setOnSetColorListener(this);
                    colorBarView.attachTo(itemLayout, height+50);
                    itemLayout.addView(colorBarView);

                    LayoutUtil.setFrame(colorBarView, 170, height + 16, 80, 24);

                    colorBars.add(colorBarView);

                    // Each color row adds 80 units, so an appearance with 3 colors spans 240.
                    height += 80;
                }


                int singleHeight = 80 * colorsCount;
                // Recovers the top of this appearance row, because height already passed its color
                // rows. With height 486 after 2 colors, itemHeight is 486 - 160 = 326, and the
                // thickness and dash controls sit at 329.
                int itemHeight = height - singleHeight;

                boolean hideThickness = false;
                if (appearance.get("hideThickness") != null) {
                    hideThickness = (Boolean)appearance.get("hideThickness");
                }
                boolean hideDash = false;
                if (appearance.get("hideDash") != null) {
                    hideDash = (Boolean)appearance.get("hideDash");
                }
                ComboLineSettingView thicknessView = new ComboLineSettingView(getContext());

                if(hideThickness == false){
                    thicknessView.setIndex(index);
                    thicknessView.setOnSetSelectIndexListener(this);
                    // The option list opens 50 units below the control's top, directly under its
                    // 50-unit-high frame.
                    thicknessView.populateList(itemLayout, 280, itemHeight + 50 + 3, 100);
                    itemLayout.addView(thicknessView);
                    LayoutUtil.setFrame(thicknessView, 280, itemHeight + 3, 100, 50);
                }
                else
                    thicknessView = null;

                thicknessViews.add(thicknessView);

                DropdownView dashView = new DropdownView(getContext());

                if(hideDash == false){
                    dashView.setIndex(index);
                    dashView.setOnSetSelectIndexListener(this);

                    // Dash choices are looked up under IndicatorOverray first and, when the key is
                    // not there, under IndicatorSub.
                    HashMap<String, Object> strKeyObject = (HashMap<String, Object>)ChartConfig.getInstance().getNestedValue(indicatorSetting, new String[] {"IndicatorOverray", strKey});

                    if (strKeyObject == null) {
                        strKeyObject = (HashMap<String, Object>)ChartConfig.getInstance().getNestedValue(indicatorSetting, new String[] {"IndicatorSub", strKey});
                    }

                    ArrayList<String> dash  = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(strKeyObject, new String[] {"AppearanceSetting", "LineOptions", "LineValues"});

                    dashView.setItems(dash, itemLayout, 406, itemHeight + 50 + 3, 100);
                    itemLayout.addView(dashView);
                    LayoutUtil.setFrame(dashView, 406, itemHeight + 3, 100, 50);

                }
                else
                    dashView = null;

                dashViews.add(dashView);
                // Equals the current height; it moves the layout to the next appearance row.
                height = itemHeight + singleHeight;
            }
        }

        // Runs after every control exists, because loading indexes the control lists by slider and
        // row.
        loadIndicatorValues();
    }

    public void loadIndicatorValues() {
        // Without a key or a chart view there is nothing to read, so the controls keep their
        // defaults and the info lists stay null.
        if (strKey.equals("")) return;
        if (ChartSettingView.getInstance().chartView == null) return;

        sliderValues = ChartSettingView.getInstance().chartView.getIndicatorValues(strKey);
        if (sliderValues != null) {
            // savedValues is a new list, so later in-place edits to sliderValues do not reach it.
            savedValues = new ArrayList<Number>();
            savedValues.addAll(sliderValues);
        }

        int signalCount = hasSignal ? 1 : 0;

        // Does nothing when the chart returned no values, leaving the slider midpoints.
        setIndexWithIndexArray(sliderValues);

        copiedInfos = new ArrayList<IndicatorInfo>();
        originalInfos = new ArrayList<IndicatorInfo>();

        int appearancesCount = (appearances != null) ? appearances.size() : 0;
        // Walks the same rows, in the same order and with the same signal skip, as the appearance
        // loop in bindData, so row numbers line up with the control lists.
        for (int row = 0; row < appearancesCount + signalCount; row++) {
            String key;
            if (row < appearancesCount) {
                HashMap<String, Object> appearance = (HashMap<String, Object>)appearances.get(row);
                key = (String)appearance.get("strKey");
            } else {
                boolean hideSignalAppearance = false;
                if (detailData.get("hideSignalAppearance") != null) {
                    hideSignalAppearance = (Boolean)detailData.get("hideSignalAppearance");
                }

                if (hideSignalAppearance) continue;

                // The signal row's info lives under the indicator key plus "/SIGNAL".
                key = getSignalKey(strKey);
            }
            // Rows without a key get no info; a null entry keeps copiedInfos and originalInfos indexed by row.
            if (key == null || key.equals("")) {
                copiedInfos.add(null);
                originalInfos.add(null);
                continue;
            }

            IndicatorInfo info = ChartSettingView.getInstance().chartView.getIndicatorInfo(key);
            // copiedInfos gets this object built from the loaded info, while the controls are
            // filled from the chart's own info.
            IndicatorInfo newInfo = new IndicatorInfo(info);

            copiedInfos.add(newInfo);
            originalInfos.add(info);

            applyItem(info, row);
        }
    }

    @Override
    public void onItemSelected(int index) {
        // Dropdown and combo selections report their row index, so the whole row is saved.
        saveItem(index);
    }

    public void refreshValues() {
        // Null until loadIndicatorValues has run with a key and a chart view.
        if (copiedInfos == null) return;
        int itemCount = copiedInfos.size();
        // The first pass puts the load-time infos into the controls; the second reads each row
        // back through saveItem into the chart's infos.
        for (int index = 0; index < itemCount; index++) {
            IndicatorInfo info = copiedInfos.get(index);
            applyItem(info, index);
        }
        for (int index = 0; index < itemCount; index++) {
            saveItem(index);
        }
    }

    @Override
    public void onOpened(DropdownView dropdownView) {

    }

    @Override
    public void onHidden(int index) {

    }

    @Override
    public void onColorBarHidden(int index) { }

    @Override
    public void onPickerClicked(ColorBarView colorbarview) {
        // Ensures itemLayout is attached to a parent before the picker's position is computed.
        if(itemLayout.getParent() == null){
            ChartSettingView.getInstance().addToMainLayout(itemLayout);
        }

        Rect bounds = new Rect();
        colorbarview.getGlobalVisibleRect(bounds);
        // The bar's on-screen top, less 23 pixels, is converted to layout units for the
        // comparisons below.
        bounds.top -= 23;
        bounds.top =(int) DisplayUtil.toBaseUnits(bounds.top, false);

        // Bars lower than 500 units get a picker placed higher. For example, a converted top of
        // 600 becomes 490, and 490 - 190 + scroll gives 300 plus the scroll offset. A top of 300
        // gives 280 plus the scroll offset.
        if (bounds.top > 500){


            bounds.top -= 110;

            // Adding the converted scroll offset turns the screen-based top into a position within
            // the scrolled content.
            colorbarview.setYPosition((int) (bounds.top - 190 + DisplayUtil.toBaseUnits(this.getScrollY(), false)));
        }
        else {

            bounds.top -= 20;
            colorbarview.setYPosition((int) (bounds.top + DisplayUtil.toBaseUnits(this.getScrollY(), false)));
        }
    }

    public void resetSliders() {
        // Writes the load-time values into the sliders, then saves each slider so sliderValues and
        // the chart match them again; does nothing to the sliders if nothing was loaded.
        setIndexWithIndexArray(savedValues);

        for (int index = 0; index < sliders.size(); index++) {
            ValueSliderBar sliderView = sliders.get(index);
            saveSliderValue(sliderView);
        }
    }

    public void saveSliderValue(ValueSliderBar sliderView) {
        if (ChartSettingView.getInstance().chartView == null) return;

        int row = sliderView.getIndex();
        float value = sliderView.getSliderValue();

        // Converts back to stored units: a slider at 25 with displayScale 0.1 stores 2.5.
        value = value * sliderView.getDisplayScale();

        if (sliderValues == null) return;

        // The slider index doubles as the list position, so sliderValues must hold at least one
        // entry per slider, signal included.
        sliderValues.set(row, value);

        ChartSettingView.getInstance().chartView.setIndicatorValues(strKey, sliderValues);
    }

    @SuppressWarnings("unchecked")
    public void saveItem(int row) {
        if (ChartSettingView.getInstance().chartView == null) return;

        // Requires appearances to be set; rows at or past its size are the signal row.
        int appearancesCount = appearances.size();

        String key;
        if (row < appearancesCount) {
            HashMap<String, Object> appearance = (HashMap<String, Object>)appearances.get(row);
            key = (String)appearance.get("strKey");
        } else {
            key = getSignalKey(strKey);
        }

        IndicatorInfo info = originalInfos.get(row);
        // Rows with no key have a null info and are not saved.
        if (info == null) return;

        if (checkBoxes.size() > row) {
            CheckBoxButton checkBox = checkBoxes.get(row);

            if(checkBox != null){
                info.visible = checkBox.getChosen();
            }

            if(thicknessViews.get(row) != null)
                info.lineWidth = thicknessViews.get(row).getSelectedIndex() + 1;

            if(dashViews.get(row) != null){
                DropdownView dashview = dashViews.get(row);
                ArrayList<Float> value = new ArrayList<>();

                // Position 0 means a solid line (empty dash list); any other position saves the
                // fixed pattern of four 2.0 values.
                if(dashview.getSelectedIndex() != 0){
                    value.add(2.0F);
                    value.add(2.0F);
                    value.add(2.0F);
                    value.add(2.0F);
                }

                info.dashOption = value;
            }
        }

        ArrayList<String> colorArray = new ArrayList<String>();
        int colorsCount = 1;
        // The signal row has no appearance entry, so it always saves one color.
        if (appearances.size() > row) {
            ArrayList<HashMap<String, Object>> colors = null;
            if (((HashMap<String, Object>)appearances.get(row)).get("colors") != null) {
                colors = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)appearances.get(row)).get("colors");
            }
            if (colors != null) {
                colorsCount = colors.size();
            }
        }

        for (int col = 0; col < colorsCount; col++){
            ColorBarView colorBar = null;

            // Scans every bar for the encoded row/column value; each row/column pair that bindData
            // built has exactly one bar.
            for(int i = 0; colorBars.size() > i; i++)
            {
                if(colorBars.get(i).getIndex() == getItemIndex(row, col))
                    colorBar = colorBars.get(i);
            }
            colorArray.add(colorBar.getColor());
        }

        // The colors are written in column order, replacing the row's custom color list.
        info.customColor = colorArray;
        ChartSettingView.getInstance().chartView.setIndicatorInfo(key, info);
    }

    @SuppressWarnings("unchecked")
    public void applyItem(IndicatorInfo info, int row) {

        if (info == null) return;

        if (checkBoxes.size() > 0) {
            // Uses row directly, so the row must lie within checkBoxes whenever any check boxes
            // exist.
            CheckBoxButton checkBox = checkBoxes.get(row);

            if(checkBox != null){
                checkBox.setChosen(info.visible);
            }

        }


        // Colors are only applied when the info carries a custom or a plain color.
        if(info.customColor != null || info.color != null) {
            int colorsCount = 1;
            int appearancesCount = appearances.size();
            if (appearancesCount > row) {
                ArrayList<HashMap<String, Object>> colors = null;
                if (((HashMap<String, Object>)appearances.get(row)).get("colors") != null) {
                    colors = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)appearances.get(row)).get("colors");
                }
                if (colors != null) {
                    colorsCount = colors.size();
                }
            }

            // The resolved list is read by column below, so it needs an entry for each of the
            // row's color bars.
            ArrayList<String> colorArray = ThemeManager.getInstance().resolveColors(info.customColor, info.color);
            ColorBarView colorBar = null;

            for (int col = 0; col < colorsCount; col++) {
                colorBar = null;

                for(int i = 0; colorBars.size() > i; i++)
                {
                    if(colorBars.get(i).getIndex() == getItemIndex(row, col))
                        colorBar = colorBars.get(i);
                }

                if (colorBar != null) {
                    colorBar.setColor(colorArray.get(col));
                }
            }
        }

        if (thicknessViews.size() > 0) {
            // A row beyond thicknessViews ends the method here, before the dash step.
            if (thicknessViews.size() <= row) return;

           ComboLineSettingView thicknessView = thicknessViews.get(row);

            if(thicknessView != null){
                // Inverse of saveItem: width 3 selects position 2.
                thicknessView.setSelectedIndex((int)info.lineWidth - 1);
            }

        }

        if(dashViews.size() > 0){
            DropdownView dashView = dashViews.get(row);

            if(dashView != null){

                // Any non-empty dash list shows as position 1, whatever its values.
                if(info.dashOption == null || info.dashOption.size() == 0)
                    dashView.setSelectedIndex(0);
                else
                    dashView.setSelectedIndex(1);
            }
        }
    }

    public String getSignalKey(String strKey) {
        // Appends a fixed suffix: key "ABC" becomes "ABC/SIGNAL".
        String key = String.format("%s%s", strKey, "/SIGNAL");
        return key;
    }

    public void setIndexWithIndexArray(ArrayList<Number> indexArray) {
        // A null list leaves every slider as it is.
        if (indexArray == null) return;

        for (int index = 0; index < sliders.size(); index++) {
            ValueSliderBar sliderView = sliders.get(index);

            float scale = sliderView.getDisplayScale();
            // Stored values are divided by the slider's scale and truncated, so 2.57 with scale
            // 0.1 shows as 25. The array needs at least as many entries as there are sliders.
            int value = (int)(indexArray.get(index).floatValue() / scale);
            sliderView.setSliderValue(value);
        }
    }

    public int getItemIndex(int rows, int cols)
    {
        // Both parts are shifted by one and the result is negated, so row 0, column 0 gives -11
        // and row 2, column 1 gives -32. getSubIndex recovers the row from it.
        int index = ((rows + 1) * 10 + cols + 1) * -1;
        return index;
    }
}
