/*
 * Draws an integer slider with a name label, minus and plus buttons, a bar made of left, fill,
 * base and right images, a thumb circle and a value bubble. A SeekBar with no thumb or progress
 * image lies over the bar to take drags. setRange sets the bounds and the SeekBar's maximum.
 * setSliderValue clamps a value, writes its label and moves the thumb, bubble and fill, and the
 * buttons and SeekBar callbacks all go through it. The listener receives the slider's index, not
 * its value, after each button press and at the end of each drag.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

public class ValueSliderBar extends FrameLayout {

	private TextView nameText;
	private Button minusButton;
	private Button plusButton;
	private BoundedDrawableImageView leftBar;
	private BoundedDrawableImageView centerBar;
	private BoundedDrawableImageView centerBarBase;
	private BoundedDrawableImageView rightBar;
	private ImageView inputImage;
	
	private TextView valueText;
	private BoundedDrawableImageView thumbCircle;
	private SeekBar seekBar;

	/**
	 * Bar image names: the _y left and center images show while idle and the _o ones while
	 * dragging, while the base and right images stay the same.
	 */
	private final String centerImageName = "control_bar_center";
	private final String rightImageName = "control_bar_right";
	private final String leftYImageName = "control_bar_left_y";
	private final String centerYImageName = "control_bar_center_y";
	private final String leftOImageName = "control_bar_left_o";
	private final String centerOImageName = "control_bar_center_o";
	
	private Drawable barDrawable;

	private int minValue = 0;
	private int maxValue = 100;
	/**
	 * Last clamped value, kept within minValue to maxValue; only setSliderValue assigns it.
	 */
	private int sliderValue = 0;
	/**
	 * Passed unchanged to the listener, and the only thing the listener receives from this slider.
	 */
	private int index = 0;
	
	/**
	 * Multiplies the value for its label only; sliderValue itself stays unscaled.
	 */
	private float displayScale = 1.0f;
	
	private SliderValueListener valueListener;
	private SeekBar.OnSeekBarChangeListener seekListener;
	
	public float getDisplayScale () {
		
		return displayScale;
	}
	
	public int getIndex () {
		
		return index;
	}

	public int getSliderValue () {
		
		return sliderValue;
	}

	public ValueSliderBar (Context context) {
		
		super (context);
		
		initViews ();
	}
	
	public void initViews () {
		
		barDrawable = ResourceLoader.getInstance ().getDrawable (centerYImageName);

		nameText = new TextView (this.getContext ());
		nameText.setTextSize (DisplayUtil.scaleTextSize (20f));
		nameText.setTextColor (ThemeManager.getInstance ()
										   .getColor ("chart_setting_subtitle_color", ""));
		nameText.setGravity (Gravity.CENTER_VERTICAL | Gravity.LEFT);
		nameText.setTypeface (DisplayUtil.regularTypeface);
		addView (nameText);

		minusButton = new Button (this.getContext ());
		minusButton.setVisibility (View.VISIBLE);
		minusButton.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("btn_minus"));
		// The listener is called even when the value is already at minValue and nothing changed;
		// the plus button behaves the same at maxValue.
		minusButton.setOnClickListener (new OnClickListener() {
			
			@Override
			public void onClick (View v) {
				
				if (sliderValue > minValue) {
					setSliderValue (sliderValue - 1);
				}
				
				if (valueListener != null) {
					valueListener.onValueChanged (index);
				}
			}
		});
		addView (minusButton);

		plusButton = new Button (this.getContext ());
		plusButton.setVisibility (View.VISIBLE);
		plusButton.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("btn_plus"));
		plusButton.setOnClickListener (new OnClickListener() {
			
			@Override
			public void onClick (View v) {
				
				if (sliderValue < maxValue) {
					setSliderValue (sliderValue + 1);
				}
				
				if (valueListener != null) {
					valueListener.onValueChanged (index);
				}
			}
		});
		addView (plusButton);
				
		leftBar = new BoundedDrawableImageView (this.getContext ());
		leftBar.setVisibility (View.VISIBLE);
		leftBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (leftYImageName));
		addView (leftBar);

		centerBar = new BoundedDrawableImageView (this.getContext ());
		centerBar.setVisibility (View.VISIBLE);
		centerBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerYImageName));
		addView (centerBar);

		centerBarBase = new BoundedDrawableImageView (this.getContext ());
		centerBarBase.setVisibility (View.VISIBLE);
		centerBarBase.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerImageName));
		
		rightBar = new BoundedDrawableImageView (this.getContext ());
		rightBar.setVisibility (View.VISIBLE);
		rightBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (rightImageName));
		addView (rightBar);

		thumbCircle = new BoundedDrawableImageView (this.getContext ());
		thumbCircle.setVisibility (View.VISIBLE);
		thumbCircle.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("control_circle"));
		addView (thumbCircle);

		inputImage = new ImageView (this.getContext ());
		inputImage.setVisibility (View.VISIBLE);
		inputImage.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("control input"));
		addView (inputImage);

		valueText = new TextView (this.getContext ());
		valueText.setTextSize (DisplayUtil.scaleTextSize (22f));
		valueText.setTypeface (DisplayUtil.regularTypeface);
		valueText.setTextColor (ThemeManager.getInstance ()
										   .getColor ("chart_setting_base_background_color", ""));
		valueText.setGravity (Gravity.CENTER);
		addView (valueText);
		
		// The transparent progress drawable and null thumb leave the SeekBar invisible; it only
		// turns touches over the bar into progress, and progress plus minValue gives the slider
		// value.
		seekBar = new SeekBar (this.getContext ());
		seekBar.setProgressDrawable (new ColorDrawable (android.R.color.transparent));
		seekBar.setThumb (null);
		seekListener = new SeekBar.OnSeekBarChangeListener () {
			
			@Override
			public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {

				// Runs for user drags and for programmatic setProgress alike, but only user
				// changes switch the bar to the dragging images. It does not call the listener,
				// which is told once in onStopTrackingTouch.
				if (seekBar.equals (ValueSliderBar.this.seekBar)) {
					if (fromUser) {
						inputImage.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("control_input_en"));
						leftBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (leftOImageName));
						centerBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerOImageName));
						centerBarBase.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerImageName));
						rightBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (rightImageName));
					}
					setSliderValue (progress + minValue);
				}
			}

			@Override
			public void onStartTrackingTouch (SeekBar seekBar) {
				
				if (seekBar.equals (ValueSliderBar.this.seekBar)) {
					inputImage.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("control_input_en"));
					leftBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (leftOImageName));
					centerBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerOImageName));
					centerBarBase.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerImageName));
					rightBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (rightImageName));
				}
			}

			@Override
			public void onStopTrackingTouch (SeekBar seekBar) {

				// Restores the idle images, reapplies the final progress and then reports the
				// index once.
				if (seekBar.equals (ValueSliderBar.this.seekBar)) {
					inputImage.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("control input"));
					leftBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (leftYImageName));
					centerBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerYImageName));
					centerBarBase.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (centerImageName));
					rightBar.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable (rightImageName));
						
					setSliderValue (seekBar.getProgress () + minValue);
					if (valueListener != null) {
						valueListener.onValueChanged (index);
					}
				}
			}
		};
		seekBar.setOnSeekBarChangeListener (seekListener);
		
		// centerBarBase is added after seekBar and so draws above it; setSliderValue later raises
		// centerBar and thumbCircle above both.
		addView (seekBar);
		addView (centerBarBase);
		
		// The bar spans x 178 to 412 (178 plus 234), matching leftPadding and pixelPadding in
		// setSliderValue; centerBar starts with zero width.
		LayoutUtil.setFrame (nameText, 2, 34, 117, 40);
		LayoutUtil.setFrame (minusButton, 120, 34, 40, 40);
		LayoutUtil.setFrame (leftBar, 168, 34, 10, 40);
		LayoutUtil.setFrame (centerBar, 178, 34, 0, 40);
		LayoutUtil.setFrame (centerBarBase, 178, 34, 234, 40);
		LayoutUtil.setFrame (thumbCircle, 155, 30, 46, 46);
		LayoutUtil.setFrame (inputImage, 149, 0, 58, 38);
		LayoutUtil.setFrame (valueText, 149, -4, 58, 38);
		LayoutUtil.setFrame (rightBar, 411, 34, 10, 40);
		LayoutUtil.setFrame (plusButton, 431, 34, 40, 40);
		LayoutUtil.setFrame (seekBar, 178, 0, 234, 74);

		seekBar.setProgress (0);
	}
	
	/**
	 * SeekBar progress runs from 0 to max - min, so setRange(5, 30) gives a maximum of 25, and
	 * progress 10 means value 15. The current sliderValue is not re-clamped here. max must exceed
	 * min, because setSliderValue divides by their difference.
	 */
	public void setRange (int min, int max) {
		
		minValue = min;
		maxValue = max;
		
		seekBar.setMax (max - min);
	}
	
	public void setDisplayScale (float scale) {
		
		displayScale = scale;
	}
	
	public void setIndex (int index) {
		
		this.index = index;
	}
	
	/**
	 * A null name leaves the label as it was; names longer than seven characters switch to a
	 * smaller text size.
	 */
	public void setName (String name) {
		
		if (name == null) {
			return;
		}
		
		nameText.setText (name);
		
		if (name.length () > 7) {
			
			nameText.setTextSize (DisplayUtil.scaleTextSize (12f));
		} else if (name.length () > 8) {
			
			nameText.setTextSize (DisplayUtil.scaleTextSize (11f));
		}
	}
	
	public void setOnSetSliderValueListener (SliderValueListener listener) {
		
		valueListener = listener;
	}
	
	public void setSliderValue (int value) {
		
		if (value > maxValue) {
			value = maxValue;
		} else if (value < minValue) {
			value = minValue;
		}
		
		int pixelPadding = 234;
		int leftPadding = 178;
		int thumbWidth = 46;
		int thumbHeight = 46;
		int thumbTopPadding = 30;
		int thumbLeftPadding = (int)(thumbWidth / 2f);
		
		// Maps the value linearly onto the 234-unit bar, with integer division truncating.
		// Example: range 0 to 100 and value 50 give position 117. The thumb's x is then 117 + 178
		// - 23 = 272 and the bubble's x is 117 + 178 - 29 = 266, which centers the 58-wide bubble
		// on the 46-wide thumb.
		int position = ((value - minValue) * pixelPadding) / (maxValue - minValue);
	
		String strValue;
		
		float convertedValue = value * displayScale;
		
		// An unscaled value prints as an integer and any other scale with two decimals; value 25
		// at scale 0.1 shows "2.50".
		if (displayScale == 1f) {
			strValue = String.format ("%d", (int)convertedValue);
		} else {
			strValue = String.format ("%.02f", convertedValue);
		}
		valueText.setText (strValue);
		
		// Only the drawn views and sliderValue change here; the SeekBar's progress is left as it
		// is.
		sliderValue = value;
		
		LayoutUtil.setFrame (thumbCircle, (position + leftPadding) - thumbLeftPadding, thumbTopPadding, thumbWidth, thumbHeight);
		LayoutUtil.setFrame (inputImage, position + leftPadding - 29, 0, 58, 38);
		LayoutUtil.setFrame (valueText, position + leftPadding - 29, -4, 58, 38);
		
		// The fill grows from the bar's left edge to the thumb position; raising the fill and then
		// the thumb keeps the thumb on top of the fill and base.
		LayoutUtil.setFrame (centerBar, leftPadding, 34, position, 40);
		centerBar.bringToFront ();
		thumbCircle.bringToFront ();
	}
	
	/**
	 * Receives the index set through setIndex, never the value.
	 */
	public static interface SliderValueListener {
		
		public abstract void onValueChanged (int index);
	}

}
