/*
 * Launches MainHost on view "0060" with code "005930" against the servers from Servers.start(),
 * and works on the ChartView inside the main frame's first child. Saved layouts, favourites and
 * period presets are changed through that ChartView and read back through it. ChartStorage is
 * checked on its own for the file names. Tests call chart() again after each changeMainView
 * switch.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quarinex.axis.chartsolution.chart.ChartView;

import kr.co.cyvero.main.ChartMainView;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;

/** J27 and J28 through the chart main view's ChartView, and the file-name rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChartLayoutsTest {
    private StandIn servers;
    private MainHost host;

    @Before
    public void setUp() throws Exception {
        servers = Servers.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0060").putExtra(MainHost.EXTRA_CODE, "005930");
        host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private ChartView chart() {
        // Looked up on every call, so after changeMainView it returns the chart of the view now
        // shown.
        return ((ChartMainView) host.mainFrame.getChildAt(0)).chartView;
    }

    private static ArrayList<Number> list(Number... values) {
        return new ArrayList<Number>(Arrays.asList(values));
    }

    /** J27: save a named layout, refuse its name twice, rename, load and delete it; auto-save per chart type. */
    @Test
    public void savesListsRenamesLoadsAndDeletesLayoutsAndKeepsOnePerChartType() {
        ChartView chart = chart();
        chart.setIndicatorValues("OVERRAY_MA", list(3, 10));
        // Saves the current layout under the name with the memo; a second save under the same name
        // returns false and adds no entry.
        assertTrue(chart.findChartData("short MA", "3 and 10"));
        assertFalse(chart.findChartData("short MA", "again"));
        assertEquals(1, chart.getSavedFileInfoCount());
        StorageEntry entry = chart.getSavedFileInfoList().get(0);
        assertEquals("3 and 10", entry.memo);
        // The entry keeps the stock code the host was launched with.
        assertEquals("005930", entry.series.get(0).get(0).code);

        chart.setIndicatorValues("OVERRAY_MA", list(5, 20, 60));
        // Renames entry 0 after the indicator values changed; loading it back still gives 3 and
        // 10, so renaming does not save the new values.
        assertTrue(chart.checkChartData(0, "renamed", "memo"));
        assertEquals("renamed", chart.getSavedFileInfoList().get(0).name);
        chart.resetViewManager(0);
        assertEquals(Arrays.asList(3, 10), chart.getIndicatorValues("OVERRAY_MA"));
        // Setting the count to 0 leaves no saved layout.
        chart.setChartCount(0);
        assertEquals(0, chart.getSavedFileInfoCount());

        // View 61 opens a line chart; returning to 60 brings back its candle layout with MA 3 and
        // 10, which is the auto-save kept for each chart type.
        host.changeMainView(61);
        assertEquals("MAIN_LINE", chart().getMainIndicator());
        host.changeMainView(60);
        assertEquals(Arrays.asList(3, 10), chart().getIndicatorValues("OVERRAY_MA"));
        assertEquals("MAIN_CANDLE", chart().getMainIndicator());
    }

    /** J28: favourite indicators with their titles, and minute and tick period presets, in preferences. */
    @Test
    public void keepsFavouritesAndPeriodPresets() {
        ChartView chart = chart();
        chart.clearFavoriteIndicators();
        chart.addFavoriteIndicator("OVERRAY_MA");
        chart.addFavoriteIndicator("SUB_MACD");
        chart.addFavoriteIndicator("SUB_RSI");
        // Each favourite is paired with its display title, in the order added.
        assertEquals(Arrays.asList(Arrays.asList("OVERRAY_MA", "Moving average"), Arrays.asList("SUB_MACD", "MACD"),
                Arrays.asList("SUB_RSI", "RSI")), chart.getFavoriteIndicatorKeyAndNameList());
        chart.removeFavoriteIndicatorKey("SUB_RSI");
        assertEquals(Arrays.asList("OVERRAY_MA", "SUB_MACD"), chart.getFavoriteIndicatorKeyList());
        chart.removeFavoriteIndicator(0);
        assertEquals(Arrays.asList("SUB_MACD"), chart.getFavoriteIndicatorKeyList());
        // The key hash holds what remains after removing by key and by position.
        assertTrue(chart.getFavoriteIndicatorKeyHash().containsKey("SUB_MACD"));

        assertEquals(Arrays.asList("1", "3", "5", "10", "15", "30", "60"), chart.getTickPeriodList(1));
        // Period 1 gets the minute presets, which end at 60; 366 gets the tick presets without 60.
        assertEquals(Arrays.asList("1", "3", "5", "10", "15", "30"), chart.getTickPeriodList(366));
        chart.saveTickPeriod(new ArrayList<String>(Arrays.asList("2", "4", "8")), 5);
        chart.saveTickPeriod(new ArrayList<String>(Arrays.asList("50")), 400);
        // A preset saved with period 5 is read back for 365, and one saved with 400 for 366, so 5
        // and 365 share one list and 366 and 400 the other.
        assertEquals(Arrays.asList("2", "4", "8"), chart.getTickPeriodList(365));
        assertEquals(Arrays.asList("50"), chart.getTickPeriodList(366));
    }

    /** Auto-save names by period and chart type, forced names, and layout files by chart type. */
    @Test
    public void fileNamesFollowPeriodAndChartType() {
        ChartStorage storage = ChartStorage.getInstance();
        // getDataValue and buildFileName give the same names: period 5 is minute, 361 day, 362
        // week, 363 month and 366 tick, with the last argument in the middle of the name.
        assertEquals("quarinex_storage_auto_12_minute.tab", storage.getDataValue(1, 0, 5, 12));
        assertEquals("quarinex_storage_auto_12_day.tab", storage.getDataValue(1, 0, 361, 12));
        assertEquals("quarinex_storage_auto_3_week.tab", storage.buildFileName(1, 0, 362, 3));
        assertEquals("quarinex_storage_auto_3_month.tab", storage.buildFileName(1, 0, 363, 3));
        assertEquals("quarinex_storage_auto_3_tick.tab", storage.buildFileName(1, 0, 366, 3));
        // Type 2 names carry an eight-digit and a nine-digit number; type 3 gives an empty name.
        assertTrue(storage.buildFileName(2, 0, 0, 0).matches("quarinex_storage_forced_\\d{8}_\\d{9}\\.tab"));
        assertEquals("", storage.buildFileName(3, 0, 0, 0));

        ChartView chart = chart();
        assertEquals(10, chart.getChartID());
        chart.setChartType(2);
        // Chart type 2 takes the id from 10 to 12, and showing indicators with an empty key lists
        // SUB_MACD for chart 0.
        assertEquals(12, chart.getChartID());
        chart.setIndicatorVisible("", true);
        assertTrue(chart.getCurrentChartList2(0).containsKey("SUB_MACD"));
    }
}
