/*
 * A checkbox that can tint its button from the theme. The constructor wraps the context in the
 * Material theme overlay and reads the buttonTint and useMaterialThemeColors attributes. When the
 * flag is set and no tint exists, a lazily built four-state ColorStateList is applied on attach or
 * through the setter. An explicit buttonTint from XML is kept.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import resources.R;

/**
 * MaterialCheckBox class의 인스턴스를 정의하는 클래스
 *
 */
public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * ColorStateList uses the first matching set, so order matters. A negative attribute means the
     * state must be absent. Index i here pairs with colorArray[i].
     */
    private static final int[][] ENABLED_STATES = new int[][] {
        new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked }
    };

    /**
     * This is null until the first call to getMaterialThemeColorsTintList, which then caches it.
     */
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
        // Passes checkboxStyle as the default style attribute. DEF_STYLE_RES is the fallback when
        // the theme does not set it.
        this(context, attrs, R.attr.checkboxStyle);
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
        // The context is wrapped before super, so getContext() below returns the themed context
        // that the attributes are read from.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        Context contextThemeWrapper = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        contextThemeWrapper,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        defStyleAttr,
                        DEF_STYLE_RES);
        int checkBoxTint = R.styleable.MaterialCheckBox_buttonTint ;

        // The button tint is applied only when XML or the style actually sets buttonTint.
        if (attributes.hasValue(checkBoxTint)) {
            CompoundButtonCompat.setButtonTintList(this,
                    MaterialResources.getColorStateList(contextThemeWrapper,
                            attributes, checkBoxTint)
            );
        }

        useMaterialThemeColors =
                attributes.getBoolean(
                        R.styleable.MaterialCheckBox_useMaterialThemeColors , false);
        // The TypedArray is recycled only after the last read from it.
        attributes.recycle();
    }

    /**
     * Material Color Tint를 반환
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // Colors are resolved from the theme once; later calls reuse the cached list.
        if (materialThemeColors == null) {
            int bottomShadowColor  = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int disabledCheckBoxColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int checkedCheckBoxColor  = MaterialColors.getColor(this, R.attr.colorSurface);

            int[][] accentColor  = ENABLED_STATES;
            int[] colorArray         = new int[accentColor.length];

            // Each entry layers an overlay over colorSurface at the given alpha. Entry 0 is
            // enabled+checked, using colorControlActivated fully opaque. Entry 1 is
            // enabled+unchecked, using colorOnSurface at 0.54. Entries 2 and 3, the disabled
            // states, use 0.38.
            colorArray[0] = MaterialColors.layer(checkedCheckBoxColor, bottomShadowColor, 1f);
            colorArray[1] = MaterialColors.layer(checkedCheckBoxColor, disabledCheckBoxColor, 0.54f);
            colorArray[2] = MaterialColors.layer(checkedCheckBoxColor, disabledCheckBoxColor, 0.38f);
            colorArray[3] = MaterialColors.layer(checkedCheckBoxColor, disabledCheckBoxColor, 0.38f);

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
        // The existing-tint check stops the theme colors from overriding a buttonTint set in XML
        // or code.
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
            // Turning the flag off clears any button tint, including one set earlier from XML.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
