// Stand-in: Material Components' MaterialThemeOverlay: the context themed with the
// materialThemeOverlay that the view's attributes or default style name, if any.
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public final class MaterialThemeOverlay {
    private MaterialThemeOverlay() {}

    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, new int[] {resources.R.attr.materialThemeOverlay}, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(0, 0);
        a.recycle();
        // Always wraps, even a context already on this overlay, which the library returns
        // unchanged.
        return overlay == 0 ? context : new ContextThemeWrapper(context, overlay);
    }
}
