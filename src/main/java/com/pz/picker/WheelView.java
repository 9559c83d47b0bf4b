/*
 * Draws a picker in code and handles dragging itself. The selection is currentItem plus a pixel
 * offset for a drag in progress; every drag step that passes half an item moves currentItem by one
 * and takes an item height off the offset. Lifting the finger snaps the offset back to 0, with no
 * fling. A cyclic wheel wraps indexes modulo the adapter count, and a non-cyclic one stops at the
 * first and last items. Scroll listeners hear when a drag passes the touch slop and when it ends.
 */
package com.pz.picker;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** A vertical picker drawn in code: the current item sits in the middle band, dragging moves items through it. */
public class WheelView extends View {

	private WheelViewAdapter adapter;
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	/**
	 * The visible row count sets the measured height and how many rows onDraw draws.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/**
	 * The drag distance in pixels not yet turned into an item change, kept within half an item
	 * either way.
	 */
	private float offset;
	private float lastY;
	private boolean scrolling;
	/**
	 * Fixed at 36 dp, so 72 px at density 2.
	 */
	private final int itemHeight;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * d);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (36 * d);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the current item against the new adapter's count.
		setCurrentItem(currentItem);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Height depends on the row count, so a new layout pass is needed.
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	/** Out-of-range indexes wrap round on a cyclic wheel and stop at the ends otherwise. */
	public void setCurrentItem(int index) {
		int count = count();
		if (count > 0) {
			// With 12 items and index -1, a cyclic wheel picks ((-1 % 12) + 12) % 12 = 11, and a
			// non-cyclic one picks 0; index 15 on a non-cyclic wheel picks 11. With no items,
			// currentItem stays unchanged.
			currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for itemHeight times visibleItems: 5 rows of 72 px give 360 px, subject to the
		// parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(0x88FFFFFF);
		// The translucent band marks the middle row, where the selected item is drawn.
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		int count = count();
		// One extra row on each side, so rows sliding in during a drag are drawn too; 5 visible
		// rows give rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				// Past the ends, rows are left blank rather than wrapped.
				continue;
			}
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF888888);
			// Because ascent is negative, subtracting (ascent + descent) / 2 centers the text
			// vertically on its row, which is then shifted by the drag offset.
			float y = center + i * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = count();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				// lastY stays at the down point until the slop is passed, so the first counted
				// move includes the whole slop distance; with no items nothing scrolls.
				if (Math.abs(event.getY() - lastY) <= touchSlop || count == 0) {
					return true;
				}
				scrolling = true;
				for (OnWheelScrollListener l : listeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down selects earlier items: with itemHeight 72 and offset 100, currentItem
			// drops by one and offset becomes 28. A non-cyclic wheel stops at item 0.
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				currentItem = (currentItem - 1 + count) % count;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
				currentItem = (currentItem + 1) % count;
				offset += itemHeight;
			}
			// At a non-cyclic end, the loops stop, and this clamp holds the drag to half an item.
			offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps back to the current item on release, whether or not a scroll had started.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : listeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		// Other actions are not consumed.
		return false;
	}
}
