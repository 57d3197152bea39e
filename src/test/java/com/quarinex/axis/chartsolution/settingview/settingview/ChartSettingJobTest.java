/*
 * Drives the chart's settings window under Robolectric through its four tabs. It checks that a
 * change on each tab lands on the chart, that picked line styles, colours, periods and per-type
 * chart options survive closing and reopening the window, and that every chart type row opens its
 * options. Each test opens a MainHost activity with the same extras and taps the chart's Settings
 * button. It then walks the window's view tree with find and titled to reach controls by type and
 * visible text. Tabs are switched through ChartSettingView's static accessors before their pages
 * are searched, and ChartSettingView.getInstance() is read again after every reopen.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.quarinex.axis.chartsolution.chart.ChartView;
import com.quarinex.axis.chartsolution.chart.ChartViewManager;
import com.quarinex.axis.chartsolution.chart.ChartViewTest;
import com.quarinex.axis.chartsolution.chart.MultiChartView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ChartSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.CheckBoxButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ColorBarView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ComboLineSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ToggleImageButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ExpandableSelectView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.IndicatorRowView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ListSettingRow;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SettingTabsView;
import kr.co.cyvero.main.ChartMainView;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;
import m4.ChartStringManager;
import util.ThemeManager;

/** J32: the chart's settings window; a change on each of its four tabs reaches the chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics give every .9.png an empty nine-patch chunk
public class ChartSettingJobTest {
    /**
     * Handle to the servers started for each test; stopped in tearDown so the next test starts its
     * own.
     */
    private StandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = Servers.start();
    }

    @After
    public void tearDown() {
        servers.stop();
        ThemeManager.getInstance().setThemeState(ThemeManager.THEME_DEFAULT); // the theme lives on in the process
    }

    /**
     * The unchecked cast holds because isInstance is checked just before it on the same view.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> ArrayList<T> find(View view, Class<T> type, ArrayList<T> out) {
        // Search is pre-order and depth-first, with the root tested first, so a match comes before
        // any of its matching descendants. The indexes the tests use (get(0), get(1), the last
        // one) follow this order.
        if (type.isInstance(view)) out.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        }
        // Returns the same list it was given, so callers pass a fresh ArrayList and use the result
        // directly.
        return out;
    }

    /**
     * Finds the first view of the type, in find's order, that is or contains a TextView whose text
     * equals title exactly. An outer container of the type wins over inner ones holding the same
     * label.
     */
    private static <T extends View> T titled(View root, Class<T> type, String title) {
        for (T view : find(root, type, new ArrayList<T>())) {
            for (TextView text : find(view, TextView.class, new ArrayList<TextView>())) {
                if (title.equals(text.getText().toString())) return view;
            }
        }
        // No match fails the test at once instead of returning null, so callers can chain on the
        // result.
        throw new AssertionError("no " + type.getSimpleName() + " titled " + title);
    }

    private static ChartView openChart() {
        // Both extras go into the launch intent; every test in these files opens the chart with
        // the same pair.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, "005930");
        // setup() takes the activity through create, start and resume, so its views are attached
        // by the time the chart is read.
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        // The chart screen is the first child of the host's main frame.
        return ((ChartMainView) host.mainFrame.getChildAt(0)).chartView;
    }

    /** Taps the chart view's Settings button. */
    private static ChartSettingView openSettings(ChartView chart) {
        // The chart's parent is the ChartMainView that owns the Settings button.
        ChartViewTest.tap((ChartMainView) chart.getParent(), "Settings");
        // The window is reached through a static accessor, not a return value, so callers fetch it
        // again after each reopen.
        return ChartSettingView.getInstance();
    }

    /** Opens a line-thickness picker and taps its [item]th line. */
    private static void pickThickness(ComboLineSettingView combo, int item) {
        // Opening the picker fills combo.container with one ComboItemView per thickness, and item
        // counts in that order. In the tests below, item 2 gives width 3 and item 3 gives width 4.
        combo.performClick();
        // Clicks the first Button inside the chosen item, which is what selects it.
        find(find(combo.container, ComboLineSettingView.ComboItemView.class, new ArrayList<>()).get(item), android.widget.Button.class, new ArrayList<>()).get(0).performClick();
    }

    /**
     * Walks General, Chart, Indicators and Saved charts in turn. The saved chart checked at the
     * start is both the one loaded and the one deleted at the end.
     */
    @Test
    public void eachTabChangesTheChart() throws Exception {
        ChartView chart = openChart();
        // Precondition for the last tab: a saved chart must exist so the list below holds exactly
        // one row.
        assertTrue(chart.findChartData("mine", "saved"));
        ChartSettingView setting = openSettings(chart);

        // General: the dark theme
        ExpandableSelectView display = titled(ChartSettingView.getFirstTabPage(setting), ExpandableSelectView.class, "Display");
        // The section's options are only searched after its header has been clicked.
        display.headerButton.performClick();
        titled(display, RadioButtonView.class, "Dark").button.performClick();
        // Choosing Dark switches the process-wide theme state, which tearDown puts back.
        assertEquals(ThemeManager.THEME_ALTERNATE, ThemeManager.getInstance().getThemeState());

        // Chart: the line chart
        ChartSettingView.getSubTab(setting).clickButton();
        // The page is searched only after its tab button has been clicked.
        ChartSettingRow line = titled(ChartSettingView.getSecondTabPage(setting), ChartSettingRow.class, "Line");
        find(line, android.widget.Button.class, new ArrayList<>()).get(1).performClick(); // the row's tap area, over its radio
        assertEquals("MAIN_LINE", chart.getMainIndicator());

        // Indicators: Bollinger band on, then off
        ChartSettingView.getThirdTab(setting).clickButton();
        IndicatorRowView bollinger = titled(ChartSettingView.getThirdTabPage(setting), IndicatorRowView.class, "Bollinger band");
        // One click on the row adds the overlay and marks its detail view chosen; a second click
        // removes the overlay again.
        bollinger.performClick();
        assertTrue(chart.containsIndicator(-2, "OVERRAY_BOLLINGER_BAND"));
        assertTrue(bollinger.detailView.getChosen());
        bollinger.performClick();
        assertFalse(chart.containsIndicator(-2, "OVERRAY_BOLLINGER_BAND"));

        // Saved charts: load the saved one (back to candles), then delete it
        ChartSettingView.getFourthTab(setting).clickButton();
        ArrayList<ListSettingRow> saved = find(ChartSettingView.getFourthTabPage(setting), ListSettingRow.class, new ArrayList<>());
        assertEquals(1, saved.size());
        // Loading row 0 restores its candle chart and closes the window, so the window must be
        // reopened before the delete.
        ChartSettingView.getFourthTabPage(setting).onSelect(0);
        assertEquals("MAIN_CANDLE", chart.getMainIndicator());
        assertFalse(chart.isSettingShowing());
        // After reopening, the window is read fresh from getInstance() instead of reusing the
        // earlier setting reference.
        chart.showChartSetting();
        ChartSettingView.getFourthTab(ChartSettingView.getInstance()).clickButton();
        // Closing the row asks for confirmation in an AlertDialog. The negative button is the one
        // that goes ahead with the delete, as the final count shows.
        ChartSettingView.getFourthTabPage(ChartSettingView.getInstance()).onClose(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs posted main-thread work so the deletion has finished before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, chart.getSavedFileInfoCount());
    }

    /**
     * Changes a base line on General and the line chart on Chart, checks both reach the chart,
     * then checks that the General choices show again after reopening.
     */
    @Test
    public void lineStylesPickedOnTheGeneralAndChartTabsAreSaved() throws Exception {
        ChartView chart = openChart();
        ChartSettingView setting = openSettings(chart);

        // General: the previous-close base line on, three wide
        ExpandableSelectView baseLines = titled(ChartSettingView.getFirstTabPage(setting), ExpandableSelectView.class, "Base lines");
        baseLines.headerButton.performClick();
        // The first check box under Base lines turns on the line whose id is read next.
        find(baseLines, CheckBoxButton.class, new ArrayList<>()).get(0).performClick();
        // That id is the key for both getIndicatorDataAt and getAssistanceLine below.
        String id = ChartStringManager.getInstance().getString(0);
        assertNotNull(chart.getIndicatorDataAt(-2, "", id));
        // Item 2 is the third entry, giving width 3.
        pickThickness(find(baseLines, ComboLineSettingView.class, new ArrayList<>()).get(0), 2);
        assertEquals(3, chart.getAssistanceLine(id).lineWidth, 0);
        // The drawing target is the first chart inside the MultiChartView.
        ChartViewManager view = (ChartViewManager) ((MultiChartView) chart.getChildAt(0)).getChildAt(0);
        // Waits for data so the draw below has a price region for the line to cross.
        Servers.await(() -> view.getChartDataList().size(0) > 0);
        ArrayList<Float> drawn = new ArrayList<>();
        // The canvas is backed by a bitmap of the view's own size, so the view must already be
        // laid out. Its overridden drawLine records lines instead of drawing them.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Keeps only horizontal segments at the picked width of 3, so other lines on the
                // chart are not counted.
                if (startY == stopY && paint.getStrokeWidth() == 3) drawn.add(startY);
            }
        });
        assertEquals(1, drawn.size());   // the previous close across the price region
        // The first colour bar under Base lines belongs to the line turned on above.
        ColorBarView colour = find(baseLines, ColorBarView.class, new ArrayList<>()).get(0);
        colour.pickerButton.performClick();
        // Lets posted main-thread work run before the palette's buttons are searched.
        ShadowLooper.idleMainLooper();
        ArrayList<Button> swatches = find(colour.palette, Button.class, new ArrayList<>());
        // Taps the last swatch. The value read back must differ from 0xff808080 for the later
        // check after reopening to prove anything.
        swatches.get(swatches.size() - 1).performClick();
        String picked = colour.getColor();
        assertNotEquals("0xff808080", picked);

        // Chart: the line chart's line four wide
        ChartSettingView.getSubTab(setting).clickButton();
        ChartSettingRow line = titled(ChartSettingView.getSecondTabPage(setting), ChartSettingRow.class, "Line");
        // The row's options, including its thickness picker, exist only after it is expanded.
        expand(line);
        // Item 3 gives width 4.
        pickThickness(find(line, ComboLineSettingView.class, new ArrayList<>()).get(0), 3);
        assertEquals(4, chart.getIndicatorInfo("MAIN_LINE").lineWidth, 0);

        // reopened: the base line shows its colour, and solid in its dash list
        setting.mainLayout.getChildAt(2).performClick();
        setting = openSettings(chart);
        // Selects General explicitly instead of relying on which tab the reopened window shows.
        ChartSettingView.getMainTab(setting).clickButton();
        SettingTabsView general = ChartSettingView.getFirstTabPage(setting);
        titled(general, ExpandableSelectView.class, "Base lines").headerButton.performClick();
        // baseLineColors and baseLineSelects are read straight from the General page; index 0 is
        // the base line edited above.
        assertEquals(picked, general.baseLineColors.get(0).getColor());
        assertEquals(Arrays.asList("Solid", "Dashed"), general.baseLineSelects.get(0).items);
        // Index 0 of the two-item list is Solid.
        assertEquals(0, general.baseLineSelects.get(0).getSelectedIndex());
    }

    /** J28: a minute period saved on the General tab is on the chart's Period list and shows those candles. */
    @Test
    public void savedMinutePeriodIsOfferedByThePeriodButton() throws Exception {
        ChartView chart = openChart();
        ChartSettingView setting = openSettings(chart);
        ExpandableSelectView periods = titled(ChartSettingView.getFirstTabPage(setting), ExpandableSelectView.class, "Periods");
        periods.headerButton.performClick();
        // The first period box is set to 2 and committed with the IME Done action, which is the
        // step these edits rely on to be kept.
        EditText first = find(periods, EditText.class, new ArrayList<>()).get(0);
        first.setText("2");
        first.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText second = find(periods, EditText.class, new ArrayList<>()).get(1);
        second.setText("");   // an emptied box
        second.onEditorAction(EditorInfo.IME_ACTION_DONE);
        setting.mainLayout.getChildAt(2).performClick();   // the title bar's close button
        // The reopened window shows what was stored: the emptied box must stay empty, not fall
        // back to a value.
        setting = openSettings(chart);
        ChartSettingView.getMainTab(setting).clickButton();
        periods = titled(ChartSettingView.getFirstTabPage(setting), ExpandableSelectView.class, "Periods");
        periods.headerButton.performClick();
        assertEquals("", find(periods, EditText.class, new ArrayList<>()).get(1).getText().toString());
        setting.mainLayout.getChildAt(2).performClick();

        // Opens the chart's Period list and picks 2 min, the period saved above.
        ChartViewTest.choosePeriod((ChartMainView) chart.getParent(), "2 min");
        assertEquals(3 + 6, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());   // day, week, month, six presets
        ChartViewManager view = (ChartViewManager) ((MultiChartView) chart.getChildAt(0)).getChildAt(0);
        // Both bounds must hold, and any count of 120 or more keeps the wait polling. The wait
        // ends only once a shorter series is loaded; the asserts then pin it to period 2 and 75
        // entries.
        Servers.await(() -> view.getChartDataList().size(0) > 0 && view.getChartDataList().size(0) < 120);
        // The first chart's data property carries the minute count.
        assertEquals(2, view.getChartDataPropertyList().get(0).period);
        assertEquals(75, view.getChartDataList().size(0));   // 150 one-minute candles, two a candle
    }

    /** Opens a Chart tab row's options with its last toggle. */
    private static ChartSettingRow expand(ChartSettingRow row) {
        // The last ToggleImageButton in the row is its options toggle; the row is returned so
        // calls can chain.
        ArrayList<ToggleImageButton> buttons = find(row, ToggleImageButton.class, new ArrayList<>());
        buttons.get(buttons.size() - 1).clickButton();
        return row;
    }

    /** Expands the Chart tab's row titled title and picks a swatch for its first colour. */
    private static String pickColour(View page, String title, int swatch) {
        // Expands the row first so its colour bar exists, then takes the first ColorBarView.
        ColorBarView colour = find(expand(titled(page, ChartSettingRow.class, title)), ColorBarView.class, new ArrayList<>()).get(0);
        colour.pickerButton.performClick();
        // The same wait as in the base-line test, run before the palette is searched.
        ShadowLooper.idleMainLooper();
        find(colour.palette, Button.class, new ArrayList<>()).get(swatch).performClick();
        // Returns the chosen colour string so callers can compare it after reopening.
        return colour.getColor();
    }

    /**
     * Selects a chart type through the row's second Button, the same tap area the line-chart
     * choice uses.
     */
    private static void chooseType(View page, String title) {
        find(titled(page, ChartSettingRow.class, title), android.widget.Button.class, new ArrayList<>()).get(1).performClick();
    }

    /** J32: a chart type keeps its own options when another type is shown and it is chosen again. */
    @Test
    public void chartTypesKeepTheirOwnOptionsAcrossASwitch() throws Exception {
        ChartView chart = openChart();
        ChartSettingView setting = openSettings(chart);
        ChartSettingView.getSubTab(setting).clickButton();
        // Swatches 1, 2 and 3 go to Candles, Point and figure and OHLC bars, so each type carries
        // a different pick.
        String candles = pickColour(ChartSettingView.getSecondTabPage(setting), "Candles", 1);
        chooseType(ChartSettingView.getSecondTabPage(setting), "Point and figure");
        // Held before expansion; its EditText is searched only after pickColour has expanded this
        // row.
        ChartSettingRow pnf = titled(ChartSettingView.getSecondTabPage(setting), ChartSettingRow.class, "Point and figure");
        pickColour(ChartSettingView.getSecondTabPage(setting), "Point and figure", 2);
        // The row's first EditText takes the value 7, committed with IME Done.
        EditText reversal = find(pnf, EditText.class, new ArrayList<>()).get(0);
        reversal.setText("7");
        reversal.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Kagi is expanded and edited without being chosen as the shown type.
        EditText kagi = find(expand(titled(ChartSettingView.getSecondTabPage(setting), ChartSettingRow.class, "Kagi")), EditText.class, new ArrayList<>()).get(0);
        kagi.setText(".");
        kagi.onEditorAction(EditorInfo.IME_ACTION_DONE);   // a lone decimal point counts as 0
        chooseType(ChartSettingView.getSecondTabPage(setting), "OHLC bars");
        String bars = pickColour(ChartSettingView.getSecondTabPage(setting), "OHLC bars", 3);
        // Returning to Candles must leave the chart on candles.
        chooseType(ChartSettingView.getSecondTabPage(setting), "Candles");
        assertEquals("MAIN_CANDLE", chart.getMainIndicator());

        setting.mainLayout.getChildAt(2).performClick();
        setting = openSettings(chart);
        ChartSettingView.getSubTab(setting).clickButton();
        // After reopening, Candles' first colour must be the swatch picked for it. That swatch
        // differs from the OHLC bars pick, so a value shared between the two types would fail.
        ChartSettingRow row = expand(titled(ChartSettingView.getSecondTabPage(setting), ChartSettingRow.class, "Candles"));
        assertEquals(candles, find(row, ColorBarView.class, new ArrayList<>()).get(0).getColor());
        assertNotEquals(candles, bars);
        pnf = expand(titled(ChartSettingView.getSecondTabPage(setting), ChartSettingRow.class, "Point and figure"));
        // The Point and figure value keeps its 7 across two type switches and the reopen.
        assertEquals("7", find(pnf, EditText.class, new ArrayList<>()).get(0).getText().toString());
    }

    /** Chart tab: every chart type's options open. */
    @Test
    public void everyChartTypesOptionsOpen() throws Exception {
        ChartSettingView setting = openSettings(openChart());
        ChartSettingView.getSubTab(setting).clickButton();
        ArrayList<ChartSettingRow> rows = find(ChartSettingView.getSecondTabPage(setting), ChartSettingRow.class, new ArrayList<>());
        // The Chart tab has fourteen chart type rows, and each must show at least one colour bar
        // once expanded.
        assertEquals(14, rows.size());
        for (ChartSettingRow row : rows) {
            expand(row);
            assertFalse(find(row, ColorBarView.class, new ArrayList<>()).isEmpty());
        }
    }
}
