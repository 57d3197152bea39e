/*
 * Opens the withdrawal notice for menu 0022 and checks how its four AxRichEdit lines are placed
 * inside one ScrollView. A line whose text takes two lines grows to 60 units high, and every later
 * line moves down by that growth. The expected pixel values are built with the same AxisLayout
 * conversions, so the checks do not depend on screen scale.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import axis.common.AxisLayout;
import axis.form.customs.AxRichEdit;
import axis.form.define.AxisFormScreen;
import kr.co.cyvero.main.MainHost;

/** J19: the withdrawal notice (menu 0022) lays out its lines from setNoticeText, each pushing the next down. */
@RunWith(RobolectricTestRunner.class)
public class WithDrawViewTest {
    @Test
    public void noticeLinesGrowAndPushTheNextOnesDown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class).putExtra(MainHost.EXTRA_VIEW_INDEX, "0022");
        AxisFormScreen screen = Robolectric.buildActivity(MainHost.class, intent).setup().get().getMainScreen();
        AxisLayout layout = AxisLayout.sharedLayout();
        AxRichEdit[] notice = new AxRichEdit[4];
        for (int i = 0; i < 4; i++) notice[i] = (AxRichEdit) screen.getObject("ctNotice" + (i + 1));

        assertEquals(1, screen.m_view.getChildCount());
        ScrollView scroll = (ScrollView) screen.m_view.getChildAt(0);
        // Each line sits in a container whose parent is the ScrollView, and the ScrollView is the
        // screen view's only child.
        assertSame(scroll, ((android.view.View) notice[0].getView().getParent()).getParent());

        // the second line has two text lines: 60 units high; the ones after it move down by its growth
        Rect second = notice[1].getRect(false);
        // Growth is the 60-unit height minus the converted height of this line's 30-unit design
        // rect.
        int grown = (int) layout.convertToHeight(60) - (layout.convertRect(new Rect(20, 60, 520, 90)).height());
        assertEquals((int) layout.convertToHeight(60), second.height());
        int top3 = layout.convertRect(new Rect(20, 100, 520, 130)).top;
        int oneLine = (int) layout.convertToHeight(30);
        // The first line is also laid out at convertToHeight(30). Its rounding difference from its
        // converted rect shifts every later line as well, so it is added to the third line's
        // expected top.
        int drift = oneLine - layout.convertRect(new Rect(20, 20, 520, 50)).height();
        assertEquals(top3 + grown + drift, notice[2].getRect(false).top);
        assertEquals("탈퇴 후 30일 동안 같은 번호로 다시 가입할 수 없습니다.", text(notice[3]));
        // The newline in the second line's text is what makes it two lines high.
        assertEquals("보유하신 이용권은 탈퇴와 함께 소멸되며\n환불되지 않습니다.", text(notice[1]));
    }

    private static String text(AxRichEdit edit) {
        return findText(edit.getView());
    }

    private static String findText(android.view.View view) {
        // Returns the first TextView text found depth-first, or null when the tree has no
        // TextView.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String t = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
