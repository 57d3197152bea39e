/*
 * Dropdown for picking one of five line-style images. The view itself shows the selected line
 * image, and populateList fills the inherited container with one tappable ComboItemView per style.
 * show and detachContent add and remove that container on the parent frame that populateList
 * records, so populateList must run first. Tapping an item updates the shown image through
 * setSelectedIndex, notifies selectIndexListener and hides the dropdown.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import util.DisplayUtil;
import util.LayoutUtil;

public class ComboLineSettingView extends DropdownView {
	
	/**
	 * One list entry: a transparent button filling the item catches taps, and the style image is
	 * drawn at its left.
	 */
	public class ComboItemView extends FrameLayout {

		private Button button;
		private ImageView imageView;
		private int index = 0;
		
		public ComboItemView(Context context) {
			super(context);

			button = new Button(getContext());
			button.setVisibility(View.VISIBLE);
			button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {

					// Uses the tapped item's own index, set by populateList, to pick which line
					// image the dropdown shows.
					ComboLineSettingView.this.setSelectedIndex(ComboItemView.this.index);
					ComboLineSettingView.this.selectIndexListener.onItemSelected(ComboLineSettingView.this.index);
					ComboLineSettingView.this.hide();
				}
			});
			button.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			this.addView(button);
			
			imageView = new ImageView(getContext());
			imageView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
					(int)DisplayUtil.scaleSize(90, true), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
			imgParams.setMargins((int)DisplayUtil.scaleSize(10, true), 0, 0, 0);
			imageView.setLayoutParams(imgParams);
			this.addView(imageView);
		}
		
		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setItemImage(String imageName) {
			imageView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(imageName));
		}

		/**
		 * populateList picks among the bottom, middle and top backgrounds by position, so the
		 * nine-patch pieces join into one rounded list.
		 */
		public void useBottomBackground() {
			setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(
					getContext(), "images/", "dropboxlist_bg_b.9.png"));
		}

		public void useMiddleBackground() {
			setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(
					getContext(), "images/", "dropboxlist_bg_m.9.png"));
		}

		public void useTopBackground() {
			
			setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(
					getContext(), "images/", "dropboxlist_bg_t.9.png"));
		}
	}

	private int itemCount = 5;
	private ImageView lineImage;
	private ArrayList<String> comboLines;

	public ComboLineSettingView(Context context) {
		super(context);
		
		// The container is sized per orientation with a tall 1800 frame; setBounds later trims it
		// to the item rows.
		container = new DropdownView.DropdownContainer(getContext());
		
		if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
        	LayoutUtil.setFrame(container, 0, 0, 540, 1800);
        }
        else if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
        	LayoutUtil.setFrame(container, 0, 0, 923, 1800);
        }
		

		comboLines = new ArrayList<String>();
		comboLines.add("combo_line1");
		comboLines.add("combo_line2");
		comboLines.add("combo_line3");
		comboLines.add("combo_line4");
		comboLines.add("combo_line5");

		// The count follows the list, so adding a name adds a row; at 50 per row, five items make
		// the container 250 high.
		itemCount = comboLines.size();

		lineImage = new ImageView(getContext());
		lineImage.setVisibility(View.VISIBLE);
		this.addView(lineImage);
	}

	public void detachContent() {
		parentContainer.removeView(container);
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public void layoutContainer(int initX, int initY, int width) {
		// The preview image takes 80% of the scaled width. Example: width 500 gives
		// (int)(DisplayUtil.scaleSize(500, true) * 0.8).
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
				(int)(DisplayUtil.scaleSize(width, true) * 0.8), (int)DisplayUtil.scaleSize(50, false), Gravity.LEFT);
		imgParams.setMargins((int)DisplayUtil.scaleSize(10, true), 0, 0, 0);
		lineImage.setLayoutParams(imgParams);

		container.setBounds(initX, initY, width, itemCount * 50);
	}

	public void populateList(FrameLayout parentFrame,
							 int initX,
							 int initY, int widthVal) {
		this.initX = initX;
		// Kept for show and detachContent, which add and remove the container on this frame.
		parentContainer = parentFrame;

		container.setBounds(initX, initY, widthVal, itemCount * 50);

		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
				(int)(DisplayUtil.scaleSize(widthVal, true) * 0.8), (int)DisplayUtil.scaleSize(50, false), Gravity.LEFT);
		imgParams.setMargins((int)DisplayUtil.scaleSize(10, true), 0, 0, 0);
		lineImage.setLayoutParams(imgParams);


		ArrayList<View> views = new ArrayList<View>();
		for(int i = 0; i < itemCount; i++) {
		
			ComboItemView v = new ComboItemView(getContext());
			v.setIndex(i);
			v.setItemImage(comboLines.get(i));
			// With five items, index 0 gets the top piece, 4 the bottom piece and 1–3 the middle
			// piece.
			if (i == 0)
				v.useTopBackground();
			else if (i == itemCount - 1)
				v.useBottomBackground();
			else
				v.useMiddleBackground();
			
			views.add(v);
		}
		container.addItems(views, widthVal);
	}

	@Override
	public void setSelectedIndex(int index) {
		// The image loads only when the index changes. An index outside 0–4 makes comboLines.get
		// throw IndexOutOfBoundsException.
		if(selectedIndex != index) {
			lineImage.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(comboLines.get(index)));
			selectedIndex = index;
		}
	}

	@Override
	public void show() {
		// Adding the same container while it still has a parent makes Android throw
		// IllegalStateException, so detachContent or hide must come between two shows.
		parentContainer.addView(container);
	}
}
