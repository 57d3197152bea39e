// Stand-in: Material Components' R under its obfuscated name: the style, attrs and styleable MaterialCheckBox reads,
// declared in the app's res/values/material_checkbox.xml.
package y1;

import resources.R;

public final class a_2 {
    private a_2() {}

    public static final class n_2 {
        public static final int ch = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    }

    public static final class c_2 {
        public static final int hd = R.attr.checkboxStyle;
        public static final int K2 = R.attr.colorControlActivated;
        public static final int Y2 = R.attr.colorOnSurface;
        public static final int n3 = R.attr.colorSurface;
    }

    public static final class o_2 {
        public static final int[] Fk = R.styleable.MaterialCheckBox;
        public static final int Gk = R.styleable.MaterialCheckBox_buttonTint;
        public static final int Hk = R.styleable.MaterialCheckBox_useMaterialThemeColors;
    }
}
