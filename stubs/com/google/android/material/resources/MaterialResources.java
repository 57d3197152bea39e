// Stand-in: Material Components' MaterialResources: the colour state list of a styled attribute.
package com.google.android.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * A referenced resource is looked up through Context here, where Material uses AppCompatResources;
 * otherwise the attribute's own list is returned.
 */
public final class MaterialResources {
    private MaterialResources() {}

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        int id = attributes.getResourceId(index, 0);
        if (id != 0) {
            ColorStateList list = context.getColorStateList(id);
            if (list != null) return list;
        }
        return attributes.getColorStateList(index);
    }
}
