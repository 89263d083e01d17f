package com.calnenor.cis.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear button at its right end while it has text; a touch on the
 * button empties the field. The button is the framework's clear icon, sized to the text.
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The icon comes from the framework, so no resource of the app is needed.
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws a drawable only at its bounds, so they are set here. Example:
		// 16px text gives a 24px square.
		int size = (int) (getTextSize() * 1.5f);
		clearDrawable.setBounds(0, 0, size, size);
		updateClearButton();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearButton();
			}
		});
	}

	/**
	 * Shows the button when there is text and hides it otherwise; the other compound drawables
	 * stay.
	 */
	private void updateClearButton() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = length() > 0 ? clearDrawable : null;
		// Set only on a change, so typing does not reset the drawables on every keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// getTotalPaddingRight includes the button and its padding, so only a release in the
			// strip between here and the right padding clears.
			int buttonLeft = getWidth() - getTotalPaddingRight();
			if (event.getX() >= buttonLeft && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event still goes to EditText, so focus and the cursor behave as usual.
		return super.onTouchEvent(event);
	}

}
