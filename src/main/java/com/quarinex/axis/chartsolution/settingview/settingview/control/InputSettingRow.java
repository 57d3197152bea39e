/*
 * A labelled numeric entry row: a title and a value editor framed by left and right arrow images,
 * with keypad editing through setValuewithKeypadGubn. The row registers itself as the editor's
 * keyboard-state listener and forwards those events, plus the editor's cancel and done callbacks,
 * to one ValueChangeListener along with the row or its index. setIndex keeps the row's index and
 * the editor's index in step, because the index comes back through those callbacks.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.DisplayUtil;
import util.LayoutUtil;

public class InputSettingRow extends FrameLayout implements
		KeyboardAwareEditText.OnKeyboardStateChangeListener {
	public interface ValueChangeListener {
		public void onValueSet(int index, InputSettingRow row, boolean flag, int value);
		public void onValueTouched();
		public void onEditStart(InputSettingRow row);
		public void onEditEnd(int index);
	}

	public int index = 0;
	public FrameLayout parentFrame = null;
	
	/**
	 * The shown code reads this only in setValuewithKeypadGubn; setMaxLength does not change the
	 * editor itself.
	 */
	public int maxLength = 3;

	private TextView titleView;
	private KeyboardAwareEditText valueEditor;
	private ImageView leftArrow;
	private ImageView rightArrow;

	/**
	 * Keypad code that deletes the last character instead of appending a digit.
	 */
	private final int unsetIndex = -1;
	public ValueChangeListener valueListener;

	public InputSettingRow(Context context) {
		super(context);
		buildViews();
	}

	private void buildViews() {
		
		titleView = new TextView(getContext());
		titleView.setTypeface(DisplayUtil.titleTypeface);
		this.addView(titleView);

		leftArrow = new ImageView(getContext());
		leftArrow.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("input_left"));
		this.addView(leftArrow);

		rightArrow = new ImageView(getContext());
		rightArrow.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("input_right"));
		this.addView(rightArrow);

		valueEditor = new KeyboardAwareEditText(getContext());
		valueEditor.setTypeface(DisplayUtil.valueTypeface);
		valueEditor.setTextSize(DisplayUtil.scaleTextSize(18));
		valueEditor.setTextColor(LayoutUtil.parseColor("0xff423e3e"));
		// The row listens to its own editor so it can add itself when forwarding onValueSet.
		valueEditor.setOnKeyboardStateChangeListener(this);
		valueEditor.setEditDataListener(new KeyboardAwareEditText.EditDataListener() {
					@Override
					public void onCancel() {
						// A cancel from the editor is reported as onEditStart with this row, and a
						// done as onEditEnd with the row's index.
						if (valueListener != null) {
							valueListener.onEditStart(InputSettingRow.this);
						}
					}

					@Override
					public void onDone() {
						if (valueListener != null) {
							valueListener.onEditEnd(index);
						}
					}
				});
		valueEditor.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("input_center"));
		valueEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.addView(valueEditor);

		// Title at 0–120, left arrow at 120–130, editor at 130–230, right arrow at 120 + 90 + 19 =
		// 229.
		LayoutUtil.setFrame(titleView, 0, 0, 120, 60);
		LayoutUtil.setFrame(valueEditor, 130, 0, 100, 60);
		LayoutUtil.setFrame(leftArrow, 120, 0, 10, 60);
		LayoutUtil.setFrame(rightArrow, 120 + 90 + 19, 0, 10, 60);
	}

	public boolean getFlag() {
		return valueEditor.getFlag();
	}

	public int getIndex() {
		return index;
	}

	public KeyboardAwareEditText.OnKeyboardStateChangeListener getKeyBoardStatechangeListener() {
		return valueEditor.keyboardStateListener;
	}

	public String getValue() {
		return valueEditor.getText().toString();
	}

	public boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
		return valueEditor.onEditorAction(textView, actionId, event);
	}

	@Override
	public void onKeyboardReset() {
		// valueListener is called without a null check, so setOnSetValueListener must run before
		// the editor reports keyboard events.
		valueListener.onValueTouched();
	}

	@Override
	public void onKeyboardStateChanged(int index, boolean flag, int value) {
		
		
		valueListener.onValueSet(index, this, flag, value);
		
	}

	public void setIndex(int index) {
		this.index = index;
		// Passed on so that the index the editor reports in onKeyboardStateChanged matches this
		// row.
		valueEditor.setIndex(index);
	}

	public void setInputType(int type) {
		valueEditor.setInputType(type);
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	public void setOnKeyboardStateChangeListener(
			KeyboardAwareEditText.OnKeyboardStateChangeListener listener) {
		// Registers the given listener directly on the editor, where the constructor had
		// registered this row; the row forwards to valueListener only while its own registration
		// is in place.
		valueEditor.setOnKeyboardStateChangeListener(listener);
	}

	public void setOnSetValueListener(ValueChangeListener listener) {

		valueListener = listener;
	}

	public void setParentFrameLayout(FrameLayout frame) {
		parentFrame = frame;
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

	public void setValueGravity(int gravity) {
		valueEditor.setGravity(gravity);
	}

	public void setValueInit(String valueStr) {
		valueEditor.setText(valueStr);
	}

	public void setValueTextColor(int colorVal) {
		valueEditor.setTextColor(colorVal);
	}

	public void setValueTextSize(int textSize) {
		valueEditor.setTextSize(textSize);
	}

	public void setValueTypeface(Typeface typeface) {
		valueEditor.setTypeface(typeface);
	}

	/**
	 * Applies one keypad press to the editor text. The value -1 deletes the last character. Any
	 * other value is appended in decimal, with the length and leading-zero rules below.
	 */
	public void setValuewithKeypadGubn(int keypadGubn) {
		String str = valueEditor.getText().toString();

		if (keypadGubn == unsetIndex) {
			// Deleting from empty text changes nothing.
			if (str.equals(""))
				return;
			
			String substrstr = str.substring(0, str.length() - 1);
			
			valueEditor.setText(substrstr);
		} else {
			// Full text ignores further digits, except when maxLength is 1: then the new digit
			// replaces the old one. Example: maxLength 3 with "125" ignores 7, and maxLength 1
			// with "4" and 7 gives "7".
			if (str.length() >= maxLength) {
				if (maxLength == 1) {
					str = String.format("%d", keypadGubn);
					valueEditor.setText(str);
				}
				
				return;
			}

			// No leading zeros: 0 on "" or "0" gives "0", and 0 on "12" gives "120".
			if (keypadGubn == 0) {
				if (str.equals("") || str.equals("0"))
					str = String.format("0");
				else
					str = String.format("%s%d", str, keypadGubn);
			} else {
				// A lone "0" is replaced by the new digit, so "0" with 3 gives "3"; otherwise the
				// digit is appended, so "12" with 5 gives "125".
				if (str.equals("0"))
					str = String.format("%d", keypadGubn);
				else
					str = String.format("%s%d", str, keypadGubn);
			}

			valueEditor.setText(str);
		}
	}
}
