/*
 * Builds a scrolling chart settings panel with four collapsible tabs: theme and bar options,
 * period values, base lines and long-click behaviour. Each tab's body is created the first time
 * the tab opens. Every control reads its starting state from the shared ChartSettingView chart
 * view and writes changes straight back to it, while label texts come from the general setting map
 * in ChartConfig. Pop-ups such as color bars, dropdown lists and value editors are drawn in
 * contentLayout2, an overlay that is added to the main layout when one opens and emptied and
 * removed when it closes. A white spacer at the end of the list is shown during value editing so
 * the list can scroll far enough to keep the edited row in view.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.SettingScrollView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.CheckBoxButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ComboLineSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceLoader;
import com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ExpandableSelectView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.InputSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ChartSettingRow;

import java.util.ArrayList;
import java.util.HashMap;

import m4.ChartStringManager;
import app.chartdata.ChartConfig;
import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;
import v3.AssistanceLine;

/**
 * Extends SettingScrollView, which supplies the contentLayout and settingView used below, and
 * listens to every control it builds, so the index each control carries is what ties a callback
 * back to its row.
 */
public class SettingTabsView extends SettingScrollView implements RadioButtonView.OnRadioButtonClickListener, InputSettingRow.ValueChangeListener, ColorBarView.ColorBarListener, DropdownView.OnSelectIndexListener, ChartSettingRow.OpenSelectListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Tick-period input rows get indexes starting here, so onEditEnd can tell them from minute
     * rows; the minute row count must stay below 10 or the two index ranges overlap.
     */
    public static final int TICK_INDEX_OFFSET = 10;
    /**
     * Tab numbers match the setIndex values of the tabs and their child positions in
     * contentLayout, which buildTabContent and onValueSet use to find a tab.
     */
    public static final int TAB_THEME = 0;
    public static final int TAB_PERIOD = 1;
    public static final int TAB_BASE_LINE = 2;
    public static final int TAB_LONG_CLICK = 3;
    /**
     * Overlay that hosts open color bars, dropdown lists and value editors; it is attached to the
     * main layout while one is open and emptied and detached when it closes.
     */
    public FrameLayout contentLayout2;
    public RadioButtonGroup longClickButtonGroup;
    public RadioButtonGroup themeButtonGroup;
    /**
     * One code per base-line row, in row order; each is parsed to an int and passed to
     * ChartStringManager to get the line id, so row i of the base-line tab refers to entry i here.
     */
    private String[] baseLineCodes;
    private FrameLayout optionPanel = null;
    /**
     * Input row whose edit is in progress, set by onValueSet when an editor is shown and cleared
     * by onTouchEvent after it ends the edit.
     */
    private InputSettingRow activeValueView = null;
    private HashMap<String, Object> settingTextMap = null;
    /**
     * Period rows in build order, so a row's index (minus TICK_INDEX_OFFSET for tick rows) is its
     * list position; the lists are filled only on the first build of the period tab.
     */
    public ArrayList<InputSettingRow> periodMinuteInputs = new ArrayList<>();
    public ArrayList<InputSettingRow> periodTickInputs = new ArrayList<>();
    /**
     * The four base-line lists hold one control per row at the same position, which
     * loadBaseLineState and saveTabState read by code index.
     */
    public ArrayList<CheckBoxButton> baseLineButtons = new ArrayList<>();
    public ArrayList<DropdownView> baseLineSelects = new ArrayList<>();
    public ArrayList<ComboLineSettingView> baseLineIndexes = new ArrayList<>();
    public ArrayList<ColorBarView> baseLineColors = new ArrayList<>();
    /**
     * Base size handed to DisplayUtil.scaleTextSize for every title and label here.
     */
    private static int titleTextSize = 25;

    /**
     * Static reader used by the base-line click listeners to reach the code array of the enclosing
     * instance.
     */
    public static String[] getBaseLineCodes(SettingTabsView view) {
        return view.baseLineCodes;
    }

    /**
     * Tab body container that can carry a key/value map; setParams must run before getParam, as
     * params starts out null.
     */
    public class ParamLayout extends FrameLayout {
        public static final String OPTION_KEY = "option";
        public static final String TYPE_KEY = "type";
        public static final String COLOR_KEY = "color";
        public static final String THICKNESS_KEY = "thickness";
        public static final String FILL_KEY = "fill";
        private HashMap<String, Object> params;

        public ParamLayout(Context context) {
            super(context);
        }

        public void setParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public Object getParam(String key) {
            return this.params.get(key);
        }
    }

    /**
     * Creates the overlay, loads texts and background, then adds the tabs and spacer;
     * setTabsEnabled is called only after initOptionPanel has added them.
     */
    public SettingTabsView(Context context, SettingScrollView.TabStateListener listener) {
        super(context);
        this.settingView = listener;
        this.contentLayout2 = new FrameLayout(getContext());
        // With any other orientation no frame is set on the overlay.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(this.contentLayout2, 0, 0, 540, 923);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutUtil.setFrame(this.contentLayout2, 0, 0, 923, 923);
        }
        // The whole general setting map is kept, and each label is looked up from it by a key path
        // such as Setting, Theme, TitleText.
        this.settingTextMap = ChartConfig.getInstance().getGeneralSetting();
        setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
        // Five codes, so the base-line tab expects at most five titles in BaseLineSetting Values.
        this.baseLineCodes = new String[]{"0", "20", "21", "22", "23"};
        initOptionPanel();
        this.settingView.setTabsEnabled();
    }

    /**
     * Builds the body of the given tab once and hands it, with its height, to that tab's
     * ExpandableSelectView. Nothing happens when the chart view is missing or the tab already has
     * children, so repeated opens do not create controls, list entries and listeners twice. Each
     * case replaces the placeholder contentView with a fresh ParamLayout, sizes it in the 540-wide
     * base layout and sets the height that is passed to setContent.
     */
    public void buildTabContent(int tabIndex) {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        // Child tabIndex of contentLayout must be that tab, which holds because initOptionPanel
        // adds the four tabs in order 0 to 3 before the spacer.
        if (((ExpandableSelectView) this.contentLayout.getChildAt(tabIndex)).getContentView().getChildCount() != 0) {
            return;
        }
        FrameLayout contentView = new ParamLayout(getContext());
        contentView.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
        int contentHeight = 0;
        switch (tabIndex) {
            // Theme tab: two theme radio buttons, then check boxes for the upper/lower bar and for
            // adjusted price, in three rows 80 units apart starting at y 10.
            case 0:
                ArrayList<RadioButtonView> themeState = new ArrayList<>();
                ArrayList<CheckBoxButton> assistanceLineState = new ArrayList<>();
                contentView = new ParamLayout(getContext());
                LayoutUtil.setFrame(contentView, 0, 0, 540, 240);
                TextView themeText = new TextView(getContext());
                themeText.setText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"Setting", "Theme", "TitleText"})));
                themeText.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                themeText.setTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                themeText.setTypeface(DisplayUtil.typeface);
                themeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                contentView.addView(themeText);
                RadioButtonView themeInput1 = new RadioButtonView(getContext());
                RadioButtonView themeInput2 = new RadioButtonView(getContext());
                this.themeButtonGroup = new RadioButtonGroup();
                this.themeButtonGroup.addButton(themeInput1);
                this.themeButtonGroup.addButton(themeInput2);
                // The Values list must hold at least two strings, one per theme button.
                ArrayList<String> themeStrings = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"Setting", "Theme", "Values"});
                themeInput1.setButtonGroup(this.themeButtonGroup);
                themeInput1.setTitleText(themeStrings.get(0));
                themeInput1.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                // Gravity 19 is Gravity.LEFT | Gravity.CENTER_VERTICAL (3 + 16), the same gravity
                // the plain labels use.
                themeInput1.setTitleGravity(19);
                themeInput1.setTitleTypeface(DisplayUtil.typeface);
                themeInput1.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                themeInput1.setOnClickRadioBtnListener(this);
                themeState.add(themeInput1);
                themeInput2.setButtonGroup(this.themeButtonGroup);
                themeInput2.setTitleText(themeStrings.get(1));
                themeInput2.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                themeInput2.setTitleGravity(19);
                themeInput2.setTitleTypeface(DisplayUtil.typeface);
                themeInput2.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                themeInput2.setOnClickRadioBtnListener(this);
                themeState.add(themeInput2);
                // The theme constants double as button positions: THEME_DEFAULT selects the first
                // button added to the group, and any other chart state selects the THEME_ALTERNATE
                // position.
                if (ChartSettingView.getInstance().chartView.getChartSettingThemeState() == ThemeManager.THEME_DEFAULT) {
                    this.themeButtonGroup.chooseAt(ThemeManager.THEME_DEFAULT);
                } else {
                    this.themeButtonGroup.chooseAt(ThemeManager.THEME_ALTERNATE);
                }
                contentView.addView(themeInput2);
                contentView.addView(themeInput1);
                TextView upperLowerBarText = new TextView(getContext());
                upperLowerBarText.setText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"Setting", "UpperLowerBar", "TitleText"})));
                upperLowerBarText.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                upperLowerBarText.setTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                upperLowerBarText.setTypeface(DisplayUtil.typeface);
                upperLowerBarText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                contentView.addView(upperLowerBarText);
                CheckBoxButton upperLowerBarInput = new CheckBoxButton(getContext());
                // Reads the box before flipping it: an unchecked box adds the upper/lower bar line
                // to the chart and a checked one removes it. The chart is then redrawn and the box
                // toggled.
                upperLowerBarInput.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        CheckBoxButton button = (CheckBoxButton) v;
                        if (!button.getChosen()) {
                            ChartSettingView.getInstance().chartView.addAssistanceLine(-1, "ASSISTANCE_UPPER_LOWER_BAR");
                        } else {
                            ChartSettingView.getInstance().chartView.removeAssistanceLine(-1, "ASSISTANCE_UPPER_LOWER_BAR");
                        }
                        ChartSettingView.getInstance().chartView.invalidate();
                        button.setChosen(!button.getChosen());
                    }
                });
                assistanceLineState.add(upperLowerBarInput);
                // The box starts checked only when the chart already holds that indicator.
                if (ChartSettingView.getInstance().chartView.getIndicatorDataAt(-2, "", "ASSISTANCE_UPPER_LOWER_BAR") != null) {
                    upperLowerBarInput.setChosen(true);
                } else if (ChartSettingView.getInstance().chartView.getIndicatorDataAt(-2, "", "ASSISTANCE_UPPER_LOWER_BAR") == null) {
                    upperLowerBarInput.setChosen(false);
                }
                contentView.addView(upperLowerBarInput);
                TextView adjustPriceText = new TextView(getContext());
                adjustPriceText.setText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"Setting", "AdjustPrice", "TitleText"})));
                adjustPriceText.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                adjustPriceText.setTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                adjustPriceText.setTypeface(DisplayUtil.typeface);
                adjustPriceText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                contentView.addView(adjustPriceText);
                CheckBoxButton adjustPriceInput = new CheckBoxButton(getContext());
                // Writes the negated box state to the chart, then sets the box from the value the
                // chart reports back, so the box mirrors the stored value rather than its own
                // toggle; ChartSettingView.isShowing is set afterwards.
                adjustPriceInput.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        CheckBoxButton button = (CheckBoxButton) v;
                        ChartSettingView.getInstance().chartView.setChartValue(-1, "", "view_manager_modified_price", !button.getChosen());
                        button.setChosen(((Boolean) ChartSettingView.getInstance().chartView.getChartValue(-2, "", "view_manager_modified_price")).booleanValue());
                        ChartSettingView.isShowing = true;
                    }
                });
                assistanceLineState.add(adjustPriceInput);
                // The stored value must be a Boolean, since it is cast and unboxed on every build
                // of this tab.
                adjustPriceInput.setChosen(((Boolean) ChartSettingView.getInstance().chartView.getChartValue(-2, "", "view_manager_modified_price")).booleanValue());
                contentView.addView(adjustPriceInput);
                // Labels sit at x 20, theme buttons at x 150 and 300, and the 40-unit check boxes
                // at x 215, each moved 14 units below the top of its 60-unit label row.
                LayoutUtil.setFrame(contentView, 0, 0, 540, 240);
                LayoutUtil.setFrame(themeText, 20, 10, 180, 60);
                LayoutUtil.setFrame(themeInput1, 150, 10, 150, 60);
                LayoutUtil.setFrame(themeInput2, 300, 10, 150, 60);
                LayoutUtil.setFrame(upperLowerBarText, 20, 90, 180, 60);
                LayoutUtil.setFrame(upperLowerBarInput, 215, 90 + 14, 40, 40);
                LayoutUtil.setFrame(adjustPriceText, 20, 170, 180, 60);
                LayoutUtil.setFrame(adjustPriceInput, 215, 170 + 14, 40, 40);
                contentHeight = 240;
                break;
            // Period tab: two header cells side by side, then a column of numeric input rows for
            // minute periods on the left and tick periods on the right.
            case 1:
                contentView = new ParamLayout(getContext());
                LayoutUtil.setFrame(contentView, 0, 0, 540, 580);
                String str1 = String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"PeriodSetting", "MinutePeriod", "TitleText"}));
                TextView minutePeriodText = new TextView(getContext());
                minutePeriodText.setText(str1);
                minutePeriodText.setTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                minutePeriodText.setTextColor(Color.BLACK);
                minutePeriodText.setTypeface(DisplayUtil.typeface);
                minutePeriodText.setGravity(Gravity.CENTER);
                minutePeriodText.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting02"));
                contentView.addView(minutePeriodText);
                String str2 = String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"PeriodSetting", "TickPeriod", "TitleText"}));
                TextView tickPeriodText = new TextView(getContext());
                tickPeriodText.setText(str2);
                tickPeriodText.setTextColor(Color.BLACK);
                tickPeriodText.setGravity(Gravity.CENTER);
                tickPeriodText.setTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                tickPeriodText.setTypeface(DisplayUtil.typeface);
                tickPeriodText.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting02"));
                contentView.addView(tickPeriodText);
                // First index of the tick rows, which is 10.
                int i = 0 + TICK_INDEX_OFFSET;
                LayoutUtil.setFrame(contentView, 0, 0, 540, 580);
                LayoutUtil.setFrame(minutePeriodText, 0, 0, 270, 50);
                LayoutUtil.setFrame(tickPeriodText, 270, 0, 270, 50);
                // Current values come from the chart and labels from the config. The value list
                // needs at least as many entries as the label list, since entry j of both is read
                // for row j.
                ArrayList<String> minutePeriodValueStrings = ChartSettingView.getInstance().chartView.getTickPeriodList(1);
                ArrayList<String> minutePeriodTextStrings = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"PeriodSetting", "MinutePeriod", "Values"});
                for (int j = 0; j < minutePeriodTextStrings.size(); j++) {
                    InputSettingRow minutePeriodInput = new InputSettingRow(getContext());
                    minutePeriodInput.setTitleText(minutePeriodTextStrings.get(j));
                    minutePeriodInput.setTitleGravity(17);
                    // -16777216 is 0xFF000000, opaque black, and title and value gravity 17 is
                    // Gravity.CENTER.
                    minutePeriodInput.setTitleTextColor(-16777216);
                    minutePeriodInput.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                    minutePeriodInput.setTitleTypeface(DisplayUtil.typeface);
                    minutePeriodInput.setValueInit(minutePeriodValueStrings.get(j));
                    minutePeriodInput.setValueTextColor(-16777216);
                    minutePeriodInput.setValueGravity(17);
                    minutePeriodInput.setValueTypeface(DisplayUtil.typeface);
                    minutePeriodInput.setValueTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                    // Minute rows get indexes 0, 1, 2 and so on, matching their positions in
                    // periodMinuteInputs.
                    minutePeriodInput.setIndex(j + 0);
                    // Each row opens its editor in the shared overlay and reports to this view,
                    // which saves the whole group in onEditEnd.
                    minutePeriodInput.setParentFrameLayout(this.contentLayout2);
                    minutePeriodInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    minutePeriodInput.setOnSetValueListener(this);
                    contentView.addView(minutePeriodInput);
                    // Rows step down by 70 from y 80, so row 0 is at 80, row 1 at 150 and row 2 at
                    // 220.
                    LayoutUtil.setFrame(minutePeriodInput, 10, (j * 70) + 80, 240, 120);
                    this.periodMinuteInputs.add(minutePeriodInput);
                }
                ArrayList<String> daysPeriodValueStrings = ChartSettingView.getInstance().chartView.getTickPeriodList(366);
                ArrayList<String> daysPeriodTextStrings = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"PeriodSetting", "TickPeriod", "Values"});
                // Same build as the minute loop, but values come from getTickPeriodList(366) and
                // rows sit in the right column at x 260.
                for (int j2 = 0; j2 < daysPeriodTextStrings.size(); j2++) {
                    InputSettingRow daysPeriodInput = new InputSettingRow(getContext());
                    daysPeriodInput.setTitleText(daysPeriodTextStrings.get(j2));
                    daysPeriodInput.setTitleGravity(17);
                    daysPeriodInput.setTitleTextColor(-16777216);
                    daysPeriodInput.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                    daysPeriodInput.setValueInit(daysPeriodValueStrings.get(j2));
                    daysPeriodInput.setValueTextColor(-16777216);
                    daysPeriodInput.setValueGravity(17);
                    daysPeriodInput.setValueTypeface(DisplayUtil.typeface);
                    daysPeriodInput.setValueTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                    // Tick rows get indexes 10, 11, 12 and so on through the offset, which is how
                    // onEditEnd routes them to the tick list.
                    daysPeriodInput.setIndex(j2 + i);
                    daysPeriodInput.setParentFrameLayout(this.contentLayout2);
                    daysPeriodInput.setTitleTypeface(DisplayUtil.typeface);
                    daysPeriodInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    daysPeriodInput.setOnSetValueListener(this);
                    contentView.addView(daysPeriodInput);
                    LayoutUtil.setFrame(daysPeriodInput, 260, (j2 * 70) + 80, 240, 120);
                    this.periodTickInputs.add(daysPeriodInput);
                }
                contentHeight = 580;
                break;
            // Base-line tab: one row per title, each with a check box, a label, a color bar, a
            // thickness picker and a line-style dropdown.
            case 2:
                if (ChartSettingView.getInstance().chartView == null) {
                    return;
                }
                contentView = new ParamLayout(getContext());
                contentView.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
                ArrayList<String> assistanceLineTitles = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"BaseLineSetting", "Values"});
                // LineValues feeds the dropdown items. Its order sets what the indexes mean in
                // saveTabState, where index 0 stores an empty dash list and any other index stores
                // a dash pattern.
                ArrayList<String> assistanceLineValues = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"BaseLineSetting", "LineValues"});
                for (int i2 = 0; i2 < assistanceLineTitles.size(); i2++) {
                    CheckBoxButton checkBoxButton = new CheckBoxButton(getContext());
                    // The tag holds the row number so the shared click listener can find the code
                    // for its row.
                    checkBoxButton.setTag(i2);
                    // After adding or removing the line, the box is set from whether the chart now
                    // holds it, not from its previous state.
                    checkBoxButton.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            CheckBoxButton button = (CheckBoxButton) v;
                            int intCode = Integer.parseInt(SettingTabsView.getBaseLineCodes(SettingTabsView.this)[((Integer) button.getTag()).intValue()]);
                            String id = ChartStringManager.getInstance().getString(intCode);
                            if (!button.getChosen()) {
                                ChartSettingView.getInstance().chartView.addAssistanceLine(-2, id);
                            } else {
                                ChartSettingView.getInstance().chartView.removeAssistanceLine(-2, id);
                            }
                            if (ChartSettingView.getInstance().chartView.getIndicatorDataAt(-2, "", id) == null) {
                                button.setChosen(false);
                            } else {
                                button.setChosen(true);
                            }
                        }
                    });
                    contentView.addView(checkBoxButton);
                    this.baseLineButtons.add(checkBoxButton);
                    TextView assistanceLineText = new TextView(getContext());
                    assistanceLineText.setText(assistanceLineTitles.get(i2));
                    assistanceLineText.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                    assistanceLineText.setTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                    assistanceLineText.setTypeface(DisplayUtil.typeface);
                    assistanceLineText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    contentView.addView(assistanceLineText);
                    ColorBarView colorPicker = new ColorBarView(getContext());
                    // setIndex ties the color bar to row i2; onColorChosen receives that number
                    // and saves the row with it.
                    colorPicker.setIndex(i2);
                    colorPicker.setOnSetColorListener(this);
                    // each row is 70 high with a gap of 10 above it
                    int rowTop = (i2 + 1) * 10 + i2 * 70;
                    colorPicker.attachTo(this.contentLayout2, rowTop);
                    contentView.addView(colorPicker);
                    this.baseLineColors.add(colorPicker);
                    ComboLineSettingView thicknessPicker = new ComboLineSettingView(getContext());
                    thicknessPicker.setIndex(i2);
                    thicknessPicker.setOnSetSelectIndexListener(this);
                    // For row 1, rowTop is 90, pickerTop is 101 and listTop is 151. listTop is
                    // passed with 270 and 100 to the thickness list and with 400 and 100 to the
                    // dropdown, the same x and width their pickers get in the frames below.
                    int pickerTop = rowTop + 11;
                    int listTop = pickerTop + 50;
                    thicknessPicker.populateList(this.contentLayout2, 270, listTop, 100);
                    contentView.addView(thicknessPicker);
                    this.baseLineIndexes.add(thicknessPicker);
                    thicknessPicker.getGlobalVisibleRect(new Rect());
                    DropdownView styleDropdown = new DropdownView(getContext());
                    styleDropdown.setIndex(i2);
                    styleDropdown.setOnSetSelectIndexListener(this);
                    styleDropdown.setItems(assistanceLineValues, this.contentLayout2, 400, listTop, 100);
                    contentView.addView(styleDropdown);
                    this.baseLineSelects.add(styleDropdown);
                    // Left to right, the box, label, color bar, thickness picker and dropdown sit
                    // at x 10, 50, 160, 270 and 400. Below rowTop they are moved down 18, 0, 22,
                    // 11 and 11 units.
                    LayoutUtil.setFrame(checkBoxButton, 10, rowTop + 18, 40, 40);
                    LayoutUtil.setFrame(assistanceLineText, 50, rowTop, 100, 70);
                    LayoutUtil.setFrame(colorPicker, 160, rowTop + 22, 85, 70);
                    LayoutUtil.setFrame(thicknessPicker, 270, pickerTop, 100, 50);
                    LayoutUtil.setFrame(styleDropdown, 400, pickerTop, 100, 50);
                }
                // The body is fixed at 400 units high. The fifth row (i2 = 4) starts at 5 * 10 + 4
                // * 70 = 330 and ends at 400.
                LayoutUtil.setFrame(contentView, 0, 0, 540, 400);
                contentHeight = 400;
                break;
            // Long-click tab: two radio buttons stacked at y 10 and 90; a true chart option
            // selects the second button and false selects the first.
            case 3:
                if (ChartSettingView.getInstance().chartView == null) {
                    return;
                }
                ArrayList<RadioButtonView> longclickInput = new ArrayList<>();
                contentView = new ParamLayout(getContext());
                contentView.setBackgroundColor(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
                LayoutUtil.setFrame(contentView, 0, 0, 540, 160);
                ArrayList<String> longclickStrings = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingTextMap, new String[]{"LongClick", "Values"});
                RadioButtonView longclickInput1 = new RadioButtonView(getContext());
                RadioButtonView longclickInput2 = new RadioButtonView(getContext());
                this.longClickButtonGroup = new RadioButtonGroup();
                this.longClickButtonGroup.addButton(longclickInput1);
                this.longClickButtonGroup.addButton(longclickInput2);
                longclickInput1.setButtonGroup(this.longClickButtonGroup);
                longclickInput1.setTitleText(longclickStrings.get(0));
                longclickInput1.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                longclickInput1.setTitleGravity(19);
                longclickInput1.setTitleTypeface(DisplayUtil.typeface);
                longclickInput1.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                longclickInput1.setOnClickRadioBtnListener(this);
                longclickInput.add(longclickInput1);
                longclickInput2.setButtonGroup(this.longClickButtonGroup);
                longclickInput2.setTitleText(longclickStrings.get(1));
                longclickInput2.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
                longclickInput2.setTitleGravity(19);
                longclickInput2.setTitleTypeface(DisplayUtil.typeface);
                longclickInput2.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
                longclickInput2.setOnClickRadioBtnListener(this);
                longclickInput.add(longclickInput2);
                if (ChartSettingView.getInstance().chartView.getChartSettingLongClickOption()) {
                    this.longClickButtonGroup.chooseAt(1);
                } else {
                    this.longClickButtonGroup.chooseAt(0);
                }
                contentView.addView(longclickInput1);
                contentView.addView(longclickInput2);
                LayoutUtil.setFrame(contentView, 0, 0, 540, 160);
                LayoutUtil.setFrame(longclickInput1, 20, 10, 280, 60);
                LayoutUtil.setFrame(longclickInput2, 20, 90, 280, 60);
                contentHeight = 160;
                break;
        }
        ((ExpandableSelectView) this.contentLayout.getChildAt(tabIndex)).setContent(contentView, contentHeight);
    }

    /**
     * Each tab builder adds only a collapsed header, and its body comes later from buildTabContent
     * through onOpen. setIndex must equal the child position, since onOpen passes it straight to
     * getChildAt.
     */
    public void addSettingTab() {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        ExpandableSelectView settingTab = new ExpandableSelectView(getContext());
        settingTab.setVisibility(View.VISIBLE);
        // The Setting entry of the map must be a HashMap, and its MainTitle is turned into text
        // with String.valueOf.
        settingTab.setTitleText(String.valueOf(((HashMap) this.settingTextMap.get("Setting")).get("MainTitle")));
        settingTab.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
        settingTab.setTitleGravity(19);
        settingTab.setTitleTypeface(DisplayUtil.typeface);
        settingTab.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        settingTab.setIndex(0);
        settingTab.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(settingTab);
    }

    public void addPeriodTab() {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        ExpandableSelectView periodTab = new ExpandableSelectView(getContext());
        periodTab.setVisibility(View.VISIBLE);
        periodTab.setTitleText(String.valueOf(((HashMap) this.settingTextMap.get("PeriodSetting")).get("MainTitle")));
        periodTab.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
        periodTab.setTitleGravity(19);
        periodTab.setTitleTypeface(DisplayUtil.typeface);
        periodTab.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        periodTab.setIndex(1);
        periodTab.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(periodTab);
    }

    /**
     * Adds its tab even when no chart view exists, unlike the other three builders.
     */
    public void addBaseLineTab() {
        ExpandableSelectView assistanceLineTab = new ExpandableSelectView(getContext());
        assistanceLineTab.setVisibility(View.VISIBLE);
        assistanceLineTab.setTitleText(String.valueOf(((HashMap) this.settingTextMap.get("BaseLineSetting")).get("MainTitle")));
        assistanceLineTab.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
        assistanceLineTab.setTitleGravity(19);
        assistanceLineTab.setTitleTypeface(DisplayUtil.typeface);
        assistanceLineTab.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        assistanceLineTab.setIndex(2);
        assistanceLineTab.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(assistanceLineTab);
    }

    public void addLongClickTab() {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        ExpandableSelectView longclickSetting = new ExpandableSelectView(getContext());
        longclickSetting.setVisibility(View.VISIBLE);
        longclickSetting.setTitleText(String.valueOf(((HashMap) this.settingTextMap.get("LongClick")).get("MainTitle")));
        longclickSetting.setTitleTextSize(DisplayUtil.scaleTextSize(titleTextSize));
        longclickSetting.setTitleGravity(19);
        longclickSetting.setTitleTypeface(DisplayUtil.typeface);
        longclickSetting.setTitleTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color", ""));
        longclickSetting.setIndex(3);
        longclickSetting.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(longclickSetting);
    }

    /**
     * Tabs are added in number order so child positions equal tab numbers, and the spacer goes
     * last, at child 4.
     */
    public void initOptionPanel() {
        addSettingTab();
        addPeriodTab();
        addBaseLineTab();
        addLongClickTab();
        // Spacer height is 45% of the display height; for example, 0.45 * 1920 gives 864 pixels.
        // It starts hidden.
        double panelHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 0.45d;
        this.optionPanel = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) panelHeight);
        this.optionPanel.setLayoutParams(layoutParams);
        this.optionPanel.setBackgroundColor(Color.WHITE);
        this.contentLayout.addView(this.optionPanel);
        this.optionPanel.setVisibility(View.GONE);
    }

    /**
     * Sets the base-line controls for each code that has a stored line. If the line is on the
     * chart, that copy is read instead and the box is checked; otherwise the stored line fills the
     * controls and the box is cleared. Width w selects thickness index w - 1 (width 2 gives index
     * 1). A non-empty dash list selects style 1, and an empty or null one selects style 0. Lists
     * are read at the code's position, so a row must exist for every code with a stored line.
     */
    public void loadBaseLineState() {
        for (int i = 0; i < this.baseLineCodes.length; i++) {
            int intCode = Integer.parseInt(this.baseLineCodes[i]);
            String id = ChartStringManager.getInstance().getString(intCode);
            AssistanceLine line = ChartSettingView.getInstance().chartView.getAssistanceLine(id);
            if (line != null) {
                AssistanceLine l = ChartSettingView.getInstance().chartView.getIndicatorDataAt(-2, "", id);
                if (l == null) {
                    this.baseLineButtons.get(i).setChosen(false);
                } else {
                    this.baseLineButtons.get(i).setChosen(true);
                    line = l;
                }
                // Only the first resolved color is shown in the bar.
                ArrayList<String> colorParams = ThemeManager.getInstance().resolveColors(line.customColor, line.color);
                this.baseLineColors.get(i).setColor(colorParams.get(0));
                this.baseLineIndexes.get(i).setSelectedIndex(((int) line.lineWidth) - 1);
                DropdownView dropdownSelect = this.baseLineSelects.get(i);
                if (line.dashOption != null) {
                    if (line.dashOption.size() > 0) {
                        dropdownSelect.setSelectedIndex(1);
                    } else if (line.dashOption.size() == 0) {
                        dropdownSelect.setSelectedIndex(0);
                    }
                } else {
                    dropdownSelect.setSelectedIndex(0);
                }
            }
        }
    }

    /**
     * Writes row pickerIndex back to the stored line, reversing loadBaseLineState. A code with no
     * stored line is skipped, as in loadBaseLineState.
     */
    public void saveTabState(int pickerIndex) {
        int intCode = Integer.parseInt(this.baseLineCodes[pickerIndex]);
        String id = ChartStringManager.getInstance().getString(intCode);
        AssistanceLine assistanceLine = ChartSettingView.getInstance().chartView.getAssistanceLine(id);
        if (assistanceLine == null) {
            return;
        }
        // The color list is replaced by a one-entry list holding the bar's color, and width is
        // thickness index + 1; for example, index 2 stores width 3.
        assistanceLine.color = new ArrayList<>();
        assistanceLine.color.add(0, this.baseLineColors.get(pickerIndex).getColor());
        assistanceLine.lineWidth = this.baseLineIndexes.get(pickerIndex).getSelectedIndex() + 1;
        // Style 0 stores an empty dash list and any other style stores four 2.0 entries, which
        // loadBaseLineState reads back as 0 and 1.
        if (this.baseLineSelects.get(pickerIndex).getSelectedIndex() == 0) {
            assistanceLine.dashOption = new ArrayList<>();
        } else {
            assistanceLine.dashOption = new ArrayList<>();
            assistanceLine.dashOption.add(2.0d);
            assistanceLine.dashOption.add(2.0d);
            assistanceLine.dashOption.add(2.0d);
            assistanceLine.dashOption.add(2.0d);
        }
        // The edited line object is handed back to the chart under its id.
        ChartSettingView.getInstance().chartView.setIndicatorData(id, assistanceLine);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.ChartSettingRow.OpenSelectListener
    public void onOpen(int tabIndex) {
        buildTabContent(tabIndex);
        if (tabIndex == 2 && ChartSettingView.getInstance().chartView != null) {
            loadBaseLineState();
        }
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.InputSettingRow.ValueChangeListener
    public void onValueTouched() {
        // Shows the spacer at its current height.
        this.optionPanel.setVisibility(View.VISIBLE);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.InputSettingRow.ValueChangeListener
    public void onEditStart(InputSettingRow valueView) {
        // Attaches the overlay so the row's editor can appear in it.
        ChartSettingView.getInstance().addToMainLayout(this.contentLayout2);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.InputSettingRow.ValueChangeListener
    public void onValueSet(int index, InputSettingRow valueView, boolean show, int panelHeight) {
        this.activeValueView = null;
        if (show) {
            if (panelHeight != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panelHeight);
                this.optionPanel.setLayoutParams(layoutParams);
                this.optionPanel.setVisibility(View.VISIBLE);
            }
            this.activeValueView = valueView;
            if (valueView == null) {
                return;
            }
            int panelPos = this.optionPanel.getLayoutParams().height;
            // Uses the period tab at child 1, because the input rows that report here are built
            // only in that tab.
            ExpandableSelectView targetView = (ExpandableSelectView) this.contentLayout.getChildAt(1);
            // pos is the row's bottom in list coordinates: tab top plus tab title height plus the
            // row's bottom within the tab body.
            int pos = targetView.getTop() + targetView.getTitle().getHeight() + this.activeValueView.getBottom();
            int pos2 = getHeight();
            // Example: tab top 240, title 60 and row bottom 200 give pos 500. With view height 800
            // and spacer 360, the target is 500 - 800 + 360 = 60. The cap is content height 1500 -
            // (800 - 360) = 1060, so the list scrolls to 60.
            scrollTo(0, (int) Math.min(pos - pos2 + panelPos, this.contentLayout.getHeight() - (pos2 - panelPos)));
            return;
        }
        this.optionPanel.setVisibility(View.GONE);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView.ColorBarListener
    public void onPickerClicked(ColorBarView colourPicker) {
        if (this.contentLayout2.getParent() == null) {
            ChartSettingView.getInstance().addToMainLayout(this.contentLayout2);
        }
        Rect rect = new Rect();
        colourPicker.getGlobalVisibleRect(rect);
        // The top edge is moved up 23 pixels and converted by DisplayUtil.toBaseUnits before the
        // 500 test.
        rect.top -= 23;
        rect.top = (int) DisplayUtil.toBaseUnits(rect.top, false);
        // near the bottom the color bar opens above the picker
        if (rect.top > 500) {
            // Example: a top of 560 opens the bar at 560 - 30 - 210 = 320, while a top of 300
            // opens it at 300 + 30 + 10 = 340.
            colourPicker.setYPosition(rect.top - 30 - 210);
            return;
        }
        colourPicker.setYPosition(rect.top + 30 + 10);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView.ColorBarListener
    public void onColorChosen(int pickerIndex) {
        // Closes the overlay first, then saves the row given by the picker's index.
        this.contentLayout2.removeAllViews();
        ChartSettingView.getInstance().removeFromMainLayout(this.contentLayout2);
        saveTabState(pickerIndex);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView.ColorBarListener
    public void onColorBarHidden(int i) {
        this.contentLayout2.removeAllViews();
        ChartSettingView.getInstance().removeFromMainLayout(this.contentLayout2);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView.OnSelectIndexListener
    public void onOpened(DropdownView dropdown) {
        // Attaches the overlay and lays out the dropdown's list from the dropdown's screen
        // position, after the same 23-pixel shift and conversion as onPickerClicked.
        ChartSettingView.getInstance().addToMainLayout(this.contentLayout2);
        Rect rect = new Rect();
        dropdown.getGlobalVisibleRect(rect);
        rect.top -= 23;
        rect.top = (int) DisplayUtil.toBaseUnits(rect.top, false);
        // near the bottom the list opens above the dropdown
        if (rect.top > 500) {
            // Above: the list is placed at top + 30 minus 50 per item; for example, top 600 with 3
            // items gives 630 - 150 = 480. Below: it starts at top + 70.
            dropdown.layoutContainer(dropdown.getInitX(), (rect.top + 30) - (dropdown.getItemCount() * 50), dropdown.getWidth());
        } else {
            dropdown.layoutContainer(dropdown.getInitX(), rect.top + 30 + 40, dropdown.getWidth());
        }
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView.OnSelectIndexListener
    public void onItemSelected(int pickerIndex) {
        // Same close-then-save order as onColorChosen, keyed by the dropdown's row index.
        this.contentLayout2.removeAllViews();
        ChartSettingView.getInstance().removeFromMainLayout(this.contentLayout2);
        saveTabState(pickerIndex);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.DropdownView.OnSelectIndexListener
    public void onHidden(int index) {
        this.contentLayout2.removeAllViews();
        ChartSettingView.getInstance().removeFromMainLayout(this.contentLayout2);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.InputSettingRow.ValueChangeListener
    public void onEditEnd(int index) {
        // Overlay cleanup runs before the chart check, so the editor closes even without a chart
        // view.
        this.contentLayout2.removeAllViews();
        ChartSettingView.getInstance().removeFromMainLayout(this.contentLayout2);
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        // indexes from TICK_INDEX_OFFSET on belong to the tick period inputs
        if (index < TICK_INDEX_OFFSET) {
            ArrayList<String> values = new ArrayList<>();
            for (int i = 0; i < this.periodMinuteInputs.size(); i++) {
                values.add(this.periodMinuteInputs.get(i).getValue());
            }
            // Minute values are saved with argument 1 and tick values with 366, the same arguments
            // getTickPeriodList received when the rows were filled.
            ChartSettingView.getInstance().chartView.saveTickPeriod(values, 1);
            return;
        }
        ArrayList<String> values2 = new ArrayList<>();
        for (int i2 = 0; i2 < this.periodTickInputs.size(); i2++) {
            values2.add(this.periodTickInputs.get(i2).getValue());
        }
        ChartSettingView.getInstance().chartView.saveTickPeriod(values2, 366);
    }

    @Override // com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonView.OnRadioButtonClickListener
    public void onRadioButtonClick(RadioButtonView radioBtn) {
        if (ChartSettingView.getInstance().chartView == null) {
            return;
        }
        radioBtn.getButtonGroup().choose(radioBtn);
        if (radioBtn.getButtonGroup().equals(this.themeButtonGroup)) {
            // The selected position is compared with THEME_DEFAULT, relying on button order
            // matching the theme constants as in buildTabContent.
            if (radioBtn.getButtonGroup().getSelectedIndex() == ThemeManager.THEME_DEFAULT) {
                ChartSettingView.getInstance().chartView.setChartSettingThemeState(ThemeManager.THEME_DEFAULT);
            } else {
                ChartSettingView.getInstance().chartView.setChartSettingThemeState(ThemeManager.THEME_ALTERNATE);
            }
        } else if (radioBtn.getButtonGroup().equals(this.longClickButtonGroup)) {
            if (radioBtn.getButtonGroup().getSelectedIndex() == 0) {
                ChartSettingView.getInstance().chartView.setChartSettingLongClickOption(false);
            } else {
                ChartSettingView.getInstance().chartView.setChartSettingLongClickOption(true);
            }
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        if (this.activeValueView != null) {
            this.activeValueView.handleEditorAction(new TextView(getContext()), 1, new KeyEvent(0, 66));
            this.activeValueView = null;
        }
        return super.onTouchEvent(event);
    }
}
