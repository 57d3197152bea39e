// Stand-in: AppCompat's AppCompatCheckBox (androidx.appcompat:appcompat) under its obfuscated name: the platform CheckBox.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class f0_2 extends CheckBox {
    public f0_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
