/*
 * Builds one collapsible row of a chart settings list: a header frame with backgrounds, a radio
 * button, a title, a transparent tap area, a reset button and an expand toggle, stacked above a
 * content area that starts at zero height. Tapping the header reports onTypeClicked with the row's
 * index. The expand toggle opens the content to contentHeight, which setContent supplies, and
 * calls onOpen. Reset is reported only while the toggle is open. The owner must set the index and
 * both listeners, because the row reads them at tap time.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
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

public class ChartSettingRow extends LinearLayout {

	public interface ChartTypeListener {
		public void onTypeClicked(int index);

		public void onResetRequested(int index);
	}

	public interface OpenSelectListener {
		public void onOpen(int index);
	}

	public Button clickButton;
	public ToggleImageButton expandButton;
	public ToggleImageButton resetButton;
	public TextView titleView;
	public RadioButtonView radioButton;
	public ImageView backgroundImage;
	public ImageView greyBackground;
	public ImageView dividerImage;
	public LinearLayout contentLayout;
	public FrameLayout contentFrame;

	public ChartTypeListener chartTypeListener;
	public OpenSelectListener openSelectListener;

	/**
	 * Position reported to both listeners; stays 0 until setIndex is called.
	 */
	public int index = 0;
	/**
	 * Unscaled height the content area opens to, passed through DisplayUtil.scaleSize when the
	 * toggle expands; 0 until setContent sets it.
	 */
	public int contentHeight = 0;
	/**
	 * Drawable names swapped onto the expand toggle, up while open and down while closed.
	 */
	public String upImageName;
	public String downImageName;
	private Context context;

	public ChartSettingRow(Context context) {
		super(context);
		this.context = context;
		
		// Vertical, so the header frame added first sits above the content area that
		// initContentArea adds second.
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

		greyBackground = new ImageView(getContext());
		greyBackground.setVisibility(View.VISIBLE);
		greyBackground.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_grey_02"));
		contentFrame.addView(greyBackground);

		upImageName = "btn_up_en";
		downImageName = "btn_down";

		titleView = new TextView(getContext());
		contentFrame.addView(titleView);

		radioButton = new RadioButtonView(getContext());
		contentFrame.addView(radioButton);

		// Transparent button laid over the title area, so a tap anywhere on it selects this row's
		// chart type.
		clickButton = new Button(getContext());
		clickButton.setVisibility(View.VISIBLE);
		clickButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		clickButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (chartTypeListener != null) {
					chartTypeListener.onTypeClicked(index);
				}
			}
		});
		contentFrame.addView(clickButton);

		resetButton = new ToggleImageButton(getContext());
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setImgName("btn_reset");
		resetButton.setClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				// Reset counts only while the expand toggle is chosen, that is, while the row is
				// open; taps on a closed row are dropped.
				if (expandButton.getChosen() && chartTypeListener != null)
					chartTypeListener.onResetRequested(index);
			}
		});
		contentFrame.addView(resetButton);

		expandButton = new ToggleImageButton(getContext());
		expandButton.setVisibility(View.VISIBLE);
		expandButton.setImgName(downImageName);
		expandButton.setClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The listener receives a view inside the toggle, so its parent is the
				// ToggleImageButton whose chosen state is flipped here.
				ToggleImageButton btn = (ToggleImageButton)v.getParent();
				if (btn.getChosen())
				{
					btn.setChosen(false);
					btn.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(downImageName));

					// Closing collapses the content area back to zero height rather than removing
					// its views, so the content survives for the next open.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
															0);
					contentLayout.setLayoutParams(params);

				}
				else
				{
					btn.setChosen(true);
					btn.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(upImageName));

					// openSelectListener is read without a null check, so it must be set before
					// the user can open the row; it is called before the height grows.
					openSelectListener.onOpen(index);

					// Example: contentHeight 200 opens the area to (int)
					// DisplayUtil.scaleSize(200, false).
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								(int)DisplayUtil.scaleSize(contentHeight, false));
					contentLayout.setLayoutParams(params);
				}
			}
		});
		contentFrame.addView(expandButton);

		dividerImage = new ImageView(getContext());
		FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, (int) DisplayUtil
						.scaleSize(1, false), Gravity.BOTTOM | Gravity.LEFT);
		dividerParams.setMargins(0, 0, 0, 0);
		dividerImage.setLayoutParams(dividerParams);
		dividerImage.setBackgroundColor(LayoutUtil.parseColor("0xffe2e4e7"));
		contentFrame.addView(dividerImage);

		// Portrait header, 50 high: the tap area spans 0–490 and the expand toggle 490–540. Reset
		// and its grey backing share 440–490. Reset is added after clickButton, so it is drawn
		// above the tap area's right end and receives those taps first.
		if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
        	LayoutUtil.setFrame(backgroundImage, 0, 0, 540, 50);
        	LayoutUtil.setFrame(radioButton, 0, 0, 50, 50);
        	LayoutUtil.setFrame(titleView, 60, 0, 490, 50);
        	LayoutUtil.setFrame(clickButton, 0, 0, 490, 50);
        	LayoutUtil.setFrame(expandButton, 490, 0, 50, 50);
        	LayoutUtil.setFrame(greyBackground, 440, 0, 50, 50);
    		LayoutUtil.setFrame(resetButton, 440, 0, 50, 50);
        }
        else if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
        	LayoutUtil.setFrame(backgroundImage, 0, 0, 923, 50);
        	LayoutUtil.setFrame(radioButton, 0, 0, 50, 50);
        	LayoutUtil.setFrame(titleView, 60, 0, 873, 50);
        	LayoutUtil.setFrame(clickButton, 0, 0, 823, 50);
        	// Landscape insets the toggles by the screen density. Example: with density 2, expand
        	// sits at 873 + 8 = 881 with width 50 − 8 = 42, and reset sits at 823 + 16 = 839 with
        	// width 42.
        	LayoutUtil.setFrame(expandButton, 873 + (int)(4*DisplayUtil.density(context)), 0, 50 - (int)(4*DisplayUtil.density(context)), 50);
        	LayoutUtil.setFrame(greyBackground, 823 + (int)(8*DisplayUtil.density(context)), 0, 50 - (int)(4*DisplayUtil.density(context)), 50);
        	LayoutUtil.setFrame(resetButton, 823 + (int)(8*DisplayUtil.density(context)), 0, 50 - (int)(4*DisplayUtil.density(context)), 50);
        }

		// Added as the first child of this vertical layout so it stays above contentLayout.
		addView(contentFrame);
	}

	public void initContentArea() {
		contentLayout = new LinearLayout(getContext());
		// Zero height makes every row start collapsed, matching the toggle's closed image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
															0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params);
		addView(contentLayout);
	}

	public void initialize() {

		buildLayout();
		initContentArea();
	}

	/**
	 * Replaces any earlier content. An open row keeps its current height until the toggle is
	 * pressed again, because contentHeight is read only when the row opens.
	 */
	public void setContent(FrameLayout contentV, int height) {
		contentLayout.removeAllViews();
		contentLayout.addView(contentV);
		contentHeight = height;
	}

	public LinearLayout getContentView() {
		return contentLayout;
	}

	public int getIndex() {
		return index;
	}

	public RadioButtonView getRadioButton() {
		return radioButton;
	}

	public TextView getTitle() {
		return titleView;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOnOpenSelectViewListener(OpenSelectListener listener) {
		this.openSelectListener = listener;
	}

	public void setOnSetChartTypeListener(ChartTypeListener listener) {
		this.chartTypeListener = listener;
	}

	public void setRadioButtonGroup(RadioButtonGroup group) {
		radioButton.setButtonGroup(group);
	}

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
