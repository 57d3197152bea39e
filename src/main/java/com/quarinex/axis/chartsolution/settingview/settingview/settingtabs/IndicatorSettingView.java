/*
 * Builds and runs the main-chart settings tab. It is a scrolling list of fourteen expandable rows,
 * one per main chart type. Each row has a radio button and a panel of color bars, fill checkboxes,
 * thickness and line-type pickers, condition dropdowns or a numeric input, built the first time
 * the row opens. The chart-type constants are at once a row's position in contentLayout and the
 * index into chartNames, properties, cachedProperties and values, so all of these must keep one
 * order. Construction lays out the rows, loads each chart's info and values from the chart view,
 * and chooses the active chart's radio button. Widget callbacks copy a panel back into its cached
 * info and push it to the chart view, while popups from every panel share one overlay frame that
 * is attached only while shown.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chartdata.ChartConfig;
import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.SettingScrollView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ChartSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.CheckBoxButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ComboLineSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.InputSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import v3.IndicatorInfo;

/**
 * One instance is the listener for every control it creates, so row opening, type clicks, color
 * picks, dropdown selections and numeric edits for all fourteen rows arrive here. Controls are
 * tagged through setIndex with a chart-type constant, and the callbacks branch on those same
 * constants to reach the right chart's handler.
 */
public class IndicatorSettingView extends SettingScrollView implements ChartSettingRow.ChartTypeListener, ColorBarView.ColorBarListener, DropdownView.OnSelectIndexListener, InputSettingRow.ValueChangeListener, ChartSettingRow.OpenSelectListener {

	/**
	 * Chart settings tree taken from ChartConfig. Titles, option texts and dropdown items are read
	 * from it by a path that starts with "IndicatorMain" and the chart name. It must be assigned
	 * before initLayout runs, because every add*Row reads its title from it.
	 */
	private HashMap<String, Object> settings = null;
	
	/**
	 * Base size for row and input titles, always passed through DisplayUtil.scaleTextSize before
	 * use, so the 25 is in the scaling helper's units and not in pixels.
	 */
	private static int titleTextSize = 25; 
	/**
	 * Shared overlay frame that hosts the popups of every panel: color pickers, dropdown lists,
	 * thickness lists and the numeric editor. It is added to the main layout when a popup opens.
	 * When a popup closes it is emptied with removeAllViews and detached, so only one popup's
	 * views are in it at a time.
	 */
	private FrameLayout chartContainer;
	/**
	 * White spacer appended after the last row. It stays GONE until a numeric input starts
	 * editing. onValueSet then gives it the requested height and shows it, so the list can scroll
	 * the input above the space the spacer takes.
	 */
	private FrameLayout optionContainer = null;
	/**
	 * Chart names in chart-type order, filled at the end of initLayout. Its index i names the
	 * chart of row i, and it is the name used for every chart-view call about that row.
	 */
	private ArrayList<String> chartNames;
	/**
	 * Info objects as loaded from the chart view, one per chart type in chartNames order. The
	 * refresh methods read them to fill panels. The shown edit paths never write to them, so a
	 * reset through onResetRequested restores these loaded values.
	 */
	private ArrayList<IndicatorInfo> properties;
	/**
	 * Objects built with the IndicatorInfo constructor from each loaded info, at the same indices.
	 * saveChartProperty and the option handlers write panel state into these objects and hand them
	 * to the chart view, so edits build up here while properties keeps the loaded state.
	 */
	private ArrayList<IndicatorInfo> cachedProperties;
	/**
	 * Numeric indicator values per chart type, from getIndicatorValues. The PNF, Kagi and
	 * reverse-clock refreshes read element 0 of their entry, so those three lists must not be
	 * empty when their rows are refreshed.
	 */
	private ArrayList<ArrayList<Number>> values;
	/**
	 * Input row that onValueSet last reported as opened for editing. The next touch on this scroll
	 * view sends it an editor action and clears it, and any onValueSet call resets it first.
	 */
	private InputSettingRow activeValueInput = null;

	/**
	 * Groups the radio buttons of all rows. initLayout creates it before adding any row, because
	 * each add*Row registers its row's button with it, and chooseAt uses the chart-type index to
	 * pick one.
	 */
	public RadioButtonGroup radioGroup;

	/**
	 * Frame holding one row's expanded controls. It also carries a map from the KEY_ constants to
	 * lists of those controls, so the setters, savers and handlers find the widgets later by key
	 * instead of walking the view tree.
	 */
	public static class OptionPanel extends FrameLayout {

		/**
		 * Set once by buildOptionPanel. Each value is an ArrayList of controls in creation order,
		 * and that order is the one the color and fill lists of IndicatorInfo use index by index.
		 */
		private  HashMap<String, Object> map;
		/**
		 * Key for the fill checkboxes, one per color row for candle, candle volume, samsun and
		 * renko, and an empty list for the other charts.
		 */
		static public final String KEY_FILL = "fill";
		/**
		 * Key for the color bars, one per color title in the settings, in on-screen order from top
		 * to bottom.
		 */
		static public final String KEY_COLOR = "color";
		/**
		 * Key for the two condition dropdowns. buildOptionPanel stores the input rows under it
		 * instead when a chart has no condition dropdowns, so callers must know which chart they
		 * hold before casting.
		 */
		static public final String KEY_OPTION = "option";
		/**
		 * Key for the thickness combo views; a combo's selected index is the line width minus one,
		 * both when loading and when saving.
		 */
		static public final String KEY_THICKNESS = "thickness";
		/**
		 * Key for the line-type dropdowns. Index 0 saves an empty dash list, and any other index
		 * saves four 2f entries.
		 */
		static public final String KEY_TYPE = "type";

		/**
		 * Static accessor returning a raw map, so callers cast each list to the element type they
		 * expect. The unchecked cast is not verified at run time; a mismatch shows up as a
		 * ClassCastException only when an element is read as the wrong type.
		 */
		static public HashMap getMap(OptionPanel panel) {
			return panel.map;
		}
		
		/**
		 * Returns null for a key the panel never stored; buildOptionPanel always stores all five
		 * keys, so null comes only from a panel whose map was set elsewhere.
		 */
		public Object getEntry(String key) {
			return map.get(key);
		}
		
		public void setMap(HashMap<String, Object> map) {
			this.map = map;
		}
		
		public OptionPanel(Context context) {
			super(context);
		}
	}

	/**
	 * Chart-type indices. Each is the position of that chart's row in contentLayout and of its
	 * name in chartNames, and both follow from the call order in initLayout. Reordering one list
	 * without the other sends edits, refreshes and values to the wrong chart.
	 */
	public static final int CHART_CANDLE = 0;
	public static final int CHART_BAR = 1;
	public static final int CHART_LINE = 2;
	public static final int CHART_STAIR = 3;
	public static final int CHART_CLOSE_SHADE = 4;
	public static final int CHART_FLOW = 5;
	public static final int CHART_CANDLE_VOLUME = 6;
	public static final int CHART_PNF = 7;
	public static final int CHART_SAMSUN = 8;
	public static final int CHART_SWING = 9;
	public static final int CHART_RENKO = 10;
	public static final int CHART_KAGI = 11;
	public static final int CHART_VARIANCE = 12;
	public static final int CHART_REVERSE_CLOCK = 13;

	/**
	 * Chart names that serve as keys under "IndicatorMain" in the settings tree and as the names
	 * passed to the chart view for info, values and selection.
	 */
	private static final String MAIN_LINE = "MAIN_LINE";
	private static final String MAIN_CANDLE = "MAIN_CANDLE";
	private static final String MAIN_CANDLE_VOLUME = "MAIN_CANDLE_VOLUME";
	private static final String MAIN_BAR = "MAIN_BAR";
	private static final String MAIN_CLOSE_SHADE = "MAIN_CLOSE_SHADE";
	private static final String MAIN_FLOW = "MAIN_FLOW";
	private static final String MAIN_STAIR = "MAIN_STAIR";
	private static final String MAIN_PNF = "MAIN_PNF";
	private static final String MAIN_SAMSUN = "MAIN_SAMSUN";
	private static final String MAIN_SWING = "MAIN_SWING";
	private static final String MAIN_RENKO = "MAIN_RENKO";
	private static final String MAIN_KAGI = "MAIN_KAGI";
	private static final String MAIN_VARIANCE = "MAIN_VARIANCE";
	private static final String MAIN_REVERSE_CLOCK = "MAIN_REVERSE_CLOCK";

	/**
	 * Expects a listener that is kept in the inherited settingView field and told to enable its
	 * tabs once the properties are loaded.
	 */
	public IndicatorSettingView(Context context, SettingScrollView.TabStateListener listener) {
		super(context);
		settings = ChartConfig.getInstance().getChartSetting();
		settingView = listener;

		chartContainer = new FrameLayout(getContext());
		// Sizes the overlay frame by orientation: 540 by 923 in portrait and 923 by 923 in
		// landscape, in LayoutUtil's units. For any other orientation value no frame is set here.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			LayoutUtil.setFrame(chartContainer, 0, 0, 540, 923);
		}
		else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LayoutUtil.setFrame(chartContainer, 0, 0, 923, 923);
		}
		setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
		// initLayout must run before loadProperties. loadChartProperties loops over chartNames and
		// selectActiveChart calls radioGroup, and both are created only in initLayout.
		initLayout();
		loadProperties();
		settingView.setTabsEnabled();
	}

	/**
	 * Builds the expanded panel for the row at index, once. Index is a chart-type constant and
	 * also the child position in contentLayout. The branch for that chart reads its texts from the
	 * settings tree, places labels and controls by fixed coordinates with 70 units per line, and
	 * collects the controls into typed lists. The lists go into the panel's map under the KEY_
	 * constants and the panel is handed to the row with its height, so every later setter or saver
	 * reads controls from that map.
	 */
	private void buildOptionPanel(int index) {
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		LinearLayout content = row.getContentView();
		// A row whose content view already has a child keeps the panel it has, so later opens
		// reuse the same controls and whatever state the user left in them.
		if (content.getChildCount() != 0)
			return;

		OptionPanel op = new OptionPanel(getContext());
		op.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// Separate lists per kind of control: dropdowns holds the condition pair, dropdowns2 the
		// line-type dropdown, and carets the thickness combos. They are stored under different
		// keys, so a control added to the wrong list is invisible to its setter and saver.
		ArrayList<ColorBarView> colorButtons = new ArrayList<ColorBarView>();
		ArrayList<InputSettingRow> inputRows = new ArrayList<InputSettingRow>();
		ArrayList<DropdownView> dropdowns = new ArrayList<DropdownView>();
		ArrayList<CheckBoxButton> checkBoxes = new ArrayList<CheckBoxButton>();
		ArrayList<ComboLineSettingView> carets = new ArrayList<ComboLineSettingView>();
		ArrayList<DropdownView> dropdowns2 = new ArrayList<DropdownView>();

		// Panel height passed to setContent at the end. Each branch sets its own value, so an
		// index outside 0 to 13 leaves it at 0 and builds an empty panel.
		int h = 0;

		// Candle layout: one line per color title with label, color bar, fill checkbox and fill
		// text, then two condition lines. With two color titles the lines sit at y 0 and 70, and
		// the condition labels at 140 and 210, inside the 420 height.
		if (index == CHART_CANDLE) {
			h = 420;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			// colorListX sets how many color lines there are. listList must have an entry for each
			// title, whose first string is the fill label, and optionList and listList2 need at
			// least two entries for the condition lines.
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE, "ColorOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> listList = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE, "ColorOptions", "OptionFillTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE, "ConditionOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> listList2 = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE, "ConditionOptions", "OptionValues" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTypeface(DisplayUtil.typeface);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				// Every control of this panel is tagged 0, the candle index, so onColorChosen and
				// onItemSelected route its events to onCandleOptionChanged.
				colorButton.setIndex(0);
				colorButton.setOnSetColorListener(this);
				// The color picker is placed in the shared overlay frame, which onPickerClicked
				// attaches and the hide and choose callbacks detach.
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);

				CheckBoxButton checkBox = new CheckBoxButton(getContext());
				checkBox.setIndex(0);
				// The listener flips the checkbox's chosen state before saving, so
				// saveChartProperty reads the new state and stores it into fillOption.
				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBoxButton view = (CheckBoxButton) v;
						view.setChosen(!view.getChosen());
						IndicatorSettingView.this.onCandleOptionChanged();
					}
				});
				op.addView(checkBox);
				LayoutUtil.setFrame(checkBox, 376, y + 17, 40, 40);
				checkBoxes.add(checkBox);

				textView = new TextView(getContext());
				textView.setText((String) ((ArrayList<String>)listList.get(i)).get(0));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 417, y + 4, 170, 60);

				// Moves to the next line; the fill label and checkbox use y + 4 and y + 17 to
				// center against the 60-high title label.
				y += 70;
			}

			TextView textView = new TextView(getContext());
			textView.setText((String) optionList.get(0));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);			
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 170, 60);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(0);
			dropdown.setOnSetSelectIndexListener(this);
			// Passes the item texts, the overlay frame and a starting list position; onOpened
			// computes the list position again from the dropdown's on-screen bounds each time it
			// opens.
			dropdown.setItems((ArrayList<String>) listList2.get(0), chartContainer, 205, y-57, 120);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 205, y + 3, 120, 50);
			dropdowns.add(dropdown);
			
			y += 70;
			textView = new TextView(getContext());
			textView.setText((String) optionList.get(1));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);			
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 230, 60);

			dropdown = new DropdownView(getContext());
			dropdown.setIndex(0);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) listList2.get(1), chartContainer, 265, y-107, 150);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 265, y + 3, 150, 50);
			dropdowns.add(dropdown);
		} else if (index == CHART_BAR) {
			h = 420;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_BAR, "ColorOptions", "OptionTitleTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_BAR, "ConditionOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> listList2 = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_BAR, "ConditionOptions", "OptionValues" });
			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTypeface(DisplayUtil.typeface);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(1);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				y += 70;
			}

			TextView textView = new TextView(getContext());
			textView.setText((String) optionList.get(0));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 170, 60);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(1);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) listList2.get(0), chartContainer, 205, y-57, 120);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 205, y + 3, 120, 50);
			dropdowns.add(dropdown);

			y += 70;
			textView = new TextView(getContext());
			textView.setText((String) optionList.get(1));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 230, 60);

			dropdown = new DropdownView(getContext());
			dropdown.setIndex(1);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) listList2.get(1), chartContainer, 265, y-107, 150);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 265, y + 3, 150, 50);
			dropdowns.add(dropdown);
		} else if (index == CHART_LINE) {
			h = 100;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_LINE, "LineOptions", "OptionTitleTexts" });
			ArrayList<String> lineList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_LINE, "LineOptions", "LineValues" });
			TextView textView = new TextView(getContext());
			textView.setText((String) colorListX.get(0));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);			
			textView.setTypeface(DisplayUtil.typeface);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, 20, 120, 60);

			ColorBarView colorButton = new ColorBarView(getContext());
			colorButton.setIndex(2);
			colorButton.setOnSetColorListener(this);
			colorButton.attachTo(chartContainer, 100);
			op.addView(colorButton);
			LayoutUtil.setFrame(colorButton, 170, 36, 80, 24);
			colorButtons.add(colorButton);
			
			ComboLineSettingView clsv = new ComboLineSettingView(getContext());
			clsv.setIndex(2);
			clsv.setOnSetSelectIndexListener(this);
			// The combo gets the overlay frame and a starting position for its list, like the
			// dropdowns.
			clsv.populateList(chartContainer, 260, 113, 136);
			op.addView(clsv);
			LayoutUtil.setFrame(clsv, 260, 23, 136, 50);
			carets.add(clsv);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(2);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) lineList, chartContainer, 406, 113, 100);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 406, 23, 100, 50);
			dropdowns2.add(dropdown);
		} else if (index == CHART_STAIR) {
			h = 420;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_STAIR, "ColorOptions", "OptionTitleTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_BAR, "ConditionOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> optionList2 = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_BAR, "ConditionOptions", "OptionValues" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTypeface(DisplayUtil.typeface);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(3);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				y += 70;
			}

			TextView textView = new TextView(getContext());
			textView.setText((String) optionList.get(0));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 170, 60);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(3);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) optionList2.get(0), chartContainer, 205, y-57, 120);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 205, y + 3, 120, 50);
			dropdowns.add(dropdown);

			y += 70;
			textView = new TextView(getContext());
			textView.setText((String) optionList.get(1));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 230, 60);

			dropdown = new DropdownView(getContext());
			dropdown.setIndex(3);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) optionList2.get(1), chartContainer, 265, y-107, 150);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 265, y + 3, 150, 50);
			dropdowns.add(dropdown);
		} else if (index == CHART_CLOSE_SHADE) {
			h = 210;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			// a copy: the titles below are added to it, not to the shared settings texts
			ArrayList<String> lineList = new ArrayList<String>((ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CLOSE_SHADE, "LineOptions", "OptionTitleTexts" }));
			ArrayList<String> list = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CLOSE_SHADE, "LineOptions", "LineValues" });
			ArrayList<String> list2 = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CLOSE_SHADE, "ShadeOption", "OptionTitleTexts" });
			// Appends the shade titles after the line titles, so the color bars and the saved
			// color list hold the line colors first and the shade colors after them.
			for (int i = 0; i < list2.size(); i++) {
				lineList.add((String) list2.get(i));
			}

			int y = 0;
			for (int i = 0; i < lineList.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) lineList.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);

				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(4);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);

				y += 70;
			}

			// Only one thickness combo exists however many color lines there are, so the saved
			// lineWidth applies to the whole chart.
			ComboLineSettingView clsv = new ComboLineSettingView(getContext());
			clsv.setIndex(4);
			clsv.setOnSetSelectIndexListener(this);
			clsv.populateList(chartContainer, 260, 93, 136);
			op.addView(clsv);
			LayoutUtil.setFrame(clsv, 260, 3, 136, 50);
			carets.add(clsv);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(4);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems(list, chartContainer, 405, 93, 100);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 405, 3, 100, 50);
			dropdowns2.add(dropdown);
		} else if (index == CHART_FLOW) {
			h = 140;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			// a copy: the titles below are added to it, not to the shared settings texts
			ArrayList<String> lineList = new ArrayList<String>((ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_FLOW, "LineOptions", "OptionTitleTexts" }));
			ArrayList<String> list = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_FLOW, "LineOptions", "LineValues" });
			ArrayList<String> list2 = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_FLOW, "FillOptions", "OptionTitleTexts" });
			for (int i = 0; i < list2.size(); i++) {
				lineList.add((String) list2.get(i));
			}

			int y = 0;
			for (int i = 0; i < lineList.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) lineList.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTypeface(DisplayUtil.typeface);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);

				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(5);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);

				y += 70;
			}

			ComboLineSettingView clsv = new ComboLineSettingView(getContext());
			clsv.setIndex(5);
			clsv.setOnSetSelectIndexListener(this);
			clsv.populateList(chartContainer, 260, 93, 136);
			op.addView(clsv);
			LayoutUtil.setFrame(clsv, 260, 3, 136, 50);
			carets.add(clsv);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(5);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems(list, chartContainer, 406, 93, 100);
			dropdowns2.add(dropdown);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 406, 3, 100, 50);
		} else if (index == CHART_CANDLE_VOLUME) {
			h = 420;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE_VOLUME, "ColorOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> listList = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE_VOLUME, "ColorOptions", "OptionFillTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE_VOLUME, "ConditionOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> optionList2 = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_CANDLE_VOLUME, "ConditionOptions", "OptionValues" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTypeface(DisplayUtil.typeface);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(6);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				CheckBoxButton checkBox = new CheckBoxButton(getContext());
				checkBox.setIndex(6);
				checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBoxButton view = (CheckBoxButton) v;
						view.setChosen(!view.getChosen());
						IndicatorSettingView.this.onCandleVolumeChanged();
					}
				});
				op.addView(checkBox);
				LayoutUtil.setFrame(checkBox, 376, y + 17, 40, 40);
				checkBoxes.add(checkBox);

				textView = new TextView(getContext());
				textView.setText((String) ((ArrayList<String>)listList.get(i)).get(0));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 417, y + 4, 170, 60);

				y += 70;
			}

			TextView textView = new TextView(getContext());
			textView.setText((String) optionList.get(0));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 170, 60);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(6);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) optionList2.get(0), chartContainer, 205, y-57, 120);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 205, y + 3, 120, 50);
			dropdowns.add(dropdown);

			y += 70;
			textView = new TextView(getContext());
			textView.setText((String) optionList.get(1));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 230, 60);

			dropdown = new DropdownView(getContext());
			dropdown.setIndex(6);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) optionList2.get(1), chartContainer, 265, y-107, 150);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 265, y + 3, 150, 50);
			dropdowns.add(dropdown);
		} else if (index == CHART_PNF) {
			h = 260;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_PNF, "ColorOptions", "OptionTitleTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_PNF, "ConditionOptions", "OptionTitleTexts" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(7);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				y += 70;
			}
			
			InputSettingRow inputSettingRow = new InputSettingRow(getContext());
			inputSettingRow.setTitleText((String) optionList.get(0));
			inputSettingRow.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
			inputSettingRow.setTitleGravity(17);
			inputSettingRow.setTitleTypeface(DisplayUtil.typeface);
			inputSettingRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			inputSettingRow.setValueTextColor(Color.BLACK);
			inputSettingRow.setValueGravity(17);
			// Tagged with the chart-type constant, which matches the branches in onEditEnd; that
			// method finds this input again through contentLayout at the same index.
			inputSettingRow.setIndex(CHART_PNF);
			// Gives the input row the shared overlay frame, the same one onEditStart attaches to
			// the main layout.
			inputSettingRow.setParentFrameLayout(chartContainer);
			inputSettingRow.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Digits only and one character long, so the typed value is 0 to 9, or empty, which
			// onEditEnd turns into 0.
			inputSettingRow.setMaxLength(1);
			inputSettingRow.setOnSetValueListener(this);
			op.addView(inputSettingRow);
			LayoutUtil.setFrame(inputSettingRow, 25, y, 240, 120);
			inputRows.add(inputSettingRow);
		} else if (index == CHART_SAMSUN) {
			h = 140;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_SAMSUN, "ColorOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> listList = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_SAMSUN, "ColorOptions", "OptionFillTexts" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 170, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(8);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);

				CheckBoxButton checkBox = new CheckBoxButton(getContext());
				checkBox.setIndex(8);
				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBoxButton view = (CheckBoxButton) v;
						view.setChosen(!view.getChosen());
						IndicatorSettingView.this.onSamsunChanged();
					}
				});
				op.addView(checkBox);
				LayoutUtil.setFrame(checkBox, 376, y + 17, 40, 40);
				checkBoxes.add(checkBox);

				textView = new TextView(getContext());
				textView.setText((String) ((ArrayList<String>)listList.get(i)).get(0));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 417, y + 4, 170, 60);

				y += 70;
			}
		} else if (index == CHART_SWING) {
			h = 70;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_SWING, "LineOptions", "OptionTitleTexts" });
			TextView textView = new TextView(getContext());
			textView.setText((String) colorListX.get(0));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, 0, 120, 60);

			ColorBarView colorButton = new ColorBarView(getContext());
			colorButton.setIndex(9);
			colorButton.setOnSetColorListener(this);
			colorButton.attachTo(chartContainer, 100);
			op.addView(colorButton);
			LayoutUtil.setFrame(colorButton, 170, 16, 80, 24);
			colorButtons.add(colorButton);
		} else if (index == CHART_RENKO) {
			h = 140;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_RENKO, "ColorOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> listList = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_RENKO, "ColorOptions", "OptionFillTexts" });
			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);

				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(10);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				CheckBoxButton checkBox = new CheckBoxButton(getContext());
				checkBox.setIndex(10);
				checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBoxButton view = (CheckBoxButton) v;
						view.setChosen(!view.getChosen());
						IndicatorSettingView.this.onRenkoChanged();
					}
				});
				op.addView(checkBox);
				LayoutUtil.setFrame(checkBox, 376, y + 17, 40, 40);
				checkBoxes.add(checkBox);

				textView = new TextView(getContext());
				textView.setText((String) ((ArrayList<String>)listList.get(i)).get(0));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 417, y + 4, 170, 60);

				y += 70;
			}
		} else if (index == CHART_KAGI) {
			h = 210;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_KAGI, "ColorOptions", "OptionTitleTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_KAGI, "ConditionOptions", "OptionTitleTexts" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(11);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				y += 70;
			}
			
			InputSettingRow inputSettingRow = new InputSettingRow(getContext());
			inputSettingRow.setTitleText((String) optionList.get(0));
			inputSettingRow.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
			inputSettingRow.setTitleGravity(17);
			inputSettingRow.setTitleTypeface(DisplayUtil.typeface);
			inputSettingRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			inputSettingRow.setValueTextColor(Color.BLACK);
			inputSettingRow.setValueGravity(17);
			inputSettingRow.setIndex(CHART_KAGI);
			inputSettingRow.setParentFrameLayout(chartContainer);
			// Four characters with a decimal point allowed. The setter writes two decimals, so a
			// value such as 1.5 shows as "1.50", which fits these four characters.
			inputSettingRow.setMaxLength(4);
			inputSettingRow.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
			inputSettingRow.setOnSetValueListener(this);
			op.addView(inputSettingRow);
			LayoutUtil.setFrame(inputSettingRow, 25, y, 240, 120);
			inputRows.add(inputSettingRow);
		} else if (index == CHART_VARIANCE) {
			h = 420;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_VARIANCE, "ColorOptions", "OptionTitleTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_VARIANCE, "ConditionOptions", "OptionTitleTexts" });
			ArrayList<ArrayList<String>> optionList2 = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_VARIANCE, "ConditionOptions", "OptionValues" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(12);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				y += 70;
			}
			
			TextView textView = new TextView(getContext());
			textView.setText((String) optionList.get(0));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 170, 60);

			DropdownView dropdown = new DropdownView(getContext());
			dropdown.setIndex(12);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) optionList2.get(0), chartContainer, 205, y-57, 120);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 205, y + 3, 120, 50);
			dropdowns.add(dropdown);

			y += 70;
			textView = new TextView(getContext());
			textView.setText((String) optionList.get(1));
			textView.setTextSize(DisplayUtil.scaleTextSize(20f));
			textView.setTypeface(DisplayUtil.typeface);
			textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			op.addView(textView);
			LayoutUtil.setFrame(textView, 25, y, 230, 60);

			dropdown = new DropdownView(getContext());
			dropdown.setIndex(12);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.setItems((ArrayList<String>) optionList2.get(1), chartContainer, 265, y-107, 150);
			op.addView(dropdown);
			LayoutUtil.setFrame(dropdown, 265, y + 3, 150, 50);
			dropdowns.add(dropdown);
		} else if (index == CHART_REVERSE_CLOCK) {
			h = 350;
			LayoutUtil.setFrame(op, 0, 0, 540, h);
			ArrayList<String> colorListX = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_REVERSE_CLOCK, "ColorOptions", "OptionTitleTexts" });
			ArrayList<String> optionList = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { "IndicatorMain", MAIN_REVERSE_CLOCK, "ConditionOptions", "OptionTitleTexts" });

			int y = 0;
			for (int i = 0; i < colorListX.size(); i++) {
				TextView textView = new TextView(getContext());
				textView.setText((String) colorListX.get(i));
				textView.setTextSize(DisplayUtil.scaleTextSize(20f));
				textView.setTypeface(DisplayUtil.typeface);
				textView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				op.addView(textView);
				LayoutUtil.setFrame(textView, 25, y, 120, 60);
				
				ColorBarView colorButton = new ColorBarView(getContext());
				colorButton.setIndex(13);
				colorButton.setOnSetColorListener(this);
				colorButton.attachTo(chartContainer, 100);
				op.addView(colorButton);
				LayoutUtil.setFrame(colorButton, 170, y + 16, 80, 24);
				colorButtons.add(colorButton);
				
				y += 70;
			}
			
			InputSettingRow inputSettingRow = new InputSettingRow(getContext());
			inputSettingRow.setTitleText((String) optionList.get(0));
			inputSettingRow.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
			inputSettingRow.setTitleGravity(17);
			inputSettingRow.setTitleTypeface(DisplayUtil.typeface);
			inputSettingRow.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
			inputSettingRow.setValueTextColor(Color.BLACK);
			inputSettingRow.setValueGravity(17);
			inputSettingRow.setIndex(CHART_REVERSE_CLOCK);
			inputSettingRow.setParentFrameLayout(chartContainer);
			inputSettingRow.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputSettingRow.setMaxLength(3);
			inputSettingRow.setOnSetValueListener(this);
			op.addView(inputSettingRow);
			LayoutUtil.setFrame(inputSettingRow, 25, y, 240, 120);
			inputRows.add(inputSettingRow);
		}

		// Stores every list, even empty ones, so getMap lookups never return null for these keys.
		map.put(OptionPanel.KEY_COLOR, colorButtons);
		map.put(OptionPanel.KEY_FILL, checkBoxes);
		map.put(OptionPanel.KEY_THICKNESS, carets);
		map.put(OptionPanel.KEY_TYPE, dropdowns2);
		map.put(OptionPanel.KEY_OPTION, dropdowns);
		// Charts with no condition dropdowns store their input rows under KEY_OPTION in place of
		// the empty dropdown list. For charts with neither, that is an empty list.
		if (dropdowns.size() == 0) {
			map.put(OptionPanel.KEY_OPTION, inputRows);
		}
		op.setMap(map);
		// Hands the panel and its height to the row; from here on the content view has a child and
		// later calls return early.
		row.setContent(op, h);
	}

	/**
	 * Sends a chart type to its refresh method, which loads that chart's properties into its
	 * panel; an unknown type does nothing.
	 */
	private void refreshChart(int type) {
		if (type == CHART_CANDLE) {
			refreshCandleChart();
		} else if (type == CHART_BAR) {
			refreshBarChart();
		} else if (type == CHART_LINE) {
			refreshLineChart();
		} else if (type == CHART_PNF) {
			refreshPnfChart();
		} else if (type == CHART_SAMSUN) {
			refreshSamsunChart();
		} else if (type == CHART_SWING) {
			refreshSwingChart();
		} else if (type == CHART_RENKO) {
			refreshRenkoChart();
		} else if (type == CHART_CLOSE_SHADE) {
			refreshCloseChart();
		} else if (type == CHART_KAGI) {
			refreshKagiChart();
		} else if (type == CHART_REVERSE_CLOCK) {
			refreshReverseClockChart();
		} else if (type == CHART_CANDLE_VOLUME) {
			refreshCandleVolumeChart();
		} else if (type == CHART_FLOW) {
			refreshFlowChart();
		} else if (type == CHART_STAIR) {
			refreshStairChart();
		} else if (type == CHART_VARIANCE) {
			refreshVarianceChart();
		}
	}

	//Setters
	public void setBarChartWithProperty(IndicatorInfo info) {
		// getColorList turns the palette name and stored colors into color strings; it must return
		// at least one entry per color bar, since bar i reads element i.
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(1)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		
		int optionIndex = info.option;
		// Option codes carry the first dropdown in the tens digit. For option 12, 12 - 12 % 10 is
		// 10, so the first dropdown gets index 1; for 2 the tens part is 0 and it gets index 0.
		int option10 = optionIndex - optionIndex % 10;
		
		if (option10 == 10) {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
		
		// The units digit picks the second dropdown: 1 and 2 select the same index, and any other
		// digit, such as the 7 in 17, falls back to index 0.
		int option = (int) (info.option % 10);
		
		switch (option) {
		case 1:
			((DropdownView) selections.get(1)).setSelectedIndex(1);
			break;
		case 2:
			((DropdownView) selections.get(1)).setSelectedIndex(2);
			break;
		default:
			((DropdownView) selections.get(1)).setSelectedIndex(0);
			break;
		}
	}
	

	/**
	 * Loads a candle info into row 0's panel: colors, fill checkboxes and the two condition
	 * dropdowns, with the same option encoding as the bar setter.
	 */
	public void setCandleChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(0)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
		
		for (int i = 0; i < checkBoxes.size(); i++) {
			CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(i);
			// A null or empty fillOption marks every checkbox chosen; otherwise checkbox i takes
			// entry i, so a stored list must have an entry per checkbox.
			if (info.fillOption != null && info.fillOption.size() > 0) {
				cbv.setChosen( ((Boolean) info.fillOption.get(i)).booleanValue());
			} else {
				cbv.setChosen(true);
			}
		}
		
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		
		int optionIndex = info.option;
		int option10 = optionIndex - optionIndex % 10;
		
		if (option10 == 10) {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
		
		int option = (int) (info.option % 10);
		switch (option) {
		case 1:
			((DropdownView) selections.get(1)).setSelectedIndex(1);
			break;
		case 2:
			((DropdownView) selections.get(1)).setSelectedIndex(2);
			break;
		default:
			((DropdownView) selections.get(1)).setSelectedIndex(0);
			break;
		}
	}

	/**
	 * Loads a candle-volume info into row 6's panel: colors, fill checkboxes and condition
	 * dropdowns, decoded as in the candle setter.
	 */
	public void setCandleVolumeChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(6)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		for (int i = 0; i < checkBoxes.size(); i++) {
			CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(i);
			if (info.fillOption != null && info.fillOption.size() > 0) {
				cbv.setChosen( ((Boolean) info.fillOption.get(i)).booleanValue());
			} else {
				cbv.setChosen(true);
			}
		}
		
		int optionIndex = info.option;
		int option10 = optionIndex - optionIndex % 10;
		
		if (option10 == 10) {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
		
		int option = (int) (info.option % 10);
		
		switch (option) {
		case 1:
			((DropdownView) selections.get(1)).setSelectedIndex(1);
			break;
		case 2:
			((DropdownView) selections.get(1)).setSelectedIndex(2);
			break;
		default:
			((DropdownView) selections.get(1)).setSelectedIndex(0);
			break;
		}
	}

	/**
	 * Loads a line info into row 2: one color, the thickness combo at lineWidth minus one, so
	 * width 3 selects index 2, and the line-type dropdown.
	 */
	public void setLineChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(2)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		ArrayList<ComboLineSettingView> carets = (ArrayList<ComboLineSettingView>) OptionPanel.getMap(op).get(OptionPanel.KEY_THICKNESS);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
		ColorBarView colorBarView = (ColorBarView) colorBars.get(0);
		colorBarView.setColor((String) optionStrings.get(0));
		ComboLineSettingView clsv = (ComboLineSettingView) carets.get(0);
		clsv.setSelectedIndex((int)info.lineWidth - 1);
		selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
		// Any non-empty dash list selects index 1, whatever its length or values, and a null or
		// empty list selects index 0.
		if (info.dashOption != null && info.dashOption.size() > 0)  {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
	}
	
	/**
	 * Loads a stair info into row 3's panel: colors, then the option code decoded into the two
	 * condition dropdowns.
	 */
	public void setStairChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(3)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		int optionIndex = info.option;
		int option10 = optionIndex - optionIndex % 10;
		
		if (option10 == 10) {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
		
		int option = (int) (info.option % 10);
		
		switch (option) {
		case 1:
			((DropdownView) selections.get(1)).setSelectedIndex(1);
			break;
		case 2:
			((DropdownView) selections.get(1)).setSelectedIndex(2);
			break;
		default:
			((DropdownView) selections.get(1)).setSelectedIndex(0);
			break;
		}
	}
	
	/**
	 * Loads a close-shade info into row 4: one color per bar, line colors first, then thickness
	 * and line type as in the line setter.
	 */
	public void setCloseChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(4)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<ComboLineSettingView> carets = (ArrayList<ComboLineSettingView>) OptionPanel.getMap(op).get(OptionPanel.KEY_THICKNESS);
		ComboLineSettingView clsv = (ComboLineSettingView) carets.get(0);
		clsv.setSelectedIndex((int) info.lineWidth - 1);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
		if (info.dashOption != null && info.dashOption.size() > 0) {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
	}

	/**
	 * Loads a flow info into row 5's panel with the same steps as the close-shade setter.
	 */
	public void setFlowChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(5)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		ArrayList<ComboLineSettingView> carets = (ArrayList<ComboLineSettingView>) OptionPanel.getMap(op).get(OptionPanel.KEY_THICKNESS);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ComboLineSettingView clsv = (ComboLineSettingView) carets.get(0);
		clsv.setSelectedIndex((int) info.lineWidth - 1);
		selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
		if (info.dashOption != null && info.dashOption.size() > 0) {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
	}
	
	/**
	 * Loads PNF colors into row 7 and writes the value into its input. It then reads the input
	 * back and pushes it to the chart view, so the chart receives what the input holds rather than
	 * the raw argument.
	 */
	public void setPnfChartWithProperty(IndicatorInfo info, Number value) {
		if (ChartSettingView.getInstance().chartView == null)
			return;
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(7)).getContentView().getChildAt(0);

		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<InputSettingRow> inputRows = (ArrayList<InputSettingRow>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		InputSettingRow inputSettingRow = (InputSettingRow) inputRows.get(0);
		int intValue = value.intValue();
		 // Formats the value as an integer; a fractional Number is cut by intValue, so 3.8 shows
		 // as "3".
		 inputSettingRow.setValueInit(String.format("%d", intValue));
		 
		 String valueString = inputSettingRow.getValue();
		 // An empty input is sent as 0, because Integer.parseInt throws on an empty string.
		 if (valueString.equals(""))
			 valueString = "0";
		 
		 Integer intValue2 = Integer.parseInt(valueString);
		 ArrayList<Number> numbers = new ArrayList<Number>();
		 numbers.add(intValue2);
		 // Pushes the value as a one-element list under the PNF name, the same form onEditEnd
		 // uses.
		 ChartSettingView.getInstance().chartView.setIndicatorValues("MAIN_PNF", numbers);
	}
	
	/**
	 * Loads a samsun info into row 8's panel: colors, then the fill checkboxes with the same
	 * null-or-empty default of all chosen.
	 */
	public void setSamsunChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(8)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
		
		for (int i = 0; i < checkBoxes.size(); i++) {
			CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(i);
			if (info.fillOption != null && info.fillOption.size() > 0) {
				cbv.setChosen( ((Boolean) info.fillOption.get(i)).booleanValue());
			} else {
				cbv.setChosen(true);
			}
		}
	}
	
	/**
	 * Sets the single swing color bar from element 0 of the palette list.
	 */
	public void setSwingChartWithProperty(IndicatorInfo info) {
		ArrayList<String> colorStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(9)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		ColorBarView view = (ColorBarView) colorBars.get(0);
		view.setColor((String) colorStrings.get(0));
	}
	
	/**
	 * Loads a renko info into row 10's panel: colors, then fill checkboxes defaulting to chosen.
	 */
	public void setRenkoChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(10)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
		
		for (int i = 0; i < checkBoxes.size(); i++) {
			CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(i);
			if (info.fillOption != null && info.fillOption.size() > 0) {
				cbv.setChosen( ((Boolean) info.fillOption.get(i)).booleanValue());
			} else {
				cbv.setChosen(true);
			}
		}
	}
	
	/**
	 * Loads Kagi colors into row 11 and writes the value into its input with two decimals. It then
	 * reads the input back, parses it as a float and pushes it to the chart view. chartView must
	 * be non-null, since it is used here without a check.
	 */
	public void setKagiChartWithProperty(IndicatorInfo info, Number value) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(11)).getContentView().getChildAt(0);

		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<InputSettingRow> inputRows = (ArrayList<InputSettingRow>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		InputSettingRow inputSettingRow = (InputSettingRow) inputRows.get(0);
		float floatValue = value.floatValue();
		// Locale.US keeps the decimal separator a period, which Float.parseFloat below requires; a
		// comma-decimal default locale would produce "1,50".
		inputSettingRow.setValueInit(String.format(Locale.US, "%.2f", floatValue));
		
		String valueString = inputSettingRow.getValue();
		if (valueString.equals(""))
			 valueString = "0";
		
		Float float2 = Float.parseFloat(valueString);
		ArrayList<Number> numbers = new ArrayList<Number>();
		numbers.add(float2);
		ChartSettingView.getInstance().chartView.setIndicatorValues("MAIN_KAGI", numbers);
	}
	
	/**
	 * Loads reverse-clock colors into row 13 and writes, reads back and pushes the integer value
	 * like the PNF setter. It uses chartView without a null check, so it needs a chart view
	 * present.
	 */
	public void setReverseClockChartWithProperty(IndicatorInfo info, Number value) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel) ((ChartSettingRow) contentLayout.getChildAt(13)).getContentView().getChildAt(0);
	
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		ArrayList<InputSettingRow> inputRows = (ArrayList<InputSettingRow>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		InputSettingRow inputSettingRow = (InputSettingRow) inputRows.get(0);
		int intValue = value.intValue();
		 inputSettingRow.setValueInit(String.format("%d", intValue));
		 
		 String valueString = inputSettingRow.getValue();
		 if (valueString.equals(""))
			 valueString = "0";
		 
		 Integer intValue2 = Integer.parseInt(valueString);
		 ArrayList<Number> numbers = new ArrayList<Number>();
		 numbers.add(intValue2);
		 ChartSettingView.getInstance().chartView.setIndicatorValues("MAIN_REVERSE_CLOCK", numbers);
	}

	/**
	 * Loads a variance info into row 12's panel: colors, then the option code decoded into the two
	 * condition dropdowns.
	 */
	public void setVarianceChartWithProperty(IndicatorInfo info) {
		ArrayList<String> optionStrings = ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		OptionPanel op = (OptionPanel)((ChartSettingRow)contentLayout.getChildAt(12)).getContentView().getChildAt(0);
		ArrayList<ColorBarView> colorBars = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		
		for (int i = 0; i < colorBars.size(); i++) {
			ColorBarView cbv = (ColorBarView) colorBars.get(i);
			if (cbv != null) {
				cbv.setColor((String) optionStrings.get(i));
			}
		}
		
		int optionIndex = info.option;
		int option10 = optionIndex - optionIndex % 10;
		
		if (option10 == 10) {
			((DropdownView) selections.get(0)).setSelectedIndex(1);
		} else {
			((DropdownView) selections.get(0)).setSelectedIndex(0);
		}
		
		int option = (int) (info.option % 10);
		
		switch (option) {
		case 1:
			((DropdownView) selections.get(1)).setSelectedIndex(1);
			break;
		case 2:
			((DropdownView) selections.get(1)).setSelectedIndex(2);
			break;
		default:
			((DropdownView) selections.get(1)).setSelectedIndex(0);
			break;
		}
	}
	
	//Saving
	public void saveChartProperty(int type) {
		// Works on the cached copy, so properties keeps the loaded state that refresh and reset
		// read.
		IndicatorInfo info = cachedProperties.get(type);
		LinearLayout content = ((ChartSettingRow)contentLayout.getChildAt(type)).getContentView();
		OptionPanel op = (OptionPanel) content.getChildAt(0);

		if (type == CHART_CANDLE) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			// A null or empty color list is first filled with one empty string per bar, so set()
			// below has slots. An existing list is written with set() and must already have at
			// least one entry per bar.
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}

			ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
			int checkBoxCount = checkBoxes.size();
			if (info.fillOption == null || info.fillOption.size() == 0) {
				info.fillOption = new ArrayList<Boolean>();
				for (int k = 0; k < checkBoxCount; k++)
					info.fillOption.add(true);
			}
			for (int k = 0; k < checkBoxCount; k++) {
				CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(k);
				info.fillOption.set(k, cbv.getChosen());
			}
			
			ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
			selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
			// Encodes the two dropdowns into one code: first dropdown at index 1 adds 10, and
			// second dropdown index 1 or 2 adds that digit. Indices 1 and 2 give 12; indices 0 and
			// 0 give 0.
			int n = 0;
			if (((DropdownView) selections.get(0)).getSelectedIndex() == 1) {
				n = 10;
			}
			
			int m = ((DropdownView) selections.get(1)).getSelectedIndex();
			switch (m) {
			case 1:
				info.option = n + 1;
				break;
			case 2:
				info.option = n + 2;
				break;
			default:
				info.option = n;
				break;
			}
		}
		else if (type == CHART_BAR) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
		}
		else if (type == CHART_LINE) {
			// Line has one color bar, so a missing list gets a single empty slot before element 0
			// is set.
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				info.color.add("");
			}
			
			ArrayList<ColorBarView> cList = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			ColorBarView current = (ColorBarView) cList.get(0);
			info.color.set(0, current.getColor());
			
			ArrayList<ComboLineSettingView> clsvList = (ArrayList<ComboLineSettingView>) OptionPanel.getMap(op).get(OptionPanel.KEY_THICKNESS);
			// Stores the combo index plus one, so index 0 saves width 1; the setters subtract one
			// again.
			info.lineWidth = clsvList.get(0).getSelectedIndex() + 1;
			
			ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
			// Always replaces the dash list. A non-zero type index stores four 2f entries and
			// index 0 leaves it empty, which the setters read back as index 1 or 0.
			info.dashOption = new ArrayList<Float>();
			if (selections.get(0).getSelectedIndex() != 0) {
				info.dashOption.add(2f);
				info.dashOption.add(2f);
				info.dashOption.add(2f);
				info.dashOption.add(2f);
			}
		}
		else if (type == CHART_STAIR) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}

			ArrayList<DropdownView> option = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
			int n = 0;
			if (((DropdownView) option.get(0)).getSelectedIndex() == 1) {
				n = 10;
			}
			int m = ((DropdownView) option.get(1)).getSelectedIndex();
			switch (m) {
			case 1:
				info.option = n + 1;
				break;
			case 2:
				info.option = n + 2;
				break;
			default:
				info.option = n;
				break;
			}
		}
		else if (type == CHART_PNF) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
		}
		else if (type == CHART_SAMSUN) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
			
			ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
			int checkBoxCount = checkBoxes.size();
			// A null or empty list defaults to all true. An existing list is written with set()
			// and so must already have one entry per checkbox.
			if (info.fillOption == null || info.fillOption.size() == 0) {
				info.fillOption = new ArrayList<Boolean>();
				for (int k = 0; k < checkBoxCount; k++)
					info.fillOption.add(true);
			}
			for (int k = 0; k < checkBoxCount; k++) {
				CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(k);
				info.fillOption.set(k, cbv.getChosen());
			}
		}
		else if (type == CHART_SWING) {
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				info.color.add("");
			}
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			// Swing has exactly one color bar, so only element 0 is written.
			for (int k = 0; k < 1; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
		}
		else if (type == CHART_RENKO) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
			
			ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
			int checkBoxCount = checkBoxes.size();
			if (info.fillOption == null || info.fillOption.size() == 0) {
				info.fillOption = new ArrayList<Boolean>();
				for (int k = 0; k < checkBoxCount; k++)
					info.fillOption.add(true);
			}
			for (int k = 0; k < checkBoxCount; k++) {
				CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(k);
				info.fillOption.set(k, cbv.getChosen());
			}
		}
		else if (type == CHART_CLOSE_SHADE) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
			
			ArrayList<ComboLineSettingView> clsv = (ArrayList<ComboLineSettingView>) OptionPanel.getMap(op).get(OptionPanel.KEY_THICKNESS);
			info.lineWidth = clsv.get(0).getSelectedIndex() + 1;
			
			ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
			info.dashOption = new ArrayList<Float>();
			if (selections.get(0).getSelectedIndex() != 0) {
				info.dashOption.add(2f);
				info.dashOption.add(2f);
				info.dashOption.add(2f);
				info.dashOption.add(2f);
			}
		} 
		else if (type == CHART_KAGI) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
		}
		else if (type == CHART_REVERSE_CLOCK) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
		}
		else if (type == CHART_FLOW) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}
			
			ArrayList<ComboLineSettingView> clsv = (ArrayList<ComboLineSettingView>) OptionPanel.getMap(op).get(OptionPanel.KEY_THICKNESS);
			info.lineWidth = clsv.get(0).getSelectedIndex() + 1;
			
			ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_TYPE);
			info.dashOption = new ArrayList<Float>();
			if (selections.get(0).getSelectedIndex() != 0) {
				info.dashOption.add(2f);
				info.dashOption.add(2f);
				info.dashOption.add(2f);
				info.dashOption.add(2f);
			}
		}
		else if (type == CHART_CANDLE_VOLUME) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}

			ArrayList<CheckBoxButton> checkBoxes = (ArrayList<CheckBoxButton>) OptionPanel.getMap(op).get(OptionPanel.KEY_FILL);
			int checkBoxCount = checkBoxes.size();
			if (info.fillOption == null || info.fillOption.size() == 0) {
				info.fillOption = new ArrayList<Boolean>();
				for (int k = 0; k < checkBoxCount; k++)
					info.fillOption.add(true);
			}
			for (int k = 0; k < checkBoxCount; k++) {
				CheckBoxButton cbv = (CheckBoxButton) checkBoxes.get(k);
				info.fillOption.set(k, cbv.getChosen());
			}
		
			ArrayList<DropdownView> option = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
			int n = 0;
			if (((DropdownView) option.get(0)).getSelectedIndex() == 1) {
				n = 10;
			}
			int m = ((DropdownView) option.get(1)).getSelectedIndex();
			switch (m) {
			case 1:
				info.option = n + 1;
				break;
			case 2:
				info.option = n + 2;
				break;
			default:
				info.option = n;
				break;
			}
		}
		else if (type == CHART_VARIANCE) {
			ArrayList<ColorBarView> colorViews = (ArrayList<ColorBarView>) OptionPanel.getMap(op).get(OptionPanel.KEY_COLOR);
			int colorCount = colorViews.size();
			if (info.color == null || info.color.size() < 1) {
				info.color = new ArrayList<String>();
				for (int k = 0; k < colorCount; k++)
					info.color.add("");
			}
			for (int k = 0; k < colorCount; k++) {
				ColorBarView cbv = (ColorBarView) colorViews.get(k);
				info.color.set(k, cbv.getColor());
			}

			ArrayList<DropdownView> option = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
			int n = 0;
			if (((DropdownView) option.get(0)).getSelectedIndex() == 1) {
				n = 10;
			}
			int m = ((DropdownView) option.get(1)).getSelectedIndex();
			switch (m) {
			case 1:
				info.option = n + 1;
				break;
			case 2:
				info.option = n + 2;
				break;
			default:
				info.option = n;
				break;
			}
		}
		
		// Sends the cached info under the chart's name for this type; chartView must not be null
		// here.
		ChartSettingView.getInstance().chartView.setIndicatorInfo(chartNames.get(type), info);
	}
	
	//Loading properties
	public void selectActiveChart() {
		if (ChartSettingView.getInstance().chartView == null)
			return;
		 // Only whether a name is present matters; the Integer stored for it is read but used only
		 // for the null test.
		 HashMap<String, Integer> nameMap = ChartSettingView.getInstance().chartView.getCurrentChartList2(-2);
		 for (int i = 0; i < chartNames.size(); i++)
		 {
			 Integer selected = (Integer) nameMap.get(chartNames.get(i));
			 if (selected != null)
			 {
				 radioGroup.chooseAt(i);
				 return;
			 }
		 }
	}
	
	/**
	 * Rebuilds the three per-chart lists from the chart view in chartNames order, so index i of
	 * each belongs to row i. Nothing is loaded when there is no chart view, and the lists then
	 * keep their previous contents, or stay null on first load.
	 */
	public void loadChartProperties() {
		if (ChartSettingView.getInstance().chartView == null)
			return;
		
		int chartCount = chartNames.size();
		properties = new ArrayList<IndicatorInfo>();
		values = new ArrayList<ArrayList<Number>>();
		cachedProperties = new ArrayList<IndicatorInfo>();
		
		for (int i = 0; i < chartCount; i++) {
			String name = chartNames.get(i);
			IndicatorInfo info = ChartSettingView.getInstance().chartView.getIndicatorInfo(name);
			properties.add(info);
			// Keeps the loaded object in properties and stores a new object made from it in
			// cachedProperties, the one saveChartProperty edits.
			cachedProperties.add(new IndicatorInfo(info));
			values.add(ChartSettingView.getInstance().chartView.getIndicatorValues(name));
		}
	}

	/**
	 * Loads the properties before choosing the active chart; the construction path runs them in
	 * this order.
	 */
	public void loadProperties() {
		loadChartProperties();
		selectActiveChart();
	}

	//Refreshing
	public void refreshBarChart() {
		int index = CHART_BAR;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			setBarChartWithProperty(info);
		}
	}

	public void refreshCandleChart() {
		int index = CHART_CANDLE;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			setCandleChartWithProperty(info);
		}
	}

	/**
	 * Refreshes without checking that the panel exists, so it must run only after the
	 * candle-volume row has been opened; onOpen builds the panel before refreshing.
	 */
	public void refreshCandleVolumeChart() {
		int index = CHART_CANDLE_VOLUME;
		IndicatorInfo info = (IndicatorInfo) properties.get(index);
		setCandleVolumeChartWithProperty(info);
	}
	
	public void refreshCloseChart() {
		int index = CHART_CLOSE_SHADE;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			setCloseChartWithProperty(info);
		}
	}

	/**
	 * Like the candle-volume refresh, the flow, stair and variance refreshes skip the built-panel
	 * check and need their panel to exist already.
	 */
	public void refreshFlowChart() {
		int index = CHART_FLOW;
		IndicatorInfo info = (IndicatorInfo) properties.get(index);
		setFlowChartWithProperty(info);
	}

	/**
	 * Reads the first stored Kagi value and hands it to the setter, which writes it into the input
	 * and pushes it back to the chart view.
	 */
	public void refreshKagiChart() {
		int index = CHART_KAGI;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			@SuppressWarnings("unchecked")
			ArrayList<Number> numbers = (ArrayList<Number>) values.get(CHART_KAGI);
			Number value = (Number) numbers.get(0);
			setKagiChartWithProperty(info, value);
		}
	}
	
	public void refreshLineChart() {
		int index = CHART_LINE;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			setLineChartWithProperty(info);
		}
		
	}
	
	public void refreshPnfChart() {
		int index = CHART_PNF;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			@SuppressWarnings("unchecked")
			ArrayList<Number> numbers = (ArrayList<Number>) values.get(CHART_PNF);
			Number value = (Number) numbers.get(0);
			setPnfChartWithProperty(info, value);
		}
		
	}
	
	public void refreshRenkoChart() {
		int index = CHART_RENKO;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			setRenkoChartWithProperty(info);
		}
	}
	
	public void refreshReverseClockChart() {
		int index = CHART_REVERSE_CLOCK;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			@SuppressWarnings("unchecked")
			ArrayList<Number> numbers = (ArrayList<Number>) values.get(CHART_REVERSE_CLOCK);
			Number value = (Number) numbers.get(0);
			setReverseClockChartWithProperty(info, value);
		}
	}
	
	public void refreshSamsunChart() {
		int index = CHART_SAMSUN;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			setSamsunChartWithProperty(info);
		}
	}
	
	public void refreshStairChart() {
		int index = CHART_STAIR;
		IndicatorInfo info = (IndicatorInfo) properties.get(index);
		setStairChartWithProperty(info);
	}
	
	public void refreshSwingChart() {
		int index = CHART_SWING;
		ChartSettingRow row = (ChartSettingRow) contentLayout.getChildAt(index);
		if (((LinearLayout) row.getContentView()).getChildCount() > 0) {
			IndicatorInfo info = (IndicatorInfo) properties.get(index);
			setSwingChartWithProperty(info);
		}
	}
	
	public void refreshVarianceChart() {
		int index = CHART_VARIANCE;
		IndicatorInfo info = (IndicatorInfo) properties.get(index);
		setVarianceChartWithProperty(info);
	}
	
	
	//Events
	public void onCandleOptionChanged() {
		int index = CHART_CANDLE;
		IndicatorInfo info = (IndicatorInfo) cachedProperties.get(index);
		ThemeManager.getInstance().getColorList(info.paletteName, info.color);
		ChartSettingRow csr = (ChartSettingRow) contentLayout.getChildAt(index);
		LinearLayout content = csr.getContentView();
		OptionPanel op = (OptionPanel) content.getChildAt(0);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		int n = 0;
		if (((DropdownView) selections.get(0)).getSelectedIndex() == 1) {
			n = 10;
		}
		int m = ((DropdownView) selections.get(1)).getSelectedIndex();
		switch (m) {
		case 1:
			info.option = n + 1;
			break;
		case 2:
			info.option = n + 2;
			break;
		default:
			info.option = n;
			break;
		}
		
		// saveChartProperty encodes the same two dropdowns again in its candle branch and also
		// stores colors and fills before sending the info.
		saveChartProperty(CHART_CANDLE);
	}

	public void onCandleVolumeChanged() {
		saveChartProperty(CHART_CANDLE_VOLUME);
	}
	
	/**
	 * This step is needed because saveChartProperty does not encode the bar dropdowns. Without it,
	 * bar option changes would never reach info.option.
	 */
	public void onBarOptionChanged() {
		int index = CHART_BAR;
		IndicatorInfo info = (IndicatorInfo) cachedProperties.get(index);
		ChartSettingRow csr = (ChartSettingRow) contentLayout.getChildAt(index);
		LinearLayout content = csr.getContentView();
		OptionPanel op = (OptionPanel) content.getChildAt(0);
		ArrayList<DropdownView> selections = (ArrayList<DropdownView>) OptionPanel.getMap(op).get(OptionPanel.KEY_OPTION);
		int n = 0;
		if (((DropdownView) selections.get(0)).getSelectedIndex() == 1) {
			n = 10;
		}
		int m = ((DropdownView) selections.get(1)).getSelectedIndex();
		switch (m) {
		case 1:
			info.option = n + 1;
			break;
		case 2:
			info.option = n + 2;
			break;
		default:
			info.option = n;
			break;
		}
		
		// The save that follows stores the bar colors into the same cached info and sends it,
		// option code included, to the chart view.
		saveChartProperty(CHART_BAR);
	}
	
	/**
	 * The per-chart handlers from here on go straight to saveChartProperty, which reads every
	 * control of that chart's panel, so one call stores colors, fills, thickness, type and option
	 * together.
	 */
	public void onKagiChanged() {
		saveChartProperty(CHART_KAGI);
	}
	
	public void onCloseChanged() {
		saveChartProperty(CHART_CLOSE_SHADE);
	}

	public void onFlowChanged() {
		saveChartProperty(CHART_FLOW);
	}

	public void onLineChanged() {
		saveChartProperty(CHART_LINE);
	}

	public void onPnfChanged() {
		saveChartProperty(CHART_PNF);
	}

	public void onRenkoChanged() {
		saveChartProperty(CHART_RENKO);
	}
	
	public void onReverseClockChanged() {
		saveChartProperty(CHART_REVERSE_CLOCK);
	}

	public void onSamsunChanged() {
		saveChartProperty(CHART_SAMSUN);
	}
	
	public void onStairChanged() {
		saveChartProperty(CHART_STAIR);
	}

	public void onSwingChanged() {
		saveChartProperty(CHART_SWING);
	}

	public void onVarianceChanged() {
		saveChartProperty(CHART_VARIANCE);
	}

	/**
	 * Builds the panel if needed, then refreshes it from the loaded properties. The order matters:
	 * the refresh methods read controls out of the panel's map.
	 */
	@Override
	public void onOpen(int index) {
		buildOptionPanel(index);
		refreshChart(index);
	}
	
	/**
	 * Closing a row clears and detaches the shared overlay, so no popup of that row is left on
	 * screen.
	 */
	@Override
	public void onHidden(int index) {
		chartContainer.removeAllViews();
		ChartSettingView.getInstance().removeFromMainLayout(chartContainer);
	}

	/**
	 * Marks the row's radio button and tells the chart view to select that chart under -2, the
	 * same value selectActiveChart reads with.
	 */
	@Override
	public void onTypeClicked(int type) {
		if (ChartSettingView.getInstance().chartView == null)
			return;
		
		radioGroup.chooseAt(type);
		String name = chartNames.get(type);
		ChartSettingView.getInstance().chartView.setIndicatorSelected(-2, name);
	}

	/**
	 * A hidden color bar drops its picker by emptying and detaching the shared overlay.
	 */
	@Override
	public void onColorBarHidden(int index) {
		chartContainer.removeAllViews();
		ChartSettingView.getInstance().removeFromMainLayout(chartContainer);
	}
	
	/**
	 * Attaches the overlay only when it has no parent, then places the picker by the color bar's
	 * screen position. The top is lowered by 23 and converted to base units. Above 500 the
	 * position is moved up: for 600 the result is 600 - 30 - 210 = 360. Otherwise it moves down by
	 * 40, so 300 gives 340.
	 */
	@Override
	public void onPickerClicked(ColorBarView colorView) {
		if (chartContainer.getParent() == null) {
			ChartSettingView.getInstance().addToMainLayout(chartContainer);
		}
		
		Rect bounds = new Rect();
		colorView.getGlobalVisibleRect(bounds);
		bounds.top -= 23;
		int y = (int) DisplayUtil.toBaseUnits(bounds.top, false);
		bounds.top = y;
		if (bounds.top > 500) {
			y -= 30;
			colorView.setYPosition(y - 210);
		} else {
			y += 40;
			colorView.setYPosition(y);
		}
	}
	
	/**
	 * Closes the picker, then saves the chart whose index the color bar was tagged with. Bar goes
	 * through onBarOptionChanged and candle through onCandleOptionChanged, so their dropdown codes
	 * are stored with the new color.
	 */
	@Override
	public void onColorChosen(int index) {
		chartContainer.removeAllViews();
		ChartSettingView.getInstance().removeFromMainLayout(chartContainer);
		
		if (index == CHART_CANDLE) {
			IndicatorSettingView.this.onCandleOptionChanged();
		}
		else if (index == CHART_CANDLE_VOLUME) {
			IndicatorSettingView.this.onCandleVolumeChanged();
		}
		else if (index == CHART_BAR) {
			IndicatorSettingView.this.onBarOptionChanged();
		}
		else if (index == CHART_KAGI) {
			IndicatorSettingView.this.onKagiChanged();
		}
		else if (index == CHART_CLOSE_SHADE) {
			IndicatorSettingView.this.onCloseChanged();
		}
		else if (index == CHART_FLOW) {
			IndicatorSettingView.this.onFlowChanged();
		}
		else if (index == CHART_LINE) {
			IndicatorSettingView.this.onLineChanged();
		}
		else if (index == CHART_PNF) {
			IndicatorSettingView.this.onPnfChanged();
		}
		else if (index == CHART_RENKO) {
			IndicatorSettingView.this.onRenkoChanged();
		}
		else if (index == CHART_REVERSE_CLOCK) {
			IndicatorSettingView.this.onReverseClockChanged();
		}
		else if (index == CHART_STAIR) {
			IndicatorSettingView.this.onStairChanged();
		}
		else if (index == CHART_SAMSUN) {
			IndicatorSettingView.this.onSamsunChanged();
		}
		else if (index == CHART_SWING) {
			IndicatorSettingView.this.onSwingChanged();
		}
		else if (index == CHART_VARIANCE) {
			IndicatorSettingView.this.onVarianceChanged();
		}
	}

	/**
	 * Closes the open list, then saves the chart the dropdown or thickness combo was tagged with.
	 * The line-type dropdowns and thickness combos register this same listener, so their picks
	 * arrive here too.
	 */
	@Override
	public void onItemSelected(int index) {
		chartContainer.removeAllViews();
		ChartSettingView.getInstance().removeFromMainLayout(chartContainer);
		
		if (index == CHART_CANDLE) {
			onCandleOptionChanged();
		}
		else if (index == CHART_BAR) {
			onBarOptionChanged();
		}
		else if (index == CHART_LINE) {
			onLineChanged();
		}
		else if (index == CHART_PNF) {
			onPnfChanged();
		}
		else if (index == CHART_SAMSUN) {
			onSamsunChanged();
		}
		else if (index == CHART_SWING) {
			onSwingChanged();
		}
		else if (index == CHART_RENKO) {
			onRenkoChanged();
		}
		else if (index == CHART_CLOSE_SHADE) {
			onCloseChanged();
		}
		else if (index == CHART_KAGI) {
			onKagiChanged();
		}
		else if (index == CHART_REVERSE_CLOCK) {
			onReverseClockChanged();
		}
		else if (index == CHART_CANDLE_VOLUME) {
			onCandleVolumeChanged();
		}
		else if (index == CHART_FLOW) {
			onFlowChanged();
		}
		else if (index == CHART_STAIR) {
			onStairChanged();
		}
		else if (index == CHART_VARIANCE) {
			onVarianceChanged();
		}
	}
	
	/**
	 * Closes the editor overlay and pushes the edited number of PNF, Kagi or reverse clock to the
	 * chart view as a one-element list. The index must be one of those three, because only their
	 * KEY_OPTION list holds an input row; for other charts it holds dropdowns or is empty.
	 */
	@Override
	public void onEditEnd(int index) {
		chartContainer.removeAllViews();
		ChartSettingView.getInstance().removeFromMainLayout(chartContainer);
		
		if (ChartSettingView.getInstance().chartView == null)
			return;
		
		ArrayList<InputSettingRow> inputRows = (ArrayList<InputSettingRow>) OptionPanel.getMap((OptionPanel)((ChartSettingRow) contentLayout.getChildAt(index)).getContentView().getChildAt(0)).get(OptionPanel.KEY_OPTION);
		InputSettingRow inputSettingRow = (InputSettingRow) inputRows.get(0);
		if (index == CHART_PNF) {
			String valueString = inputSettingRow.getValue();
			if (valueString.equals(""))
				valueString = "0";
			Integer intValue2 = Integer.parseInt(valueString);
			ArrayList<Number> numbers = new ArrayList<Number>();
			numbers.add(intValue2);
			ChartSettingView.getInstance().chartView.setIndicatorValues("MAIN_PNF", numbers);	
		}
		else if (index == CHART_KAGI) {
			String valueString = inputSettingRow.getValue();
			// A lone "." can come from the decimal input type and would make Double.parseDouble
			// throw, so it is treated like an empty field and sent as 0.
			if (valueString.equals("") || valueString.equals("."))
				valueString = "0";
			Double doubleValue = Double.parseDouble(valueString);
			ArrayList<Number> numbers = new ArrayList<Number>();
			numbers.add(doubleValue);
			ChartSettingView.getInstance().chartView.setIndicatorValues("MAIN_KAGI", numbers);	
		}
		else if (index == CHART_REVERSE_CLOCK) {
			String valueString = inputSettingRow.getValue();
			if (valueString.equals(""))
				valueString = "0";
			Integer intValue2 = Integer.parseInt(valueString);
			ArrayList<Number> numbers = new ArrayList<Number>();
			numbers.add(intValue2);
			ChartSettingView.getInstance().chartView.setIndicatorValues("MAIN_REVERSE_CLOCK", numbers);	
		}
	}

	/**
	 * Attaches the overlay and lays out the dropdown's list from the dropdown's screen position in
	 * base units. Above 500 the list is placed upward by 50 per item: a top of 600 with three
	 * items gives 600 + 20 - 150 = 470. Otherwise it starts 70 below, so a top of 300 gives 370.
	 */
	@Override
	public void onOpened(DropdownView view) {
		ChartSettingView.getInstance().addToMainLayout(chartContainer);
		
		Rect bounds = new Rect();
		view.getGlobalVisibleRect(bounds);
		bounds.top -= 23;
		int y = (int) DisplayUtil.toBaseUnits(bounds.top, false);
		bounds.top = y;
		if (bounds.top > 500) {
			view.layoutContainer(view.getInitX(), bounds.top + 20 - view.getItemCount()*50, view.getWidth());
		} else {
		
			view.layoutContainer(view.getInitX(), bounds.top + 70, view.getWidth());
		}
	}

	/**
	 * Shows the spacer with whatever height it last had; onValueSet sets that height when an edit
	 * starts.
	 */
	@Override
	public void onValueTouched() {
		optionContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores a chart from its loaded properties and saves it straight away. The refresh writes
	 * the loaded values into the panel, and the save copies the panel into the cached info and
	 * sends it, so the chart view gets the loaded settings back.
	 */
	@Override
	public void onResetRequested(int type) {
		if (type == CHART_CANDLE) {
			refreshCandleChart();
			IndicatorSettingView.this.onCandleOptionChanged();
		}
		else if (type == CHART_CANDLE_VOLUME) {
			refreshCandleVolumeChart();
			IndicatorSettingView.this.onCandleVolumeChanged();
		}
		else if (type == CHART_BAR) {
			refreshBarChart();
			IndicatorSettingView.this.onBarOptionChanged();
		}
		else if (type == CHART_KAGI) {
			refreshKagiChart();
			IndicatorSettingView.this.onKagiChanged();
		}
		else if (type == CHART_CLOSE_SHADE) {
			refreshCloseChart();
			IndicatorSettingView.this.onCloseChanged();
		}
		else if (type == CHART_FLOW) {
			refreshFlowChart();
			IndicatorSettingView.this.onFlowChanged();
		}
		else if (type == CHART_LINE) {
			refreshLineChart();
			IndicatorSettingView.this.onLineChanged();
		}
		else if (type == CHART_PNF) {
			refreshPnfChart();
			IndicatorSettingView.this.onPnfChanged();
		}
		else if (type == CHART_RENKO) {
			refreshRenkoChart();
			IndicatorSettingView.this.onRenkoChanged();
		}
		else if (type == CHART_REVERSE_CLOCK) {
			refreshReverseClockChart();
			IndicatorSettingView.this.onReverseClockChanged();
		}
		else if (type == CHART_STAIR) {
			refreshStairChart();
			IndicatorSettingView.this.onStairChanged();
		}
		else if (type == CHART_SAMSUN) {
			refreshSamsunChart();
			IndicatorSettingView.this.onSamsunChanged();
		}
		else if (type == CHART_SWING) {
			refreshSwingChart();
			IndicatorSettingView.this.onSwingChanged();
		}
		else if (type == CHART_VARIANCE) {
			refreshVarianceChart();
			IndicatorSettingView.this.onVarianceChanged();
		}
	}

	/**
	 * An edit starting attaches the overlay frame that each input row received through
	 * setParentFrameLayout.
	 */
	@Override
	public void onEditStart(InputSettingRow row) {
		ChartSettingView.getInstance().addToMainLayout(chartContainer);
	}
	
	/**
	 * When an edit opens with a non-zero height n, the spacer gets that height and is shown. The
	 * list then scrolls so the input's bottom clears the spacer, capped at the content's end.
	 * Example: row top 800, title 60 and input bottom 240 give 1100; with view height 900, spacer
	 * 400 and content 2500, the two terms are 600 and 2000, so it scrolls to 600.
	 */
	@Override
	public void onValueSet(int type, InputSettingRow row, boolean set, int n) {
		// Cleared first so a closing edit, with set false, leaves no input to be sent an action on
		// the next touch.
		activeValueInput = null;
		if (set) {
			if (n != 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, n);
				optionContainer.setLayoutParams(lp);
				optionContainer.setVisibility(View.VISIBLE);
			}
			
			activeValueInput = row;
			// Returns when the given row is null, so the scroll below never reads a null input's
			// bottom.
			if (activeValueInput == null)
				return;
			
			int containerHeight = optionContainer.getLayoutParams().height;
			
			ChartSettingRow csr = (ChartSettingRow) contentLayout.getChildAt(type);
			//which is taller? content in scrollview or scrollview itself
			int scrolledHeight = csr.getTop() + csr.getTitle().getHeight() + activeValueInput.getBottom();
			scrollTo(0, (int) Math.min(scrolledHeight - getHeight() + containerHeight, 
					contentLayout.getHeight() - (getHeight() - containerHeight)));
		}
		else {
			optionContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the list while an input is active sends that input an IME_ACTION_NONE editor
		// action, with a throwaway TextView and an empty key event, and forgets it, so the action
		// is sent only once per edit.
		if (activeValueInput != null) {
			TextView textView = new TextView(getContext());
			activeValueInput.handleEditorAction(textView, EditorInfo.IME_ACTION_NONE, new KeyEvent(0, 0));
			activeValueInput = null;
		}
		// The touch is still passed to the scroll view, so scrolling works while an edit is being
		// closed.
		return super.onTouchEvent(event);
	}

	// Adding chartSettingRows
	public void addBarRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		// String.valueOf on a missing setting gives the text "null" rather than throwing, so an
		// absent title shows up as that text on the row.
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_BAR", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_BAR);
		row.setRadioButtonGroup(radioGroup);
		// Each row's radio button joins the shared group, which is what makes chooseAt by
		// chart-type index work in selectActiveChart and onTypeClicked.
		radioGroup.addButton(row.getRadioButton());
		// This view receives the row's type clicks and its open and close events, which lead to
		// onTypeClicked, onOpen and onHidden.
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addCandleRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_CANDLE", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_CANDLE);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}
	
	public void addCandleVolumeRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_CANDLE_VOLUME", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_CANDLE_VOLUME);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}
	
	public void addCloseRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_CLOSE_SHADE", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_CLOSE_SHADE);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addFlowRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_FLOW", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_FLOW);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addKagiRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_KAGI", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_KAGI);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addLineRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_LINE", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_LINE);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addPnfRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_PNF", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_PNF);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addRenkoRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_RENKO", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_RENKO);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}
	
	public void addReverseClockRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_REVERSE_CLOCK", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_REVERSE_CLOCK);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addSamsunRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_SAMSUN", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_SAMSUN);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}
	
	public void addStairRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_STAIR", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_STAIR);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}
	
	public void addSwingRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_SWING", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_SWING);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	public void addVarianceRow() {
		ChartSettingRow row = new ChartSettingRow(getContext());
		row.setVisibility(View.VISIBLE);
		row.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(settings, new String[]{"IndicatorMain", "MAIN_VARIANCE", "TitleText"})));
		row.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
		row.setTitleGravity(19);
		row.setTitleTypeface(DisplayUtil.typeface);
		row.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
		row.setIndex(CHART_VARIANCE);
		row.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(row.getRadioButton());
		row.setOnSetChartTypeListener(this);
		row.setOnOpenSelectViewListener(this);
		contentLayout.addView(row);
	}

	/**
	 * Creates the radio group, then the fourteen rows in chart-type order, then the spacer, then
	 * the chart names. The row calls and the chartNames list must stay in the same order as the
	 * CHART_ constants.
	 */
	public void initLayout() {
		radioGroup = new RadioButtonGroup();
		
		addCandleRow();
		addBarRow();
		addLineRow();
		addStairRow();
		addCloseRow();
		addFlowRow();
		addCandleVolumeRow();
		addPnfRow();
		addSamsunRow();
		addSwingRow();
		addRenkoRow();
		addKagiRow();
		addVarianceRow();
		addReverseClockRow();
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Display height in pixels; the spacer starts at 45 percent of it, so a 1920-pixel display
		// gives 864, until onValueSet gives it another height.
		double d = disp.getHeight();
		optionContainer = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) (d * 0.45));
		optionContainer.setLayoutParams(lp);
		optionContainer.setBackgroundColor(Color.WHITE);
		// The spacer is added after all rows, so it is child 14 and the rows keep positions 0 to
		// 13. Inserting it earlier would shift every row index.
		contentLayout.addView(optionContainer);
		optionContainer.setVisibility(View.GONE);
		//Load chart name strings
		chartNames = new ArrayList<String>();
		chartNames.add(MAIN_CANDLE);
		chartNames.add(MAIN_BAR);
		chartNames.add(MAIN_LINE);
		chartNames.add(MAIN_STAIR);
		chartNames.add(MAIN_CLOSE_SHADE);
		chartNames.add(MAIN_FLOW);
		chartNames.add(MAIN_CANDLE_VOLUME);
		chartNames.add(MAIN_PNF);
		chartNames.add(MAIN_SAMSUN);
		chartNames.add(MAIN_SWING);
		chartNames.add(MAIN_RENKO);
		chartNames.add(MAIN_KAGI);
		chartNames.add(MAIN_VARIANCE);
		chartNames.add(MAIN_REVERSE_CLOCK);
	}

}
