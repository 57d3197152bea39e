/*
 * Tests the popup shown by a long press on the chart when the long-click option is on. Its list
 * names each indicator with its parameter values, and tapping a row closes the popup and opens
 * that indicator's page in the settings window. The popup is found among WindowManagerGlobal's
 * window views, not in the activity's tree. Its rows are rendered through the list adapter and
 * flattened to text by texts. The first test turns the option on through the settings window and
 * presses with a touch event; the second turns it on directly on the chart.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowLooper;

import com.quarinex.axis.chartsolution.chart.ChartView;
import com.quarinex.axis.chartsolution.chart.ChartViewTest;
import com.quarinex.axis.chartsolution.chart.ChartViewManager;
import com.quarinex.axis.chartsolution.chart.MultiChartView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ExpandableSelectView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SettingTabsView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.IndicatorDetailView3;

import kr.co.cyvero.main.ChartMainView;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;

/** J34: a long click on the chart (long-click option on) lists its indicators with their values; a tap opens that indicator's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorPopupJobTest {
    /**
     * Servers for one test, stopped in tearDown.
     */
    private StandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = Servers.start();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Returns the first IndicatorPopup among all windows, or null when none is showing; the tests
     * read null as closed.
     */
    private static IndicatorPopup popup() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof IndicatorPopup) return (IndicatorPopup) view;
        }
        return null;
    }

    /**
     * Depth-first search with the root tested first; returns the first view of the type, or null
     * if there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        // A TextView ends the descent and adds its text followed by a "|"; Buttons are TextViews
        // too, so their labels appear.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        // Other views yield their descendants' texts in child order, so a row reads as its labels
        // joined by "|".
        return out.toString();
    }

    @Test
    public void longClickListsIndicatorsAndATapOpensItsSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, "005930");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        ChartMainView main = (ChartMainView) host.mainFrame.getChildAt(0);
        ChartViewManager manager = (ChartViewManager) ((MultiChartView) main.chartView.getChildAt(0)).getChildAt(0);
        Servers.await(() -> manager.getChartDataList().size(0) > 0);

        // With the option still off, a long click must not show a popup.
        manager.performLongClick();
        assertEquals(null, popup());

        // Settings, General: Long press, its second choice; the title bar's close button
        ChartViewTest.tap(main, "Settings");
        ChartSettingView setting = ChartSettingView.getInstance();
        SettingTabsView general = ChartSettingView.getFirstTabPage(setting);
        ((ExpandableSelectView) general.contentLayout.getChildAt(SettingTabsView.TAB_LONG_CLICK)).headerButton.performClick();
        // Picks the second choice of the Long press group, which turns the popup on. The section
        // header is clicked first so the group's buttons are reachable.
        general.longClickButtonGroup.buttons.get(1).button.performClick();
        // Child 2 of the main layout closes the window, as the assert below confirms.
        setting.mainLayout.getChildAt(2).performClick();
        assertFalse(main.chartView.isSettingShowing());

        // Presses the horizontal middle of the chart, a third of the way down.
        int x = manager.getWidth() / 2, y = manager.getHeight() / 3;
        // Only ACTION_DOWN is sent; the long press comes from the view's own pending long-press
        // check.
        manager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper 100 ms past the system long-press timeout so that check fires.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        IndicatorPopup popup = popup();
        assertNotNull(popup);
        ListView list = (ListView) find(popup, ListView.class);
        int ma = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are HashMaps keyed by "indicator_name"; ma ends as the index of the
            // OVERRAY_MA row.
            HashMap<?, ?> item = (HashMap<?, ?>) list.getAdapter().getItem(i);
            if ("OVERRAY_MA".equals(item.get("indicator_name"))) ma = i;
        }
        // getView builds the row outside the screen so its text can be read.
        String row = texts(list.getAdapter().getView(ma, null, list));
        assertTrue(row, row.contains("Moving average|") && row.contains("Period 1[5],Period 2[20],Period 3[60]"));

        // Taps the MA row; the looper is then idled so the popup's dismissal and the opening of
        // settings take place.
        list.performItemClick(null, ma, ma);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(popup() == null);
        // The opened page is tagged with the indicator key and must have children.
        IndicatorDetailView3 detail = find(ChartSettingView.getInstance(), IndicatorDetailView3.class);
        assertEquals("OVERRAY_MA", detail.getTag());
        assertFalse(detail.getChildCount() == 0);
    }

    /** With Bollinger (2 values) and RSI on the chart the popup opens and each row lists its own variables. */
    @Test
    public void popupWithBollingerAndRsiListsTheirOwnVariables() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, "005930");
        ChartView chart = ((ChartMainView) Robolectric.buildActivity(MainHost.class, intent).setup().get().mainFrame.getChildAt(0)).chartView;
        ChartViewManager manager = (ChartViewManager) ((MultiChartView) chart.getChildAt(0)).getChildAt(0);
        Servers.await(() -> manager.getChartDataList().size(0) > 0);
        // Indicators are added straight to the chart, with the same -1 first argument used across
        // these tests.
        chart.addIndicator(-1, "OVERRAY_BOLLINGER_BAND");
        chart.addIndicator(-1, "SUB_RSI");
        // Turns the long-click option on without the settings window, then long-clicks the chart
        // view directly.
        chart.setChartSettingLongClickOption(true);
        manager.performLongClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        ListView list = (ListView) find(popup(), ListView.class);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(texts(list.getAdapter().getView(i, null, list)));
        // Bollinger's two values appear under their own labels, and RSI has its own row.
        assertTrue(rows.toString(), rows.toString().contains("Bollinger band|Period[20],Deviations[2]") && rows.toString().contains("RSI|"));
    }
}
