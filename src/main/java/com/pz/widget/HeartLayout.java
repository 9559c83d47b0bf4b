/*
 * Animates hearts. addHeart places a 30 dp HeartView at the bottom centre, then moves it up the
 * layout's full height and sideways by a random amount while fading it out over 3 s. When the
 * animation ends, the heart is removed. HeartView draws the heart from two cubic curves scaled to
 * its own size.
 */
package com.pz.widget;

import java.util.Random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** Each addHeart floats a small heart of the given colour up from the bottom centre, then drops it. */
public class HeartLayout extends RelativeLayout {

	private final Random random = new Random();

	public HeartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeart(int color) {
		int size = (int) (30 * getResources().getDisplayMetrics().density);
		final HeartView heart = new HeartView(getContext(), color);
		LayoutParams lp = new LayoutParams(size, size);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(heart, lp);
		// translationY of size minus height brings the heart's top to the layout's top, and
		// getHeight is read now, so it is 0 before the first layout. The sideways shift lies
		// within plus or minus size: nextFloat 0.75 gives +0.5 size.
		heart.animate().translationY(size - getHeight()).translationX((random.nextFloat() - 0.5f) * 2 * size)
				.alpha(0f).setDuration(3000).withEndAction(new Runnable() {
					public void run() {
						// Removing the heart in the end action keeps finished hearts from piling
						// up as children.
						removeView(heart);
					}
				});
	}

	private static class HeartView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		HeartView(Context context, int color) {
			super(context);
			paint.setColor(color);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight();
			path.reset();
			// Both curves run between the dip at (w/2, 0.3h) and the point at (w/2, 0.95h); the
			// control points lie outside the view to round the two lobes.
			path.moveTo(w / 2, h * 0.3f);
			path.cubicTo(w * 0.15f, -h * 0.1f, -w * 0.25f, h * 0.45f, w / 2, h * 0.95f);
			path.cubicTo(w * 1.25f, h * 0.45f, w * 0.85f, -h * 0.1f, w / 2, h * 0.3f);
			canvas.drawPath(path, paint);
		}
	}
}
