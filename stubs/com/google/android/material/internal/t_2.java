// Stand-in: Material Components' ThemeEnforcement under its obfuscated name; j = obtainStyledAttributes.
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class t_2 {
    private t_2() {}

    public static TypedArray j(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
