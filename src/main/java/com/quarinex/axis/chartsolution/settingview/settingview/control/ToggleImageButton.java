/*
 * Provides an image-backed button: a FrameLayout whose background shows a normal or pressed image,
 * with a title TextView and a transparent Button stacked on top to take clicks. Images come either
 * by resource name through setImgName, which derives the pressed name, or from "images/" assets
 * through loadImages, which caches both drawables. setChosen swaps the background between the two,
 * so one of those setters has to run first to set imageName.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.DisplayUtil;
import util.LayoutUtil;

public class ToggleImageButton extends FrameLayout {

	private Context context;
	
	public TextView titleText;
	public Button button;
	/**
	 * Selection state; only setChosen changes it, and it swaps the background at the same time.
	 */
	private boolean chosen = false;
	
	private String imageName = null;
	private String pressedImageName = null;
	
	private Drawable normalDrawable = null;
	private Drawable pressedDrawable = null;

	public ToggleImageButton(Context context) {
		
		super(context);
		
		this.context = context;
		
		titleText = new TextView (this.getContext ());
		titleText.setTypeface (DisplayUtil.regularTypeface);
		addView (titleText);

		button = new Button (this.getContext ());
		button.setVisibility (View.VISIBLE);
		button.setBackgroundColor(Color.TRANSPARENT);
		addView (button);

		// Both orientations give the title and the button the same 50 by 50 frame at the origin.
		int orientation = context.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			LayoutUtil.setFrame (titleText, 0, 0,  50, 50);
			LayoutUtil.setFrame (button, 0, 0,  50, 50);
		}else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			LayoutUtil.setFrame (titleText, 0, 0,  50, 50);
			LayoutUtil.setFrame (button, 0, 0,  50, 50);
		}
	}
	
	public void clickButton () {
		
		// Runs the listener set through setClickListener as a real tap would.
		button.performClick();
	}

	/**
	 * Each drawable is loaded only while its field is null. After the first call, later calls keep
	 * the earlier images and names and just reapply the normal image.
	 */
	public void loadImages (String image, String imageOfPressed) {

		if(normalDrawable == null) {
			imageName = image;
			normalDrawable = ResourceLoader.getInstance ().loadDrawableWithRetry (context, "images/", imageName);
		}

		if(pressedDrawable == null){
			pressedImageName = imageOfPressed;
			pressedDrawable = ResourceLoader.getInstance ().loadDrawableWithRetry (context, "images/", pressedImageName);
		}

		setBackgroundDrawable (normalDrawable);
	}
	
	public boolean getChosen () {

		return chosen;
	}
	
	/**
	 * A name containing ".png" uses the drawables cached by loadImages and also switches the title
	 * between bold and regular. Any other name looks the drawable up by name each time and leaves
	 * the typeface as it is. imageName must be set before this is called.
	 */
	public void setChosen (boolean chosen) {
		
		this.chosen = chosen;

		if(imageName.contains(".png")){
			if (chosen) {
				titleText.setTypeface (DisplayUtil.boldTypeface);
				setBackgroundDrawable (pressedDrawable);
			} else {
				titleText.setTypeface (DisplayUtil.regularTypeface);
				setBackgroundDrawable (normalDrawable);
			}
		}else{
			if (chosen) {
				setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (pressedImageName));
			} else {
				setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (imageName));
			}
		}
	}
	
	public void setClickListener (OnClickListener listener) {
		
		button.setOnClickListener (listener);
	}
	
	public void setImgName (String text) {
		
		imageName = text;
		// For "btn_close_02" the pressed name becomes "btn_close_02_dn".
		pressedImageName = String.format ("%s_dn", imageName);
		
		setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (imageName));
	}
	
	public void setTitleGravity (int gravity) {
		
		titleText.setGravity (gravity);
	}

	public void setTitleText (String text) {
		
		titleText.setText (text);
	}
	
	public void setTitleTextColor (int color) {
		
		titleText.setTextColor (color);
	}

	public void setTitleTextSize (int size) {
		
		titleText.setTextSize (size);
	}

	public void setTitleTypeface (Typeface typeface) {
		
		titleText.setTypeface (typeface);
	}
}
