/*
 * Builds a popup that lists the indicator entries of a DataNode and opens the matching indicator
 * detail tab in the chart settings when one is tapped; the popup is taken out of the Activity's
 * window manager to close it. The constructor loads two typefaces, reads the entries and calls
 * buildLayout. buildLayout creates the title bar with a close button and the content frame, then
 * calls buildList, so contentLayout exists before the list is added to it. IndicatorAdapter draws
 * each entry from IndicatorRegistry names and ChartConfig indicator settings. A close click, a
 * list pick, any key event or a touch outside the popup's bounds all remove the view from the
 * window.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceLoader;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ToggleImageButton;

import app.chartdata.ChartConfig;
import app.chartdata.DataNode;
import app.storage.ChartStorage;

import java.util.ArrayList;
import java.util.HashMap;

import indicator.IndicatorRegistry;

import util.DisplayUtil;
import util.LayoutUtil;

/**
 * The context passed in must be an Activity, since every dismissal casts it to reach the window
 * manager.
 */
public class IndicatorPopup extends FrameLayout {

	private Context context;
	private Typeface boldTypeface;
	private Typeface regularTypeface;
	private FrameLayout contentLayout;
	/**
	 * Entries from getByKind with 30; each is cast to a HashMap holding a Number under
	 * "indicator_id" and, for the adapter, a value list under "indicator_index". The adapter and
	 * the click handler share this list, so a row position maps to the same entry in both.
	 */
	private ArrayList<Object> indicators;
	
	/**
	 * Adds a list 430 units wide, scaled through DisplayUtil, inset 15 from the left and 20 from
	 * the top of contentLayout, which must already be assigned.
	 */
	private void buildList () {

		ListView ll = new ListView (context);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams ((int)DisplayUtil.scaleSize (430, true),
																		FrameLayout.LayoutParams.WRAP_CONTENT,
																		Gravity.LEFT | Gravity.TOP);
		layout.setMargins ((int)DisplayUtil.scaleSize (15, true), (int)DisplayUtil.scaleSize (20, false), 0, 0);
		ll.setLayoutParams (layout);
		ll.setSelector (new PaintDrawable (0xFFBDBDBD));
		ll.setCacheColorHint (Color.TRANSPARENT);
		
		ll.setAdapter (new IndicatorAdapter (context, indicators));
		// Resolves the tapped entry's id to a name and a registry type. Types 1 and 2 open the
		// detail on TAB_THIRD, type 0 opens it on TAB_SUB, and any other type opens nothing. In
		// every case the popup then removes itself from the window.
		ll.setOnItemClickListener (new AdapterView.OnItemClickListener () {
			   @Override
			   public void onItemClick (AdapterView<?> adapterView, View view, int position, long id) {
				   @SuppressWarnings ("unchecked")
				   int indicatorId = ((Number)((HashMap<String, Object>)indicators.get (position)).get ("indicator_id")).intValue ();
				  String indicatorName = IndicatorRegistry.getInstance ().getIndicatorName (indicatorId);
				   if(IndicatorRegistry.getInstance().getIndicatorType(indicatorName) == 1 || IndicatorRegistry.getInstance().getIndicatorType(indicatorName) == 2){
					   ChartStorage.getInstance().chartSettings.showIndicatorDetail(ChartSettingView.TAB_THIRD, indicatorName);
				   }else if(IndicatorRegistry.getInstance().getIndicatorType(indicatorName) == 0){
					   ChartStorage.getInstance().chartSettings.showIndicatorDetail(ChartSettingView.TAB_SUB, indicatorName);
				   }
				   
				   ((Activity)context).getWindow ().getWindowManager ().removeView (IndicatorPopup.this);
		   }
		  });
		
		contentLayout.addView (ll);
	}
	
	public IndicatorPopup (Context context, DataNode node) {

		super (context);
		
		this.context = context;
		
		// A missing or unreadable font asset falls back to the platform default so the popup can
		// still be built; the bold face falls back the same way.
		try {
			regularTypeface = Typeface.createFromAsset (context.getAssets (), "font/NanumBarunGothic.ttf");
		} catch (Exception e) {
			regularTypeface = Typeface.DEFAULT;
		}
		try {
			boldTypeface = Typeface.createFromAsset (context.getAssets (), "font/NanumBarunGothicBold.ttf");
		} catch (Exception e) {
			boldTypeface = Typeface.DEFAULT_BOLD;
		}
		
		// Must be set before buildLayout runs, since buildList hands this list to the adapter.
		indicators = node.getByKind (30);
		
		buildLayout ();
	}
	
	/**
	 * Stacks a title bar 62 units tall over a content frame 490 units tall. The frame is pushed
	 * down by a 62-unit top margin so the two do not overlap inside this FrameLayout.
	 */
	private void buildLayout () {

		FrameLayout topLayout = new FrameLayout (context);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.FILL_PARENT,
																		(int)DisplayUtil.scaleSize (62, false),
																		Gravity.LEFT | Gravity.TOP);
		layout.setMargins (0, 0, 0, 0);
		topLayout.setBackgroundDrawable (ResourceLoader.getInstance ().loadDrawableWithRetry (context, "image/", "popup_title_bg.9.png"));
		topLayout.setLayoutParams (layout);

		TextView title = new TextView (context);
		layout = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
											   FrameLayout.LayoutParams.FILL_PARENT,
											   Gravity.LEFT | Gravity.TOP);
		layout.setMargins ((int)DisplayUtil.scaleSize (15, true), 0, 0, 0);
		title.setLayoutParams (layout);
		title.setBackgroundColor (Color.TRANSPARENT);
		title.setTextSize (DisplayUtil.scaleTextSize (25f));
		title.setGravity (Gravity.CENTER_VERTICAL);
		title.setText ("\ufffd\ufffd\u317c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		

		

		title.setTypeface (boldTypeface);
		
		title.setTextColor (Color.WHITE);
		topLayout.addView (title);

		// A right-aligned 62 by 62 square at the top of the bar; the close button fills it and
		// removes the popup from the window on click.
		FrameLayout closeContainer = new FrameLayout (context);
		layout = new FrameLayout.LayoutParams ((int)DisplayUtil.scaleSize (62, true),
											   (int)DisplayUtil.scaleSize (62, false),
											   Gravity.RIGHT | Gravity.TOP);
		layout.setMargins (0, 0, 0, 0);
		closeContainer.setLayoutParams (layout);
		closeContainer.setBackgroundDrawable (ResourceLoader.getInstance ().getDrawable ("btn_top_bg_02"));
		
		ToggleImageButton closeButton = new ToggleImageButton (context);
		// Sets the background from "btn_close_02" and derives the pressed image name
		// "btn_close_02_dn".
		closeButton.setImgName ("btn_close_02");
		layout = new FrameLayout.LayoutParams ((int)DisplayUtil.scaleSize (62, true),
											   (int)DisplayUtil.scaleSize (62, false),
											   Gravity.RIGHT | Gravity.TOP);
		layout.setMargins (0, 0, 0, 0);
		closeButton.button.setOnClickListener (new OnClickListener () {

			public void onClick (View v) {

				((Activity)context).getWindow ().getWindowManager ().removeView (IndicatorPopup.this);
			}
		});
		closeButton.setLayoutParams (layout);
		
		closeContainer.addView (closeButton);
		
		topLayout.addView (closeContainer);
		
		addView (topLayout);

		contentLayout = new FrameLayout (context);
		contentLayout.setBackgroundDrawable (ResourceLoader.getInstance ().loadDrawableWithRetry (context, "image/", "popup_content_bg.9.png"));
		layout = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.FILL_PARENT,
											   (int)DisplayUtil.scaleSize (490, false),
											   Gravity.LEFT | Gravity.TOP);
		layout.setMargins (0, (int)DisplayUtil.scaleSize (62, false), 0, 0);
		contentLayout.setLayoutParams (layout);

		addView (contentLayout);

		// Called last because the list goes into contentLayout, which is only assigned just above.
		buildList ();		
	}

	/**
	 * Every key event that reaches the popup removes it from the window before normal dispatch
	 * continues.
	 */
	@Override
	public boolean dispatchKeyEvent (KeyEvent event) {

		((Activity)context).getWindow ().getWindowManager ().removeView (this);
		
		return super.dispatchKeyEvent (event);
	}
	
	/**
	 * Touch coordinates are relative to this view, so a point below zero or beyond the width or
	 * height lies outside the popup and dismisses it. Touches inside the popup get normal
	 * handling.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event) {

		if (event.getX () < 0f || event.getY () < 0f || event.getX () > getWidth () || event.getY () > getHeight ()) {
			((Activity)context).getWindow ().getWindowManager ().removeView (this);
		}
		return super.onTouchEvent (event);
	}
	
	/**
	 * Builds each row anew on every getView call without reusing convertView; an item's id is its
	 * position.
	 */
	public class IndicatorAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Object> items;
		
		public IndicatorAdapter (Context context, ArrayList<Object> items) {
			
			this.context = context;
			this.items = items;
		}

		public int getCount () {
			
			return items.size ();
		}

		public Object getItem (int position) {
			
			return items.get (position);
		}

		public long getItemId (int position) {
			
			return position;
		}

		public View getView (int position, View convertView, ViewGroup parent) {
	
			String indicatorKindText = "";
			FrameLayout container = new FrameLayout (context);
			container.setLayoutParams (new AbsListView.LayoutParams (AbsListView.LayoutParams.FILL_PARENT,
																	 (int)DisplayUtil.scaleSize (75, false)));
			
			@SuppressWarnings ("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>)items.get (position);
			
			int indicatorId = ((Number)item.get ("indicator_id")).intValue ();
			String strIndicatorId = IndicatorRegistry.getInstance ().getIndicatorName (indicatorId);
			
			// Indicator settings tree; every path into it starts with the section key chosen from
			// the registry type below.
			HashMap<String, Object> node = ChartConfig.getInstance ().getIndicatorSetting ();
			
			// Type 1 reads settings under "IndicatorOverray" and type 2 under "IndicatorSub", and
			// each also gets a bracketed label shown at the row's right. Any other type uses an
			// empty section key and an empty label.
			int indicatorType = IndicatorRegistry.getInstance().getIndicatorType(strIndicatorId);
			String kind = "";
			if(indicatorType == 1){
				kind = "IndicatorOverray";
				indicatorKindText = "[\ufffd\ufffd\u317b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";
			}else if(indicatorType == 2){
				kind = "IndicatorSub";  
				indicatorKindText = "[\u8e42\ub301\u201c\uf9de\ufffd\ufffd\ufffd\ufffd]";
			}else{
				kind = "";
			}
			String title = (String)ChartConfig.getInstance ()
											  .getNestedValue (node,
															   new String[] {kind,
																			 strIndicatorId,
																			 "TitleText"});
			
			// Items without a title are collapsed to zero height
			if (title == null || title.length () < 1) {
				// The zero-height container is still returned, so row positions keep matching
				// indicators entries and the click handler's index.
				container.setLayoutParams (new AbsListView.LayoutParams (AbsListView.LayoutParams.FILL_PARENT, 0));
				return container;
			}

			// The indicator's parameter names, read at kind / name / VariablesSetting /
			// VariableTitleTexts; they are paired by index with the entry's indicator_index
			// values.
			@SuppressWarnings ("unchecked")
			ArrayList<String> variableTitles = (ArrayList<String>)ChartConfig.getInstance ()
																			 .getNestedValue (node,
																							  new String[] {kind,
																											strIndicatorId,
																											"VariablesSetting",
																											"VariableTitleTexts"});

			@SuppressWarnings ("unchecked")
			ArrayList<Object> values = (ArrayList<Object>)item.get ("indicator_index");
			
			
			TextView titleText = new TextView (IndicatorPopup.this.context);
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
																			FrameLayout.LayoutParams.WRAP_CONTENT,
																			Gravity.LEFT | Gravity.TOP);
			layout.setMargins ((int)DisplayUtil.scaleSize (10, true), (int)DisplayUtil.scaleSize (10, false), 0, 0);
			titleText.setLayoutParams (layout);
			titleText.setTextSize (DisplayUtil.scaleTextSize (20f));
			titleText.setText (title);
			titleText.setTextColor (LayoutUtil.parseColor ("#423e3e"));
			titleText.setTypeface (boldTypeface);
			container.addView (titleText);
			
			// The values line is added only when both lists exist; otherwise the row shows just
			// the title and the kind label.
			if (values != null && variableTitles != null) {
	
				StringBuffer variablesBuffer = new StringBuffer ();
				
				variablesBuffer.append ("");
				
				// Only indices 0 to 2 can be shown, and a zero value is skipped. A comma follows
				// index 0 or 1 whenever it is shown. values is read at every index of
				// variableTitles before the i < 3 test, so it must be at least as long. Example:
				// titles A, B, C, D with values 5, 0, 9, 4 give "A[5],C[9]".
				for (int i = 0; i < variableTitles.size (); ++i) {
					
					if (((Number)values.get (i)).intValue () != 0 && i < 3) {
						variablesBuffer.append (variableTitles.get (i) + "[" + values.get (i) + "]");
						if (i != 2) {
							variablesBuffer.append (",");
						}
					}
				}
				
				TextView valuesText = new TextView (IndicatorPopup.this.context);
				layout = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
													   FrameLayout.LayoutParams.WRAP_CONTENT,
													   Gravity.LEFT | Gravity.BOTTOM);
				layout.setMargins ((int)DisplayUtil.scaleSize (10, true), 0, 0, (int)DisplayUtil.scaleSize (10, false));
				valuesText.setLayoutParams (layout);
				valuesText.setTextSize (DisplayUtil.scaleTextSize (17f));
				valuesText.setTextColor (LayoutUtil.parseColor ("#423e3e"));
				valuesText.setTypeface (regularTypeface);
				valuesText.setText (variablesBuffer.toString ());
				container.addView (valuesText);
			}
			
			// Kind label, right-aligned and vertically centered, so it sits beside both the title
			// and the values line.
			TextView indicatorKindName = new TextView (IndicatorPopup.this.context);
			layout = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
												   FrameLayout.LayoutParams.WRAP_CONTENT,
												   Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			layout.setMargins (0, 0, (int)DisplayUtil.scaleSize (10, true), 0);
			indicatorKindName.setLayoutParams (layout);
			indicatorKindName.setTextSize (DisplayUtil.scaleTextSize (17f));
			indicatorKindName.setTextColor (LayoutUtil.parseColor ("#888686"));
			indicatorKindName.setTypeface (regularTypeface);
			indicatorKindName.setText (indicatorKindText);
			container.addView (indicatorKindName);			
			
			return container;
		}
	}
}
