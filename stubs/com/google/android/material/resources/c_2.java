// Stand-in: Material Components' MaterialResources under its obfuscated name; a = getColorStateList of a styled attribute.
package com.google.android.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public final class c_2 {
    private c_2() {}

    public static ColorStateList a(Context context, TypedArray attributes, int index) {
        int id = attributes.getResourceId(index, 0);
        if (id != 0) {
            ColorStateList list = context.getColorStateList(id);
            if (list != null) return list;
        }
        return attributes.getColorStateList(index);
    }
}
