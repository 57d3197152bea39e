// Stand-in: androidx.appcompat.widget.AppCompatEditText (appcompat needs its whole resource set and R merged by
// the Android Gradle plugin); the platform EditText does the work.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.EditText;

public class AppCompatEditText extends EditText {
    /**
     * Only this constructor exists here. AppCompat's class also has the ones that take an
     * AttributeSet.
     */
    public AppCompatEditText(Context context) {
        super(context);
    }
}
