package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Button that draws backgroundDrawable over its content, sized from its last layout params, or from
 * the view's own size where those params are match-parent or wrap-content. Both
 * setBackgroundDrawable and setLayoutParams must run before the first draw, since onDraw
 * dereferences both.
 */
public class BoundedDrawableButton
  extends Button
{
  private Drawable backgroundDrawable;
  private Rect bounds;
  
  public BoundedDrawableButton(Context context)
  {
    super(context);
  }
  
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    
    int width = this.bounds.width() < 0 ? getWidth() : this.bounds.width();
    int height = this.bounds.height() < 0 ? getHeight() : this.bounds.height();
    this.backgroundDrawable.setBounds(0, 0, width, height);
    this.backgroundDrawable.draw(canvas);
  }
  
  /**
   * Does not call super, so the view's own background stays unchanged.
   */
  public void setBackgroundDrawable(Drawable d) {
    this.backgroundDrawable = d;
  }
  
  public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
    super.setLayoutParams(layoutParams);
    this.bounds = new Rect(0, 0, layoutParams.width, layoutParams.height);
  }
}
