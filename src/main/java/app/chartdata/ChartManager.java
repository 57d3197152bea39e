/*
 * Keeps one instance that turns JSON text into trees of HashMap, ArrayList and plain values, and
 * back. Reads try the files directory first and the asset of the same name second. Writes and
 * deletes touch only the files directory, so a saved key hides its asset until it is deleted.
 * initialize must run before any read, write or delete, because each of them uses the stored
 * context. It also converts stored lists to StorageEntry objects and map trees to DataNode trees,
 * and merges node trees.
 */
package app.chartdata;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.chart.geometry.ChartRegion;
import app.storage.StorageEntry;
import v3.ChartDataProperty;

/**
 * The chart's data files. Every file is JSON: a map or a list. A key names a file in the app's
 * files directory; reading falls back to the asset of the same name, which holds the shipped
 * defaults (chart nodes, settings tables, texts). A chart node is stored as
 * {"attributes": {...}, "children": [node, ...]}.
 */
public class ChartManager {
    /**
     * Created on the first getInstance call and kept in a static field.
     */
    private static ChartManager instance;
    /**
     * Null until initialize runs. It holds the application context, so the static instance does
     * not hold an activity.
     */
    private Context context;

    public static ChartManager getInstance() {
        if (instance == null) instance = new ChartManager();
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /** An asset JSON map, null when absent. */
    public HashMap<String, Object> loadJson(String assetName) {
        // Reads the asset only, never the files directory. A missing asset, bad JSON or a
        // top-level list all give null.
        Object value = parse(readAsset(assetName));
        return value instanceof HashMap ? (HashMap<String, Object>) value : null;
    }

    /** The map stored under key (or shipped as the asset key), null when there is none. */
    public HashMap<String, Object> load(String key) {
        // A top-level list, an unreadable file or bad JSON also gives null, so callers cannot tell
        // these cases from a missing key.
        Object value = parse(read(key));
        return value instanceof HashMap ? (HashMap<String, Object>) value : null;
    }

    public boolean save(HashMap<String, Object> map, String key) {
        // A null map returns false without touching the file; otherwise the result is write's. An
        // exception from toJson is not caught here.
        return map != null && write(toJson(map).toString(), key);
    }

    public void delete(String key) {
        // Only the saved file is removed, so load then reads the shipped asset of the same name
        // again.
        new File(context.getFilesDir(), key).delete();
    }

    public ArrayList<Object> loadList(String key) {
        Object value = parse(read(key));
        return value instanceof ArrayList ? (ArrayList<Object>) value : null;
    }

    public void saveList(ArrayList<Object> list, String key) {
        // Unlike save, this drops the result of write.
        write(toJson(list).toString(), key);
    }

    public HashMap<String, Object> readMap(String path) {
        return load(path);
    }

    public void writeMap(HashMap<String, Object> map, String path) {
        save(map, path);
    }

    public ArrayList<StorageEntry> toEntries(ArrayList<Object> list) {
        ArrayList<StorageEntry> entries = new ArrayList<StorageEntry>();
        for (Object item : list) {
            // Every item must be a map, and name, memo and date must be strings or null; anything
            // else fails its cast with a ClassCastException.
            HashMap<String, Object> map = (HashMap<String, Object>) item;
            StorageEntry entry = new StorageEntry();
            entry.name = (String) map.get("name");
            entry.memo = (String) map.get("memo");
            entry.date = (String) map.get("date");
            entry.series = new ArrayList<ArrayList<ChartDataProperty>>();
            ArrayList<Object> series = (ArrayList<Object>) map.get("series");
            if (series != null) {
                for (Object view : series) {
                    ArrayList<ChartDataProperty> props = new ArrayList<ChartDataProperty>();
                    // Each view is a list of property maps, and each map becomes one
                    // ChartDataProperty.
                    for (Object p : (ArrayList<Object>) view) props.add(ChartDataProperty.fromMap((HashMap<String, Object>) p));
                    entry.series.add(props);
                }
            }
            entries.add(entry);
        }
        return entries;
    }

    public ArrayList<Object> fromEntries(ArrayList<StorageEntry> entries) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (StorageEntry entry : entries) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", entry.name);
            map.put("memo", entry.memo);
            map.put("date", entry.date);
            ArrayList<Object> series = new ArrayList<Object>();
            // A null series is stored as an empty list, so after a round trip through toEntries it
            // comes back empty rather than null.
            if (entry.series != null) {
                for (ArrayList<ChartDataProperty> view : entry.series) {
                    ArrayList<Object> props = new ArrayList<Object>();
                    for (ChartDataProperty p : view) props.add(p.toMap());
                    series.add(props);
                }
            }
            map.put("series", series);
            list.add(map);
        }
        return list;
    }

    /** null for a null map. */
    public DataNode toNode(HashMap<String, Object> map) {
        if (map == null) return null;
        DataNode node = new DataNode();
        // Both keys are optional: a map that has neither gives a node with no attributes and no
        // children.
        HashMap<String, Object> attributes = (HashMap<String, Object>) map.get("attributes");
        if (attributes != null) node.putAllAttributes(attributes);
        ArrayList<Object> children = (ArrayList<Object>) map.get("children");
        if (children != null) {
            for (Object child : children) node.addChild(toNode((HashMap<String, Object>) child));
        }
        return node;
    }

    public HashMap<String, Object> fromNode(DataNode node) {
        if (node == null) return null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A new HashMap of the attributes, so later changes to the returned map do not reach the
        // node; the values themselves are shared.
        map.put("attributes", new HashMap<String, Object>(node.getAttributes()));
        ArrayList<Object> children = new ArrayList<Object>();
        for (DataNode child : node.getChildren()) children.add(fromNode(child));
        map.put("children", children);
        return map;
    }

    /**
     * A copy of into with src laid over it: src's attributes replace into's, src's child i is laid
     * over into's child i, and src's further children are appended. A null into gives a copy of src.
     */
    public DataNode merge(DataNode src, DataNode into) {
        // When both are null, the result is null; a null src gives just the copy of into.
        if (into == null) return src == null ? null : new DataNode(src, true);
        DataNode result = new DataNode(into, true);
        if (src == null) return result;
        result.putAllAttributes(src.getAttributes());
        for (int i = 0; i < src.getChildCount(); i++) {
            // If into has children A and B and src has X, Y and Z, the result holds merge(X, A),
            // merge(Y, B) and a copy of Z. Any further children of into are kept as they are.
            if (i < result.getChildCount()) result.setChildAt(merge(src.getChild(i), result.getChild(i)), i);
            else result.addChild(new DataNode(src.getChild(i), true));
        }
        return result;
    }

    /** A rect map {x, y, width, height} as a region; all 0 for a missing map. */
    public ChartRegion toRegion(HashMap rect) {
        if (rect == null) return new ChartRegion();
        // Missing entries, and entries that are not numbers, become 0 through number; values are
        // narrowed to float.
        return new ChartRegion(number(rect.get("x")), number(rect.get("y")), number(rect.get("width")), number(rect.get("height")));
    }

    /** The engine's view of a node: a copy of its attributes (indicator_id, indicator_index ...). */
    public Object createEngineObject(DataNode node) {
        // A shallow copy: later attribute changes on the node do not show in it, but nested maps
        // and lists are shared.
        return new HashMap<String, Object>(node.getAttributes());
    }

    private static float number(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    private String read(String key) {
        File file = new File(context.getFilesDir(), key);
        // A file that exists but cannot be read gives null and does not fall back to the asset.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
        return readAsset(key);
    }

    private String readAsset(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean write(String text, String key) {
        // An existing file is overwritten, not appended to, and any exception gives false.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Object parse(String text) {
        // Null text, from a missing or unreadable source, gives null.
        if (text == null) return null;
        try {
            String t = text.trim();
            // After trimming, text that starts with [ is parsed as an array and anything else as
            // an object, so a top-level number or string fails and gives null.
            return fromJson(t.startsWith("[") ? new JSONArray(t) : new JSONObject(t));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                // Nested objects and arrays are converted recursively, so the result holds no
                // org.json containers.
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        // JSON null becomes Java null; numbers, strings and booleans are returned as org.json
        // parsed them.
        return value == JSONObject.NULL ? null : value;
    }

    private static Object toJson(Object value) {
        try {
            if (value instanceof HashMap) {
                JSONObject object = new JSONObject();
                for (Object e : ((HashMap<?, ?>) value).entrySet()) {
                    java.util.Map.Entry<?, ?> entry = (java.util.Map.Entry<?, ?>) e;
                    // Keys are turned into strings, and null values are stored as JSONObject.NULL
                    // so the key survives and reads back as null.
                    object.put(String.valueOf(entry.getKey()), entry.getValue() == null ? JSONObject.NULL : toJson(entry.getValue()));
                }
                return object;
            }
            if (value instanceof ArrayList) {
                JSONArray array = new JSONArray();
                for (Object item : (ArrayList<?>) value) array.put(item == null ? JSONObject.NULL : toJson(item));
                return array;
            }
            // Only HashMap and ArrayList count as containers. A Float is widened to double, and
            // every other value is passed through unchanged.
            if (value instanceof Float) return ((Float) value).doubleValue();
            return value;
        } catch (Exception e) {
            // A JSONException, for example from a non-finite number, is rethrown unchecked, so it
            // escapes save and saveList instead of turning into false.
            throw new IllegalStateException(e);
        }
    }
}
