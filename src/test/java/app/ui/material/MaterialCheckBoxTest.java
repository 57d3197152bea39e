/*
 * Checks how MaterialCheckBox picks its button tint. With useMaterialThemeColors set and no tint
 * of its own, it has no tint list until it is attached to a window, and then builds a state list
 * from the activity theme. A buttonTint attribute is kept exactly as given, and switching the
 * option off clears the theme-built list again.
 */
package app.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.R;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {
    private static int colorFor(CompoundButton box, int... state) {
        // Returns 0 when no entry of the list matches the given states.
        return box.getButtonTintList().getColorForState(state, 0);
    }

    /** With useMaterialThemeColors the box takes its tint from the theme once attached; a tint of its own wins. */
    @Test
    public void tintsFromThemeColoursUnlessItHasATint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCheckBox themed = new MaterialCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").build());
        MaterialCheckBox tinted = new MaterialCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").addAttribute(R.attr.buttonTint, "#FF00FF00").build());
        // The themed box has no tint list yet because it is not attached.
        assertNull(themed.getButtonTintList());

        activity.addContentView(themed, new android.view.ViewGroup.LayoutParams(-2, -2));
        activity.addContentView(tinted, new android.view.ViewGroup.LayoutParams(-2, -2));

        int enabled = android.R.attr.state_enabled, checked = android.R.attr.state_checked;
        // Enabled and checked takes the theme colour itself.
        assertEquals(0xFF1565C0, colorFor(themed, enabled, checked));
        // black at 54% over white
        assertEquals(Color.rgb(117, 117, 117), colorFor(themed, enabled, -checked));
        // Without state_enabled the set matches neither enabled entry, so it gets the disabled
        // grey.
        assertEquals(Color.rgb(158, 158, 158), colorFor(themed, checked));
        assertEquals(ColorStateList.valueOf(0xFF00FF00), tinted.getButtonTintList());

        // Turning the option off after attachment removes the theme-built list.
        themed.setUseMaterialThemeColors(false);
        assertNull(themed.getButtonTintList());
    }
}
