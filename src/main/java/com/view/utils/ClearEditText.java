/*
 * The clear icon lives in the right compound-drawable slot: init takes the one set in the layout,
 * or a platform delete icon, and setClearIconVisible puts it into or removes it from that slot
 * while keeping the other three. The focus listener and a text watcher both update the slot, and
 * onTouchEvent reads it to decide whether a tap can hit the icon.
 */
package com.view.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * An edit field with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties it. setInputConnection(false) keeps the soft keyboard from typing into it.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {
	private Drawable mClearDrawable;
	private boolean hasFocus;
	private boolean mInputConnection = true;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable; it is read before being hidden so an icon from the layout
		// is kept.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_input_delete);
		}
		// setCompoundDrawables draws nothing without bounds, so they are set once here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text set while unfocused leaves the icon hidden.
				if (hasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setInputConnection(boolean enable) {
		mInputConnection = enable;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		if (!mInputConnection)
			return null;
		return super.onCreateInputConnection(outAttrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit strip is the right drawable plus its padding: with width 300, total right
			// padding 60 and padding 10, an ACTION_UP at x between 240 and 290 clears the text.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
}
