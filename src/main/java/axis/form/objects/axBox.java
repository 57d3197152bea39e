/*
 * Uses a plain View as the base view, so the box's colour, visibility and placement all come from
 * axBaseObject.setBaseView, and sends taps through ObjectUtils with no arguments.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

/** A box (panel or line) in its background colour; a click is event 101. */
public class axBox extends axBaseObject {
    public axBox(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        View view = new View(context);
        view.setOnClickListener(v -> ObjectUtils.eventCall(this, 101));
        setBaseView(view);
    }
}
