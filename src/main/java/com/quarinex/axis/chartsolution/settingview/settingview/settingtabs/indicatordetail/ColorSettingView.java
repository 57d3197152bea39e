/*
 * Builds a color-only settings panel for one indicator: a reset header row, then one label and one
 * color bar for each configured title. Colors are read from the chart's indicator info and
 * resolved through the theme into the bars by position. Each chosen color is written into that
 * slot of the entry's customColor and the entry is stored back on the chart at once. The
 * constructor must build the rows before loading values, because loading writes into colorBars by
 * index.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResetSettingRow;

import app.chartdata.ChartConfig;
import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;
import v3.IndicatorInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as listener for its own color bars and its header reset row.
 */
public class ColorSettingView extends IndicatorDetailView implements ColorBarView.ColorBarListener, ResetSettingRow.ResetListener {

	public HashMap<String, Object> settingsMap = null;
	public String indicatorKey = "";
	public HashMap<String, Object> unusedMap = null;

	// Control fields
	public ArrayList<ColorBarView> colorBars = new ArrayList<ColorBarView>();
	
	public Context hostContext;
    public static int TEXT_SIZE = 22;

	public  ColorSettingView(Context context, String indicatorKey) {
        super(context);

        this.indicatorKey = indicatorKey;
        this.hostContext = context;
        // addColorRows reads its titles from settingsMap, so the map must be fetched before the
        // rows are built.
        settingsMap = ChartConfig.getInstance().getIndicatorSetting();

        setFadingEdgeLength(0);
        // Rows come first so that colorBars already holds one bar per title when
        // loadIndicatorValues fills them.
        addColorRows();
		loadIndicatorValues();
    }

	public ArrayList<IndicatorInfo> workingEntries;
	public ArrayList<IndicatorInfo> entries;

	/**
	 * A reset re-reads the colors the chart currently holds for this indicator and shows them in
	 * the bars.
	 */
	private void resetColors() {
        loadIndicatorValues();
	}

    @Override
    public void onReset(int index) {
        // Only the header row is tagged with firstGubn in addColorRows, so only that row triggers
        // this reload.
        if (index == ResetSettingRow.firstGubn) {
            resetColors();
        }
    }

    @Override
	public void onColorChosen(int index) {
		// Each choice is saved immediately; the index is the bar's position, set in addColorRows.
		saveItem(index);
	}

	@Override
	public void loadIndicatorValues() {
        // Without a key or a chart view there is nothing to read, so the bars keep their current
        // colors.
        if (this.indicatorKey.equals("")) {
            return;
        }

        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        this.entries = new ArrayList<IndicatorInfo>();
        this.workingEntries = new ArrayList<IndicatorInfo>();

        IndicatorInfo entry = ChartSettingView.getInstance().chartView.getIndicatorInfo(this.indicatorKey);
        // Resolved color i goes to bar i, so the list must not be longer than the number of bars
        // built.
        ArrayList<String> colors = ThemeManager.getInstance().resolveColors(entry.customColor, entry.color);

        for (int i=0 ; i<colors.size() ; ++i) {
        	colorBars.get(i).setColor(colors.get(i));
        }
	}
	
	@Override
	public void saveItem(int index) {
        // Saving changes only one slot of customColor; the other slots of the entry keep their
        // values.
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }

        // From chart view
        IndicatorInfo entry = ChartSettingView.getInstance().chartView.getIndicatorInfo(this.indicatorKey);

        // Set up colors
        entry.customColor.set(index, colorBars.get(index).getColor());

        // Save
        ChartSettingView.getInstance().chartView.setIndicatorInfo(this.indicatorKey, entry);
    }
	
	public void addColorRows() {
        ChartConfig config = ChartConfig.getInstance();
        String title = (String)config.getNestedValue(settingsMap, new String[] { this.indicatorKey, "ColorSetting", "TitleText" });

        ResetSettingRow topRow = new ResetSettingRow(getContext());
        topRow.setTitleText("색 설정");
        topRow.setTitleTextSize(DisplayUtil.scaleTextSize(TEXT_SIZE));
        topRow.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        topRow.setTitleTypeface(DisplayUtil.typeface);
        topRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        topRow.setGubn(ResetSettingRow.firstGubn);
        topRow.setOnResetListener(this);
        itemLayout.addView(topRow);

        // 해상도에 맞게 위치 설정
        Configuration configuration = hostContext.getResources().getConfiguration();
        // Only the header width depends on orientation: 540 in portrait, 923 in landscape. Any
        // other orientation leaves the frame unset.
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		LayoutUtil.setFrame(topRow, 0, 0, 540, 60);
    	} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		LayoutUtil.setFrame(topRow, 0, 0, 923, 60);
    	}
        // Calculate space
        int rowStartHt = 90;
        ArrayList<String> sTitles = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(settingsMap, new String[] { this.indicatorKey, "ColorSetting", "ColorTitleTexts" });
        // With no ColorTitleTexts configured, two default titles are used, so two rows are built.
        if(sTitles == null) {
        	sTitles = new ArrayList<String>();
        	sTitles.add("순매수");
        	sTitles.add("순매도");
        }
        // Spawn the labels/pickers
        for (int i=0 ; i<sTitles.size() ; ++i) {
            // Place Label
            TextView label = new TextView(getContext());
           	label.setText(sTitles.get(i));
            label.setTextSize(DisplayUtil.scaleTextSize(TEXT_SIZE));
            label.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
            label.setTypeface(DisplayUtil.typeface);
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemLayout.addView(label);
            LayoutUtil.setFrame(label, 60, rowStartHt, 100, 60);

            // Place color picker
            ColorBarView colorPicker = new ColorBarView(getContext());
            colorPicker.setIndex(i);
            colorPicker.setOnSetColorListener(this);
            // For the first row, the label spans 90 to 150, the bar sits at 106, and it is
            // attached at 140.
            colorPicker.attachTo(this.itemLayout, rowStartHt + 50);
            itemLayout.addView(colorPicker);
            LayoutUtil.setFrame(colorPicker, 170, rowStartHt+16, 80, 24);
            colorBars.add(colorPicker);

            // Rows are 80 apart, so they start at 90, 170, 250 and so on.
            rowStartHt += 80;
        }
    }

	/**
	 * Picker clicks and hidden bars need no handling in this panel.
	 */
	@Override
	public void onPickerClicked(ColorBarView picker) {
	}
	@Override
	public void onColorBarHidden(int index) {
	}
}
