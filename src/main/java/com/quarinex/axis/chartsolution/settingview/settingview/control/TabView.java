/*
 * Tab on top of ToggleImageButton. It sizes its title and button frames for the current
 * orientation at construction, and recolors the title from ThemeManager whenever its chosen state
 * is set. viewKind is a caller-set tag, -1 until set.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;

import util.LayoutUtil;
import util.ThemeManager;

public class TabView
  extends ToggleImageButton
{
  private int viewKind = -1;
  
  public TabView(Context context) {
    super(context);

    // Portrait tabs are 135 wide and landscape tabs 230. Any other orientation leaves both frames
    // as the superclass set them.
    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      LayoutUtil.setFrame(this.titleText, 0, 0, 135, 56);
      LayoutUtil.setFrame(this.button,0,0,135,65);//layout_x,y,width,height
    }
    else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      LayoutUtil.setFrame(this.titleText, 0, 0, 230, 56);
      LayoutUtil.setFrame(this.button,0,0,230,65);
    }
  }
  
  public int getViewKind() {
    return this.viewKind;
  }
  
  public void setChosen(boolean chosen) {
    // The superclass state is updated first, then the title color is set to match.
    super.setChosen(chosen);
    
    if (chosen) {
      this.titleText.setTextColor(ThemeManager.getInstance().getColor("chart_control_tab_chosen_color", ""));
    }
    else {
      this.titleText.setTextColor(ThemeManager.getInstance().getColor("chart_control_tab_not_chosen_color", ""));
    }
  }
  
  public void setViewKind(int kind) {
    this.viewKind = kind;
  }
}
