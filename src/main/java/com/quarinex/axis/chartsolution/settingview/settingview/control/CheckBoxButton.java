/*
 * Button that shows its chosen flag by swapping its background between the checkbox and
 * checkbox_dn drawables; index is a caller-set tag that is only stored and returned.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class CheckBoxButton
  extends Button
{
  private boolean chosen = false;
  private Drawable normalDrawable;
  private Drawable pressedDrawable;
  public int index = 0;
  
  public CheckBoxButton(Context context) {
    super(context);
    
    // Each getDrawable call returns a new drawable built from the loader's cached constant state,
    // so this button holds its own copies of both images.
    this.normalDrawable = ResourceLoader.getInstance().getDrawable("checkbox");
    this.pressedDrawable = ResourceLoader.getInstance().getDrawable("checkbox_dn");
    
    setBackgroundDrawable(this.normalDrawable);
  }
  
  public boolean getChosen() {
    return this.chosen;
  }
  
  public int getIndex() {
    return this.index;
  }
  
  /**
   * The background is applied on every call, even when the flag does not change.
   */
  public void setChosen(boolean chosen) {
    this.chosen = chosen;
    if (chosen) {
      setBackgroundDrawable(this.pressedDrawable);
    }
    else {
      setBackgroundDrawable(this.normalDrawable);
    }
  }
  
  public void setIndex(int index) {
    this.index = index;
  }
}
