package com.calnenor.cis.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical index strip with the letters A–Z and #. Touching or sliding over it reports each
 * newly touched letter to the listener and shows it in the given TextView until the touch ends.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView textDialog;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the touched letter, -1 while nothing is touched.
	 */
	private int choose = -1;

	/**
	 * Told the letter, such as "A" or "#", each time the touch moves onto another letter.
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// The height is split into 27 equal slices, one per letter.
		float cell = (float) getHeight() / LETTERS.length;
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		// The text is capped at 12sp, and on a short strip at 80% of a slice.
		paint.setTextSize(Math.min(maxSize, cell * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xFF) : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			// ascent is negative, so this puts the baseline where the glyphs sit centred in their
			// slice.
			float y = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: y 150 on a 270px strip gives 15, the letter P. Below the strip the index is 27
		// or more and is ignored; just above it, truncation gives 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A release or cancel anywhere clears the highlight and hides the bubble, even off the
		// strip.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// The listener hears only a change of letter, not every move over the same one.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			invalidate();
		}
		// Every touch is consumed, including those outside the letters.
		return true;
	}

}
