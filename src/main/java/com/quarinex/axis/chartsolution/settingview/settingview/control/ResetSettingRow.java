/*
 * A single settings row with a title and a reset button at its right end, laid out by screen
 * orientation. Tapping reset reports the row's current gubn value to one ResetListener, so one
 * listener can tell several rows apart by the gubn each one carries.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.LayoutUtil;

public class ResetSettingRow extends FrameLayout {
	
	public interface ResetListener {
		public void onReset(int gubn);
	}

	/**
	 * Shared gubn values a caller can give rows through setGubn; new rows start with defaultGubn.
	 */
	public static int defaultGubn = 0;
	public static int firstGubn = 1;
	public static int secondGubn = 20;
	public static int titleMargin = 10;

	public ToggleImageButton resetButton;
	public TextView titleView;
	public ImageView backgroundImage;
	public ImageView greyBackground;

	/**
	 * Copied from defaultGubn when the row is built, so later changes to defaultGubn don't affect
	 * existing rows.
	 */
	public int gubn = defaultGubn;

	public ResetListener resetListener;
	private Context context;

	public ResetSettingRow(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void initViews() {
		backgroundImage = new ImageView(getContext());
		backgroundImage.setVisibility(View.VISIBLE);
		backgroundImage
				.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_chart_setting01"));
		this.addView(backgroundImage);

		greyBackground = new ImageView(getContext());
		greyBackground.setVisibility(View.VISIBLE);
		greyBackground
				.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_grey_02"));
		this.addView(greyBackground);

		titleView = new TextView(getContext());
		this.addView(titleView);

		resetButton = new ToggleImageButton(getContext());
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setImgName("btn_reset");
		resetButton.setClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (resetListener != null) {
					// getGubn is read at tap time, so a setGubn call after setup still changes
					// what is reported; a null listener drops the tap.
					resetListener.onReset(getGubn());
				}
			}
		});
		this.addView(resetButton);

		// Portrait places reset and its grey backing at 490–540 and landscape at 873–923, both
		// right after the background and title span. Any other orientation value sets no frames.
		if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
        	LayoutUtil.setFrame(backgroundImage, 0, 0, 490, 50);
        	LayoutUtil.setFrame(greyBackground, 490, 0, 50, 50);
        	LayoutUtil.setFrame(titleView, 10, 0, 490, 50);
        	LayoutUtil.setFrame(resetButton, 490, 0, 50, 50);
        }
        else if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
        	LayoutUtil.setFrame(backgroundImage, 0, 0, 873, 50);
        	LayoutUtil.setFrame(greyBackground, 873, 0, 50, 50);
        	LayoutUtil.setFrame(titleView, 10, 0, 873, 50);
        	LayoutUtil.setFrame(resetButton, 873, 0, 50, 50);
        }
	}

	public int getGubn() {
		
		return gubn;
	}

	public void setGubn(int n) {
		
		gubn = n;
	}

	public void setOnResetListener(ResetListener listener) {
		this.resetListener = listener;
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
