/*
 * Opens main view 0042 against servers that are started before each test and stopped after it. It
 * waits for the asynchronous list load, then reads each row's visible texts in view-tree order to
 * check the name, price, rate, theme and date columns. It then waits for a live price to replace
 * the price text and checks the flash colour. Changing the main view clears the list, and idling
 * past the blink restores the empty fill.
 */
package axis.custom.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import axis.common.AxisColor;
import axis.form.define.AxisFormScreen;
import kr.co.cyvero.main.MainHost;
import server.Servers;
import server.StandIn;

/** J22: the stock list shows name, price, rate, theme and date per row, and a live price blinks its row's price. */
@RunWith(RobolectricTestRunner.class)
public class IntutitionistListViewTest {
    private StandIn servers;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Walks the tree depth-first and adds TextViews in layout order, so the column indices used by
     * shown depend on the order in which the row adds its children.
     */
    static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Joins only visible, non-empty texts with '|'. Hidden or blank fields therefore shift the
     * later columns left, and split drops the trailing empty piece after the last '|'.
     */
    static String shown(View row) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : texts(row, new ArrayList<>())) {
            if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void rowsShowTheirStockAndBlinkOnALivePrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0042");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        AxisFormScreen screen = host.getMainScreen();
        IntutitionistListView list = (IntutitionistListView) screen.m_controller;
        // Items arrive from the servers on another path, so the test polls until all three rows
        // exist instead of reading them at once.
        Servers.await(() -> list.getItems().size() == 3);

        // name, price, rate against the previous close (prices.tab: 71000), theme, date (themes.tab); the live
        // prices may have moved the price already, the rate follows it
        IntutitionistItem first = list.getItems().get(0);
        assertEquals("005930", first.getCode());
        String[] row = shown(first).split("\\|");
        assertEquals("삼성전자", row[0]);
        // the outputs' background colour 0 paints nothing: the dark text stands on the row's white
        assertEquals(0, ((ColorDrawable) texts(first, new ArrayList<>()).get(0).getBackground()).getColor());
        // The rate is derived from whatever price is shown. For example, 71710 gives (71710 −
        // 71000)·100/71000 = 1.0, formatted with sign and two decimals as "+1.00".
        assertEquals(String.format("%+.2f", (Float.parseFloat(row[1]) - 71000) * 100 / 71000), row[2]);
        assertTrue(row[3], row[3].startsWith("반도체"));
        assertEquals("20241004", row[4]);
        // a stock without a theme shows the dash line instead of the theme text
        String[] noTheme = shown(list.getItems().get(2)).split("\\|");
        assertEquals("카카오", noTheme[0]);
        assertEquals("20240927", noTheme[3]);

        // a live price replaces the price and flashes its background
        TextView price = null;
        // Finds the price view by matching its text to the price read above; if several views
        // match, the last one wins.
        for (TextView t : texts(first, new ArrayList<>())) if (t.getText().toString().equals(row[1])) price = t;
        // The lambda needs an effectively final reference, which price is not because it is
        // reassigned in the loop.
        TextView current = price;
        Servers.await(() -> !current.getText().toString().equals(row[1]));
        assertEquals(current.getText().toString(), first.getInfo().m_strCurrent);
        // While the flash lasts, the price background holds colour index 5 from AxisColor.
        assertEquals(AxisColor.getARGB(5), ((ColorDrawable) current.getBackground()).getColor());

        // Switching to view 0 leaves this screen, and its item list is emptied right away.
        host.changeMainView(0);
        assertEquals(0, list.getItems().size());
        // Running the main looper 300 ms ahead lets the blink's delayed reset run.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the blink is over: no fill again
        assertEquals(0, ((ColorDrawable) current.getBackground()).getColor());
    }
}
