/*
 * Color selector bar: an 80x24 strip with a preview of the current color between two end-cap
 * images, all covered by a transparent picker button. Tapping the picker adds the shared
 * ColorPaletteView to the parent given by attachTo. The bar registers itself both as the palette's
 * dismiss listener and as the click listener of every swatch. A swatch tap reads the swatch's
 * pixel color, stores it as a string and reports onColorChosen(index). A tap outside the swatches
 * reports onColorBarHidden(index). Because the palette is a single shared instance, only the bar
 * that last called showPalette receives these callbacks.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.LayoutUtil;

public class ColorBarView
  extends FrameLayout
  implements View.OnClickListener, ColorPaletteView.ColorPaletteListener
{
  public ImageView leftView;
  public ImageView rightView;
  public ImageView previewView;
  public Button pickerButton;
  public String leftImageName = "colorbar_left";
  public String rightImageName = "colorbar_right";
  
  public FrameLayout parent = null;
  public ColorPaletteView palette = null;
  public int index = 0;
  public String color = "";
  public ColorBarListener listener;
  
  public ColorBarView(Context context) {
    super(context);
    
    // The palette is fetched here so that attachTo and setYPosition can place it before it is
    // first shown.
    this.palette = ColorPaletteView.getInstance(context);
    
    this.previewView = new ImageView(getContext());
    this.previewView.setVisibility(VISIBLE);
    // This is the preview color until setColor is called.
    this.previewView.setBackgroundColor(-65536);
    addView(this.previewView);
    LayoutUtil.setFrame(this.previewView, 0, 0, 79, 24);
    
    this.leftView = new ImageView(getContext());
    this.leftView.setVisibility(VISIBLE);
    this.leftView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(this.leftImageName));
    addView(this.leftView);
    LayoutUtil.setFrame(this.leftView, 0, 0, 10, 24);
    
    this.rightView = new ImageView(getContext());
    this.rightView.setVisibility(VISIBLE);
    this.rightView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(this.rightImageName));
    addView(this.rightView);
    LayoutUtil.setFrame(this.rightView, 70, 0, 10, 24);
    
    this.pickerButton = new Button(getContext());
    this.pickerButton.setVisibility(VISIBLE);
    // The button is transparent so the caps and preview show through. It is added last, so it lies
    // on top and takes touches across the whole 80x24 bar.
    this.pickerButton.setBackgroundColor(0);
    this.pickerButton.setOnClickListener(new View.OnClickListener()
    {

      public void onClick(View v) {
        // Without a parent there is nowhere to add the palette, so the tap is ignored and the
        // listener is not notified.
        if (ColorBarView.this.parent == null) {
          return;
        }
        
        if (ColorBarView.this.listener != null) {
          ColorBarView.this.listener.onPickerClicked(ColorBarView.this);
        }
        
        ColorBarView.this.showPalette();
      }
    });
    addView(this.pickerButton);
    LayoutUtil.setFrame(this.pickerButton, 0, 0, 80, 24);
  }

  /**
   * The palette calls this when a tap on it is not taken by one of its buttons.
   */
  public void onDismiss() {
    removePalette();
    
    if (this.listener != null) {
      this.listener.onColorBarHidden(this.index);
    }
  }
  
  public void removePalette() {
    // Requires attachTo to have set parent first.
    this.parent.removeView(this.palette);
  }
  
  /**
   * Stores the view that will host the palette, and sets the palette container's top edge to yPos.
   */
  public void attachTo(FrameLayout view, int yPos) {
    this.parent = view;
    
    if (this.palette != null) {
      this.palette.setYPosition(yPos);
    }
  }
  
  public View.OnClickListener getClickListener() {
    return this;
  }
  
  public String getColor() {
    return this.color;
  }
  
  public int getIndex() {
    return this.index;
  }
  
  public int getIndexFromColorButton() {
    return this.index;
  }
  
  /**
   * Runs for every swatch tap once showPalette has registered this bar. Swatches carry only a
   * background color, so the color is read from the top-left pixel of the tapped view's drawing
   * cache. setColor runs before the listener is called, so getColor already returns the new value
   * inside onColorChosen.
   */
  public void onClick(View v) {
    v.buildDrawingCache();
    int pixel = v.getDrawingCache().getPixel(0, 0);
    v.destroyDrawingCache();
    
    String currentColor = LayoutUtil.colorToString(pixel);
    
    setColor(currentColor);
    
    if (this.listener != null) {
      this.listener.onColorChosen(this.index);
    }
    
    removePalette();
  }
  
  public void setColor(String color) {
    // The string is stored exactly as given. Only the preview uses its parsed value.
    this.previewView.setBackgroundColor(LayoutUtil.parseColor(color));
    this.color = color;
  }
  
  public void setIndex(int index) {
    this.index = index;
  }
  
  public void setOnSetColorListener(ColorBarListener listener) {
    this.listener = listener;
  }
  
  public void setYPosition(int yPos) {
    if (this.palette != null) {
      this.palette.setYPosition(yPos);
    }
  }
  
  /**
   * This call re-registers the shared palette's listeners to this bar, replacing those of any bar
   * shown earlier. The frame is set only for portrait or landscape; any other orientation keeps
   * the previous frame. The palette must not already be a child of some parent, because Android
   * rejects adding a view that already has a parent.
   */
  public void showPalette() {
    this.palette = ColorPaletteView.getInstance(getContext());
    this.palette.setOnColorPletteLisetener(this);
    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      LayoutUtil.setFrame(this.palette, 0, 0, 540, 1800);
    }
    else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      LayoutUtil.setFrame(this.palette, 0, 0, 923, 1800);
    }
    
    this.palette.setOnPletteButtonClickListener(this);
    this.parent.addView(this.palette);
  }
  
  /**
   * onPickerClicked fires before the palette is added, onColorChosen fires after the color has
   * been updated, and onColorBarHidden fires after the palette has been removed.
   */
  public static abstract interface ColorBarListener
  {
    public abstract void onColorChosen(int paramInt);
    
    public abstract void onPickerClicked(ColorBarView paramColorBarView);
    
    public abstract void onColorBarHidden(int paramInt);
  }
}
