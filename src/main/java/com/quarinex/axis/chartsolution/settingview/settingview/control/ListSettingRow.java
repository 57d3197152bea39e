/*
 * Builds one expandable list row: a header frame with a title, a side text, a transparent tap
 * area, a close button and an expand toggle, above a content area that starts at zero height. Taps
 * on the tap area and the close button reach one ListItemSelectListener with the row's index. The
 * expand toggle only resizes the content to the scaled contentHeight and tells no listener.
 * Content views are appended, and the area takes its background color from ThemeManager.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

public class ListSettingRow extends LinearLayout {

	public interface ListItemSelectListener {
		public void onSelect(int index);
		public void onClose(int index);
	}

	public Button clickButton;
	public ToggleImageButton closeButton;
	public ToggleImageButton expandButton;
	public TextView titleView;
	public TextView sideTextView;
	public ImageView backgroundImage;
	public ImageView greyBackground;
	public LinearLayout contentLayout;
	public FrameLayout contentFrame;

	/**
	 * Receives onSelect and onClose with index; either call is skipped while this is null.
	 */
	public ListItemSelectListener listener;

	/**
	 * Reported to the listener at tap time; 0 until setIndex is called.
	 */
	public int index = 0;
	public int contentHeight = 0;
	public String upImageName;
	public String downImageName;	

	public ListSettingRow(Context context) {
		super(context);
		
		// Vertical, so the header frame added first sits above the content area added by
		// initContentArea.
		setOrientation(LinearLayout.VERTICAL);
		
		initialize();
	}

	public void buildLayout() {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT,
								Gravity.TOP | Gravity.LEFT);

		contentFrame = new FrameLayout(getContext());
		contentFrame.setLayoutParams(params);

		backgroundImage = new ImageView(getContext());
		backgroundImage.setVisibility(View.VISIBLE);
		backgroundImage.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting01"));
		contentFrame.addView(backgroundImage);
		
		upImageName = "btn_up_en";
		downImageName = "btn_down";

		greyBackground = new ImageView(getContext());
		greyBackground.setVisibility(View.VISIBLE);
		greyBackground.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_grey_02"));
		contentFrame.addView(greyBackground);

		titleView = new TextView(getContext());
		contentFrame.addView(titleView);

		sideTextView = new TextView(getContext());
		contentFrame.addView(sideTextView);

		// Transparent tap area covering the header up to the close button, x 0–440.
		clickButton = new Button(getContext());
		clickButton.setVisibility(View.VISIBLE);
		clickButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		clickButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelect(index);
				}
			}
		});
		contentFrame.addView(clickButton);
		
		closeButton = new ToggleImageButton(getContext());
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setImgName("btn_x");
		closeButton.setClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				if (listener != null)
					listener.onClose(index);
			}
		});
		contentFrame.addView(closeButton);

		expandButton = new ToggleImageButton(getContext());
		expandButton.setVisibility(View.VISIBLE);
		expandButton.setImgName(downImageName);
		expandButton.setClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The listener receives a view inside the toggle, so its parent is the
				// ToggleImageButton whose chosen state is flipped here.
				ToggleImageButton btn = (ToggleImageButton)v.getParent();
				if (btn.getChosen()) {
					btn.setChosen(false);
					btn.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(downImageName));

					// Closing sets the content height to zero and keeps its views for the next
					// open.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							0);
					contentLayout.setLayoutParams(params);
				}
				else {
					btn.setChosen(true);
					btn.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(upImageName));

					// Opening uses the contentHeight from the latest setContent. Example: 120
					// gives (int) DisplayUtil.scaleSize(120, false); before any setContent it is
					// scaleSize(0, false).
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								(int)DisplayUtil.scaleSize(contentHeight, false));
					contentLayout.setLayoutParams(params);
				}
			}
		});
		contentFrame.addView(expandButton);

		// Fixed frames with no orientation branch: background and tap area 0–440, close button and
		// its grey backing 440–490, expand toggle 490–540. The side text is added after the title,
		// so it is drawn above the title's span at 280–430.
		LayoutUtil.setFrame(backgroundImage, 0, 0, 440, 50);
		LayoutUtil.setFrame(greyBackground, 440, 0, 50, 50);
		LayoutUtil.setFrame(titleView, 10, 0, 490, 50);
		LayoutUtil.setFrame(sideTextView, 280, 0, 150, 50);
		LayoutUtil.setFrame(clickButton, 0, 0, 440, 50);
		LayoutUtil.setFrame(closeButton, 440, 0, 50, 50);
		LayoutUtil.setFrame(expandButton, 490, 0, 50, 50);

		addView(contentFrame);

	}

	public void initContentArea() {
		contentLayout = new LinearLayout(getContext());
		// Zero height makes the row start collapsed, matching the toggle's closed image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
															0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params);
		contentLayout.setBackgroundColor(
				ThemeManager.getInstance().getColor("chart_setting_base_background_color", ""));
		addView(contentLayout);
	}

	public void initialize() {

		buildLayout();
		// The header must be built first so it becomes child 0, above the content.
		initContentArea();
	}

	/**
	 * Appends without clearing, so repeated calls stack views in the vertical content area. Each
	 * call overwrites contentHeight, so the open height is the last value given, not a sum.
	 */
	public void setContent(FrameLayout contentV, int height) {
		contentLayout.addView(contentV);
		contentHeight = height;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Replaces the click listener set in buildLayout, so after this call header taps no longer
	 * reach listener.onSelect.
	 */
	public void setClickListener(OnClickListener listener) {
		clickButton.setOnClickListener(listener);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOnListItemSelectListener(ListItemSelectListener listener) {
		this.listener = listener;
	}

	// --------------------------------------------------------------------------------
	//	Side Text
	//
	public void setSideGravity(int gravity) {
		sideTextView.setGravity(gravity);
	}
	
	public void setSideText(String titleStr) {
		sideTextView.setText(titleStr);
	}

	public void setSideTextColor(int colorVal) {
		sideTextView.setTextColor(colorVal);
	}

	public void setSideTextSize(int textSize) {
		sideTextView.setTextSize(textSize);
	}

	public void setSideTypeface(Typeface typeface) {
		sideTextView.setTypeface(typeface);
	}

	// --------------------------------------------------------------------------------
	//	Title Text
	//
	public void setTitleGravity(int gravity) {
		titleView.setGravity(gravity);
	}

	public void setTitleText(String titleStr) {
		titleView.setText(titleStr);
	}

	public void setTitleTextColor(int colorVal) {
		titleView.setTextColor(colorVal);
	}

	public void setTitleTextSize(int textSize) {
		titleView.setTextSize(textSize);
	}

	public void setTitleTypeface(Typeface typeface) {
		titleView.setTypeface(typeface);
	}
}
