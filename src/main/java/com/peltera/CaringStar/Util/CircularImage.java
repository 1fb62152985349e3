/*
 * Clips each draw to a circle centered in the view, with a radius of half the shorter side.
 */
package com.peltera.CaringStar.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * 圆形图片
 */
public class CircularImage extends ImageView {
	private final Path path = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reset on each frame so circles from earlier draws don't pile up in the path.
		path.reset();
		// A 100 by 60 view gives a center of (50, 30) and a radius of 30.
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
