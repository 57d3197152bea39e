/*
 * Builds and runs the settings tab for the OVERRAY_SELLING_BAR indicator, which has three
 * sections: a radio group choosing a line style, a single slider for the indicator value, and a
 * list of color bars. buildAll must be called to create the controls, and it ends by loading the
 * chart's values and IndicatorInfo into them while keeping copies for resets. Slider moves go to
 * onValueChanged, while radio clicks and color or style resets end in saveItem, which rebuilds
 * colors and style from the controls into the live IndicatorInfo and writes it to the chart.
 * onReset routes each reset row's gubn either to the slider reset or to a partial restore of
 * colors or style from the snapshot.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.TextView;

import app.chartdata.ChartConfig;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResetSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ValueSliderBar;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import v3.IndicatorInfo;

public class SellingBarSettingTab extends IndicatorDetailView implements RadioButtonView.OnRadioButtonClickListener {
	/**
	 * Style numbers equal the radio button positions. saveItem and applySettings map them
	 * one-to-one, and anything else falls back to 0.
	 */
	public static int STYLE_NONE = 0;
	public static int STYLE_SOLID = 1;
	public static int STYLE_DASHED = 2;
	public static int STYLE_DOTTED = 3;
	
	private HashMap<String, Object> options = null;
	/**
	 * A list of option title lists; only the first inner list is used, as the radio button labels.
	 */
	private ArrayList<ArrayList<String>> optionTitles = null;
	
	/**
	 * Holds one element, the slider value; onValueChanged replaces the whole list on each change.
	 */
	public ArrayList<Number> values;
	public ArrayList<Number> originalValues;
	
	/**
	 * Live object edited by saveItem; originalSettings is the copy made at load.
	 */
	public IndicatorInfo settings;
	public IndicatorInfo originalSettings;
	
	
	/**
	 * Radio positions 0 to 3 match the style numbers one-to-one.
	 */
	public RadioButtonGroup styleGroup;
	public ValueSliderBar sliderView = null;
	
	public SellingBarSettingTab(Context context) {
		super(context);
				
		// Load Settings from Configuration File
		options = ChartConfig.getInstance().getIndicatorSetting();
		optionTitles = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(options, new String[] {"IndicatorOverray", "OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "OptionValues"});
		
		// Indicator Information
		strKey = "OVERRAY_SELLING_BAR";
		
		// Layout
		int orientation = context.getResources().getConfiguration().orientation;
		// Width follows orientation and the height of 1450 is fixed; any other orientation value
		// leaves the frame unset.
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			LayoutUtil.setContainerFrame(itemLayout, 0, 0, 540, 1450);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
			LayoutUtil.setContainerFrame(itemLayout, 0, 0, 923, 1450);
	}

	@Override
	public void onValueChanged(int index) {
		// The listener index is ignored: there is one slider, and a fresh one-element list is sent
		// every time.
		if (ChartSettingView.getInstance().chartView == null) { return; }
		
		Integer sliderValue = sliderView.getSliderValue(); 
		values = new ArrayList<Number>();
		values.add(sliderValue);
		ChartSettingView.getInstance().chartView.setIndicatorValues(strKey, values);
	}

	@Override
	public void onReset(int gubn) {
		// Each gubn matches a reset row: defaultGubn is the slider row, firstGubn the color row
		// and secondGubn the style row.
		if (gubn == ResetSettingRow.defaultGubn) {
			resetSliders();
		} else if (gubn == ResetSettingRow.firstGubn) {
			resetToPreset(1);
		} else if (gubn == ResetSettingRow.secondGubn) {
			resetToPreset(2);
		}
	}
	
	@Override
	public void loadIndicatorValues() {
		if (strKey.equals("")) { return; }
		if (ChartSettingView.getInstance().chartView == null) { return; }

		// Load Values
		values = ChartSettingView.getInstance().chartView.getIndicatorValues(strKey);
		// Null values keep the earlier snapshot, so resetSliders then restores that earlier one.
		if (values != null) {
			originalValues = new ArrayList<Number>();
			originalValues.addAll(values);
		}
		
		// Apply Values
		setVariableWithIndexArray(values);
		
		settings = ChartSettingView.getInstance().chartView.getIndicatorInfo(strKey);
		// The copy is the snapshot used by resetToPreset. settings stays the live object that
		// saveItem edits.
		originalSettings = new IndicatorInfo(settings);
		// Mode 0 applies both the colors and the style.
		applySettings(settings, 0);
	}
		
	@Override
	public void resetSliders() {
		setVariableWithIndexArray(originalValues);
		// Pushes the slider value even when originalValues is null and the slider was left
		// unchanged.
		onValueChanged(0);
	}
	
	@Override
	public void onRadioButtonClick(RadioButtonView btn) {
		if (ChartSettingView.getInstance().chartView == null) { return; }
		// The group is updated before saving because saveItem reads the selected index.
		btn.getButtonGroup().choose(btn);
		// The argument is not read by saveItem.
		saveItem(0);
	}
	
	@Override
	public void saveItem(int mode) {
		if (ChartSettingView.getInstance().chartView == null) { return; }
		
		// Color 
		ArrayList<String> colors = new ArrayList<String>();
		// One color per bar, in bar order; applySettings maps them back by the same index.
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView colorBar = colorBars.get(i);
			String colorString = colorBar.getColor();
			colors.add(colorString);
		}
		settings.customColor = colors;
		
		// Style 
		int index = styleGroup.getSelectedIndex();
		switch (index) {
		case 1:
			settings.option = STYLE_SOLID;
			break;
		case 2:
			settings.option = STYLE_DASHED;
			break;
		case 3:
			settings.option = STYLE_DOTTED;
			break;
		default:
			settings.option = STYLE_NONE;
			break;
		}
		
		// Stored under the plain key, with no index suffix.
		ChartSettingView.getInstance().chartView.setIndicatorInfo(strKey, settings);
	}
	
	public void setVariableWithIndexArray(ArrayList<Number> values) {
		if (values == null) { return; }
		
		// Only the first element is read, so the list needs at least one; with a display scale of
		// 2, a value of 12 gives position 6.
		Number value =  values.get(0);
		int sliderIndex = (int)(value.floatValue() / sliderView.getDisplayScale());
		sliderView.setSliderValue(sliderIndex);
	}
	
	public void buildColorRows() {
		ResetSettingRow resetRow;
		TextView labelView;
		ColorBarView colorBar;

		int originX = 0;
		// Color rows start at 386, which is 76 below the reset row at 310, and step by 80.
		int currentTop = 310 + 76;
		
		String title = String.valueOf(ChartConfig.getInstance().getNestedValue(options, new String[] {"IndicatorOverray", "OVERRAY_SELLING_BAR", "ColorSetting", "TitleText"}));

		resetRow = new ResetSettingRow(getContext());
		resetRow.setTitleText(title);
		resetRow.setTitleTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
		resetRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);   // LEFT Align, Vertical Center
		resetRow.setTitleTypeface(DisplayUtil.typeface);
		resetRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		resetRow.setGubn(ResetSettingRow.firstGubn);

		itemLayout.addView(resetRow);
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT )
			LayoutUtil.setFrame(resetRow, originX, 310, 540, 60);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
			LayoutUtil.setFrame(resetRow, originX, 310, 923, 60);
		
		resetRow.setOnResetListener(this);
		
		// Color Rows
		ArrayList<String> colorTitles = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(options, 
				new String[] {"IndicatorOverray", "OVERRAY_SELLING_BAR",
				"ColorSetting", "ColorTitleTexts"});
		
		for (int i = 0; i < colorTitles.size(); i++) {
			labelView = new TextView(getContext());
			labelView.setText(colorTitles.get(i));
			labelView.setTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
			labelView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			labelView.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));
			
			itemLayout.addView(labelView);
			// The label takes x 10 with a width of 170, and the color bar begins at x 170 beside
			// it.
			LayoutUtil.setFrame(labelView, 10, currentTop, 170, 60);
			
			// Color Bar
			colorBar = new ColorBarView(getContext());
			colorBar.setIndex(i);
			colorBar.setOnSetColorListener(this);
			colorBar.attachTo(itemLayout, currentTop+50);
			
			itemLayout.addView(colorBar);
			LayoutUtil.setFrame(colorBar, 170, currentTop + 16, 80, 24);
			colorBars.add(colorBar);
			
			currentTop += 80;
		}
	}
	public void buildStyleRows() {
		ResetSettingRow resetRow;
		
		int originX = 0;
		int currentTop = 0;
		
		resetRow = new ResetSettingRow(getContext());
		String title = String.valueOf(ChartConfig.getInstance().getNestedValue(options, new String[] {"IndicatorOverray", "OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "TitleText"}));
		resetRow.setTitleText(title);
		resetRow.setTitleTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
		resetRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);   // LEFT Align, Vertical Center
		resetRow.setTitleTypeface(DisplayUtil.typeface);
		resetRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		// secondGubn makes onReset restore only the style when this row is reset.
		resetRow.setGubn(ResetSettingRow.secondGubn);
		resetRow.setOnResetListener(this);
		
		itemLayout.addView(resetRow);
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			LayoutUtil.setFrame(resetRow, originX, currentTop, 540, 60);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
			LayoutUtil.setFrame(resetRow, originX, currentTop, 923, 60);

		styleGroup = new RadioButtonGroup();
		
		ArrayList<String> radioTitles = optionTitles.get(0);
		
		// Buttons sit on one line at y 70, at x 10, 130, 250 and 370, each 120 wide.
		originX += 10;
		for (int i = 0; i < radioTitles.size(); i++) {
			RadioButtonView radioBtn = new RadioButtonView(getContext());
			styleGroup.addButton(radioBtn);
			// Membership is set both ways, because onRadioButtonClick reaches the group through
			// the button.
			radioBtn.setButtonGroup(styleGroup);
			radioBtn.setTitleText(radioTitles.get(i));
			radioBtn.setTitleTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
			radioBtn.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);   // LEFT Align, Vertical Center
			radioBtn.setTitleTypeface(DisplayUtil.typeface);
			radioBtn.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			radioBtn.setOnClickRadioBtnListener(this);
			itemLayout.addView(radioBtn);
			LayoutUtil.setFrame(radioBtn, originX, 70, 120, 60);
			originX += 120;
		}
	}

	public void buildSliderRow() {
		ResetSettingRow resetRow;

		int originX = 0;
		// The slider section sits at 140, between the radio line at 70 and the color section at
		// 310.
		int currentTop = 140;
		
		// Reset Row
		String title = String.valueOf(ChartConfig.getInstance().getNestedValue(options, new String[] {"IndicatorOverray", "OVERRAY_SELLING_BAR", "VariablesSetting", "TitleText"}));
		resetRow = new ResetSettingRow(getContext());
		resetRow.setTitleText(title);
		resetRow.setTitleTextSize(DisplayUtil.scaleTextSize(IndicatorDetailView.textSize));
		resetRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);   // LEFT Align, Vertical Center
		resetRow.setTitleTypeface(DisplayUtil.typeface);
		resetRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		resetRow.setGubn(ResetSettingRow.defaultGubn);
		resetRow.setOnResetListener(this);
		
		itemLayout.addView(resetRow);
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			LayoutUtil.setFrame(resetRow, originX, currentTop, 540, 60);  
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			LayoutUtil.setFrame(resetRow, originX, currentTop, 923, 60);
		
		// Variable Slider
		// Variable List
		ArrayList<String> variables = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(options, 
				new String[] {"IndicatorOverray", "OVERRAY_SELLING_BAR",
				"VariablesSetting", "VariableTitleTexts"});
		
		this.sliderView = new ValueSliderBar(getContext());
		// Only the first variable title is used.
		sliderView.setName(variables.get(0));
		// Positions run from 0 to 20 and stay at 0 until loadIndicatorValues sets the loaded
		// value.
		sliderView.setRange(0, 20);
		sliderView.setSliderValue(0);
		sliderView.setOnSetSliderValueListener(this);
		
		itemLayout.addView(sliderView);
		LayoutUtil.setFrame(sliderView, 25, 230, 470, 74);
	}
	
	/**
	 * Order matters: styleGroup, sliderView and colorBars must all exist before loadIndicatorValues,
	 * which applies values and settings to them.
	 */
	public void buildAll(){
		buildStyleRows();
		buildSliderRow();
		buildColorRows();
		
		loadIndicatorValues();
	}

	
	/**
	 * Pattern 1 restores only colors and pattern 2 only the style, both from the snapshot.
	 * saveItem then writes every control back, so the part not reset is saved as it is shown.
	 */
	public void resetToPreset(int pattern) {
		applySettings(originalSettings, pattern);
		saveItem(0);
	}
	
	public void applySettings(IndicatorInfo aSettings, int mode) {
		if (aSettings == null) { return; }
		
		// Color
		if ( (mode == 0 || mode == 1) && (aSettings.customColor != null || aSettings.paletteName != null)) {
			// With three bars and two resolved colors, only the first two bars are set.
			ArrayList<String> colors = ThemeManager.getInstance().getColorList(aSettings.paletteName, aSettings.customColor);
			// Walks the bars that have a resolved color.
			for (int i = 0; i < Math.min(colorBars.size(), colors.size()); i++) {
				ColorBarView colorBar = colorBars.get(i);
				if (colorBar != null) { colorBar.setColor(colors.get(i)); }
			}
		}
		
		// Style
		if (mode == 0 || mode == 2) {
			// A stored option of 1 to 3 selects the same position, and any other value selects 0,
			// matching saveItem's fallback.
			switch (aSettings.option) {
			case 1:
				styleGroup.chooseAt(1);
				break;
			case 2:
				styleGroup.chooseAt(2);
				break;
			case 3:
				styleGroup.chooseAt(3);
				break;
			default:
				styleGroup.chooseAt(0);
				break;
			}
		}
	}
}
