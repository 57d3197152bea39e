/*
 * Reads a tab-separated map from assets in which each line sets the screen's controller and
 * background, declares a form object, or adds a step to a named script. Objects are built by
 * reflection, preferring a shared instance, kept by name in declaration order, and placed in one
 * FrameLayout by margins. Script steps call object methods by reflection, with their text
 * arguments converted to the parameter types; scripts run on load and on object events. Listener
 * traffic goes through m_interface.send with a kind number, and free tells the listener before
 * releasing every object.
 */
package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.custom.define.AxisFormInterface;

/**
 * A screen built from its map, a tab-separated text file in assets (format in README, "Form maps"):
 * creates the named objects, places their views, runs the screen's controller and its scripts,
 * and routes object events, TR messages, real-time records and teardown. Call it on the main thread.
 */
public class AxisFormScreen {
    /** Sends a screen's TR message (what 134, obj evArgs {-, TR key, TR code, data, size, stat}); the TR connection sets it. */
    public interface TrSender {
        void sendTr(AxisFormScreen screen, Message msg);
    }

    public static final int MSG_TR = 134;
    /**
     * Static, so one sender serves every screen; while it is null, TR messages are only logged.
     */
    public static TrSender s_trSender;

    public final String m_mapFile;
    public final FrameLayout m_view;
    public final AxisFormInterface m_interface;
    /** The controller (an axis.custom class made with (Context, AxisFormInterface)), if the map names one. */
    public Object m_controller;
    private final Context m_context;
    /**
     * Iteration follows declaration order, which free() uses; an obj line that repeats a name
     * replaces the earlier map entry.
     */
    private final LinkedHashMap<String, AxisForm> m_objects = new LinkedHashMap<>();
    /**
     * Names of objects marked push=1; a HashSet, so the order in which they receive records is
     * unspecified.
     */
    private final HashSet<String> m_pushObjects = new HashSet<>();
    /**
     * Maps a script name to its steps, each made of the fields after "script NAME", in map order.
     */
    private final HashMap<String, ArrayList<String[]>> m_scripts = new HashMap<>();
    private final HashSet<String> m_formEvents = new HashSet<>();

    public static AxisFormScreen load(Context context, String mapFile) throws IOException {
        if (AxisEnvironments.appContext == null) AxisEnvironments.init(context);
        ArrayList<String[]> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(mapFile), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Only a # in the first column marks a comment; an indented # line is parsed.
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                // Limit -1 keeps trailing empty fields, so an obj line ending in a tab still has
                // its empty m_data field.
                String[] fields = line.split("\t", -1);
                // Escapes are decoded after splitting, so a backslash-t inside a field becomes a
                // real tab without starting a new field; this lets a list argument carry
                // tab-separated items.
                for (int i = 0; i < fields.length; i++) fields[i] = fields[i].replace("\\t", "\t").replace("\\n", "\n");
                lines.add(fields);
            }
        }
        return new AxisFormScreen(context, mapFile, lines);
    }

    AxisFormScreen(Context context, String mapFile, ArrayList<String[]> lines) {
        m_context = context;
        m_mapFile = mapFile;
        m_view = new FrameLayout(context);
        m_interface = new AxisFormInterface(this);
        String controller = null;
        // Lines apply in order: a later form line overrides the controller, and script steps run
        // in the order they are written.
        for (String[] f : lines) {
            try {
                if (f[0].equals("form")) {
                    // A missing second field or "-" means no controller; without a third field the
                    // background is left as it is.
                    controller = f.length > 1 && !f[1].equals("-") ? f[1] : null;
                    if (f.length > 2) m_view.setBackgroundColor(AxisColor.getARGB(Integer.parseInt(f[2])));
                } else if (f[0].equals("obj")) {
                    addObject(f);
                } else if (f[0].equals("script")) {
                    m_scripts.computeIfAbsent(f[1], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 2, f.length));
                } else {
                    throw new IllegalArgumentException("unknown line kind " + f[0]);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalArgumentException(mapFile + ": " + String.join("\t", f), e);
            }
        }
        // The controller is made only after every object exists, and onLoad runs after it with an
        // empty argument.
        if (controller != null) {
            try {
                m_controller = Class.forName(controller).getConstructor(Context.class, AxisFormInterface.class).newInstance(context, m_interface);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(mapFile + ": controller " + controller, e);
            }
        }
        runScript("onLoad", "");
    }

    /** obj  class  name  left,top,right,bottom  m_data  [key=value ...] */
    private void addObject(String[] f) throws ReflectiveOperationException {
        fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
        // Coordinates such as "0, 10, 100, 50" are trimmed, parsed and converted by the shared
        // AxisLayout before use.
        String[] r = f[3].split(",");
        Rect rect = AxisLayout.sharedLayout().convertRect(new Rect(Integer.parseInt(r[0].trim()), Integer.parseInt(r[1].trim()),
                Integer.parseInt(r[2].trim()), Integer.parseInt(r[3].trim())));
        prop.m_rect = rect;
        prop.m_data = f.length > 4 ? f[4] : "";
        boolean push = false;
        for (int i = 5; i < f.length; i++) {
            // Only the first '=' splits, so "font=a=b" gives the value "a=b"; a field with no '='
            // throws and fails the load.
            String key = f[i].substring(0, f[i].indexOf('=')), value = f[i].substring(f[i].indexOf('=') + 1);
            switch (key) {
                case "size": prop.m_fontSize = Integer.parseInt(value); break;
                case "style": prop.m_fontStyle = Integer.parseInt(value); break;
                case "font": prop.m_fontName = value; break;
                case "text": prop.m_textColor = Long.parseLong(value); break;
                case "back": prop.m_paintColor = Long.parseLong(value); break;
                case "align": prop.m_dataAlignment = Integer.parseInt(value); break;
                case "prop": prop.m_properties = Long.parseLong(value); break;
                case "push": push = value.equals("1"); break;
                default: throw new IllegalArgumentException("unknown property " + key);
            }
        }
        // A name containing a dot is a full class name; otherwise objectClass searches the known
        // packages.
        Class<?> cls = Class.forName(f[1].contains(".") ? f[1] : objectClass(f[1]));
        AxisForm obj = shared(cls, prop, rect);
        // Without a shared instance the class needs a public (Context, foLayoutProperties, Rect)
        // constructor.
        if (obj == null) {
            obj = (AxisForm) cls.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class).newInstance(m_context, prop, rect);
        }
        // Name and screen are set only after construction, so events raised inside a constructor
        // are dropped by OnObjectEvent.
        obj.m_strObjName = f[2];
        obj.m_pForm = this;
        m_objects.put(f[2], obj);
        if (push) m_pushObjects.add(f[2]);
        View view = obj.getView();
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // FrameLayout params already on the view are reused as they are; other params keep their
        // width and height; with none, the rect gives the size.
        FrameLayout.LayoutParams params = lp instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lp
                : new FrameLayout.LayoutParams(lp != null ? lp.width : rect.width(), lp != null ? lp.height : rect.height());
        // Top-left gravity makes the margins place the view's corner at rect.left, rect.top; views
        // added later draw above earlier ones.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        m_view.addView(view, params);
    }

    /** The app-wide instance of a class that keeps one (companion getInstance(Context, prop, Rect), as AxCodeObj), else null. */
    private AxisForm shared(Class<?> cls, fmProperties.foLayoutProperties prop, Rect rect) throws ReflectiveOperationException {
        Object companion;
        try {
            // Java sees a Kotlin companion object as a public static field named Companion; a
            // class without one has no shared instance.
            companion = cls.getField("Companion").get(null);
        } catch (NoSuchFieldException e) {
            return null;
        }
        try {
            // A companion without this getInstance also means no shared instance; if getInstance
            // returns null, addObject constructs a new object.
            return (AxisForm) companion.getClass().getMethod("getInstance", Context.class, fmProperties.foLayoutProperties.class, Rect.class)
                    .invoke(companion, m_context, prop, rect);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** A class named without its package: the script controls first, then the built-in objects. */
    private static String objectClass(String name) {
        // Order matters: a class in axis.form.customs wins over one of the same name in
        // axis.form.objects.
        for (String pkg : new String[]{"axis.form.customs.", "axis.form.objects."}) {
            try {
                return Class.forName(pkg + name).getName();
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // An unknown name comes back unchanged, so Class.forName in addObject throws
        // ClassNotFoundException naming it.
        return name;
    }

    public Object getObject(String name) {
        return m_objects.get(name);
    }

    /** Asks that event [event] of object [name] reach the listener (FMEVENT_LISTENER). */
    public void setFormEvent(String name, int event) {
        m_formEvents.add(name + "." + event);
    }

    /**
     * Runs script function [name] of the map with argument [arg] ($1 in its steps). Steps:
     * "call OBJ METHOD ARGS..." calls the object's public method; "set TARGET OBJ METHOD ARGS..."
     * shows that call's result in object TARGET (setData); "method NAME ARG" gives the
     * listener a script call (RUNMETHOD_LISTENER). A function the map lacks does nothing. A list
     * argument (ListAdapter parameter) is the items separated by tabs.
     */
    public void runScript(String name, String arg) {
        ArrayList<String[]> steps = m_scripts.get(name);
        if (steps == null) return;
        for (String[] step : steps) {
            String[] s = new String[step.length];
            // Every $1 in every field is replaced before the step runs: with arg "7", "call list
            // setData $1 true" calls list.setData("7", true).
            for (int i = 0; i < step.length; i++) s[i] = step[i].replace("$1", arg == null ? "" : arg);
            if (s[0].equals("call")) {
                call(s[1], s[2], Arrays.copyOfRange(s, 3, s.length));
            } else if (s[0].equals("set")) {
                // String.valueOf turns a void or null result into the text "null"; a TARGET
                // missing from the map throws NullPointerException.
                m_objects.get(s[1]).setData(String.valueOf(call(s[2], s[3], Arrays.copyOfRange(s, 4, s.length))), true);
            } else if (s[0].equals("method")) {
                AxisEvents.evArgs ev = new AxisEvents.evArgs();
                ev.m_countObj = 2;
                // The function name and its argument (empty when absent) go to the listener as
                // kind 4, with what left at 0.
                ev.m_obj = new Object[]{s[1], s.length > 2 ? s[2] : ""};
                Message msg = Message.obtain();
                msg.obj = ev;
                m_interface.send(4, msg);
            } else {
                // Steps before an unknown one have already run.
                throw new IllegalArgumentException(m_mapFile + ": unknown script step " + s[0]);
            }
        }
    }

    /** Calls public method [method] of object [name] with texts converted to its parameter types. */
    public Object call(String name, String method, String... args) {
        AxisForm obj = m_objects.get(name);
        if (obj == null) throw new IllegalArgumentException(m_mapFile + ": no object " + name);
        // getMethods includes inherited public methods, and the first one with the right name and
        // argument count is used. Arity tells setData(String, boolean) from setData(byte[], int,
        // int). A conversion failure propagates without trying another overload.
        for (Method m : obj.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = convert(args[i], types[i]);
            try {
                return m.invoke(obj, values);
            } catch (InvocationTargetException e) {
                // The method's own exception is unwrapped and rethrown with the map, object and
                // method names.
                throw new RuntimeException(m_mapFile + ": " + name + "." + method, e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(m_mapFile + ": " + name + " has no " + method + "/" + args.length);
    }

    private Object convert(String text, Class<?> type) {
        // Checks run in order. Numbers and booleans are parsed from trimmed text, and
        // Boolean.parseBoolean treats anything but "true", in any case, as false.
        if (type == int.class || type == Integer.class) return Integer.parseInt(text.trim());
        if (type == long.class || type == Long.class) return Long.parseLong(text.trim());
        if (type == float.class || type == Float.class) return Float.parseFloat(text.trim());
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text.trim());
        if (type == String.class || type == CharSequence.class) return text;
        // A parameter an object can fill, such as AxisForm, takes the object of that name; unknown
        // names fall through because isInstance(null) is false.
        if (type.isInstance(m_objects.get(text))) return m_objects.get(text);
        // For a parameter type that accepts an ArrayAdapter, such as ListAdapter, text with a tab
        // between a and b becomes a two-row adapter.
        if (type.isAssignableFrom(ArrayAdapter.class)) {
            return new ArrayAdapter<>(m_context, android.R.layout.simple_list_item_1, text.split("\t"));
        }
        return m_objects.containsKey(text) ? m_objects.get(text) : text;
    }

    /** An object event: to the listener if asked for (setFormEvent), then to script function "OBJECT.EVENT" ($1 = arg1). */
    void onObjectEvent(AxisForm form, int event, int arg1, int arg2) {
        String name = form.m_strObjName;
        // The listener hears only registered events. what and arg1 both carry the event id, arg2
        // carries arg1, and evArgs holds name, arg1 and arg2.
        if (m_formEvents.contains(name + "." + event)) {
            AxisEvents.evArgs ev = new AxisEvents.evArgs();
            ev.m_countObj = 3;
            ev.m_obj = new Object[]{name, arg1, arg2};
            Message msg = Message.obtain();
            msg.what = event;
            msg.arg1 = event;
            msg.arg2 = arg1;
            msg.obj = ev;
            m_interface.send(3, msg);
        }
        // The script runs whether or not the event is registered: event 2 from "btn" with arg1 5
        // runs "btn.2" with $1 = "5".
        runScript(name + "." + event, String.valueOf(arg1));
    }

    /** A message from the controller: TR messages (what 134) go to the TR sender. */
    public void OnMessage(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what != MSG_TR) return;
        if (s_trSender != null) s_trSender.sendTr(this, msg);
        else Log.w("AxisFormScreen", m_mapFile + ": no TR sender for TR message");
    }

    /** A TR reply for this screen: to the listener (STREAM_LISTENER) with data, stat and TR key. */
    public void recvTr(byte[] data, int stat, int trKey) {
        Message msg = Message.obtain();
        msg.obj = data;
        msg.arg1 = stat;
        msg.arg2 = trKey;
        m_interface.send(1, msg);
    }

    /** A real-time record: to the objects the map marks push=1, then to the listener (PUSH_LISTENER). */
    public void pushObject(String code, AxisPush push) {
        ArrayList<AxisPush> list = new ArrayList<>();
        // One list holding the record is built per call and handed to every push object.
        list.add(push);
        for (String name : m_pushObjects) m_objects.get(name).pushObject(code, list, push);
        Message msg = Message.obtain();
        msg.obj = push;
        // The listener gets the record as kind 2, after every push object.
        m_interface.send(2, msg);
    }

    /** Teardown: the listener's FREE_LISTENER message, then free() on every object. */
    public void free() {
        // The listener is told first, as kind 5 with no message, while the objects still exist;
        // afterwards getObject returns null and call fails with "no object".
        m_interface.send(5, null);
        for (AxisForm obj : m_objects.values()) obj.free();
        m_objects.clear();
        m_view.removeAllViews();
    }
}
