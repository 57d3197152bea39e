// Stand-in: androidx.core's CompoundButtonCompat under its obfuscated name; delegates to the real CompoundButtonCompat.
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

public final class d_2 {
    private d_2() {}

    /** setButtonTintList */
    public static void d(CompoundButton button, ColorStateList tint) {
        CompoundButtonCompat.setButtonTintList(button, tint);
    }

    /** getButtonTintList */
    public static ColorStateList b(CompoundButton button) {
        return CompoundButtonCompat.getButtonTintList(button);
    }
}
