/*
 * Opens main view 0030 and works with its grid list, which has two columns, a header row and three
 * data rows. Taps are sent by adapter position. Tapping a cell that has child data opens a child
 * row below it, a second tap closes it, and lu_collapseAll closes every child row. cellAt maps
 * positions back to row and column and skips the header and any open child rows.
 */
package axis.form.customs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import axis.form.customs.list.HeaderFooterGridView;
import axis.form.define.AxisFormScreen;
import axis.form.objects.axLabel;
import kr.co.cyvero.main.MainHost;

/** J10: the grid list of main view 0030 with its header and child rows. */
@RunWith(RobolectricTestRunner.class)
public class AxListTest {
    private static AxisFormScreen start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0030");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        // Idling runs the posted work that fills the grid before it is inspected.
        ShadowLooper.idleMainLooper();
        return host.getMainScreen();
    }

    /**
     * Only visible TextViews count, so the texts of closed child rows are left out.
     */
    private static ArrayList<String> texts(View view, ArrayList<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void tapOpensAndClosesTheCellsChildRow() {
        AxisFormScreen screen = start();
        AxList list = (AxList) screen.getObject("list");
        HeaderFooterGridView grid = (HeaderFooterGridView) list.getView();
        ArrayList<String> shown = texts(grid, new ArrayList<>());
        // The header cell joins its column titles with a tab.
        assertTrue(shown.toString(), shown.contains("Name\tPrice") && shown.contains("SK hynix") && shown.contains("201,000"));

        // header row = positions 0-1, so row 2 column 1 is position 4
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        ShadowLooper.idleMainLooper();
        // The list records the 1-based row of the last tap, and the screen's handler writes
        // "tapped" to the status label.
        assertEquals(2, list.lu_getLastClickedRow());
        assertEquals("tapped", ((TextView) ((axLabel) screen.getObject("status")).getView()).getText().toString());
        assertTrue(grid.hasChild(2, 1));
        assertTrue(texts(grid, new ArrayList<>()).contains("KOSPI 000660 semiconductors"));

        // Tapping the same cell again toggles its child row closed.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertFalse(grid.hasChild(2, 1));
        // Position 2 is row 1 column 1, which opens a child row that lu_collapseAll then removes.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        list.lu_collapseAll();
        assertFalse(grid.hasChild(1, 1));

        // a price cell has no child data: the tap raises 101 and opens nothing
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.lu_getLastClickedCol());
        assertFalse(grid.hasChild(1, 2));
        // Eight positions means the header plus three rows of two cells, with no child row left
        // open.
        assertEquals(8, grid.getAdapter().getCount());
    }

    @Test
    public void positionsSkipHeaderAndOpenChildRows() {
        AxList list = (AxList) start().getObject("list");
        HeaderFooterGridView grid = (HeaderFooterGridView) list.getView();
        // cellAt returns {row, column}, or null for header, child and out-of-range positions.
        assertNull(grid.cellAt(1));                       // header row
        assertArrayEquals(new int[]{1, 2}, grid.cellAt(3));
        // The child opened under row 1 takes positions 4 and 5, which pushes row 2 to 6-7 and row
        // 3 to 8-9.
        grid.addChildView(1, 1);                          // child row takes positions 4-5
        assertNull(grid.cellAt(5));
        assertArrayEquals(new int[]{2, 1}, grid.cellAt(6));
        assertArrayEquals(new int[]{3, 2}, grid.cellAt(9));
        assertNull(grid.cellAt(10));                      // past the last row
        assertEquals(10, grid.getAdapter().getCount());   // header 2 + 3 rows x 2 + child row 2
        // The child under row 2 goes right after it, at 8-9, so row 3 moves to 10-11.
        grid.addChildView(2, 1);                          // a second child row takes positions 8-9
        assertNull(grid.cellAt(8));
        assertArrayEquals(new int[]{3, 1}, grid.cellAt(10));
    }
}
