/*
 * Builds a scrolling list of saved chart setups. Each saved file gets a collapsible row that shows
 * the indicators stored in it, and the list handles selecting or deleting a file. loadIndicators
 * gets the saved-file list from the chart view. For each file it fills a FrameLayout by calling
 * addIndicatorRow once per indicator entry, moving down by the rowHeight each call leaves behind,
 * and then draws the divider lines recorded in dividerFlags and dividerPositions. The filled panel
 * is wrapped in a ListSettingRow whose index is the file's position in savedFiles, and this view
 * receives that row's select and close events. Selecting passes the file name to the chart view
 * and asks the setting view to close. Closing opens a confirm dialog whose delete button calls
 * setChartCount with the stored index and then rebuilds every row through refresh.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chartdata.ChartConfig;
import app.storage.StorageEntry;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.SettingScrollView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceLoader;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ListSettingRow;

import java.util.ArrayList;
import java.util.HashMap;

import indicator.IndicatorRegistry;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

/**
 * Each ListSettingRow built in loadIndicators gets this object as its listener, so onSelect and
 * onClose receive the value given to setIndex, which is a position in savedFiles.
 */
public class IndicatorSettingView2 extends SettingScrollView implements ListSettingRow.ListItemSelectListener {
	/**
	 * Saved-file list fetched from the chart view. It stays null until loadIndicators runs while a
	 * chart view exists, and it is fetched again on every refresh so that row indexes keep
	 * matching it.
	 */
	public ArrayList<StorageEntry> savedFiles = null;
	/**
	 * Counter for numbered main-chart rows. It is reset to 0 for each saved file and
	 * pre-incremented, so the first main row of a file is labelled "1. ..." and a second one "2.
	 * ...".
	 */
	private int itemNumber = 0;
	/**
	 * Height of the row addIndicatorRow last built: 60 for main-chart rows, 80 for the rest.
	 * loadIndicators reads it right after a true return to move the next row down, so it carries a
	 * value from one method to the other.
	 */
	private int rowHeight = 0;
	/**
	 * Unscaled base size for titles and tags, passed through DisplayUtil.scaleTextSize. The index
	 * lines use 16 instead, so they read smaller.
	 */
	private int textSize = 22;
	/**
	 * One flag per recognised row in the current file's panel, where true means draw a 1-pixel
	 * line under that row. Every accepted row adds exactly one entry here and one to
	 * dividerPositions, so the two lists stay the same length.
	 */
	private ArrayList<Boolean> dividerFlags = new ArrayList<Boolean>();
	/**
	 * Bottom y of each row's divider, read in parallel with dividerFlags. Main-chart rows store 0
	 * here because their own flag is false and nothing sets it to true later.
	 */
	private ArrayList<Integer> dividerPositions = new ArrayList<Integer>();
	/**
	 * Dialog strings looked up by the keys MainTitle, Description, Cancle and Delete. It is filled
	 * once in the constructor from the "PopUp" entry of ChartConfig's save list.
	 */
	private HashMap<String, Object> popupTexts = null;
	/**
	 * Row index of the last close request, -1 until onClose runs. The delete button's listener
	 * reads this field when it is clicked, not when the dialog is built, so a later onClose
	 * replaces the index an open dialog will act on.
	 */
	private int selectedIndex = -1;

	/**
	 * The unchecked cast assumes the save list's "PopUp" entry is a HashMap<String, Object>. Any
	 * other type throws ClassCastException when the view is built, and a missing entry leaves
	 * popupTexts null for onClose.
	 */
	@SuppressWarnings("unchecked")
	public IndicatorSettingView2(Context context, TabStateListener listener) {
		// super must run first. Everything after it relies on getContext and on the inherited
		// contentLayout and settingView members.
		super(context);
		this.popupTexts = (HashMap<String, Object>)ChartConfig.getInstance().getSaveList().get("PopUp");
		// Stored before the last line of the constructor, which calls setTabsEnabled through this
		// same reference.
		this.settingView = listener;
		setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
		// Builds every row at once. With no chart view attached it adds nothing and savedFiles
		// stays null.
		loadIndicators();
		// Runs only after the rows exist, so the tabs are enabled once the list has been filled.
		settingView.setTabsEnabled();
	}

	@Override
	public void onSelect(int index) {
		// Does nothing when no chart view is attached. The chart view is also what savedFiles was
		// fetched from.
		if (ChartSettingView.getInstance().chartView == null) return;
		
		// index comes from ListSettingRow.setIndex in loadIndicators, so it points into the
		// savedFiles list that was current when the rows were last built.
		StorageEntry fileInfo = savedFiles.get(index);
		// Passes the file's name, the same text shown as the row title, with false to
		// setIndicatorVisible. How the chart view treats a saved-file name is decided there.
		ChartSettingView.getInstance().chartView.setIndicatorVisible(fileInfo.name, false);
		// Requested only after the chart view call above has returned.
		ChartSettingView.getInstance().notifyClose();
	}

	@Override
	public void onClose(int index) {
		// Kept in a field because the anonymous delete listener runs after this method has
		// returned and reads selectedIndex at click time.
		this.selectedIndex = index;
		
		// The dialog is built on this view's context each time a close is requested, so every
		// request shows a new dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // String.valueOf turns a missing MainTitle key into the text "null" instead of throwing.
        // The same holds for the other three keys.
        builder.setTitle(String.valueOf(this.popupTexts.get("MainTitle")));
        builder.setMessage(String.valueOf(this.popupTexts.get("Description")));
        
        // The positive button shows the "Cancle" text and its listener body is empty, so choosing
        // it only dismisses the dialog and leaves selectedIndex set.
        builder.setPositiveButton(String.valueOf(this.popupTexts.get("Cancle")), 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        // The negative button shows the "Delete" text and is the only path that changes the chart
        // view from this dialog.
        builder.setNegativeButton(String.valueOf(this.popupTexts.get("Delete")), 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Checked again at click time because the dialog outlives onClose. With no
                    	// chart view the click changes nothing and the list is not rebuilt.
                    	if(ChartSettingView.getInstance().chartView == null) return;
                    	// Hands the remembered row index to setChartCount; what that index means
                    	// to the chart view is decided there.
                    	ChartSettingView.getInstance().chartView.setChartCount(selectedIndex);
                    	// refresh clears contentLayout and loads again, so the rows, their indexes
                    	// and savedFiles all come from the chart view's list after the change.
                    	refresh();
                    }
                });
        // show returns at once. The listeners above run later on button clicks, not inside this
        // method.
        builder.show();
	}
	
	/**
	 * Adds the views for one indicator entry to layout at vertical offset top. It returns true for
	 * a recognised name and false, adding nothing, for any other. The caller depends on its side
	 * effects: rowHeight is set to this row's height, one entry goes onto each divider list, and
	 * main-chart rows bump itemNumber. The entry must hold a Number under indicator_id, and most
	 * branches also read indicator_index as a list.
	 */
	public boolean addIndicatorRow(FrameLayout layout, HashMap<String, Object> indicatorDataTmp, int top) {
		// 보조지표 이름 가져오기
		String indicator_name = IndicatorRegistry.getInstance().getIndicatorName(((Number) indicatorDataTmp.get("indicator_id")).intValue());
		
		// The unchecked cast assumes "SubTitles" is a HashMap<String, Object>. Its values supply
		// the tag text shown at the right of each row.
		HashMap<String, Object> subTitles = (HashMap<String, Object>)ChartConfig.getInstance().getSaveList().get("SubTitles");
		
		// The tag stays empty when the registry reports a type other than 0, 1 or 2. The tag view
		// is still added, just with no text.
		String tag = "";
		
		// Type 1 selects the "Overray" label, 2 the "SubIndicator" label and 0 the "ChartType"
		// label. Each test calls getIndicatorType again, so a type-0 indicator costs three
		// registry lookups.
		if(IndicatorRegistry.getInstance().getIndicatorType(indicator_name)==1) {
			tag = String.valueOf(subTitles.get("Overray"));
		}
		else if(IndicatorRegistry.getInstance().getIndicatorType(indicator_name)==2) {
			tag = String.valueOf(subTitles.get("SubIndicator"));
		} else if(IndicatorRegistry.getInstance().getIndicatorType(indicator_name)==0) {
			tag = String.valueOf(subTitles.get("ChartType"));
		}
		
		// Only the five main-chart branches read this map, to get their title text.
		HashMap<String, Object> chartSetting = ChartConfig.getInstance().getChartSetting();
		
		// Main-chart rows are 60 high. Each has a background image, a numbered title and the tag,
		// and no divider of its own.
		if(indicator_name.equals("MAIN_CANDLE")) {
			// Set before any view is framed because the frames below and loadIndicators both read
			// it.
			this.rowHeight = 60;
			
			ImageView ivOutLine = new ImageView(getContext());
			// The background comes from ResourceLoader.getDrawable by name. The memo header in
			// loadIndicators loads its image with loadDrawableWithRetry instead.
			ivOutLine.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(ivOutLine);
			// Full 540-wide background at this row's top, as tall as rowHeight.
			LayoutUtil.setFrame(ivOutLine, 0, top, 540, rowHeight);
			
			TextView tv1 = new TextView(getContext());
			
			// Title text is looked up along the path IndicatorMain, MAIN_CANDLE, TitleText. If
			// getNestedValue yields null, String.valueOf makes the label read "null".
			String title = String.valueOf(ChartConfig.getInstance().getNestedValue(chartSetting, new String[] {"IndicatorMain", "MAIN_CANDLE", "TitleText"}));
			// The pre-increment numbers main rows from 1 within each file. A candle row placed
			// after a bar row in the same file reads "2. <title>".
			tv1.setText(String.format("%d. %s", ++itemNumber, title));
			
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			// Scaled from the base size 22, the same size used for the sub-row titles.
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			// Starts 20 in from the left and is 480 wide, so it runs under the tag box that starts
			// at x 450.
			LayoutUtil.setFrame(tv1, 20, top, 480, rowHeight);
			
			TextView tv2 = new TextView(getContext());
			tv2.setText(tag);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			// The tag box at x 450, 90 wide, ends at the panel's right edge of 540.
			LayoutUtil.setFrame(tv2, 450, top, 90, rowHeight);
			
			// Clears the divider of the row just above, so no line is drawn between a preceding
			// indicator row and this main row. For example, a sub row at top 0 recorded true at y
			// 80, and this resets that flag. On a file's first row there is nothing to clear.
			if(dividerFlags.size()!=0) dividerFlags.set(dividerFlags.size()-1, false);
			// The row's own flag is false. The 0 position only keeps the two lists the same
			// length.
			dividerFlags.add(false);
			dividerPositions.add(0);
		} else if(indicator_name.equals("MAIN_BAR")) {
			// MAIN_BAR row: same 60-high layout and numbering as the candle row, with its title
			// read from IndicatorMain, MAIN_BAR, TitleText. Only the tag position differs.
			this.rowHeight = 60;
			
			ImageView ivOutLine = new ImageView(getContext());
			ivOutLine.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(ivOutLine);
			LayoutUtil.setFrame(ivOutLine, 0, top, 540, rowHeight);
			
			TextView tv1 = new TextView(getContext());
			
			String title = String.valueOf(ChartConfig.getInstance().getNestedValue(chartSetting, new String[] {"IndicatorMain", "MAIN_BAR", "TitleText"}));
			// itemNumber is shared by all five main-chart kinds, so the number counts main rows of
			// any kind in file order, not rows of this kind.
			tv1.setText(String.format("%d. %s", ++itemNumber, title));
			
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, rowHeight);
			
			TextView tv2 = new TextView(getContext());
			tv2.setText(tag);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			// This tag box starts at x 405 and, 90 wide, ends at 495. The other main-chart tags
			// end at 540.
			LayoutUtil.setFrame(tv2, 405, top, 90, rowHeight);
			
			// If the previous row was an 80-high sub row at top 80 with its line at 160, that flag
			// is cleared here. This row then adds false with position 0.
			if(dividerFlags.size()!=0) dividerFlags.set(dividerFlags.size()-1, false);
			dividerFlags.add(false);
			dividerPositions.add(0);
		} else if(indicator_name.equals("MAIN_LINE")) {
			// MAIN_LINE row: the candle layout again, with its title read from IndicatorMain,
			// MAIN_LINE, TitleText and the tag at x 450.
			this.rowHeight = 60;
			
			ImageView ivOutLine = new ImageView(getContext());
			ivOutLine.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(ivOutLine);
			LayoutUtil.setFrame(ivOutLine, 0, top, 540, rowHeight);
			
			TextView tv1 = new TextView(getContext());
			
			String title = String.valueOf(ChartConfig.getInstance().getNestedValue(chartSetting, new String[] {"IndicatorMain", "MAIN_LINE", "TitleText"}));
			// With one earlier main row in the same file, itemNumber becomes 2 here and the label
			// reads "2. <title>".
			tv1.setText(String.format("%d. %s", ++itemNumber, title));
			
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, rowHeight);
			
			TextView tv2 = new TextView(getContext());
			tv2.setText(tag);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 450, top, 90, rowHeight);
			
			// When this is a file's first entry, the size check fails, so only the new false flag
			// and its 0 position are added.
			if(dividerFlags.size()!=0) dividerFlags.set(dividerFlags.size()-1, false);
			dividerFlags.add(false);
			dividerPositions.add(0);
		} else if(indicator_name.equals("MAIN_PNF")) {
			// MAIN_PNF row: 60 high with the background image, title from IndicatorMain, MAIN_PNF,
			// TitleText, and the tag at x 450.
			this.rowHeight = 60;
			
			ImageView ivOutLine = new ImageView(getContext());
			ivOutLine.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(ivOutLine);
			LayoutUtil.setFrame(ivOutLine, 0, top, 540, rowHeight);
			
			TextView tv1 = new TextView(getContext());
			
			String title = String.valueOf(ChartConfig.getInstance().getNestedValue(chartSetting, new String[] {"IndicatorMain", "MAIN_PNF", "TitleText"}));
			// Numbering continues from whatever main rows came earlier in this file, because
			// itemNumber is only reset in loadIndicators.
			tv1.setText(String.format("%d. %s", ++itemNumber, title));
			
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, rowHeight);
			
			TextView tv2 = new TextView(getContext());
			tv2.setText(tag);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 450, top, 90, rowHeight);
			
			// Same divider reset as the other main-chart kinds, so a main row removes the line
			// under the row just above it.
			if(dividerFlags.size()!=0) dividerFlags.set(dividerFlags.size()-1, false);
			dividerFlags.add(false);
			dividerPositions.add(0);
		} else if(indicator_name.equals("MAIN_SAMSUN")) {
			// MAIN_SAMSUN row, the last main-chart kind: same 60-high layout, titled from
			// IndicatorMain, MAIN_SAMSUN, TitleText.
			this.rowHeight = 60;
			
			ImageView ivOutLine = new ImageView(getContext());
			ivOutLine.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(ivOutLine);
			LayoutUtil.setFrame(ivOutLine, 0, top, 540, rowHeight);
			
			TextView tv1 = new TextView(getContext());
			
			String title = String.valueOf(ChartConfig.getInstance().getNestedValue(chartSetting, new String[] {"IndicatorMain", "MAIN_SAMSUN", "TitleText"}));
			// Two main rows in one file with no memo sit at tops 0 and 60 and are labelled 1 and
			// 2.
			tv1.setText(String.format("%d. %s", ++itemNumber, title));
			
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, rowHeight);
			
			TextView tv2 = new TextView(getContext());
			tv2.setText(tag);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 450, top, 90, rowHeight);
			
			// After this row the current file's last divider flag is false, so no line is drawn
			// between the two rows.
			if(dividerFlags.size()!=0) dividerFlags.set(dividerFlags.size()-1, false);
			dividerFlags.add(false);
			dividerPositions.add(0);
		} else if(indicator_name.equals("SUB_VOLUME")) {
			// Indicator rows from here on are 80 high with no background image. They have a plain
			// title in the top 50, a second line starting 40 below top that is 40 high and adds
			// the index values, and the tag on the right.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			// getIndicatorSubTitle supplies the display name for the SUB_ entries. The OVERRAY_
			// entries further down use getIndicatorOverlayTitle instead.
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			// The unchecked cast expects a list or null. With null, formatTitleWithIndexes returns
			// the bare title and the second line repeats the first.
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// With title T and indicator_index [5, 20], this yields "T (5, 20)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			// A fixed 16 before scaling, smaller than the 22 used for the title line.
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			// Framed from top+40 to top+80, so it overlaps the 50-high title box by 10.
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			// The tag box is framed at the full 80 height from x 450 to the right edge.
			LayoutUtil.setFrame(tv3, 450, top, 90, rowHeight);
			
			// The divider is on and sits at the row's bottom. A row at top 80 records its line at
			// 160, and a main row added next would clear it.
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_MACD")) {
			// SUB_MACD uses the SUB_VOLUME layout; only the name passed to getIndicatorSubTitle
			// differs. An index list of [12, 26, 9] gives a second line ending in " (12, 26, 9)".
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			// Read only for the second line. The title line above does not show the values.
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, rowHeight);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_MACD_OSC")) {
			// SUB_MACD_OSC row, same two-line layout. After a memo header and one 60-high main
			// row, top is 140 here and the divider is recorded at 220.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			// Every element must be a Number. A string element throws ClassCastException inside
			// formatTitleWithIndexes and stops the whole file's panel from being built.
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, rowHeight);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_SFAST")) {
			// SUB_SFAST row. From this branch onward the tag is framed with a literal 80 rather
			// than rowHeight, which is also 80 in each of these branches.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Fractional values are cut by intValue, so an index of 14.9 shows as 14.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_SSLOW")) {
			// SUB_SSLOW row. With top 0 the title box covers y 0 to 50 and the index line y 40 to
			// 80.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// An empty (not null) index list still adds the brackets, giving "<title> ()".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_CCI")) {
			// SUB_CCI row. Like every sub row it leaves itemNumber alone, so sub rows carry no
			// number prefix.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// The same title string is used twice, once alone in the top line and once as the head
			// of this line.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_ABRATIO")) {
			// SUB_ABRATIO row, same structure. Three views are added to layout: title, index line
			// and tag.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// A null indicator_index here gives a second line identical to the title, with no
			// brackets.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_DMI")) {
			// SUB_DMI row. The tag text depends on the registry type found above. If that type is
			// outside 0 to 2, the tag box is still added but shows nothing.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [14] becomes "<title> (14)", and a single element gets no separator.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_MOMENTUM")) {
			// SUB_MOMENTUM row. Two sub rows in a row at tops 0 and 80 record lines at 80 and 160,
			// and both are drawn unless a main row follows the second.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Values are joined with ", " in list order and are not sorted or removed when
			// repeated, so [10, 10] shows as "(10, 10)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_NVI")) {
			// SUB_NVI row. rowHeight is set first because loadIndicators reads it after this
			// method returns to place the next row at top + 80.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Built by the shared formatter, unlike OVERRAY_MA, which filters values by visibility
			// before joining them.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_OBV")) {
			// SUB_OBV row. The title uses the scaled size 22 and the index line the scaled size
			// 16, in the same color from the same theme key.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// A list of three values such as [5, 10, 20] reads "(5, 10, 20)" after the title.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_SONAR")) {
			// SUB_SONAR row, same layout. If three such rows follow a memo header, they start at y
			// 80, 160 and 240 and leave lines at 160, 240 and 320.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// The index list is read from the entry passed in, so each saved file shows its own
			// values.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_STDEV")) {
			// SUB_STDEV row. The tag text is empty when the registry type for this name is not 0,
			// 1 or 2.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [20, 2] becomes "<title> (20, 2)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_TRIX")) {
			// SUB_TRIX row. The title and index boxes are 480 wide from x 20, so they reach x 500
			// and run under the tag box that starts at 450.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// A value such as 9.0 prints as 9 because of the intValue conversion.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_VR")) {
			// SUB_VR row. Its divider position is always top + 80, because rowHeight is set to 80
			// just above.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// With indicator_index null the row still takes its full 80 height, even though the
			// second line only repeats the title.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_WILLIAMSR")) {
			// SUB_WILLIAMSR row, same as the other two-line sub rows. It appends true to
			// dividerFlags and top + 80 to dividerPositions.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [14, 3] gives "<title> (14, 3)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_PSYCHOLOGY")) {
			// SUB_PSYCHOLOGY row. As the first entry in a file with no memo it sits at top 0 and
			// records its line at 80.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Each value is formatted with %d after intValue, so negative values keep their minus
			// sign, for example "(-5)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_DISPARITY")) {
			// SUB_DISPARITY row. A following main row would turn this row's divider flag off
			// again.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [5, 10, 20, 60] becomes "<title> (5, 10, 20, 60)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_ADX")) {
			// SUB_ADX row, same two-line layout and 80 height.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// An empty list yields "<title> ()", while null yields the bare title.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_CHAIKINS_OSC")) {
			// SUB_CHAIKINS_OSC row. Views are added in title, index line, tag order, so later
			// views draw on top where frames overlap.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [3, 10] gives "<title> (3, 10)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_MASS_INDEX")) {
			// SUB_MASS_INDEX row, same layout. It is placed below any memo header and earlier rows
			// by the top passed in.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// The index elements are not changed; only the text is built from them.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_MFI")) {
			// SUB_MFI row. If it follows a memo header and two 80-high rows, top is 240 here and
			// its divider goes at 320.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [14] gives "<title> (14)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_SONAMOMENTUM")) {
			// SUB_SONAMOMENTUM row, same two-line layout. The name passed to getIndicatorSubTitle
			// is exactly the registry name.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Values that are Long or Double are narrowed by intValue before printing.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_RSI")) {
			// SUB_RSI row, same 80-high structure with divider on.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [14, 9] gives "<title> (14, 9)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_REVERSE")) {
			// SUB_REVERSE row. Like every 80-high branch, it sets rowHeight before placing views
			// and records its divider last.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// A null list skips the brackets entirely, leaving the second line equal to the title.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_VOLUME_OSC")) {
			// SUB_VOLUME_OSC row, the last of the two-line sub rows.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [5, 20] gives "<title> (5, 20)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorSubTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_FOREIGN")) {
			// SUB_FOREIGN row has no index line. indicator_index is not read, and the title is
			// framed across the full 80 height.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			// Uses rowHeight (80) as its height, so the single line is centred vertically in the
			// row.
			LayoutUtil.setFrame(tv1, 20, top, 480, rowHeight);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			// The divider is still recorded at top + 80 even though the row has only two views.
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("SUB_ORGANIZATION")) {
			// SUB_ORGANIZATION row: same single-line layout as SUB_FOREIGN, with the title filling
			// the row and the tag at the right.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorSubTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			// Full-height title box, because there is no second line here to share the space with.
			LayoutUtil.setFrame(tv1, 20, top, 480, rowHeight);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		}
		else if(indicator_name.equals("OVERRAY_MA")) {
			// OVERRAY_MA row. The title comes from getIndicatorOverlayTitle, and the second line
			// lists only the values whose matching entry in indicator_array is marked visible.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			// Built inline rather than through formatTitleWithIndexes, so a null indicator_index
			// is not tolerated here.
			String subtitle = ChartSettingView.getIndicatorOverlayTitle(indicator_name);
			subtitle += " (";
			
			StringBuffer sb = new StringBuffer();
			sb.append("");
			// Must be non-null. Its size drives the loop below.
			ArrayList<Object> indicator_index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Each map in indicator_array must hold a Boolean under indicator_visible. A null
			// there fails when unboxed in the loop.
			ArrayList<HashMap<String, Object>> tmp1 = (ArrayList<HashMap<String, Object>>) indicatorDataTmp.get("indicator_array");
			// One visibility flag per indicator_array entry, matched to indicator_index by
			// position.
			ArrayList<Boolean> visiables = new ArrayList<Boolean>();
			for(int i=0; i<tmp1.size(); i++) {
				visiables.add((Boolean)tmp1.get(i).get("indicator_visible"));
			}
			
			// only visible lines are listed
			for(int i=0; i<indicator_index.size(); i++) {
				// indicator_array must have at least as many entries as indicator_index, or get(i)
				// throws IndexOutOfBoundsException.
				if(visiables.get(i)) {
					// The buffer length tells whether a value has already been written. It starts
					// at 0 because only "" was appended, so the first visible value gets no
					// leading comma.
					if(sb.length()!=0)
						sb.append(", ");
					sb.append(String.format("%d", ((Number)(indicator_index.get(i))).intValue()));
				}
			}
			// With indexes [5, 20, 60] and visibility [true, false, true] the text is "<title> (5,
			// 60)". With nothing visible it is "<title> ()".
			subtitle += sb.toString(); subtitle += ")";
			tv2.setText(subtitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			// Overlay rows record their divider like the sub rows do.
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("OVERRAY_ENVELOPE")) {
			// OVERRAY_ENVELOPE row. It lists every index value through formatTitleWithIndexes,
			// with no visibility filter.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Title text from the overlay lookup. [20, 6] gives "<title> (20, 6)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorOverlayTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("OVERRAY_BOLLINGER_BAND")) {
			// OVERRAY_BOLLINGER_BAND row, same two-line overlay layout.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// A null index list leaves the second line equal to the title.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorOverlayTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("OVERRAY_ILMOK")) {
			// OVERRAY_ILMOK row. Three views are placed, and the divider is recorded at top + 80.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [9, 26, 52] gives "<title> (9, 26, 52)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorOverlayTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("OVERRAY_SELLING_BAR")) {
			// OVERRAY_SELLING_BAR row, same overlay layout.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// An empty list gives "<title> ()".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorOverlayTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("OVERRAY_PARABOLIC_SAR")) {
			// OVERRAY_PARABOLIC_SAR row. The tag shows the "Overray" label only when the registry
			// reports type 1 for this name.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Fractional index values are cut by intValue, so 0.02 shows as 0.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorOverlayTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("OVERRAY_PIVOT")) {
			// OVERRAY_PIVOT row, same structure as the other overlay rows.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Example: [1] gives "<title> (1)".
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorOverlayTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else if(indicator_name.equals("OVERRAY_NET")) {
			// OVERRAY_NET row, the last recognised name.
			this.rowHeight = 80;
			
			TextView tv1 = new TextView(getContext());
			tv1.setText(ChartSettingView.getIndicatorOverlayTitle(indicator_name));
			tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv1.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv1.setTypeface(DisplayUtil.typeface);
			tv1.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv1);
			LayoutUtil.setFrame(tv1, 20, top, 480, 50);
			
			TextView tv2 = new TextView(getContext());
			ArrayList<Object> index = (ArrayList<Object>) indicatorDataTmp.get("indicator_index");
			
			// Same formatter path as the other overlay rows except OVERRAY_MA.
			String subTitle = formatTitleWithIndexes(ChartSettingView.getIndicatorOverlayTitle(indicator_name), index);
			
			tv2.setText(subTitle);
			tv2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv2.setTextSize(DisplayUtil.scaleTextSize(16.0F));
			tv2.setTypeface(DisplayUtil.typeface);
			tv2.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv2);
			LayoutUtil.setFrame(tv2, 20, top + 40, 480, 40);
			
			TextView tv3 = new TextView(getContext());
			tv3.setText(tag);
			tv3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv3.setTextSize(DisplayUtil.scaleTextSize(textSize));
			tv3.setTypeface(DisplayUtil.typeface);
			tv3.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			layout.addView(tv3);
			LayoutUtil.setFrame(tv3, 450, top, 90, 80);
			
			dividerFlags.add(true);
			dividerPositions.add(top + rowHeight);
		} else {
			// An unknown name adds no views and no divider entries and leaves rowHeight at its
			// previous value. The caller skips that value because of the false result.
			return false;
		}
		
		// Reached only by the recognised branches, each of which has set rowHeight and added one
		// divider entry.
		return true;
	}

	/**
	 * Appends one ListSettingRow per saved file to contentLayout and does not remove existing
	 * rows, so refresh clears contentLayout before calling it.
	 */
	public void loadIndicators() {
		// Without a chart view nothing is built, and savedFiles keeps whatever value it had
		// before.
		if (ChartSettingView.getInstance().chartView == null)
			return;

		// Each row's index below is its position in this list, which onSelect and onClose use to
		// find the file again.
		this.savedFiles = ChartSettingView.getInstance().chartView.getSavedFileInfoList();

		for (int i1 = 0; i1 < this.savedFiles.size(); i1++) {

			// The shared scratch state is reset for each file, so numbering restarts at 1 and the
			// previous file's divider entries are not drawn on this panel.
			itemNumber = 0;
			dividerFlags.clear();
			dividerPositions.clear();

			// Panel for this file's indicator rows. Its final height is known only after every row
			// has been placed.
			FrameLayout fl = new FrameLayout(getContext());
			fl.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));

			StorageEntry fileInfo = this.savedFiles.get(i1);
			// getByKind is passed 30, and the result is treated as a list of indicator maps, one
			// per possible row. The cast on each element below assumes HashMap<String, Object>.
			ArrayList<Object> indicatorDatas = ChartSettingView.getInstance().chartView.getIndicatorObject(fileInfo.name).getByKind(30);

			// Running y offset: each accepted row starts here and then pushes it down by its own
			// height.
			int topValue = 0;

			// An empty memo skips the header, so the first indicator row starts at y 0. memo must
			// not be null for the equals call.
			if (!fileInfo.memo.equals("")) { // 해당 설정의 메모가 존재하면.
				ImageView ivOutLine = new ImageView(getContext());
				ivOutLine.setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(
						getContext(), "image/", "bg_chart_setting02.png"));
				fl.addView(ivOutLine);
				// The header image and its text are both framed from y 0 with a height of 110.
				LayoutUtil.setFrame(ivOutLine, 0, 0, 540, 110);

				TextView tvFirst = new TextView(getContext());
				tvFirst.setText(fileInfo.memo);
				tvFirst.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tvFirst.setTextSize(DisplayUtil.scaleTextSize(textSize));
				tvFirst.setTypeface(DisplayUtil.typeface);
				tvFirst.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				fl.addView(tvFirst);
				LayoutUtil.setFrame(tvFirst, 20, 0, 520, 110);

				// The first indicator row then starts at y 80.
				topValue += 80;
			}

			// Rows are placed in list order. Entries with unrecognised names return false and take
			// no space, and rowHeight is read only after a true return, when it holds the height
			// just set.
			for (int i2 = 0; i2 < indicatorDatas.size(); i2++) {
				if (addIndicatorRow(fl, (HashMap<String, Object>) indicatorDatas.get(i2), topValue)) {
					topValue += this.rowHeight;
				}
			}

			// Runs after every row so that the flag clearing done by main rows has already
			// happened. For example, an 80-high sub row at top 0 followed by a main row leaves no
			// line at y 80.
			for (int i = 0; i < dividerFlags.size(); i++) { // give the bottom line to indicators
				if (dividerFlags.get(i)) {
					TextView tv = new TextView(getContext());
					tv.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_gray_line", ""));
					fl.addView(tv);
					// A 1-high, full-width line at the stored bottom y of the row.
					LayoutUtil.setFrame(tv, 0, dividerPositions.get(i), 540, 1);
				}
			}
			// The panel height equals the final offset. A memo, one 60-high main row and one
			// 80-high sub row give 80 + 60 + 80 = 220.
			LayoutUtil.setFrame(fl, 0, 0, 540, topValue);

			// One expandable list entry per saved file, holding the panel built above.
			ListSettingRow listItem = new ListSettingRow(getContext());
			listItem.setVisibility(View.VISIBLE);

			// The title shows the file name, the same string onSelect passes to
			// setIndicatorVisible.
			listItem.setTitleText(fileInfo.name);
			listItem.setTitleTextSize(DisplayUtil.scaleTextSize(textSize));
			listItem.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			listItem.setTitleTypeface(DisplayUtil.typeface);
			listItem.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));

			// The file's date is shown right-aligned opposite the name.
			listItem.setSideText(fileInfo.date);
			listItem.setSideTextSize(DisplayUtil.scaleTextSize(textSize));
			listItem.setSideGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			listItem.setSideTypeface(DisplayUtil.typeface);
			listItem.setSideTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));

			// The content height passed with the panel is the same value used for the panel's
			// frame.
			listItem.setContent(fl, topValue);
			// The position in savedFiles, later passed back to onSelect and onClose.
			listItem.setIndex(i1);
			// This view handles the row's select and close events for every row.
			listItem.setOnListItemSelectListener(this);
			// Rows are appended in savedFiles order, so the visual order matches the list indexes.
			this.contentLayout.addView(listItem);
		}
	}
	
	/**
	 * Returns subTitle unchanged for a null list. Otherwise it returns subTitle, a space, then the
	 * values cut to int, joined by ", " and wrapped in parentheses. For example, "T" with [9,
	 * 26.5] gives "T (9, 26)", and an empty list gives "T ()".
	 */
	public String formatTitleWithIndexes(String subTitle, ArrayList<Object> indexes) {
		String output = subTitle;

		// Only a null list skips the brackets. An empty list still gets them.
		if (indexes != null) {
			output += " ";

			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("");
			for (int i2 = 0; i2 < indexes.size(); i2++) {
				// A separator goes before every value except the first, so one value gets no
				// comma.
				if (i2 != 0)
					stringBuffer.append(", ");
				// Each element must be a Number, or the cast throws ClassCastException.
				stringBuffer.append(String.format("%d", ((Number) (indexes.get(i2))).intValue()));
			}

			output += "(";
			output += stringBuffer.toString();
			output += ")";
		}
		
		return output;
	}
	
	/**
	 * The order matters: clearing first stops loadIndicators from appending a second copy of every
	 * row. savedFiles is fetched again, so row indexes match the new list.
	 */
	public void refresh() {
		contentLayout.removeAllViews();
		loadIndicators();
	}
}
