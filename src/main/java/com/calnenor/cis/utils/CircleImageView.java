package com.calnenor.cis.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits its content area. Whatever image is
 * set (a resource, or a bitmap or drawable set later by the image loader) is clipped, so it can
 * be any ImageView's target.
 */
public class CircleImageView extends ImageView {
	private final Path circle = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout, or when the padding leaves no content area.
		if (width <= 0 || height <= 0) {
			return;
		}
		circle.reset();
		// Example: a 100×60 content area gives radius 30, centred at 50,30 past the padding.
		circle.addCircle(left + width / 2, top + height / 2, Math.min(width, height) / 2, Path.Direction.CW);
		// The clip is saved and restored so it does not stay on the canvas for what is drawn after
		// this view.
		int save = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}

}
