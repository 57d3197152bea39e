package script;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.form.define.AxisForm;

/**
 * A list cell run by the cell's script. The scripts are not in the tree, so its one function, lc_setData, stands in
 * plainly: the cell shows the data it is given. The view key is positive while the cell is set up.
 */
public class ScriptCellView extends FrameLayout {
    private static int lastViewKey = 0;

    private final TextView text;
    private int viewKey = 0;

    public ScriptCellView(Context context, AxisForm form, Rect rect, String cellName, int index) {
        super(context);
        text = new TextView(context);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(8, 8, 8, 8);
        setLayoutParams(new LayoutParams(rect.width(), rect.height()));
    }

    public int getViewKey() {
        return viewKey;
    }

    public void setup() {
        viewKey = ++lastViewKey;
    }

    public void attach() {
        if (text.getParent() == null) addView(text);
    }

    public void destroy() {
        removeAllViews();
        viewKey = 0;
    }

    public View getView() {
        return this;
    }

    public void callFunction(String name, String arg) {
        if ("lc_setData".equals(name)) text.setText(arg);
    }
}
