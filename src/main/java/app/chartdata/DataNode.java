/*
 * A tree node that holds an attribute map, a parent link, a child list and two flags. The add and
 * set methods for children also point each child's parent at this node, but removing a child
 * leaves its parent link as it was. Lookups go downward with findAttribute and upward with
 * findInParent. getByKind walks the subtree and turns every node whose engine_object_kind matches
 * into an object through ChartManager. The log methods write attributes, including nested maps and
 * lists, to the Android log.
 */
package app.chartdata;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataNode {
    private boolean flagged;
    private boolean enabled;
    public HashMap<String, Object> attributes;
    public DataNode parent;
    public ArrayList<DataNode> children;

    /**
     * Recurses into nested maps and lists and logs leaf values with their index, placing start and
     * end markers around each array.
     */
    private void logArray(String TAG, ArrayList<Object> arrayList) {
        Log.d(TAG, "---------------array start---------------");
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i) instanceof HashMap) {
                logHash(TAG, (HashMap) arrayList.get(i));
            } else if (arrayList.get(i) instanceof ArrayList) {
                logArray(TAG, (ArrayList) arrayList.get(i));
            } else {
                Log.d(TAG, "index:" + i + ", data:" + arrayList.get(i));
            }
        }
        Log.d(TAG, "----------------array end----------------");
    }

    /**
     * Nested maps and lists are logged without their key; only leaf values print as key and data.
     */
    private void logHash(String TAG, HashMap<String, Object> attributes) {
        Iterator<String> it = attributes.keySet().iterator();
        Log.d(TAG, "---------------hash start---------------");
        while (it.hasNext()) {
            String next = it.next();
            if (attributes.get(next) instanceof HashMap) {
                logHash(TAG, (HashMap) attributes.get(next));
            } else if (attributes.get(next) instanceof ArrayList) {
                logArray(TAG, (ArrayList) attributes.get(next));
            } else {
                Log.d(TAG, "strKey:" + next + ", data:" + attributes.get(next));
            }
        }
        Log.d(TAG, "----------------hash end----------------");
    }

    /**
     * The given list is adopted as it is and not copied, so later changes to it show up here.
     * Passing this node's own getChildren() list empties it first, because clear runs before the
     * assignment.
     */
    public void setChildren(ArrayList<DataNode> arrayList) {
        this.children.clear();
        this.children = arrayList;
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).setParent(this);
        }
    }

    /**
     * Each source node is deep-copied, so the given nodes keep their own parents and children.
     */
    public void copyChildren(ArrayList<DataNode> arrayList) {
        this.children.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            DataNode dataNode = new DataNode(arrayList.get(i), true);
            this.children.add(dataNode);
            dataNode.setParent(this);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Recursion reaches every descendant; each direct child is also set once before its own
     * recursive call.
     */
    public void setEnabledRecursive(DataNode dataNode, boolean enabled) {
        dataNode.setEnabled(enabled);
        if (!dataNode.hasChildren()) {
            return;
        }
        for (int i = 0; i < dataNode.getChildCount(); i++) {
            dataNode.getChild(i).setEnabled(enabled);
            setEnabledRecursive(dataNode.getChild(i), enabled);
        }
    }

    public void setParent(DataNode dataNode) {
        this.parent = dataNode;
    }

    /**
     * Logs this node, then every descendant in depth-first order, parent before its children.
     */
    public void logTree(String TAG) {
        logAttributes(TAG);
        logTreeNodes(TAG, this.children);
    }

    public void logAttributes(String TAG) {
        logHash(TAG, this.attributes);
    }

    /**
     * Logs only one marker per child index, not the children's attributes.
     */
    public void logChildNodes(String TAG) {
        Log.d(TAG, "-----------childnode start-----------");
        for (int i = 0; i < this.children.size(); i++) {
            Log.d(TAG, "-----------childnode [" + i + "]-----------");
        }
        Log.d(TAG, "------------childnode end------------");
    }

    public void logTreeNodes(String TAG, ArrayList<DataNode> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).logAttributes(TAG);
            if (arrayList.get(i).hasChildren()) {
                logTreeNodes(TAG, arrayList.get(i).getChildren());
            }
        }
    }

    /**
     * Visits the node, then its children in order. A node without the attribute is skipped, but
     * its children are still searched. The value must be a Number, and intValue truncates, so with
     * i = 3 both 3 and 3.7 match.
     */
    public void collectByKind(DataNode dataNode, ArrayList<Object> arrayList, int i) {
        if (dataNode.getAttribute("engine_object_kind") != null) {
            if (((Number) dataNode.getAttribute("engine_object_kind")).intValue() == i) {
                arrayList.add(ChartManager.getInstance().createEngineObject(dataNode));
            }
        }
        for (int i2 = 0; i2 < dataNode.getChildCount(); i2++) {
            collectByKind(dataNode.getChild(i2), arrayList, i);
        }
    }

    public void addChild(DataNode dataNode) {
        if (dataNode != null) {
            this.children.add(dataNode);
            dataNode.setParent(this);
        }
    }

    public void addChildAt(DataNode dataNode, int i) {
        if (dataNode != null) {
            // The index must lie between 0 and the child count; otherwise ArrayList throws.
            this.children.add(i, dataNode);
            dataNode.setParent(this);
        }
    }

    /**
     * Drops every attribute; the children stay.
     */
    public void clear() {
        this.attributes.clear();
    }

    public void clearChildren() {
        this.children.clear();
    }

    public Object getAttribute(String str) {
        return this.attributes.get(str);
    }

    /**
     * Does not check this node's own attributes. It looks at every direct child before descending,
     * so a value on child 1 wins over one on a grandchild under child 0. An attribute stored as
     * null counts as absent.
     */
    public Object findAttribute(String str) {
        if (this.children.size() == 0) {
            return null;
        }
        for (int i = 0; i < this.children.size(); i++) {
            if (this.children.get(i).getAttribute(str) != null) {
                return this.children.get(i).getAttribute(str);
            }
        }
        for (int i2 = 0; i2 < this.children.size(); i2++) {
            if (this.children.get(i2).findAttribute(str) != null) {
                return this.children.get(i2).findAttribute(str);
            }
        }
        return null;
    }

    /**
     * Walks up the ancestors and returns the value from the nearest one where it is non-null, or
     * null once it passes the root.
     */
    public Object findInParent(String str) {
        DataNode dataNode = this.parent;
        if (dataNode == null) {
            return null;
        }
        if (dataNode.getAttribute(str) == null) {
            return this.parent.findInParent(str);
        }
        return this.parent.getAttribute(str);
    }

    public HashMap<String, Object> getAttributes() {
        return this.attributes;
    }

    public int getChildCount() {
        return this.children.size();
    }

    /**
     * An index at or above the child count returns null, but a negative index reaches
     * ArrayList.get and throws.
     */
    public DataNode getChild(int i) {
        if (this.children.size() > 0) {
            if (i < this.children.size()) {
                return this.children.get(i);
            }
        }
        return null;
    }

    public ArrayList<DataNode> getChildren() {
        return this.children;
    }

    public DataNode getFirstChild() {
        if (this.children.size() > 0) {
            return this.children.get(0);
        }
        return null;
    }

    /**
     * The search includes this node itself, not only its descendants.
     */
    public ArrayList<Object> getByKind(int i) {
        ArrayList<Object> arrayList = new ArrayList<>();
        collectByKind(this, arrayList, i);
        return arrayList;
    }

    public DataNode getLastChild() {
        if (this.children.size() > 0) {
            ArrayList<DataNode> arrayList = this.children;
            return arrayList.get(arrayList.size() - 1);
        }
        return null;
    }

    public DataNode getParent() {
        return this.parent;
    }

    public boolean hasChildren() {
        return this.children.size() > 0;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void putAllAttributes(HashMap<String, Object> hashMap) {
        for (String str : hashMap.keySet()) {
            this.attributes.put(str, hashMap.get(str));
        }
    }

    public void putAttribute(String str, Object obj) {
        this.attributes.put(str, obj);
    }

    /**
     * flagged belongs to the whole node, not to the attribute just stored.
     */
    public void putAttributeFlagged(String str, Object obj, boolean flagged) {
        this.attributes.put(str, obj);
        this.flagged = flagged;
    }

    public void removeChild(DataNode dataNode) {
        this.children.remove(dataNode);
    }

    public void removeChildAt(int i) {
        this.children.remove(i);
    }

    public void setChildAt(DataNode dataNode, int i) {
        // The replaced node keeps its parent link pointing here.
        this.children.set(i, dataNode);
        dataNode.setParent(this);
    }

    public void setAttributes(HashMap<String, Object> hashMap) {
        this.attributes = null;
        // Adopts the caller's map, so later changes through either reference affect this node.
        this.attributes = hashMap;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public DataNode() {
        this.flagged = false;//初始化该对象标记为空
        this.enabled = true;//初始化该对象默认可用
        this.attributes = new HashMap();
        this.parent = null;
        this.children = new ArrayList();
        this.flagged = false;
        this.enabled = true;
    }

    public DataNode(DataNode dataNode, boolean deep) {
        this.flagged = false;//初始化该对象标记为空
        this.enabled = true;//初始化该对象默认可用
        // The map is new, but the attribute values are the same objects as in the source.
        this.attributes = new HashMap(dataNode.getAttributes());//新建一个dataNode类型的属性容器
        this.parent = null;//初始化父节点对象为空
        this.children = new ArrayList();//初始化子节点数组
        if (deep) {//递归复制子节点
            for (int i = 0; i < dataNode.getChildCount(); i++) {
                DataNode child = new DataNode(dataNode.getChild(i), true);
                this.children.add(child);
                child.setParent(this);
            }
        }
        this.flagged = dataNode.isFlagged();
        this.enabled = dataNode.isEnabled();
    }

    /**
     * Copies the ancestors by calling this constructor again on each parent up to the root. The
     * children are the source's own node objects, held in a new list, and their parent still
     * points at the source. The copied parent's child list likewise holds the original nodes, not
     * this copy.
     */
    public DataNode(DataNode dataNode) {
        this.flagged = false;
        this.enabled = true;
        this.attributes = new HashMap(dataNode.getAttributes());
        this.parent = null;
        if (dataNode.getParent() != null) {
            setParent(new DataNode(dataNode.getParent()));
        }
        this.children = new ArrayList<>(dataNode.getChildren());
        this.flagged = dataNode.isFlagged();
        this.enabled = dataNode.isEnabled();
    }
}
