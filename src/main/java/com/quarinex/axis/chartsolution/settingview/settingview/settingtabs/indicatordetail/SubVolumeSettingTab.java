/*
 * Builds a settings tab for a volume sub-indicator and writes every change straight to the chart
 * view held by ChartSettingView. The tab covers a two-way volume choice, a five-way condition
 * choice with three colours, value sliders, and one appearance row per moving-average line. After
 * construction, buildAllSections creates the volume and condition controls and then calls
 * loadIndicatorValues, which reads values and configs from the chart, builds the variables section
 * and fills every control. Control callbacks come back into this class: radio clicks and condition
 * colours go to saveSettings, row controls to saveItem, sliders to saveSliderValue, and reset rows
 * to a restore path chosen by their gubn number. The volume and condition choices are packed into
 * one integer option that is also copied to every moving-average config, and the snapshots taken
 * at load time are what the reset paths restore.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.CheckBoxButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ComboLineSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResetSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ValueSliderBar;

import java.util.ArrayList;
import java.util.HashMap;

import app.chartdata.ChartConfig;
import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;
import v3.IndicatorInfo;

/**
 * Acts as the radio listener for both groups and, through the inherited listener roles, receives
 * colour, reset, slider and selection callbacks from the controls it creates.
 */
public class SubVolumeSettingTab extends IndicatorDetailView implements RadioButtonView.OnRadioButtonClickListener {

    /**
     * Section codes for loadConfigToViews and restoreAndApply: SECTION_VOLUME restores the volume
     * radio, and any other value restores the condition radio and its three colours.
     */
    public static final int SECTION_VOLUME = 0;
    public static final int SECTION_VOLUME_MA = 1;
    public static final int SECTION_LINES = 2;
    public static final int SECTION_VARIABLES = 3;

    private final int MODE_ONE = 1;
    private final int MODE_TWO = 2;

    /**
     * The two-option volume group; its default index is set to 1, which is the marker
     * onRadioButtonClick tests before firing a title change.
     */
    public RadioButtonGroup volumeRadioGroup;
    public RadioButtonGroup conditionRadioGroup;
    /**
     * Condition colour pickers with indexes -1, -2 and -3, which makes onColorChosen route them to
     * saveSettings instead of a row save.
     */
    public ColorBarView firstColorPicker;
    public ColorBarView secondColorPicker;
    public ColorBarView thirdColorPicker;

    /**
     * The live main config read from the chart; saveSettings edits this object in place and pushes
     * it under strKey.
     */
    public IndicatorInfo indicatorConfig;
    /**
     * Moving-average configs in row order; row i is stored under maKeyPrefix + "+" + (i + 1).
     */
    public ArrayList<IndicatorInfo> maConfigs;
    public ArrayList<IndicatorInfo> maConfigCopies;
    /**
     * Built from the main config at load, before any edit, because saveSettings changes
     * indicatorConfig in place; restoreAndApply reads sections back from this object.
     */
    public IndicatorInfo savedConfig;
    /**
     * Current slider values, pushed as a whole list under strKey each time one slider changes.
     */
    public ArrayList<Number> sliderValues;
    /**
     * A separate list holding the values as loaded, so set calls on sliderValues leave it as it
     * was; resetSliders returns the sliders to these values.
     */
    public ArrayList<Number> initialSliderValues;

    public String maKeyPrefix = "";
    private HashMap<String, Object> settingsMap = null;
    private ArrayList<String> detailTitles = null;
    /**
     * Texts of the two volume options; entry 0 or 1 is sent to the title listener to match the
     * chosen volume radio.
     */
    private ArrayList<String> optionValues = null;
    public OnTitleChangeListener titleChangeListener;

    /**
     * Selects the clicked button, fires a title change only for the group marked with default
     * index 1 (the volume group), then saves for either group. For example, clicking the second
     * volume option sends optionValues entry 1 as the new title.
     */
    @Override
    public void onRadioButtonClick(RadioButtonView view) {
        view.getButtonGroup().choose(view);
        if (view.getButtonGroup().getDefaultIndex() != -1) {
            if(view.getButtonGroup().getDefaultIndex() == 1){
                if (view.getButtonGroup().getSelectedIndex() == 0) {
                    if (titleChangeListener != null) titleChangeListener.onTitleChanged(optionValues.get(0));
                }else {
                    if (titleChangeListener != null) titleChangeListener.onTitleChanged(optionValues.get(1));
                }
            }
        }

        // Runs for every click, including condition-group clicks, so the packed option on the
        // chart always matches both groups.
        saveSettings();
    }

    /**
     * Negative indexes come from the three condition pickers and re-save the main config with all
     * three colours; an index of zero or more is a moving-average row and saves only that row.
     */
    @Override
    public void onColorChosen(int resetGubn) {
        if (resetGubn < 0) {
            saveSettings();
        } else {
            saveItem(resetGubn);
        }
    }

    /**
     * The gubn numbers match the reset rows built here: 0 is the volume row, 1 the condition row,
     * 3 the appearance row, and any other value (the variables row uses 2) resets the sliders.
     */
    @Override
    public void onReset(int resetGubn) {
        if (resetGubn == 0) {
            restoreAndApply(0);
        } else if (resetGubn == 1) {
            restoreAndApply(1);
        } else if (resetGubn == 3) {
            refreshValues();
        } else {
            resetSliders();
        }
    }

    /**
     * Skips the write when no chart view is attached, leaving sliderValues unchanged.
     */
    @Override
    public void saveSliderValue(ValueSliderBar bar) {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        int idx = bar.getIndex();
        Integer value = bar.getSliderValue();
        // The slider index must lie within sliderValues, since ArrayList.set throws for an index
        // outside the list.
        sliderValues.set(idx, value);
        ChartSettingView.getInstance().chartView.setIndicatorValues(strKey, sliderValues);
    }

    /**
     * Reads the check box, colour bar, line combo and dash dropdown of one row into that row's
     * config and pushes it to the chart; does nothing without a chart view.
     */
    @Override
    public void saveItem(int rowIndex) {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        // Edits the instance held in maConfigs, so a later saveSettings pushes these same edits
        // together with its shared option value.
        IndicatorInfo info = maConfigs.get(rowIndex);
        info.visible = checkBoxes.get(rowIndex).getChosen();

        // A row has one colour, so customColor is replaced by a one-entry list built from the
        // colour bar.
        ColorBarView colorBar = colorBars.get(rowIndex);
        ArrayList<String> colors = new ArrayList<>();
        colors.add(colorBar.getColor());
        info.customColor = colors;

        int lineTypeIndex = thicknessViews.get(rowIndex).getSelectedIndex();
        // Combo index is zero-based but lineType is one-based, e.g. index 0 is stored as 1.
        // applyItem subtracts 1 when reading back.
        info.lineWidth = lineTypeIndex + 1;

        DropdownView dropdown = dashViews.get(rowIndex);
        ArrayList<Float> lineWidths = new ArrayList<>();
        // Dropdown index 0 stores an empty width list. Any other index stores four widths of 2.
        // applyItem maps any non-empty list back to index 1.
        if (dropdown.getSelectedIndex() != 0) {
            lineWidths.add(2f);
            lineWidths.add(2f);
            lineWidths.add(2f);
            lineWidths.add(2f);
        }
        info.dashOption = lineWidths;

        // The key uses rowIndex + 1, so row 0 is written to "SUB_VOLUME_MA+1", the same key
        // loadIndicatorValues read it from.
        ChartSettingView.getInstance().chartView.setIndicatorInfo(maKeyPrefix + "+" + (rowIndex + 1), info);
    }

    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.titleChangeListener = listener;
    }


    /**
     * Copies one config into the row's controls; a null config changes nothing. Each control is
     * set only when its list has entries and the entry is not null.
     */
    @Override
    public void applyItem(IndicatorInfo info, int rowIndex) {
        if (info != null) {
            CheckBoxButton checkBox;
            ColorBarView colorBar;
            ComboLineSettingView comboLine;
            DropdownView dropdown;

            // Checks only that the list is non-empty, so rowIndex must still be within it.
            if (checkBoxes.size() > 0) {
                checkBox = checkBoxes.get(rowIndex);
                if (checkBox != null) {
                    checkBox.setChosen(info.visible);
                }
            }

            // The colour bar changes only when the config carries a palette name or custom
            // colours, and it takes the first colour of the list ThemeManager resolves.
            if (info.customColor != null || info.paletteName != null) {
                ArrayList<String> colorList = ThemeManager.getInstance().getColorList(info.paletteName, info.customColor);
                colorBar = colorBars.get(rowIndex);
                if (colorBar != null) {
                    colorBar.setColor(colorList.get(0));
                }
            }

            if (thicknessViews.size() > 0) {
                comboLine = thicknessViews.get(rowIndex);
                if (comboLine != null) {
                    // Reverses the +1 done in saveItem, so a stored lineWidth of 2 selects combo
                    // index 1.
                    comboLine.setSelectedIndex((int) info.lineWidth - 1);
                }
            }

            if (dashViews.size() > 0) {
                dropdown = dashViews.get(rowIndex);
                if (dropdown != null) {
                    if (info.dashOption != null && info.dashOption.size() != 0) {
                        dropdown.setSelectedIndex(1);
                    } else {
                        dropdown.setSelectedIndex(0);
                    }
                }
            }
        }
    }

    // 대거래량 조건값 설정
    public void buildConditionSection() {
        // Places the condition title row at y 140, the five condition radios in a two-column grid
        // below it, and three labelled colour pickers on one line at y 430.
        String title = String.valueOf(ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "TitleText"}));
        ResetSettingRow condTitleReset = new ResetSettingRow(getContext());
        condTitleReset.setTitleText(title);
        condTitleReset.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        condTitleReset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        condTitleReset.setTitleTypeface(DisplayUtil.typeface);
        condTitleReset.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        // Gubn 1 makes onReset restore the condition section from savedConfig.
        condTitleReset.setGubn(1);
        condTitleReset.setOnResetListener(this);
        itemLayout.addView(condTitleReset);
        // The row spans the full container width, 540 in portrait and 923 in landscape; any other
        // orientation leaves the frame unset.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(condTitleReset, 0, 140, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutUtil.setFrame(condTitleReset, 0, 140, 923, 60);
        }

        // Each button is both added to the group and given the group, since onRadioButtonClick
        // reaches the group through view.getButtonGroup().
        RadioButtonView radio1 = new RadioButtonView(getContext());
        RadioButtonView radio2 = new RadioButtonView(getContext());
        RadioButtonView radio3 = new RadioButtonView(getContext());
        RadioButtonView radio4 = new RadioButtonView(getContext());
        RadioButtonView radio5 = new RadioButtonView(getContext());

        conditionRadioGroup = new RadioButtonGroup();
        conditionRadioGroup.addButton(radio1);
        conditionRadioGroup.addButton(radio2);
        conditionRadioGroup.addButton(radio3);
        conditionRadioGroup.addButton(radio4);
        conditionRadioGroup.addButton(radio5);

        radio1.setButtonGroup(conditionRadioGroup);
        radio2.setButtonGroup(conditionRadioGroup);
        radio3.setButtonGroup(conditionRadioGroup);
        radio4.setButtonGroup(conditionRadioGroup);
        radio5.setButtonGroup(conditionRadioGroup);

        // The OptionValues list must hold at least five entries, one per radio, or get throws.
        ArrayList<String> radio1TitleText = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "OptionValues"});
        radio1.setTitleText(radio1TitleText.get(0));
        radio2.setTitleText(radio1TitleText.get(1));
        radio3.setTitleText(radio1TitleText.get(2));
        radio4.setTitleText(radio1TitleText.get(3));
        radio5.setTitleText(radio1TitleText.get(4));

        radio1.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        radio2.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        radio3.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        radio4.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        radio5.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));

        radio1.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        radio2.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        radio3.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        radio4.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        radio5.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        radio1.setTitleTypeface(DisplayUtil.typeface);
        radio2.setTitleTypeface(DisplayUtil.typeface);
        radio3.setTitleTypeface(DisplayUtil.typeface);
        radio4.setTitleTypeface(DisplayUtil.typeface);
        radio5.setTitleTypeface(DisplayUtil.typeface);

        radio1.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        radio2.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        radio3.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        radio4.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        radio5.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));

        radio1.setOnClickRadioBtnListener(this);
        radio2.setOnClickRadioBtnListener(this);
        radio3.setOnClickRadioBtnListener(this);
        radio4.setOnClickRadioBtnListener(this);
        radio5.setOnClickRadioBtnListener(this);

        // Chooses the first option initially. Default index 2 marks this group as the condition
        // group for onRadioButtonClick.
        conditionRadioGroup.chooseAt(0);
        conditionRadioGroup.setDefaultIndex(2);

        itemLayout.addView(radio1);
        itemLayout.addView(radio2);
        itemLayout.addView(radio3);
        itemLayout.addView(radio4);
        itemLayout.addView(radio5);

        // Options 1 to 4 sit in two columns at x 10 and 210, rows 70 apart; the fifth option takes
        // a double-width row at y 350.
        LayoutUtil.setFrame(radio1, 10, 210, 170, 50);
        LayoutUtil.setFrame(radio2, 210, 210, 170, 50);
        LayoutUtil.setFrame(radio3, 10, 280, 170, 50);
        LayoutUtil.setFrame(radio4, 210, 280, 170, 50);
        LayoutUtil.setFrame(radio5, 10, 350, 350, 50);

        TextView colorTitle1 = new TextView(getContext());
        TextView colorTitle2 = new TextView(getContext());
        TextView colorTitle3 = new TextView(getContext());
        // Three colour titles must be present; their order matches the first, second and third
        // picker and the colour order saveSettings writes.
        ArrayList<String> optionTitleTexts = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "ColorOptions", "OptionTitleTexts"});
        colorTitle1.setText(optionTitleTexts.get(0));
        colorTitle2.setText(optionTitleTexts.get(1));
        colorTitle3.setText(optionTitleTexts.get(2));

        colorTitle1.setTextSize(DisplayUtil.scaleTextSize(textSize));
        colorTitle2.setTextSize(DisplayUtil.scaleTextSize(textSize));
        colorTitle3.setTextSize(DisplayUtil.scaleTextSize(textSize));

        colorTitle1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        colorTitle2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        colorTitle3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));

        colorTitle1.setGravity(Gravity.CENTER);
        colorTitle2.setGravity(Gravity.CENTER);
        colorTitle3.setGravity(Gravity.CENTER);

        itemLayout.addView(colorTitle1);
        itemLayout.addView(colorTitle2);
        itemLayout.addView(colorTitle3);

        firstColorPicker = new ColorBarView(getContext());
        secondColorPicker = new ColorBarView(getContext());
        thirdColorPicker = new ColorBarView(getContext());

        // These negative indexes are distinct from the row indexes 0 and up that appearance colour
        // bars use, which is how onColorChosen tells them apart.
        firstColorPicker.setIndex(-1);
        secondColorPicker.setIndex(-2);
        thirdColorPicker.setIndex(-3);

        firstColorPicker.setOnSetColorListener(this);
        secondColorPicker.setOnSetColorListener(this);
        thirdColorPicker.setOnSetColorListener(this);

        firstColorPicker.attachTo(itemLayout, 338);
        secondColorPicker.attachTo(itemLayout, 338);
        thirdColorPicker.attachTo(itemLayout, 338);

        itemLayout.addView(firstColorPicker);
        itemLayout.addView(secondColorPicker);
        itemLayout.addView(thirdColorPicker);


        // Each title sits 70 to the left of its picker and the pairs repeat every 160, e.g. titles
        // at x 10, 170 and 330 with pickers at 80, 240 and 400.
        LayoutUtil.setFrame(colorTitle1, 10, 430, 60, 40);
        LayoutUtil.setFrame(firstColorPicker, 80, 438, 70, 24);

        LayoutUtil.setFrame(colorTitle2, 170, 430, 60, 40);
        LayoutUtil.setFrame(secondColorPicker, 240, 438, 70, 24);

        LayoutUtil.setFrame(colorTitle3, 330, 430, 60, 40);
        LayoutUtil.setFrame(thirdColorPicker, 400, 438, 70, 24);
    }

    // 변수 설정
    public void buildVariablesSection() {
        // Lays out a variables reset row, one slider per variable title, an appearance reset row,
        // then one appearance row per line title, moving a running y down the layout.
        ResetSettingRow volumeReset = new ResetSettingRow(this.getContext());
        volumeReset.setTitleText(detailTitles.get(0));
        volumeReset.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        volumeReset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        volumeReset.setTitleTypeface(DisplayUtil.typeface);
        volumeReset.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        // Gubn 2 falls through to resetSliders in onReset.
        volumeReset.setGubn(2);
        volumeReset.setOnResetListener(this);
        itemLayout.addView(volumeReset);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(volumeReset, 0, 480, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutUtil.setFrame(volumeReset, 0, 480, 923, 60);
        }

        ValueSliderBar slider = null;

        // For example, with two variable titles the sliders sit at y 570 and 650, startY ends at
        // 730, the appearance reset row goes at 740 and the first appearance row at 816.
        int startY = 570;
        ArrayList<String> variableTitles = (ArrayList) ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VariablesSetting", "VariableTitleTexts"});
        for (int i = 0; i < variableTitles.size(); ++i) {
            slider = new ValueSliderBar(getContext());
            slider.setName(variableTitles.get(i));
            // Every slider gets the range 0 to 100 and a starting value of 50 before loaded values
            // are applied.
            slider.setRange(0, 100);
            slider.setSliderValue(50);
            // The index is the position in sliderValues that saveSliderValue overwrites for this
            // slider.
            slider.setIndex(i);
            slider.setOnSetSliderValueListener(this);
            this.itemLayout.addView(slider);
            LayoutUtil.setFrame(slider, 25, startY, 470, 74);

            sliders.add(slider);

            startY += 80;
        }
        startY += 10;
        ResetSettingRow gridReset = new ResetSettingRow(getContext());
        gridReset.setTitleText(detailTitles.get(1));
        gridReset.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        gridReset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        gridReset.setTitleTypeface(DisplayUtil.typeface);
        gridReset.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        // Gubn 3 makes onReset call refreshValues, which restores the appearance rows.
        gridReset.setGubn(3);
        gridReset.setOnResetListener(this);
        itemLayout.addView(gridReset);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(gridReset, 0, startY, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutUtil.setFrame(gridReset, 0, startY, 923, 60);
        }
        startY += 76;

        CheckBoxButton checkBox = null;
        ColorBarView colorBar = null;
        ComboLineSettingView combo = null;
        DropdownView dropdown = null;
        TextView label = null;

        ArrayList<String> appearanceTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "AppearanceSetting", "OptionTitleTexts"});
        // Each row gives the same index i to its check box, colour bar, combo and dropdown, so
        // every callback of the row reaches saveItem(i) and the list entries line up with row i.
        for (int i = 0; i < appearanceTitles.size(); ++i) {
            checkBox = new CheckBoxButton(getContext());
            checkBox.setIndex(i);
            // Toggles the box before saveItem, so the new state is what gets stored.
            checkBox.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                CheckBoxButton checkBox = (CheckBoxButton) view;
                                                checkBox.setChosen(!checkBox.getChosen());
                                                saveItem(checkBox.getIndex());
                                            }
                                        }
            );

            itemLayout.addView(checkBox);
            LayoutUtil.setFrame(checkBox, 17, startY + 14, 40, 40);

            checkBoxes.add(checkBox);

            label = new TextView(getContext());
            label.setText(appearanceTitles.get(i));
            label.setTextSize(DisplayUtil.scaleTextSize(textSize));
            label.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemLayout.addView(label);
            // The label fills the gap between the check box at x 17 and the colour bar at x 170.
            LayoutUtil.setFrame(label, 60, startY, 100, 60);

            // Row colour bars use index i of zero or more, so onColorChosen sends their changes to
            // saveItem.
            colorBar = new ColorBarView(getContext());
            colorBar.setIndex(i);
            colorBar.setOnSetColorListener(this);
            colorBar.attachTo(itemLayout, startY + 50);

            itemLayout.addView(colorBar);
            LayoutUtil.setFrame(colorBar, 170, startY + 16, 80, 24);

            colorBars.add(colorBar);

            // The line combo's selected index is stored as lineWidth minus 1 by saveItem and read
            // back the same way by applyItem.
            combo = new ComboLineSettingView(getContext());
            combo.setIndex(i);
            combo.setOnSetSelectIndexListener(this);
            combo.populateList(this.itemLayout, 280, startY + 53, 100);

            itemLayout.addView(combo);
            LayoutUtil.setFrame(combo, 280, startY + 3, 100, 50);

            thicknessViews.add(combo);

            dropdown = new DropdownView(getContext());
            dropdown.setIndex(i);
            dropdown.setOnSetSelectIndexListener(this);
            // All dashViews share the same line width options. Index 0 maps to no widths in
            // saveItem.
            ArrayList<String> lineValues = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "AppearanceSetting", "LineOptions", "LineValues"});
            dropdown.setItems(lineValues, itemLayout, 406, startY + 53, 100);

            itemLayout.addView(dropdown);
            LayoutUtil.setFrame(dropdown, 406, startY + 3, 100, 50);

            dashViews.add(dropdown);

            // Rows are 80 apart, so a third row starts 160 below the first.
            startY += 80;
        }
    }

    // 대거래량
    public void buildVolumeSection() {
        // Places the volume reset row at the top of the layout and the two volume options side by
        // side at y 70, with the first option chosen.
        String title = String.valueOf(ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "TitleText"}));
        ResetSettingRow resetRow = new ResetSettingRow(getContext());
        resetRow.setTitleText(title);
        resetRow.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        resetRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        resetRow.setTitleTypeface(DisplayUtil.typeface);
        resetRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        // Gubn 0 makes onReset restore only the volume choice from savedConfig.
        resetRow.setGubn(0);
        resetRow.setOnResetListener(this);
        itemLayout.addView(resetRow);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(resetRow, 0, 0, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutUtil.setFrame(resetRow, 0, 0, 923, 60);
        }


        // The two buttons take optionValues entries 0 and 1, the same entries the title listener
        // receives.
        volumeRadioGroup = new RadioButtonGroup();
        RadioButtonView item1 = new RadioButtonView(getContext());
        volumeRadioGroup.addButton(item1);
        item1.setButtonGroup(volumeRadioGroup);
        item1.setTitleText(optionValues.get(0));
        item1.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        item1.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        item1.setTitleTypeface(DisplayUtil.typeface);
        item1.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        item1.setOnClickRadioBtnListener(this);
        itemLayout.addView(item1);
        LayoutUtil.setFrame(item1, 10, 70, 200, 60);

        RadioButtonView item2 = new RadioButtonView(getContext());
        volumeRadioGroup.addButton(item2);
        item2.setButtonGroup(volumeRadioGroup);
        item2.setTitleText(optionValues.get(1));
        item2.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        item2.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        item2.setTitleTypeface(DisplayUtil.typeface);
        item2.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        item2.setOnClickRadioBtnListener(this);
        itemLayout.addView(item2);
        LayoutUtil.setFrame(item2, 210, 70, 200, 60);

        volumeRadioGroup.chooseAt(0);
        // Default index 1 is how onRadioButtonClick recognises this group as the volume group.
        volumeRadioGroup.setDefaultIndex(1);
    }

    /**
     * Call once after construction; every call adds a further set of views to itemLayout.
     */
    public void buildAllSections() {
        // Volume and condition sections must exist before loadIndicatorValues. It calls
        // loadConfigToViews, which reads volumeRadioGroup, conditionRadioGroup and the three
        // condition colour pickers.
        buildVolumeSection();
        buildConditionSection();
        loadIndicatorValues();
    }

    /**
     * Returns early, building no variables section and leaving the config lists unset, when strKey
     * is empty or no chart view is attached.
     */
    public void loadIndicatorValues() {
        if (this.strKey.equals("")) {
            return;
        }

        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        // A null result is treated as an empty list, which yields no moving-average rows.
        sliderValues = ChartSettingView.getInstance().chartView.getIndicatorValues("SUB_VOLUME");
        if (sliderValues == null) {
            sliderValues = new ArrayList<>();
        }
        // The copy keeps the loaded values as the reset target for resetSliders.
        initialSliderValues = new ArrayList<>();
        initialSliderValues.addAll(sliderValues);

        // The number of slider values also sets how many moving-average configs are read; three
        // values read SUB_VOLUME_MA+1 to SUB_VOLUME_MA+3.
        int maCount = initialSliderValues.size();

        // Built here, not in buildAllSections, so sliders, check boxes, colour bars, combos and
        // dashViews exist before setIndexWithIndexArray and applyItem use them.
        buildVariablesSection();
        // The main config is read after the variables section exists, and both sections are then
        // loaded from it.
        indicatorConfig = ChartSettingView.getInstance().chartView.getIndicatorInfo("SUB_VOLUME");
        savedConfig = new IndicatorInfo(indicatorConfig);

        setIndexWithIndexArray(sliderValues);

        loadConfigToViews(indicatorConfig, SubVolumeSettingTab.SECTION_VOLUME);
        loadConfigToViews(indicatorConfig, SubVolumeSettingTab.SECTION_VOLUME_MA);

        maConfigCopies = new ArrayList<>();
        maConfigs = new ArrayList<>();

        // Each row's controls are filled with applyItem as its config is read.
        for (int i = 0; i < maCount; ++i) {
            IndicatorInfo maInfo = ChartSettingView.getInstance().chartView.getIndicatorInfo(formatIndexedKey("SUB_VOLUME_MA", i));
            // Each copy keeps the loaded state for refreshValues. The original in maConfigs is
            // the one edited and pushed to the chart.
            IndicatorInfo maInfoCopy = new IndicatorInfo(maInfo);
            maConfigCopies.add(maInfoCopy);
            maConfigs.add(maInfo);
            applyItem(maInfo, i);
        }
    }

    /**
     * Unpacks the option integer into the radios: the ones digit picks the volume option and the
     * tens pick the condition option. For example, option 25 selects volume index 1 and condition
     * index 2.
     */
    public void loadConfigToViews(IndicatorInfo info, int section) {
        ArrayList<String> colors;

        if (section == SECTION_VOLUME) {
            // Only a ones digit of 5 selects the second option; any other digit falls back to the
            // first.
            if (info.option % 10 == 5) {
                volumeRadioGroup.chooseAt(1);
                if (titleChangeListener != null) titleChangeListener.onTitleChanged(optionValues.get(1));
            } else {
                volumeRadioGroup.chooseAt(0);
                if (titleChangeListener != null) titleChangeListener.onTitleChanged(optionValues.get(0));
            }
        } else {
            // Removes the ones digit, leaving a multiple of ten; 0 or any value above 40 selects
            // the first condition option.
            switch (info.option - info.option % 10) {
                case 10:
                    conditionRadioGroup.chooseAt(1);
                    break;
                case 20:
                    conditionRadioGroup.chooseAt(2);
                    break;
                case 30:
                    conditionRadioGroup.chooseAt(3);
                    break;
                case 40:
                    conditionRadioGroup.chooseAt(4);
                    break;
                default:
                    conditionRadioGroup.chooseAt(0);
                    break;
            }

            // The resolved list must hold at least three colours, one for each condition picker.
            colors = ThemeManager.getInstance().getColorList(info.paletteName, info.customColor);
            firstColorPicker.setColor(colors.get(0));
            secondColorPicker.setColor(colors.get(1));
            thirdColorPicker.setColor(colors.get(2));
        }
    }

    /**
     * Packs both radio choices into indicatorConfig.option, stores the three condition colours,
     * copies the option to every moving-average config, and pushes them all; needs
     * loadIndicatorValues to have run.
     */
    public void saveSettings() {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        // The same object as indicatorConfig, so edits here persist in the field.
        IndicatorInfo mainInfo = indicatorConfig;

        // The second volume option is written as 5 and the first as 4, which loadConfigToViews
        // reads back as index 1 and index 0.
        switch (volumeRadioGroup.getSelectedIndex()) {
            case 1:
                mainInfo.option = 5;
                break;
            default:
                mainInfo.option = 4;
                break;
        }

        // mode 값 조정
        switch (conditionRadioGroup.getSelectedIndex()) {
            // Each condition index adds ten times itself; volume index 1 with condition index 3
            // gives 5 + 30 = 35.
            case 1:
                mainInfo.option += 10;
                break;
            case 2:
                mainInfo.option += 20;
                break;
            case 3:
                mainInfo.option += 30;
                break;
            case 4:
                mainInfo.option += 40;
                break;
            default:
                mainInfo.option += 0;
                break;
        }

        ArrayList<String> colors = new ArrayList<>();
        colors.add(firstColorPicker.getColor());
        colors.add(secondColorPicker.getColor());
        colors.add(thirdColorPicker.getColor());
        mainInfo.customColor = colors;

        // Moving-average configs are pushed before the main one, under the same +1 keys that
        // saveItem uses.
        for (int i = 0; i < maConfigs.size(); ++i) {
            IndicatorInfo maInfo = maConfigs.get(i);
            maInfo.option = mainInfo.option;
            ChartSettingView.getInstance().chartView.setIndicatorInfo(maKeyPrefix + "+" + (i + 1), maInfo);
        }

        ChartSettingView.getInstance().chartView.setIndicatorInfo(strKey, mainInfo);
    }

    /**
     * Only the chosen section's controls are reset; saveSettings then re-encodes from all
     * controls, so the other section keeps what is shown on screen.
     */
    public void restoreAndApply(int section) {
        loadConfigToViews(savedConfig, section);
        saveSettings();
    }

    /**
     * Puts the loaded copies back into the row controls, then saves each row from those controls
     * into the originals in maConfigs.
     */
    @Override
    public void refreshValues() {
        for (int i = 0; i < maConfigCopies.size(); ++i) {
            applyItem(maConfigCopies.get(i), i);
        }

        // saveItem reads the controls, so this loop must follow the one above; the copies stay as
        // loaded and can be used again on a later reset.
        for (int i = 0; i < maConfigCopies.size(); ++i) {
            saveItem(i);
        }
    }

    /**
     * Returns the sliders to the values loaded at start, then reads each slider back into
     * sliderValues.
     */
    @Override
    public void resetSliders() {
        setIndexWithIndexArray(initialSliderValues);
        ValueSliderBar slider;
        // Each saveSliderValue call pushes the whole list, so n sliders cause n writes to the
        // chart.
        for (int i = 0; i < sliders.size(); ++i) {
            slider = sliders.get(i);
            saveSliderValue(slider);
        }
    }

    /**
     * Builds a one-based key, e.g. prefix SUB_VOLUME_MA with number 0 gives SUB_VOLUME_MA+1,
     * matching the keys saveItem and saveSettings write.
     */
    public String formatIndexedKey(String prefix, int number) {
        return String.format("%s+%d", prefix, number + 1);
    }

    /**
     * Reads the shared text lists, sets the chart keys and sizes the container; no controls exist
     * until buildAllSections runs.
     */
    public SubVolumeSettingTab(Context context) {
        super(context);

        // Titles and option texts are read once here. buildVolumeSection and onRadioButtonClick use
        // optionValues entries 0 and 1.
        settingsMap = ChartConfig.getInstance().getIndicatorSetting();
        // detailTitles must hold at least two entries, the variables and appearance reset titles
        // in buildVariablesSection.
        detailTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "DetailTitles"});
        optionValues = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "OptionValues"});
        strKey = "SUB_VOLUME";
        maKeyPrefix = "SUB_VOLUME_MA";

        // The container is 1450 tall in both orientations and 540 or 923 wide; other orientations
        // leave it unsized.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setContainerFrame(itemLayout, 0, 0, 540, 1450);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutUtil.setContainerFrame(itemLayout, 0, 0, 923, 1450);
        }
    }

    /**
     * Receives the text of the chosen volume option whenever the volume choice is loaded or
     * clicked.
     */
    public interface OnTitleChangeListener {
        void onTitleChanged(String title);
    }
}
