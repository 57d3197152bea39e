/*
 * Opens MainHost on menu entries 0001 to 0005, each of which shows one control. The test then
 * checks that control through its view tree, its rendered pixels and its lu_ methods. start idles
 * the main looper so that posted layout and setup work has finished, and asserts that the screen's
 * view is mainFrame's first child. draw renders a view at its laid-out size into a fresh bitmap,
 * and firstRow scans one pixel column for a colour.
 */
package axis.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.form.customs.AxBongChartView;
import axis.form.customs.AxCodeObj;
import axis.form.customs.AxListView;
import axis.form.customs.AxProgressBar;
import axis.form.customs.AxRichEdit;
import axis.form.define.AxisFormScreen;
import axis.form.objects.axLabel;
import kr.co.cyvero.main.MainHost;

import static org.robolectric.Shadows.shadowOf;

/** J11-J14: each control shown from the start through its menu entry's map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormControlsTest {

    private static AxisFormScreen start(String index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, index);
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        // Work posted during setup, such as filling the list or applying text, only runs when the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        AxisFormScreen screen = host.getMainScreen();
        assertSame(screen.m_view, host.mainFrame.getChildAt(0));
        return screen;
    }

    /**
     * The view must already be laid out: createBitmap rejects a zero width or height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void listViewListsItsAdapterItems() {
        AxListView list = (AxListView) start("0001").getObject("list");
        ListView view = (ListView) list.getView();
        assertEquals(5, view.getAdapter().getCount());
        // A positive child count shows that layout actually created row views, not only that the
        // adapter holds five items.
        assertTrue(view.getChildCount() > 0);
        assertEquals("Samsung Electronics", ((TextView) view.getChildAt(0)).getText().toString());
        // The margin of 20 is in design units; the shared layout scales it to the screen width,
        // and the result is rounded to pixels.
        assertEquals(Math.round(axis.common.AxisLayout.sharedLayout().convertToWidth(20)), ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin);
    }

    @Test
    public void richEditEditsUnderlinesAndReportsFocusAndKeypad() {
        AxisFormScreen screen = start("0002");
        AxRichEdit edit = (AxRichEdit) screen.getObject("edit");
        axLabel status = (axLabel) screen.getObject("status");
        // The control's view wraps the editor, whose first child is the EditText.
        EditText text = (EditText) ((ViewGroup) edit.getView()).getChildAt(0);
        Spanned spanned = text.getText();
        UnderlineSpan[] spans = spanned.getSpans(0, spanned.length(), UnderlineSpan.class);
        // Exactly one underline is expected, and it must span exactly "chip demand".
        assertEquals(1, spans.length);
        assertEquals("chip demand", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        edit.lu_setdata("new memo");
        // lu_setdata may post its update, so the looper is idled before reading back.
        ShadowLooper.idleMainLooper();
        assertEquals("new memo", edit.lu_getdata());

        InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        text.requestFocus();
        // The status label is rewritten by the edit's focus callback, which reports 1 on gaining
        // focus.
        assertEquals("focus 1", status.lu_gettext());
        edit.showKeyPad();
        // Showing the keypad goes through a delayed step, so 100 ms is run before checking the
        // input method.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // hideKeypad returns true when it closed an open keypad, and losing focus rewrites the
        // status to "focus 0".
        assertTrue(edit.hideKeypad());
        assertEquals("focus 0", status.lu_gettext());
        assertTrue(!shadowOf(imm).isSoftInputVisible());

        // Here hideKeypad follows showKeyPad without idling, and the status takes the "keypad
        // closed" text instead of a focus report.
        edit.showKeyPad();
        assertTrue(edit.hideKeypad());
        assertEquals("keypad closed", status.lu_gettext());
        // With no keypad left open, a further hide reports false.
        assertTrue(!edit.hideKeypad());
    }

    @Test
    public void progressBarDrawsProgressOfMaxInBarColour() {
        AxProgressBar bar = (AxProgressBar) start("0003").getObject("bar");
        View view = bar.getView();
        int width = view.getWidth();
        int red = AxisColor.getARGB(245), back = AxisColor.getARGB(240);
        // Max=10 from the options, progress 3 fills 3 steps
        int step = width / 10;
        assertEquals(red, draw(view).getPixel(3 * step - 2, 5));
        assertEquals(back, draw(view).getPixel(3 * step + 2, 5));
        bar.lu_setMax(2);
        // With max 2 and progress 0 nothing is filled, so even a pixel 2 from the left edge is
        // background.
        bar.lu_setProgress(0);
        assertEquals(back, draw(view).getPixel(2, 5));
    }

    @Test
    public void bongChartDrawsCandleAndMovesOnPush() {
        AxisFormScreen screen = start("0004");
        View view = ((AxBongChartView) screen.getObject("bong")).getView();
        int up = AxisColor.getARGB(245), down = AxisColor.getARGB(246);
        // The sample column is a quarter of the width in; mid is the vertical centre used to judge
        // where the body lies.
        int x = view.getWidth() / 4, mid = view.getHeight() / 2;
        // open 70000, current 71500 over the previous close 70000: an up body just above the middle
        int top = firstRow(draw(view), x, up);
        assertTrue(top > mid - view.getHeight() / 8 && top < mid);

        // This push carries another code, so the chart must not move: the body's top stays on the
        // same row.
        screen.pushObject("000660", new AxisPush("000660").put(23, "60000").put(29, "72000").put(30, "73000").put(31, "59000"));
        assertEquals(top, firstRow(draw(view), x, up));
        // a fall below the open: the body turns down-coloured and reaches below the middle
        screen.pushObject("005930", new AxisPush("005930").put(23, "66000").put(29, "71000").put(30, "72000").put(31, "65000"));
        Bitmap after = draw(view);
        // -1 means the column holds no up-coloured pixel at all, so the body has fully changed
        // colour.
        assertEquals(-1, firstRow(after, x, up));
        assertNotEquals(-1, firstRow(after, x, down));
        // A pixel a tenth of the height below the middle must be down-coloured, which shows the
        // body extends below the middle.
        assertEquals(down, after.getPixel(x, mid + view.getHeight() / 10));
    }

    @Test
    public void codeObjLooksUpNamesTypesAndHistoryThroughTheHostsConfiguration() {
        AxisFormScreen screen = start("0005");
        AxCodeObj code = (AxCodeObj) screen.getObject("code");
        // getObject returns the same object as the class's shared instance.
        assertSame(AxCodeObj.Companion.getInstance(), code);
        // The screen has four children because the code object has no view to place.
        assertEquals(4, screen.m_view.getChildCount());   // the view-less code object is not placed
        assertEquals("삼성전자", ((axLabel) screen.getObject("name")).lu_gettext());
        assertEquals("1", ((axLabel) screen.getObject("type")).lu_gettext());
        assertTrue(((axLabel) screen.getObject("history")).lu_gettext().startsWith("A000660\t1\nA005930\t1\n"));
        // Removing 000660 from history list 1 leaves the A005930 entry first.
        code.delHistory(1, "000660");
        assertTrue(code.getHistory(1, true).startsWith("A005930"));
        // An unknown code yields an empty name rather than null.
        assertEquals("", code.getCodeName("999999"));
    }

    /**
     * Returns -1 when the colour appears nowhere in that column.
     */
    private static int firstRow(Bitmap bitmap, int x, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) if (bitmap.getPixel(x, y) == color) return y;
        return -1;
    }
}
