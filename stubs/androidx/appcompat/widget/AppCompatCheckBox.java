// Stand-in: AppCompat's AppCompatCheckBox (androidx.appcompat:appcompat): the platform CheckBox.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {
    /**
     * Only this constructor exists here. AppCompat's class also has (Context) and (Context,
     * AttributeSet) ones.
     */
    public AppCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
