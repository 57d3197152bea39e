/*
 * Builds the settings panel for the fixed SUB_DISPARITY sub-indicator. It has a block of sliders
 * for the numeric parameters and, below it, one appearance row per value: show check box, value
 * label, color bar, thickness picker and dash dropdown. loadIndicatorValues reads the values from
 * the chart, builds both blocks, fills the sliders and then fills each row from the chart entry
 * keyed "SUB_DISPARITY+n". Slider moves write the whole values list back to the chart. Appearance
 * changes write one entry back. The shared control lists, both inherited and local, are all
 * indexed by row, so position i in each list belongs to value i.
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
 * Nothing is built in the constructor; rows exist only once loadIndicatorValues or refresh has
 * run.
 */
public class IndicatorDetailView2 extends IndicatorDetailView {
    private HashMap<String, Object> settingsMap = null;
    /**
     * subTitles[0] titles the slider block and subTitles[1] titles the line block.
     */
    private ArrayList<String> subTitles = null;
    /**
     * This is the prefix for value labels. String.valueOf turns a missing setting into the text
     * "null".
     */
    private String valueFormat = "";

    public ArrayList<Number> values;
    public ArrayList<Number> backupValues;

    /**
     * Label i is created in addLineRows and is rewritten both by setIndexWithIndexArray and by
     * saveSliderValue for slider i.
     */
    public ArrayList<TextView> valueLabels = new ArrayList<TextView>();
    public ArrayList<IndicatorInfo> workingEntries;
    public ArrayList<IndicatorInfo> entries;

    public IndicatorDetailView2(Context context){
        super(context);

        // Load map...
        settingsMap = ChartConfig.getInstance().getIndicatorSetting();
        subTitles = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(
        		settingsMap,
                new String[] {"IndicatorSub", "DetailTitles"});
        valueFormat = String.valueOf(ChartConfig.getInstance().getNestedValue(
        		settingsMap,
                new String[] {"IndicatorSub", "SUB_DISPARITY", "TitleText"}));

        // strKey is set after super(context), and loadIndicatorValues checks it before doing
        // anything.
        this.strKey = "SUB_DISPARITY";
    }

    @Override
    public void loadIndicatorValues() {
        if (this.strKey.equals("")) {
            return;
        }

        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        // values is edited live by the sliders. backupValues is a separate copy taken at load, so
        // it keeps the loaded numbers for the row count and for resetSliders.
        this.values = ChartSettingView.getInstance().chartView.getIndicatorValues(this.strKey);
        // If the chart has no values for the key, nothing is built and backupValues stays null.
        if (this.values == null) {
            return;
        }
        this.backupValues = new ArrayList<Number>();
        this.backupValues.addAll(this.values);

        // Both builders size their rows from backupValues, so the copy must exist before they run.
        // setIndexWithIndexArray needs the sliders and labels they create.
        addVariableRows();
        addLineRows();
        setIndexWithIndexArray(this.values);

        // Obtain the list
        int numRows = this.backupValues.size();
        this.workingEntries = new ArrayList<IndicatorInfo>();
        this.entries = new ArrayList<IndicatorInfo>();
        // Each value has its own entry, keyed with a 1-based suffix. workingEntries are copies
        // made at load. entries are the objects from the chart, and saveItem changes them in
        // place.
        for (int i=0 ; i<numRows ; ++i) {
            // Row 0 maps to "SUB_DISPARITY+1" and row 1 to "SUB_DISPARITY+2".
            String entryKey = this.buildKey(strKey, i);
            IndicatorInfo entry = ChartSettingView.getInstance().chartView.getIndicatorInfo(entryKey);
            IndicatorInfo workingEntry = new IndicatorInfo(entry);
            workingEntries.add(workingEntry);
            entries.add(entry);
            // This fills row i's check box, color, thickness and dash controls from the chart's
            // entry.
            applyItem(entry, i);
        }
    }

    @Override
    public void refreshValues() {
        // Shows the load-time copies in the controls first, then saves every row. saveItem reads
        // back from the controls, so the snapshot is written to the chart.
        int numRows = this.workingEntries.size();

        // The row count comes from workingEntries, so a load must have completed first.
        for (int i=0 ; i<numRows ; ++i) {
            applyItem(this.workingEntries.get(i), i);
        }
        for (int i=0 ; i<numRows ; ++i) {
            saveItem(i);
        }
    }

    @Override
    public void resetSliders() {
        // Sliders go back to the load-time values, and each one is then saved, so values and the
        // chart match the backup again.
        setIndexWithIndexArray(this.backupValues);
        for (int i=0 ; i<this.sliders.size() ; ++i) {
            ValueSliderBar slider = this.sliders.get(i);
            saveSliderValue(slider);
        }
    }

    @Override
    public void saveSliderValue(ValueSliderBar slider) {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        // The slider's own index picks the slot in values and in valueLabels.
        int index = slider.getIndex();
        Number value = slider.getSliderValue();
        // The value is stored as a double, and the whole list is sent to the chart on every move.
        values.set(index, value.doubleValue());
        ChartSettingView.getInstance().chartView.setIndicatorValues(this.strKey, values);
        // The label shows the integer part: a value of 20.7 displays as the prefix followed by 20.
        valueLabels.get(index).setText(String.format("%s %d", valueFormat, value.intValue()));
    }

    @Override
    public void saveItem(int index) {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        // The entry is the object taken from the chart at load, so it is changed in place before
        // being stored again.
        IndicatorInfo entry = entries.get(index);
        entry.visible = checkBoxes.get(index).getChosen();

        ColorBarView colorPicker = colorBars.get(index);
        // customColor is replaced with a single-element list, so each line keeps exactly one
        // color.
        ArrayList<String> colors = new ArrayList<String>();
        colors.add(colorPicker.getColor());
        entry.customColor = colors;

        ComboLineSettingView thicknessPicker = thicknessViews.get(index);
        // Thickness choices are 0-based and widths are 1-based: choice 2 stores width 3. applyItem
        // does the reverse.
        entry.lineWidth = thicknessPicker.getSelectedIndex()+1;


        DropdownView stylePicker = dashViews.get(index);
        int selectStyle = stylePicker.getSelectedIndex();
        ArrayList<Float> patterns = new ArrayList<Float>();
        // Every style other than 0 stores the same dash {2,2,2,2}. applyItem maps any non-empty
        // pattern back to choice 1.
        if (selectStyle != 0) {
        	patterns.add(2.0f);
        	patterns.add(2.0f);
        	patterns.add(2.0f);
        	patterns.add(2.0f);
        }
        entry.dashOption = patterns;
        
        // The label is cleared on every save.
        entry.label = "";

        // Save to the chart
        String key = buildKey(this.strKey, index);
        ChartSettingView.getInstance().chartView.setIndicatorInfo(key, entry);
    }

    @Override
    public void applyItem(IndicatorInfo entry, int index) {
        // A null entry leaves that row's controls as they were.
        if (entry == null) {
            return;
        }

        // Set up show items
        CheckBoxButton showButton = checkBoxes.get(index);
        if (showButton != null) {
            showButton.setChosen(entry.visible);
        }

        // Set up color resources
        // from IndicatorInfo : Color & theme color no
        if (entry.customColor != null || entry.color != null) {
            ArrayList<String> colors = ThemeManager.getInstance().resolveColors(entry.customColor, entry.color);
            ColorBarView colorPicker = colorBars.get(index);
            if (colorPicker != null) {
                colorPicker.setColor(colors.get(0));
            }
        }

         //from IndicatorInfo : Thickness
        ComboLineSettingView thicknessPicker = thicknessViews.get(index);
        if (thicknessPicker != null) {

            // lineWidth is cast to int before subtracting: a width of 3.0 selects choice 2.
            thicknessPicker.setSelectedIndex(((int)entry.lineWidth)-1);
        }

        // Set up select index
        // from IndicatorInfo : dash
        DropdownView stylePicker = dashViews.get(index);
        if (stylePicker != null) {
            ArrayList<Float> patterns = entry.dashOption;
            // A null or empty pattern means solid, choice 0. Any dash pattern selects choice 1.
            if (patterns == null || patterns.size() == 0) {
                stylePicker.setSelectedIndex(0);
            } else {
                stylePicker.setSelectedIndex(1);
            }
        }
    }

    @Override
    public void setIndexWithIndexArray(ArrayList<Number> indexes) {
        if (indexes == null)
            return;

        // The loop runs over the sliders, whose count comes from VariableTitleTexts, so indexes
        // needs at least that many entries.
        for (int i=0 ; i<sliders.size() ; ++i) {
            ValueSliderBar slider = sliders.get(i);
            Number value = indexes.get(i);
            // The position is the value divided by the slider's display scale: a value of 20 with
            // scale 0.5 sets position 40.
            slider.setSliderValue((int)(value.floatValue() / slider.getDisplayScale()));
            valueLabels.get(i).setText(String.format("%s %d", valueFormat, value.intValue()));
        }
    }

    // 선 설정
    public void addLineRows() {
        // This header is tagged firstGubn, while the slider header uses defaultGubn, so resets
        // from the two blocks can be told apart.
        ResetSettingRow topRow = new ResetSettingRow(getContext());
        topRow.setTitleText(this.subTitles.get(1));
        topRow.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        topRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        topRow.setTitleTypeface(DisplayUtil.typeface);
        topRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        topRow.setGubn(ResetSettingRow.firstGubn);
        topRow.setOnResetListener(this);
        itemLayout.addView(topRow);

        // 해상도에 맞게 위치 설정
        Configuration configuration = context.getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		// The line block header sits at the fixed y of 340, whatever the number of sliders.
    		LayoutUtil.setFrame(topRow, 0, 340, 540, 60);
    	} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		LayoutUtil.setFrame(topRow, 0, 340, 923, 60);
    	}

        // Calculate space
        int rowStartHt = 416;

        // Retrieve properties
        int rowCount = backupValues.size();
        // sChecks[0] is the first label prefix. dash supplies the items for the style dropdown.
        ArrayList<String> sChecks = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(
        		this.settingsMap,
                new String[] {"IndicatorSub", "SUB_DISPARITY", "AppearanceSetting", "OptionTitleTexts"});
        ArrayList<String> dash = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(
        		this.settingsMap,
                new String[] {"IndicatorSub", "SUB_DISPARITY", "AppearanceSetting", "LineOptions", "LineValues"});
        for (int i=0 ; i<rowCount ; ++i) {
            // Spawn check box
            CheckBoxButton showButton = new CheckBoxButton(getContext());
            showButton.setIndex(i);
            // A click toggles the box and saves that row at once, using the index set just above.
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBoxButton button = (CheckBoxButton)v;
                    button.setChosen(! button.getChosen());
                    saveItem(button.getIndex());
                }
            });
            itemLayout.addView(showButton);
            LayoutUtil.setFrame(showButton, 17, rowStartHt+14, 40, 40);
            checkBoxes.add(showButton);

            // Place label
            int variable = values.get(i).intValue();
            TextView label = new TextView(getContext());
            // This text is replaced right after by setIndexWithIndexArray, which uses valueFormat
            // as the prefix.
            label.setText(String.format("%s %d", sChecks.get(0), variable));
            label.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
            label.setTextSize(DisplayUtil.scaleTextSize(12));
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemLayout.addView(label);
            LayoutUtil.setFrame(label, 60, rowStartHt, 100, 60);
            valueLabels.add(label);

            // Place color picker
            ColorBarView colorPicker = new ColorBarView(getContext());
            colorPicker.setIndex(getItemIndex(i, 0));
            colorPicker.setOnSetColorListener(this);
            colorPicker.attachTo(this.itemLayout, rowStartHt + 50);
            itemLayout.addView(colorPicker);
            LayoutUtil.setFrame(colorPicker, 170, rowStartHt+16, 80, 24);
            colorBars.add(colorPicker);

            
            //두께 설정
            ComboLineSettingView ddThickness = new ComboLineSettingView(getContext());
            ddThickness.setIndex(i);
            ddThickness.setOnSetSelectIndexListener(this);
            // The control spans rowStartHt+3 to rowStartHt+53, so its list opens directly below
            // it.
            ddThickness.populateList(itemLayout, 280, rowStartHt + 53 , 100);
            itemLayout.addView(ddThickness);
            LayoutUtil.setFrame(ddThickness, 280, rowStartHt + 3, 100, 50);
            thicknessViews.add(ddThickness);
   			
            // Patterns
            DropdownView ddStyle = new DropdownView(getContext());
            ddStyle.setIndex(i);
            ddStyle.setOnSetSelectIndexListener(this);
            // The same offsets as the thickness picker place the style list just under its
            // control.
            ddStyle.setItems(dash, itemLayout, 406, rowStartHt + 53, 100);
            itemLayout.addView(ddStyle);
            LayoutUtil.setFrame(ddStyle, 406, rowStartHt + 3, 100, 50);
            dashViews.add(ddStyle);
            
            // Rows are 80 apart: 416, 496, 576 and so on.
            rowStartHt += 80;
        }
    }

    // 디스파리티 파라미터 선언
    public void addVariableRows() {
        ResetSettingRow topRow = new ResetSettingRow(getContext());
        topRow.setTitleText(this.subTitles.get(0));
        topRow.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
        topRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        topRow.setTitleTypeface(DisplayUtil.typeface);
        topRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        topRow.setGubn(ResetSettingRow.defaultGubn);
        topRow.setOnResetListener(this);
        itemLayout.addView(topRow);

        // 해상도에 맞게 위치 설정
        Configuration configuration = context.getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		LayoutUtil.setFrame(topRow, 0, 0, 540, 60);
    	} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		LayoutUtil.setFrame(topRow, 0, 0, 923, 60);
    	}

        // Calculate space
        int sliderCount = backupValues.size();
        int rowStartHt = 90;

        // Retrieve properties
        ArrayList<String> sLabels = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(
        		this.settingsMap,
                new String[] {"IndicatorSub", "SUB_DISPARITY", "VariablesSetting", "VariableTitleTexts"});

        // The slider count follows the configured labels, not the number of values.
        for (int i=0 ; i<sLabels.size() ; ++i) {
            ValueSliderBar slider = new ValueSliderBar(getContext());
            slider.setName(sLabels.get(i));
            // Starting at 0 is only a placeholder; loadIndicatorValues sets the real positions right after
            // the rows are built.
            slider.setRange(0, 300);
            slider.setSliderValue(0);
            slider.setIndex(i);
            slider.setOnSetSliderValueListener(this);
            itemLayout.addView(slider);
            // Each slider is 74 high inside an 80-unit row stride.
            LayoutUtil.setFrame(slider, 25, rowStartHt, 470, 74);
            sliders.add(slider);

            rowStartHt += 80;
        }
    }

    public void refresh() {
        // A refresh runs the whole load again, including building the rows.
        loadIndicatorValues();
    }

    public String buildKey(String baseName, int index) {
        // The suffix is 1-based: index 0 gives "SUB_DISPARITY+1".
        return String.format("%s+%d", baseName, index+1);
    }
}
