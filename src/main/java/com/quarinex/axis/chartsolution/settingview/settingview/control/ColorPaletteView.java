/*
 * Popup color palette kept as one shared instance per process. A full-size overlay dismisses
 * itself through listener.onDismiss when a tap reaches it. Inside it, a 420x240 container is
 * framed by eight border images around a 400x220 center button. A 5x9 grid of 40x40 swatch buttons
 * is laid over that center button. Swatch taps go to the one click listener set by
 * setOnPletteButtonClickListener. setYPosition moves only the container.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import util.LayoutUtil;

public class ColorPaletteView
  extends FrameLayout
{
  /**
   * Created by the first getInstance call with that call's context; contexts passed to later calls
   * are ignored.
   */
  private static ColorPaletteView instance = null;
  /**
   * The overlay's click handler calls this without a null check, so it must be set before the
   * palette can be tapped.
   */
  private ColorPaletteListener listener;
  private FrameLayout container;
  public ImageView color1View;
  public ImageView color2View;
  public ImageView color3View;
  public ImageView color4View;
  public Button centerButton;
  public ImageView color5View;
  public ImageView color6View;
  public ImageView color7View;
  public ImageView color8View;
  private Button backdropButton;
  /**
   * Five rows of nine color strings for LayoutUtil.parseColor. The entry at row i, column j colors
   * the swatch at grid row i, column j.
   */
  private String[][] paletteColors = {
    { "0xffc3fdba", "0xfffdf4b5", "0xffffcbca", "0xfffebeea", "0xffcbdbff", "0xffc1f8ff", "0xffdac3ff", "0xffffbe88", "0xffe8e8e8" },
    { "0xff88fb75", "0xffffec69", "0xffff9190", "0xffff87d9", "0xff8caeff", "0xff6dddea", "0xffac77fe", "0xffd68544", "0xffb4b4b4" }, 
    { "0xff2ede11", "0xffffd200", "0xffff5d5b", "0xffff3bc1", "0xff5f8efb", "0xff0fc6db", "0xff8e56e3", "0xffb7621d", "0xff7f7f7f" },
    
    { "0xff0f9802", "0xffff9910", "0xffdd2a26", "0xffff00a2", "0xff386eea", "0xff07a2b4", "0xff703bc1", "0xff964a0c", "0xff565656" }, 
    { "0xff0a6601", "0xffff5a00", "0xffd30400", "0xffbf006c", "0xff0040d6", "0xff027685", "0xff541aad", "0xff693305", "0xff131313" } };
  
  /**
   * Swatches in row-major order, 45 in all, kept so one click listener can be attached to each of
   * them.
   */
  private ArrayList<Button> paletteButtons = new ArrayList<Button>();
  
  public ColorPaletteView(Context context) {
    super(context);
    
    this.backdropButton = new Button(getContext());
    this.backdropButton.setVisibility(VISIBLE);
    this.backdropButton.setBackgroundColor(0);
    // The listener is on the palette itself. Taps that no clickable child takes (the area outside
    // the container, and the non-clickable border images) fall through to it and dismiss.
    setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        ColorPaletteView.this.listener.onDismiss();
      }
    });
    
    this.container = new FrameLayout(getContext());
    this.container.setBackgroundColor(0);
    addView(this.container);
    // The container starts at x 29, y 250 until setYPosition moves it.
    LayoutUtil.setFrame(this.container, 29, 250, 420, 240);

    this.container.bringToFront();
    
    this.color1View = new ImageView(getContext());
    this.color1View.setVisibility(VISIBLE);
    this.color1View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color1"));
    this.container.addView(this.color1View);
    LayoutUtil.setFrame(this.color1View, 0, 0, 10, 10);
    
    this.color2View = new ImageView(getContext());
    this.color2View.setVisibility(VISIBLE);
    this.color2View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color2"));
    this.container.addView(this.color2View);
    LayoutUtil.setFrame(this.color2View, 10, 0, 400, 10);
    
    this.color3View = new ImageView(getContext());
    this.color3View.setVisibility(VISIBLE);
    this.color3View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color3"));
    this.container.addView(this.color3View);
    LayoutUtil.setFrame(this.color3View, 410, 0, 10, 10);
    
    this.color4View = new ImageView(getContext());
    this.color4View.setVisibility(VISIBLE);
    this.color4View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color4"));
    this.container.addView(this.color4View);
    LayoutUtil.setFrame(this.color4View, 0, 10, 10, 220);
    
    this.centerButton = new Button(getContext());
    this.centerButton.setVisibility(VISIBLE);
    // The center button is clickable, so taps in the gaps between swatches are taken here and do
    // not dismiss the palette.
    this.centerButton.setBackgroundColor(-14079703);
    this.container.addView(this.centerButton);
    LayoutUtil.setFrame(this.centerButton, 10, 10, 400, 220);
    
    this.color5View = new ImageView(getContext());
    this.color5View.setVisibility(VISIBLE);
    this.color5View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color5"));
    this.container.addView(this.color5View);
    LayoutUtil.setFrame(this.color5View, 410, 10, 10, 220);
    
    this.color6View = new ImageView(getContext());
    this.color6View.setVisibility(VISIBLE);
    this.color6View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color6"));
    this.container.addView(this.color6View);
    LayoutUtil.setFrame(this.color6View, 0, 229, 10, 10);
    
    this.color7View = new ImageView(getContext());
    this.color7View.setVisibility(VISIBLE);
    this.color7View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color7"));
    this.container.addView(this.color7View);
    LayoutUtil.setFrame(this.color7View, 10, 229, 400, 10);
    
    this.color8View = new ImageView(getContext());
    this.color8View.setVisibility(VISIBLE);
    this.color8View.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("popup_color8"));
    this.container.addView(this.color8View);
    LayoutUtil.setFrame(this.color8View, 410, 229, 10, 10);
    
    // Example: row i=2, column j=4 gives x=10+4*45=190 and y=10+2*45=100. Each 40-pixel swatch
    // leaves a 5-pixel gap. The last column, j=8, spans x 370 to 410, ending at the inner edge of
    // the right border.
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 9; j++) {
        Button paletteButton = new Button(getContext());
        paletteButton.setBackgroundColor(LayoutUtil.parseColor(this.paletteColors[i][j]));
        this.container.addView(paletteButton);
        this.paletteButtons.add(paletteButton);
        LayoutUtil.setFrame(paletteButton, 10 + j * 45, 10 + i * 45, 40, 40);
      }
    }
  }
  
  /**
   * The instance is created lazily on the first call and returned on every later call.
   */
  public static ColorPaletteView getInstance(Context context) {
    if (instance == null) {
      instance = new ColorPaletteView(context);
    }
    
    return instance;
  }
  
  public void setOnColorPletteLisetener(ColorPaletteListener listener) {
    this.listener = listener;
  }
  
  /**
   * Swatches hold a single listener each, so this replaces whatever listener was set before.
   */
  public void setOnPletteButtonClickListener(View.OnClickListener clickListener) {
    for (int i = 0; i < this.paletteButtons.size(); i++) {
      ((Button)this.paletteButtons.get(i)).setOnClickListener(clickListener);
    }
  }
  
  /**
   * Keeps x at 29 and the 420x240 size; only the top edge changes.
   */
  public void setYPosition(int yPos) {
    LayoutUtil.setFrame(this.container, 29, yPos, 420, 240);
  }
  
  /**
   * Only onDismiss is called from this class, when a tap reaches the overlay.
   */
  public static abstract interface ColorPaletteListener
  {
    public abstract View.OnClickListener getClickListener();
    
    public abstract int getIndexFromColorButton();
    
    public abstract void onDismiss();
  }
}
