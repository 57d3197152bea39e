package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.f0_2;
import androidx.core.widget.CompoundButtonCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.color.g_2;
import com.google.android.material.internal.t_2;
import com.google.android.material.resources.c_2;

/**
 * MaterialCheckBox class의 인스턴스를 정의하는 클래스
 *
 */
public class MaterialCheckBox extends f0_2 {
    private static final int DEF_STYLE_RES = y1.a_2.n_2.ch;
    /**
     * Rows are matched top to bottom. They must stay in this order and line up with colorArray
     * indices 0 to 3.
     */
    private static final int[][] ENABLED_STATES = new int[][] {
        new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked }
    };

    @Nullable
    private ColorStateList materialThemeColors;

    private boolean useMaterialThemeColors;

    /**
     * 기본 parameter만을 가진 생성자
     */
    public MaterialCheckBox(@NonNull Context context) {
        this(context, null);
    }

    /**
     * parameter가 정해진 생성자
     */
    public MaterialCheckBox(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, y1.a_2.c_2.hd);
    }

    /**
     * parameter가 정해진 생성자
     *
     * @param context - 인스턴스화 할 때 사용할 context
     *        attrs - 생성 정의 사용할 attributes
     *        defStyleAttr - 생성 정의의 style 명시 값
     */
    public MaterialCheckBox(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        // The context is wrapped before super so the DEF_STYLE_RES theme applies. Later reads use
        // getContext(), which is the context passed to super, not the constructor argument.
        super(o2.a_2.c(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        Context contextThemeWrapper = getContext();
        TypedArray attributes =
                t_2.j(
                        contextThemeWrapper,
                        attrs,
                        y1.a_2.o_2.Fk,
                        defStyleAttr,
                        DEF_STYLE_RES);
        int checkBoxTint = y1.a_2.o_2.Gk ;

        // The tint is applied only when the attribute is present, so without it the default tint
        // stays.
        if (attributes.hasValue(checkBoxTint)) {
            CompoundButtonCompat.setButtonTintList(this,
                    c_2.a(contextThemeWrapper,
                            attributes, checkBoxTint)
            );
        }

        useMaterialThemeColors =
                attributes.getBoolean(
                        y1.a_2.o_2.Hk , false);
        // Recycle only after the last read, because the TypedArray must not be used once recycled.
        attributes.recycle();
    }

    /**
     * Material Color Tint를 반환
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached. Later theme changes do not rebuild it.
        if (materialThemeColors == null) {
            int bottomShadowColor  = g_2.d(this, y1.a_2.c_2.K2);
            int disabledCheckBoxColor = g_2.d(this, y1.a_2.c_2.Y2);
            int checkedCheckBoxColor  = g_2.d(this, y1.a_2.c_2.n3);

            int[][] accentColor  = ENABLED_STATES;
            int[] colorArray         = new int[accentColor.length];

            // Index i is the color for ENABLED_STATES row i. Both disabled rows share the same
            // 0.38 blend.
            colorArray[0] = g_2.m(checkedCheckBoxColor, bottomShadowColor, 1f);
            colorArray[1] = g_2.m(checkedCheckBoxColor, disabledCheckBoxColor, 0.54f);
            colorArray[2] = g_2.m(checkedCheckBoxColor, disabledCheckBoxColor, 0.38f);
            colorArray[3] = g_2.m(checkedCheckBoxColor, disabledCheckBoxColor, 0.38f);

            materialThemeColors = new ColorStateList(accentColor, colorArray);
        }
        return materialThemeColors;
    }

    /**
     * @return boolean내 useMaterialThemeColors - Material Theme Color 사용 유무
     */
    public boolean isUseMaterialThemeColors() {
        return useMaterialThemeColors;
    }

    /**
     * 버튼 tint가 없으면 Material Theme Color를 적용하는 Method
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied only when no button tint is set, so a tint set in XML or code
        // wins.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * set Material CheckBox Tint
     *
     * @param useMaterialThemeColors - Material Theme Color 사용 유무
     */
    public void setUseMaterialThemeColors(final boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning this off clears the tint to null rather than restoring any earlier tint.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
