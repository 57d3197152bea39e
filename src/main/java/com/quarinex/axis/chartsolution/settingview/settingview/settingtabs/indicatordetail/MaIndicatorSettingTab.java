/*
 * Builds and runs the settings tab for the OVERRAY_MA indicator. The top section has one slider
 * per configured variable title, and the lower section has one row per indicator value, each
 * holding a checkbox, a value label, a color bar, a line-width combo and a dash dropdown.
 * loadIndicatorValues is the entry point: it reads the values from the chart view, snapshots them,
 * rebuilds every control, then loads each row's IndicatorInfo under a one-based indexed key and
 * pushes it into that row. Edits flow back through saveSliderValue, which writes the whole value
 * list, and saveItem, which reads one row's controls into its live IndicatorInfo and stores it.
 * The control lists, values, settings and their snapshots all share the same index i, so they must
 * be rebuilt together.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.chartdata.ChartConfig;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.CheckBoxButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ComboLineSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResetSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ValueSliderBar;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import v3.IndicatorInfo;

public class MaIndicatorSettingTab extends IndicatorDetailView implements ColorBarView.ColorBarListener {
	/**
	 * Indicator section of the chart configuration; every title and option list below is read from
	 * nested keys under it.
	 */
	private HashMap<String, Object> options = null;
	/**
	 * Section titles: index 0 heads the slider section and index 1 heads the detail section.
	 */
	private ArrayList<String> detailTitles = null;
	/**
	 * Only index 0 is used, as the prefix of every value label.
	 */
	private ArrayList<String> optionTitles = null;
	
	/**
	 * Live list from the chart view; saveSliderValue edits it in place and sends the whole list
	 * back.
	 */
	private ArrayList<Number> values;
	private ArrayList<Number> originalValues;
	
	/**
	 * Live IndicatorInfo per row, at the same index as the row's controls; originalSettings holds
	 * the copies taken at load.
	 */
	private ArrayList<IndicatorInfo> settings;
	private ArrayList<IndicatorInfo> originalSettings;
	
	/**
	 * One label per detail row, kept so that slider moves can rewrite the row's text.
	 */
	private ArrayList<TextView> valueLabels = new ArrayList<TextView>();
	
	public MaIndicatorSettingTab(Context context) {
		super(context);
				
		// Load Settings from Configuration File
		options = ChartConfig.getInstance().getIndicatorSetting();
		detailTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(options, new String[] {"DetailTitles"});
		optionTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(options, new String[] {"IndicatorOverray", "OVERRAY_MA", "AppearanceSetting", "OptionTitleTexts"});
		
		// Indicator Information
		strKey = "OVERRAY_MA";
		
		// Layout
		int orientation = context.getResources().getConfiguration().orientation;
		// Width follows orientation (540 or 923) and the height of 1800 is fixed; any other
		// orientation value leaves the container frame unset.
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			LayoutUtil.setContainerFrame(itemLayout, 0, 0, 540, 1800);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
			LayoutUtil.setContainerFrame(itemLayout, 0, 0, 923, 1800);
	}

	@Override
	public void onColorBarHidden(int index) {
		
	}

	@Override
	public void onColorChosen(int index) {
		// The color bar's index was set to its row index in buildDetailRows, so this saves that
		// row.
		saveItem(index);
	}
	
	@Override
	public void loadIndicatorValues() {
		// Without a key or a chart view nothing is loaded and the controls already built stay in
		// place.
		if (strKey.equals("")) { return; }
		if (ChartSettingView.getInstance().chartView == null) { return; }

		// Load Values
		values = ChartSettingView.getInstance().chartView.getIndicatorValues(strKey);
		// originalValues is the copy that resetSliders restores. If values is null, the
		// earlier copy is left as it was.
		if (values != null) {
			originalValues = new ArrayList<Number>();
			originalValues.addAll(values);
		}

		// Build Tab
		itemLayout.removeAllViews();
		// The builders append in row order, so leftover entries from an earlier load would shift
		// every index.
		sliders.clear();
		checkBoxes.clear();
		colorBars.clear();
		thicknessViews.clear();
		dashViews.clear();
		valueLabels.clear();
		// Sliders must exist before setIndexWithIndexArray, which pairs value i with slider i and
		// label i.
		buildSliderRows();
		// buildDetailRows builds one row per value and none when values is null.
		buildDetailRows();
		
		// Apply Values
		setIndexWithIndexArray(values);
		
		// Load & Apply Settings
		int count = (values != null)? originalValues.size(): 0;
		// count equals values.size() here, because originalValues was just copied from it; null
		// values leave both settings lists empty.
		originalSettings = new ArrayList<IndicatorInfo>();
		settings = new ArrayList<IndicatorInfo>();
		
		for (int i = 0; i < count; i++) {
			// Keys are one-based, so row 0 reads "OVERRAY_MA+1".
			IndicatorInfo aSettings = ChartSettingView.getInstance().chartView.getIndicatorInfo(makeIndexedKey(strKey, i));
			// The copy is the snapshot that refreshValues restores. aSettings itself is the live
			// object that saveItem edits and writes back.
			IndicatorInfo clone = new IndicatorInfo(aSettings);
			originalSettings.add(clone);
			settings.add(aSettings);
			applyItem(aSettings, i);
		}
	}
	
	/**
	 * Order matters: the snapshot is first pushed into the controls, then saveItem reads the
	 * controls back into settings and the chart.
	 */
	@Override
	public void refreshValues() {
		// Reset Appearance
		int count = originalSettings.size();
		for (int i = 0; i < count; i++) {
			applyItem(originalSettings.get(i), i);
		}
		
		// Save Settings
		for (int i = 0; i < count; i++) {
			saveItem(i);
		}
	}

	/**
	 * Sliders are set first, then each one is re-fired through saveSliderValue so the chart and
	 * labels pick up the restored numbers.
	 */
	@Override
	public void resetSliders() {
		// Apply Original Values
		setIndexWithIndexArray(originalValues);
		
		// Save Values
		for (int i = 0; i < sliders.size(); i++) {
			saveSliderValue(sliders.get(i));
		}		
	}

	@Override
	public void saveSliderValue(ValueSliderBar view) {
		// Apply Value
		if (ChartSettingView.getInstance().chartView == null) { return; }
		// The slider's index was set to its position in buildSliderRows, so it addresses the same
		// element of values.
		int index = view.getIndex();
		Number value = view.getSliderValue();
		// Stored as a double, so a slider value of 20 becomes 20.0; the label below shows it
		// truncated to an int.
		values.set(index, value.doubleValue());
		ChartSettingView.getInstance().chartView.setIndicatorValues(strKey, values);
		
		// Update Label
		TextView valueLabel = valueLabels.get(index);
		// The text is optionTitles.get(0), a space, then the whole number, for example the title
		// followed by 20.
		valueLabel.setText(String.format("%s %d", optionTitles.get(0), value.intValue()));
	}
	
	// Save & Reset Settings
	@Override
	public void saveItem(int index) {
		if (ChartSettingView.getInstance().chartView == null) { return; }
		// This is the live object, so each edit persists for later saves and refreshValues.
		IndicatorInfo aSettings = settings.get(index);

		// Chosen
		CheckBoxButton checkBoxBtn = checkBoxes.get(index);
		aSettings.visible = checkBoxBtn.getChosen();
		
		// Color
		ColorBarView colorBar = colorBars.get(index);
		String colorString = colorBar.getColor();
		ArrayList<String> colors = new ArrayList<String>();
		colors.add(colorString);
		// Only one color per row is stored; applyItem likewise reads only the first resolved
		// color.
		aSettings.customColor = colors;

		// Line Width
		ComboLineSettingView combo = thicknessViews.get(index);
		// Combo positions are zero-based and widths one-based: index 0 means width 1.
		// applyItem reverses this.
		aSettings.lineWidth = combo.getSelectedIndex() + 1;
		
		// Dash
		DropdownView dashSpinner = dashViews.get(index);
		ArrayList<Float> dashValues = new ArrayList<Float>();
		// Index 0 stores an empty dash list. Every other index stores the same 2,2,2,2 pattern. On
		// reload applyItem maps any non-empty list to index 1.
		switch (dashSpinner.getSelectedIndex()) {
		case 0:
			break;
		default:
			dashValues.add(2.f);
			dashValues.add(2.f);
			dashValues.add(2.f);
			dashValues.add(2.f);
		}
		aSettings.dashOption = dashValues;
			
		// Save
		ChartSettingView.getInstance().chartView.setIndicatorInfo(makeIndexedKey(strKey, index), aSettings);
	}
	
	@Override
	public void applyItem(IndicatorInfo aSettings, int index) {
		// Null info leaves the row's controls as they were built.
		if (aSettings == null) { return; }
		
		// Chosen
		CheckBoxButton checkBoxBtn = checkBoxes.get(index);
		if (checkBoxBtn != null) { checkBoxBtn.setChosen(aSettings.visible); }

		// Color
		if (aSettings.customColor != null || aSettings.paletteName != null) {
			// Resolves the palette name and custom colors into a list, of which only element 0 is
			// shown.
			ArrayList<String> colors = ThemeManager.getInstance().getColorList(aSettings.paletteName, aSettings.customColor);
			ColorBarView colorBar = colorBars.get(index);
			if (colorBar != null) { colorBar.setColor(colors.get(0)); }
		}	
		
		// Line Width
		ComboLineSettingView combo = thicknessViews.get(index);
		// Reverses saveItem's offset, so a width of 3 selects combo position 2.
		if (combo != null) { combo.setSelectedIndex((int)aSettings.lineWidth - 1); }

		// Line Style
		DropdownView dropdown = dashViews.get(index);
		if (dropdown != null) {
			ArrayList<Float> dashValues = aSettings.dashOption;
			if (dashValues == null || dashValues.size() == 0) {
				dropdown.setSelectedIndex(0);
			} else {
				dropdown.setSelectedIndex(1);
			}
		}
	}
	
	@Override
	public void setIndexWithIndexArray(ArrayList<Number> values) {
		// Null leaves sliders and labels untouched, as happens when the chart returned no values.
		if (values == null) { return; }
		int count = values.size();
		for (int i = 0 ; i < count; i++) {
			ValueSliderBar sliderView = sliders.get(i);
			Number value =  values.get(i);
			// Position is the value divided by the display scale, then truncated; with a scale of
			// 5, a value of 27 gives position 5.
			int sliderIndex = (int)(value.floatValue() / sliderView.getDisplayScale());
			sliderView.setSliderValue(sliderIndex);
			
			TextView valueLabel = valueLabels.get(i);
			valueLabel.setText(String.format("%s %d", optionTitles.get(0), value.intValue()));
		}
	}
	
	// Builders =================
	//  Detail Rows
	public void buildDetailRows() {
		ResetSettingRow resetRow;
		TextView labelView;
		CheckBoxButton checkBoxBtn;
		ColorBarView colorBar;
		ComboLineSettingView comboLine;

		int originX = 0;
		// The detail section starts at 740, below the slider section.
		int currentTop = 740;
		
		resetRow = new ResetSettingRow(getContext());
		resetRow.setTitleText(detailTitles.get(1));
		resetRow.setTitleTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
		resetRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);   // LEFT Align, Vertical Center
		resetRow.setTitleTypeface(DisplayUtil.typeface);
		resetRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		// firstGubn tags this reset row so that the reset callback can tell it apart from the
		// slider row's defaultGubn.
		resetRow.setGubn(ResetSettingRow.firstGubn);
		resetRow.setOnResetListener(this);
		
		itemLayout.addView(resetRow);
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			LayoutUtil.setFrame(resetRow, originX, currentTop, 540, 60);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
			LayoutUtil.setFrame(resetRow, originX, currentTop, 923, 60);
		
		// The first row sits at 816 and each later row 80 lower, so row index 2 sits at 976.
		currentTop += 76;
		// One row per value, matching the indices of settings and values.
		for (int i = 0; this.values != null && i < this.values.size(); i++) {
			// CheckBox
			checkBoxBtn = new CheckBoxButton(getContext());
			checkBoxBtn.setIndex(i);
			checkBoxBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBoxButton checkBoxBtn = (CheckBoxButton)v;
					// Toggled first, so that saveItem reads the new state.
					checkBoxBtn.setChosen(!checkBoxBtn.getChosen());
					saveItem(checkBoxBtn.getIndex());
				}
			});
			
			itemLayout.addView(checkBoxBtn);
			LayoutUtil.setFrame(checkBoxBtn, 17, currentTop + 14, 40, 40);
			checkBoxes.add(checkBoxBtn);
			
			// Value Label
			Number value = this.values.get(i);
			labelView = new TextView(getContext());
			labelView.setText(String.format("%s %d", optionTitles.get(0), value.intValue()));
			labelView.setTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
			labelView.setTypeface(DisplayUtil.typeface);
			labelView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			itemLayout.addView(labelView);
			LayoutUtil.setFrame(labelView, 60, currentTop, 100, 60);
			valueLabels.add(labelView);

			// Color Bar
			colorBar = new ColorBarView(getContext());
			colorBar.setIndex(i);
			colorBar.setOnSetColorListener(this);
			colorBar.attachTo(itemLayout, currentTop+50);
			
			itemLayout.addView(colorBar);
			LayoutUtil.setFrame(colorBar, 170, currentTop+16, 80, 24);
			colorBars.add(colorBar);			
			
			// Line Combo
			comboLine = new ComboLineSettingView(getContext());
			comboLine.setIndex(i);
			comboLine.setOnSetSelectIndexListener(this);
			// The list opens at currentTop + 53, directly under the combo, which is framed from
			// currentTop + 3 with a height of 50.
			comboLine.populateList(itemLayout, 280, currentTop + 53, 100);
			
			itemLayout.addView(comboLine);
			LayoutUtil.setFrame(comboLine, 280, currentTop + 3, 100, 50);
			thicknessViews.add(comboLine);
			
			// Dash Option
			ArrayList<String> lineList = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(options, 
					new String[] {"IndicatorOverray", "OVERRAY_MA",
					"AppearanceSetting", "LineOptions", "LineValues"});
			
			// Dash labels come from the configuration, but saveItem only distinguishes position 0
			// from all the others.
			DropdownView spinner = new DropdownView(getContext());
			spinner.setIndex(i);
			spinner.setOnSetSelectIndexListener(this);
			spinner.setItems(lineList, itemLayout, 406, currentTop + 53, 100);
			
			itemLayout.addView(spinner);
			LayoutUtil.setFrame(spinner, 406, currentTop + 3, 100, 50);
			dashViews.add(spinner);
			
			currentTop += 80;
		}
	}
	
	//  Slider Rows
	public void buildSliderRows() {
		ValueSliderBar sliderView;
		ResetSettingRow resetRow;

		int originX = 0;
		int currentTop = 0;
		
		// Reset Row
		resetRow = new ResetSettingRow(getContext());
		resetRow.setTitleText(detailTitles.get(0));
		resetRow.setTitleTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
		resetRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);   // LEFT Align, Vertical Center
		resetRow.setTitleTypeface(DisplayUtil.typeface);
		resetRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		// defaultGubn tags the slider section's reset row.
		resetRow.setGubn(ResetSettingRow.defaultGubn);
		resetRow.setOnResetListener(this);

		itemLayout.addView(resetRow);
		// landscape mode 고려
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			LayoutUtil.setFrame(resetRow, originX, currentTop, 540, 60);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
			LayoutUtil.setFrame(resetRow, originX, currentTop, 923, 60);
		// Sliders start at 90 and step by 80, so the third one sits at 250.
		currentTop += 90;
		
		// Variable List
		ArrayList<String> variables = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(options, 
					new String[] {"IndicatorOverray", "OVERRAY_MA", 
					"VariablesSetting", "VariableTitleTexts"});
		
		// One slider per variable title; this count does not depend on how many values the chart
		// returns.
		for (int i = 0; i < variables.size(); i++) {
			// Slider View
			sliderView = new ValueSliderBar(getContext());
			sliderView.setName(variables.get(i));
			// Slider positions run from 0 to 300 before display scaling.
			sliderView.setRange(0, 300);
			sliderView.setIndex(i);
			sliderView.setOnSetSliderValueListener(this);
			
			LayoutUtil.setFrame(sliderView, 25, currentTop, 475, 74);
			itemLayout.addView(sliderView);
			sliders.add(sliderView);
			
			currentTop += 80;
		}
	}
	
	public void reload() {
		// Re-runs the full load, which rebuilds all controls and retakes both snapshots, so later
		// resets return to this state.
		loadIndicatorValues();
	}
	
	// Convenience
	public String makeIndexedKey(String key, int index) {
		// The index is shifted to one-based, so index 0 of "OVERRAY_MA" gives "OVERRAY_MA+1".
		return String.format("%s+%d", key, index + 1);
	}
}
