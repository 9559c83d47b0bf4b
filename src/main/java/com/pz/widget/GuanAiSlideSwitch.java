/*
 * Draws a pill-shaped toggle on its own canvas. The track is green when NowChoose is true and grey
 * otherwise, with a white knob at the matching end. Clicks go through performClick, which flips
 * the state, redraws and calls the listener with the new value.
 */
package com.pz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch drawn in code. NowChoose is the state; a tap flips it and tells the listener. */
public class GuanAiSlideSwitch extends View {

	/**
	 * Public field: setting it directly from code neither calls the listener nor redraws, so
	 * invalidate is needed afterwards.
	 */
	public boolean NowChoose;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GuanAiSlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	@Override
	public boolean performClick() {
		// The flip happens before super.performClick, so any OnClickListener already sees the new
		// state.
		NowChoose = !NowChoose;
		invalidate();
		if (listener != null) {
			listener.OnChanged(NowChoose);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Default size is 50 x 28 dp, which is 100 x 56 px at density 2, unless the parent's
		// measure spec limits it.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(NowChoose ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(0, 0, w, h, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob's radius is 3 px less than half the height, leaving a ring of track colour
		// around it.
		canvas.drawCircle(NowChoose ? w - r : r, r, r - 3, paint);
	}
}
