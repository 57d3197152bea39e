/*
 * Robolectric tests that build AxisFormScreen from tab-separated map lines and check what the
 * screen makes of them. lines() splits each map line into fields. listened() replaces the screen's
 * interface listener with one that records every (type, message) pair in received, then turns on
 * the named listener kinds. The tests drive clicks, event calls, TR messages, pushes and free()
 * through the screen, then compare the recorded pairs and the objects' state. JUnit makes a new
 * instance for each test, so received always starts empty.
 */
package axis.form.define;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.AxProgressBar;
import axis.form.customs.AxRichEdit;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;

/** The map reader, object options and the routing of events, scripts, TR messages, pushes and teardown. */
@RunWith(RobolectricTestRunner.class)
public class AxisFormScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each entry is {listener type, message} in call order, so tests read results by index:
     * received.get(0) is the first call.
     */
    private final List<Object[]> received = new ArrayList<>();

    private static ArrayList<String[]> lines(String... lines) {
        ArrayList<String[]> out = new ArrayList<>();
        // The limit of -1 keeps trailing empty fields: "obj\taxLabel\tx\t0,0,1,1\t" gives five
        // fields with an empty last one (the text), where a plain split would give four.
        for (String line : lines) out.add(line.split("\t", -1));
        return out;
    }

    private AxisFormScreen listened(AxisFormScreen screen, String... listeners) {
        // This must be set before setListener, because only the listener kinds named here reach
        // this recorder.
        screen.m_interface.m_Listener = (type, msg) -> received.add(new Object[]{type, msg});
        for (String name : listeners) screen.m_interface.setListener(name);
        return screen;
    }

    @Test
    public void mapLinesGiveObjectsTheirOptionsAndPlace() {
        AxisFormScreen screen = new AxisFormScreen(context, "t", lines(
                "form\t-\t1",
                "obj\taxLabel\tname\t10,20,210,60\tHello\tsize=30\ttext=5\talign=2\tprop=0"));
        axLabel label = (axLabel) screen.getObject("name");
        // The map rectangle is in layout units, so the expected pixel rect goes through the same
        // shared layout conversion as the label.
        Rect px = AxisLayout.sharedLayout().convertRect(new Rect(10, 20, 210, 60));
        assertEquals(px, label.getRect(false));
        assertEquals(2, label.m_foLayout.m_dataAlignment);
        TextView text = (TextView) label.getView();
        assertEquals("Hello", text.getText().toString());
        assertEquals(AxisColor.getARGB(5), text.getCurrentTextColor());
        // With prop=0 on the map line, the label's view starts INVISIBLE.
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertSame(text, screen.m_view.getChildAt(0));

        // Each of these map inputs is refused with IllegalArgumentException: an unknown option
        // name, an unknown object class, an unknown line kind, and a script that calls a method
        // the target lacks.
        assertThrows(IllegalArgumentException.class, () -> new AxisFormScreen(context, "t", lines("obj\taxLabel\tx\t0,0,1,1\t\tcolour=3")));
        assertThrows(IllegalArgumentException.class, () -> new AxisFormScreen(context, "t", lines("obj\taxNothing\tx\t0,0,1,1\t")));
        assertThrows(IllegalArgumentException.class, () -> new AxisFormScreen(context, "t", lines("object\taxLabel\tx\t0,0,1,1\t")));
        assertThrows(IllegalArgumentException.class, () -> new AxisFormScreen(context, "t", lines(
                "obj\taxLabel\tx\t0,0,1,1\t", "script\tonLoad\tcall\tx\tlu_nothing\t1")));
    }

    @Test
    public void progressBarOptionsKeepMaxAndDefaultWithout() {
        fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
        prop.m_data = "Max=4:BarColor=6";
        AxProgressBar bar = new AxProgressBar(context, prop, new Rect(0, 0, 100, 10));
        bar.getView().layout(0, 0, 100, 10);
        bar.lu_setProgress(1);   // one of four steps: 25 px
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(100, 10, android.graphics.Bitmap.Config.ARGB_8888);
        bar.getView().draw(new android.graphics.Canvas(bitmap));
        // Max=4 and progress 1 fill a quarter of the 100 px bar, columns 0 to 24. Pixel 23 lies
        // inside the fill and has BarColor 6, while pixel 27 lies past it and stays transparent
        // (0).
        assertEquals(AxisColor.getARGB(6), bitmap.getPixel(23, 5));
        assertEquals(0, bitmap.getPixel(27, 5));
        // no options: five steps, no division by zero
        new AxProgressBar(context, new fmProperties.foLayoutProperties(), new Rect(0, 0, 100, 10)).lu_setProgress(1);
    }

    @Test
    public void eventsReachListenerWhenAskedAndScriptAlways() {
        AxisFormScreen screen = new AxisFormScreen(context, "t", lines(
                "obj\taxLabel\tstatus\t0,0,100,40\t",
                "obj\taxLabel\tbutton\t0,50,100,90\tOK",
                "script\tbutton.101\tcall\tstatus\tlu_settext\tclicked $1",
                "script\tbutton.101\tmethod\tonOk\t$1"));
        listened(screen, "FMEVENT_LISTENER");
        axLabel button = (axLabel) screen.getObject("button");
        button.getView().performClick();
        // performClick raises event 101 with argument 0, so $1 in the script text becomes "0".
        assertEquals("clicked 0", ((axLabel) screen.getObject("status")).lu_gettext());
        assertEquals(0, received.size());   // neither asked for by setFormEvent nor RUNMETHOD_LISTENER

        screen.setFormEvent("button", 101);
        screen.m_interface.setListener("RUNMETHOD_LISTENER");
        // The 7 reaches the listener as arg2 and the method script as "$1". Event 103 has no
        // script and was never passed to setFormEvent, so it adds nothing, which leaves exactly
        // two recorded calls.
        ObjectUtils.eventCallWithArguments(button, 101, 7, 0);
        ObjectUtils.eventCall(button, 103);
        assertEquals(2, received.size());
        Message event = (Message) received.get(0)[1];
        assertEquals(3, received.get(0)[0]);
        assertEquals(101, event.arg1);
        assertEquals(7, event.arg2);
        assertEquals("button", ((AxisEvents.evArgs) event.obj).m_obj[0]);
        assertEquals(4, received.get(1)[0]);
        // Type 4 carries the method name followed by the substituted arguments as strings.
        assertArrayEquals(new Object[]{"onOk", "7"}, ((AxisEvents.evArgs) ((Message) received.get(1)[1]).obj).m_obj);
    }

    @Test
    public void trMessagesPushesAndTeardownAreRouted() throws Exception {
        AxisFormScreen screen = listened(AxisFormScreen.load(context, "maps/richedit.map"),
                "STREAM_LISTENER", "PUSH_LISTENER", "FREE_LISTENER");
        List<Message> sent = new ArrayList<>();
        // s_trSender is static, so the finally block clears it and no later test sends through
        // this list.
        AxisFormScreen.s_trSender = (s, msg) -> sent.add(msg);
        try {
            Message tr = Message.obtain();
            tr.what = 134;
            screen.OnMessage(tr);
            Message other = Message.obtain();
            other.what = 1;
            screen.OnMessage(other);
            // Only the message with what 134 is handed to the sender. The one with what 1 is not.
            assertEquals(Arrays.asList(tr), sent);
        } finally {
            AxisFormScreen.s_trSender = null;
        }
        screen.recvTr(new byte[]{1, 2}, 0, 9);
        Message reply = (Message) received.get(0)[1];
        assertEquals(1, received.get(0)[0]);
        // The bytes passed to recvTr reach the stream listener as a type 1 message, with the last
        // argument (9) in arg2.
        assertEquals(9, reply.arg2);

        // AxRichEdit takes no real-time data: the map does not mark it push=1, so only the listener gets the record
        AxisPush push = new AxisPush("005930").put(23, "100");
        screen.pushObject("005930", push);
        assertEquals(2, received.get(1)[0]);
        assertSame(push, ((Message) received.get(1)[1]).obj);

        AxRichEdit edit = (AxRichEdit) screen.getObject("edit");
        screen.free();
        // free() sends type 5 with no message, empties the rich edit, drops it from the object
        // lookup and removes every child view.
        assertEquals(5, received.get(2)[0]);
        assertNull(received.get(2)[1]);
        assertEquals("", edit.getData());
        assertNull(screen.getObject("edit"));
        assertEquals(0, screen.m_view.getChildCount());
    }
}
