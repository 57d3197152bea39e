/*
 * Edit text that reports soft-keyboard show and hide, with an estimated keyboard height, to a
 * listener, tagged with index. It also restores the text saved at the last touch-down when editing
 * is cancelled. A global layout callback estimates the keyboard as the root view's height minus
 * the visible display frame's height. The smallest such gap seen is treated as the no-keyboard
 * baseline. Focus changes report state at once using the last known height, and later layouts
 * correct it while focused. The context must be an Activity, because every path that reads the
 * display frame casts it.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardAwareEditText
  extends EditText
  implements TextView.OnEditorActionListener
{
  private EditDataListener editListener;
  private int index;
  /**
   * Set only in onFocusChanged when keyboardStateListener is present; otherwise it stays false and
   * layout changes are never reported.
   */
  private boolean focused = false;
  /**
   * Last positive gap seen, 0 until then. It includes the baseline gap, so it is not purely the
   * keyboard's height.
   */
  private int keyboardHeight = 0;
  private InputMethodManager inputMethodManager;
  public OnKeyboardStateChangeListener keyboardStateListener;
  private String savedText = "";
  /**
   * 0 until the first layout, which sets it to the root height. It then holds the value the next
   * layout compares against, to skip repeating a show report.
   */
  private int fullHeight = 0;
  /**
   * Negative means no gap has been recorded yet.
   */
  private int baseGap = -1;
  
  public KeyboardAwareEditText(Context context)
  {
    super(context);
    this.inputMethodManager = ((InputMethodManager)getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
    setOnEditorActionListener(this);
    
    setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        // The text is saved here so that back or IME_ACTION_NONE can restore it. Returning false
        // lets normal touch handling still run.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          Rect r = new Rect();
          ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
          
          if (keyboardStateListener != null) {
            keyboardStateListener.onKeyboardReset();
          }
          
          // Saved on every touch-down, so a cancel restores the text as it was when editing last
          // began.
          savedText = getText().toString();
        }
        
        return false;
      }
    });
    
    // Derives the soft keyboard height from the visible display frame
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout()
      {
        Rect r = new Rect();
        
        ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        
        if (fullHeight == 0) {
          fullHeight = getRootView().getHeight();
        }
        
        if (getRootView().getHeight() - r.height() > 0) {
          keyboardHeight = (getRootView().getHeight() - r.height());
        }
        // The smallest gap seen is the one with no keyboard (status bar or none).
        if (baseGap < 0 || getRootView().getHeight() - r.height() < baseGap) {
          baseGap = getRootView().getHeight() - r.height();
        }
        if (keyboardStateListener == null) {
          return;
        }
        if (!focused) {
          return;
        }
        // After a show report fullHeight equals keyboardHeight, so a later layout with the same
        // gap (820 in the example) returns here and nothing is repeated.
        if (fullHeight == getRootView().getHeight() - r.height()) {
          return;
        }
        // A gap at baseGap (75) counts as hidden. fullHeight is then reset to the root height
        // (1920), which a later gap does not equal, so the hide report is repeated on each layout
        // while focused.
        if (getRootView().getHeight() - r.height() > baseGap) {
          keyboardStateListener.onKeyboardStateChanged(index, true, keyboardHeight);
          fullHeight = keyboardHeight; } else
        {
          keyboardStateListener.onKeyboardStateChanged(index, false, 0);
          fullHeight = getRootView().getHeight();
        }
      }
    });
  }
  
  public boolean getFlag()
  {
    return this.focused;
  }
  
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    // IME_ACTION_DONE notifies onDone. IME_ACTION_NONE restores savedText, but only when an edit
    // listener is set. Both drop focus and hide the keyboard.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (this.editListener != null) {
        this.editListener.onDone();
      }
      
      clearFocus();
      this.inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    else if (actionId == EditorInfo.IME_ACTION_NONE) {
      if (this.editListener != null) {
        setText(this.savedText);
      }
      
      clearFocus();
      this.inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    
    // Returning false lets the default editor-action handling still run.
    return false;
  }
  
  /**
   * With a listener set, gaining focus reports the keyboard as shown with the last known height (0
   * if no keyboard has been seen yet), and losing focus reports it hidden. The superclass is
   * called on both paths.
   */
  public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
  {
    Rect r = new Rect();
    ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    
    if (this.keyboardStateListener == null) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      return;
    }
    
    if (gainFocus) {
      this.focused = true;
      this.keyboardStateListener.onKeyboardStateChanged(this.index, true, this.keyboardHeight);
    } else {
      this.focused = false;
      this.keyboardStateListener.onKeyboardStateChanged(this.index, false, 0);
    }
    
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }
  
  public boolean onKeyPreIme(int keyCode, KeyEvent event)
  {
    // On release, back restores savedText before the IME handles the key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
      // As with IME_ACTION_NONE, the saved text is restored only when an edit listener is set.
      if (this.editListener != null) {
        setText(this.savedText);
      }
      
      clearFocus();
      this.inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    
    return super.onKeyPreIme(keyCode, event);
  }
  
  public void setEditDataListener(EditDataListener editListener)
  {
    this.editListener = editListener;
  }
  
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener onKeyboardStateChangeListener) {
    this.keyboardStateListener = onKeyboardStateChangeListener;
  }
  
  /**
   * onDone is called on IME_ACTION_DONE, before focus is cleared.
   */
  public static abstract interface EditDataListener
  {
    public abstract void onDone();
    
    public abstract void onCancel();
  }
  
  /**
   * onKeyboardStateChanged receives the index, whether the keyboard is shown, and the height (0
   * when hidden). onKeyboardReset fires on each touch-down, before the text is saved.
   */
  public static abstract interface OnKeyboardStateChangeListener
  {
    public abstract void onKeyboardStateChanged(int paramInt1, boolean paramBoolean, int paramInt2);
    
    public abstract void onKeyboardReset();
  }
}
