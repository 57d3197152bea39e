/*
 * Opens indicator detail pages straight from the chart with showIndicatorDetail and checks that
 * edits on them reach the chart's indicator info, values and drawing. setUp launches the chart
 * screen and waits for data, so every test starts with a loaded chart. open returns the page
 * inside the IndicatorDetailView3 after asserting it is tagged with the key. Each edit sets a
 * control, then calls the page's own callback (onValueChanged, onColorChosen, onItemSelected or
 * saveSettings), and the chart is then queried or drawn to a bitmap. On the MA page, row index i
 * maps to line key OVERRAY_MA+(i+1), so row 1 is OVERRAY_MA+2.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.quarinex.axis.chartsolution.chart.ChartView;
import com.quarinex.axis.chartsolution.chart.ChartViewManager;
import com.quarinex.axis.chartsolution.chart.MultiChartView;
import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;

import kr.co.cyvero.main.ChartMainView;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;
import util.ThemeManager;

/** J33: an indicator's detail page opened from the chart edits its period, colour and line, and the chart takes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorDetailJobTest {
    private StandIn servers;
    /**
     * The chart built in setUp, shared by the test methods and the pixels helper.
     */
    private ChartView chart;

    @Before
    public void setUp() throws Exception {
        servers = Servers.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, "005930");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        chart = ((ChartMainView) host.mainFrame.getChildAt(0)).chartView;
        ChartViewManager manager = (ChartViewManager) ((MultiChartView) chart.getChildAt(0)).getChildAt(0);
        // Waits for data so the drawing and pixel counts in the tests have a chart to render.
        Servers.await(() -> manager.getChartDataList().size(0) > 0);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Returns the first match, searching depth-first with the root included, or null if there is
     * none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private IndicatorDetailView open(String key) {
        // TAB_THIRD opens the page on the window's third tab.
        chart.showIndicatorDetail(ChartSettingView.TAB_THIRD, key);
        IndicatorDetailView3 detail = find(ChartSettingView.getInstance(), IndicatorDetailView3.class);
        assertEquals(key, detail.getTag());
        // The page is the detail container's first child; its concrete class depends on the key,
        // as the tests check.
        return (IndicatorDetailView) detail.getChildAt(0);
    }

    @Test
    public void maPageSavesPeriodColourAndLineToTheChart() {
        IndicatorDetailView page = open("OVERRAY_MA");
        assertTrue(page instanceof MaIndicatorSettingTab);
        // Each control change is followed by the page callback with that row's index, so the chart
        // receives it.
        page.sliders.get(0).setSliderValue(10);
        page.onValueChanged(0);
        page.colorBars.get(0).setColor("0xffc0c000");
        page.onColorChosen(page.colorBars.get(0).getIndex());
        page.colorBars.get(1).setColor("0xff00c000");
        page.onColorChosen(page.colorBars.get(1).getIndex());
        // Index 2 of row 1's thickness list gives width 3. The same onItemSelected(1) call is
        // repeated after the dash change.
        page.thicknessViews.get(1).setSelectedIndex(2);
        page.onItemSelected(1);
        page.dashViews.get(1).setSelectedIndex(1);
        page.onItemSelected(1);
        page.checkBoxes.get(2).performClick(); // another line's box keeps line 2's width

        // Row 0's slider set the first MA value to 10.
        assertEquals(10, chart.getIndicatorValues("OVERRAY_MA").get(0).intValue());
        // Colours sit in a list on the OVERRAY_MA info, indexed by row, while widths and dashes
        // are kept per line key.
        assertEquals("0xff00c000", chart.getIndicatorInfo("OVERRAY_MA").customColor.get(1));
        assertEquals(3f, chart.getIndicatorInfo("OVERRAY_MA+2").lineWidth, 0f);
        assertNotEquals(3f, chart.getIndicatorInfo("OVERRAY_MA+1").lineWidth, 0f);
        HashMap<Integer, Float> drawn = new HashMap<>();
        // drawPath is overridden to record each paint's colour and stroke width instead of
        // drawing. A later path of the same colour overwrites that colour's entry.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.put(paint.getColor(), paint.getStrokeWidth());
            }
        });
        // The line coloured in row 1 is drawn 3 wide and the row 0 line is not, so the width went
        // to that line only.
        assertEquals(3f, drawn.get(0xff00c000), 0f);
        assertNotEquals(3f, drawn.get(0xffc0c000), 0f);
        // Row 1's dash choice of 1 is stored on the OVERRAY_MA info, with one entry on
        // OVERRAY_MA+2 and none on OVERRAY_MA+1.
        assertEquals(1, ((Number) chart.getIndicatorInfo("OVERRAY_MA").dashOption.get(1)).intValue());
        assertTrue(chart.getIndicatorInfo("OVERRAY_MA+1").dashOption.isEmpty());
        assertEquals(1, chart.getIndicatorInfo("OVERRAY_MA+2").dashOption.size());
    }

    /** The other page families load from the chart and save a row back under the key's line. */
    @Test
    public void disparitySellingBarAndVolumePagesSaveTheirRows() {
        // Each page family except SUB_VOLUME is added to the chart before its page is opened.
        chart.addIndicator(-1, "SUB_DISPARITY");
        IndicatorDetailView disparity = open("SUB_DISPARITY");
        assertTrue(disparity instanceof IndicatorDetailView2);
        disparity.colorBars.get(0).setColor("0xff0000c0");
        disparity.onColorChosen(disparity.colorBars.get(0).getIndex());
        assertEquals("0xff0000c0", chart.getIndicatorInfo("SUB_DISPARITY").customColor.get(0));

        chart.addIndicator(-1, "OVERRAY_SELLING_BAR");
        IndicatorDetailView sellingBar = open("OVERRAY_SELLING_BAR");
        assertTrue(sellingBar instanceof SellingBarSettingTab);
        sellingBar.colorBars.get(0).setColor("0xff00c000");
        sellingBar.onColorChosen(sellingBar.colorBars.get(0).getIndex());
        assertEquals("0xff00c000", chart.getIndicatorInfo("OVERRAY_SELLING_BAR").customColor.get(0));

        IndicatorDetailView volume = open("SUB_VOLUME");
        assertTrue(volume instanceof SubVolumeSettingTab);
        ((SubVolumeSettingTab) volume).volumeRadioGroup.chooseAt(1);
        ((SubVolumeSettingTab) volume).saveSettings();
        // Only the last decimal digit of option is checked: choosing index 1 and saving makes it
        // 5.
        assertEquals(5, chart.getIndicatorInfo("SUB_VOLUME").option % 10);

        chart.addIndicator(-1, "SUB_RSI");
        IndicatorDetailView rsi = open("SUB_RSI");
        // An exact class check: RSI uses the base page, not a subclass.
        assertEquals(IndicatorDetailView.class, rsi.getClass());
        rsi.sliders.get(0).setSliderValue(9);
        rsi.onValueChanged(0);
        rsi.colorBars.get(0).setColor("0xffc00000");
        rsi.onColorChosen(rsi.colorBars.get(0).getIndex());
        assertEquals(9, chart.getIndicatorValues("SUB_RSI").get(0).intValue());
        assertEquals("0xffc00000", chart.getIndicatorInfo("SUB_RSI").customColor.get(0));
    }

    private static String texts(View view) {
        // Unlike the popup test's version, empty TextViews add nothing, so a separator follows
        // only a real label.
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "|" : "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    private static String sliderNames(IndicatorDetailView page) {
        StringBuilder out = new StringBuilder();
        // A slider's first TextView is its label.
        for (View slider : page.sliders) out.append(find(slider, TextView.class).getText()).append("|");
        return out.toString();
    }

    /** Each page covers the window's list with the setting background, and its sliders and line rows name what they change. */
    @Test
    public void pagesAreReadableAndNameTheirVariablesAndLines() {
        chart.addIndicator(-1, "SUB_MACD");
        IndicatorDetailView macd = open("SUB_MACD");
        // The page's parent must use the theme's chart_setting_base_background_color so that it
        // covers the window's list.
        assertEquals(ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""),
                ((ColorDrawable) ((View) macd.getParent()).getBackground()).getColor());
        assertEquals("Short|Long|Signal|", sliderNames(macd));
        // Child 1 of the slider is its minus button. One click takes the signal value to 8, while
        // the second value reads 26.
        macd.sliders.get(2).getChildAt(1).performClick(); // the signal slider's minus
        assertEquals(26, chart.getIndicatorValues("SUB_MACD").get(1).intValue());
        assertEquals(8, chart.getIndicatorValues("SUB_MACD").get(2).intValue());
        String rows = texts(macd.itemLayout);
        // Line rows show readable names, never the indicator key.
        assertTrue(rows, rows.contains("|MACD|Signal|Oscillator|") && !rows.contains("SUB_MACD"));

        chart.addIndicator(-1, "OVERRAY_BOLLINGER_BAND");
        IndicatorDetailView bollinger = open("OVERRAY_BOLLINGER_BAND");
        assertEquals("Period|Deviations|", sliderNames(bollinger));
        assertTrue(texts(bollinger.itemLayout).contains("|Middle|Upper|Lower|"));
        chart.addIndicator(-1, "SUB_SSLOW");
        assertEquals("%K period|%K slowing|%D period|", sliderNames(open("SUB_SSLOW")));
        // SUB_FOREIGN opens without being added and gets the colour-only page.
        IndicatorDetailView foreign = open("SUB_FOREIGN");
        assertTrue(foreign instanceof ColorSettingView);
        assertTrue(texts(foreign).contains("Net buying|"));
    }

    /** Chart pixels near the colour. */
    private int pixels(int color) {
        // Renders the current chart on each call, so counts reflect the latest change.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // Counts a pixel when the summed red, green and blue differences are under 40,
                // with alpha ignored. For example, 0xff00c8c0 against 0xff00c0c0 differs by 0+8+0
                // = 8, so it is counted.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 40) count++;
            }
        }
        return count;
    }

    /** The MA page's show box of line 2 (OVERRAY_MA+2) hides that line on the chart, not the others. */
    @Test
    public void maLineShowBoxHidesThatLineOnly() {
        IndicatorDetailView page = open("OVERRAY_MA");
        // Rows 1 and 2 get distinct colours so each line can be counted on its own.
        page.colorBars.get(1).setColor("0xff00c0c0");
        page.onColorChosen(page.colorBars.get(1).getIndex());
        page.colorBars.get(2).setColor("0xffc000c0");
        page.onColorChosen(page.colorBars.get(2).getIndex());
        assertTrue(pixels(0xff00c0c0) > 0);

        // Clearing row 1's box hides OVERRAY_MA+2: its colour vanishes, while row 2's line,
        // OVERRAY_MA+3, still draws.
        page.checkBoxes.get(1).performClick();
        assertEquals(0, pixels(0xff00c0c0));
        assertTrue(pixels(0xffc000c0) > 0);
        assertEquals(false, chart.getIndicatorInfo("OVERRAY_MA+2").visible);
        assertEquals(true, chart.getIndicatorInfo("OVERRAY_MA+3").visible);
    }
}
