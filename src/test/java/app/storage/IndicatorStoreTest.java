/*
 * Checks that IndicatorStore and SettingsStore, built with an id, read the shipped defaults until
 * something is written for that id. A write through one id lands only in that id's own copy. setUp
 * initializes ChartManager with the Robolectric application before any store is created. It also
 * keeps the app's files directory so the test can see which per-id file appears on disk.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chartdata.ChartManager;

/** Store seeding: per-id copies come from the shipped defaults and stay apart from them. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorStoreTest {
    private File files;

    @Before
    public void setUp() {
        // Runs before each test so every store built below finds ChartManager already holding the
        // application.
        ChartManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @Test
    public void perIdStoreIsSeededFromTheDefaultsAndWritesOnlyItsOwnCopy() {
        // The id-7 map starts absent. The values read next therefore come from the shipped
        // defaults, and building the store writes id 7's own file, named with the id padded to two
        // digits.
        assertNull(ChartManager.getInstance().readMap("quarinex_innersetting_indicator07.tab"));
        IndicatorStore store = new IndicatorStore(7);
        assertEquals(Arrays.asList(5, 20, 60), store.getGroupValue("OVERRAY_MA", "OVERRAY_MA", "indicator_index"));
        assertEquals(true, new File(files, "quarinex_innersetting_indicator07.tab").exists());

        // The write names id 7 again. A fresh store for 7 then reads [3, 10], while id -1 and the
        // never-written id 8 still read [5, 20, 60], so the write touched neither the defaults nor
        // other ids.
        store.setGroupValue(7, "OVERRAY_MA", "OVERRAY_MA", "indicator_index", new ArrayList<Number>(Arrays.asList(3, 10)));
        assertEquals(Arrays.asList(3, 10), new IndicatorStore(7).getGroupValue("OVERRAY_MA", "OVERRAY_MA", "indicator_index"));
        assertEquals(Arrays.asList(5, 20, 60), new IndicatorStore(-1).getGroupValue("OVERRAY_MA", "OVERRAY_MA", "indicator_index"));
        assertEquals(Arrays.asList(5, 20, 60), new IndicatorStore(8).getGroupValue("OVERRAY_MA", "OVERRAY_MA", "indicator_index"));
    }

    @Test
    public void settingsCopyPerIdAndAssistanceLinesByName() {
        // SettingsStore follows the same per-id copy rule for single string values.
        SettingsStore settings = new SettingsStore(3);
        assertEquals("1", settings.getValue("view_manager_legend_font_size"));
        settings.putValue(3, "view_manager_legend_font_size", "0");
        assertEquals("0", new SettingsStore(3).getValue("view_manager_legend_font_size"));
        assertEquals("1", new SettingsStore(-1).getValue("view_manager_legend_font_size"));

        IndicatorStore store = new IndicatorStore(-1);
        // Assistance lines are looked up by their name, and an unknown name gives null rather than
        // a fallback value.
        assertEquals("High", store.getValue("BASELINE_HIGH", "assistance_label"));
        assertNull(store.getValue("NO_SUCH_LINE", "assistance_label"));
    }

}
