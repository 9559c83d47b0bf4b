/*
 * An AdapterView that lays every adapter item out in one row and scrolls it by dragging. fill
 * rebuilds all children from the adapter, with no recycling, whenever the adapter is set or
 * reports a change. onMeasure and onLayout place the children left to right, and scrollTo keeps
 * the scroll within the content. Scrolling starts only after a move beyond the touch slop, so taps
 * still reach the item views.
 */
package com.pz.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: the adapter's views side by side from the left, dragged sideways to scroll.
 * Item views handle their own clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;
	/**
	 * Any data change, invalidation included, rebuilds every child.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fill();
	}

	private void fill() {
		// The InLayout variants avoid a layout request for each child; the single requestLayout at
		// the end covers them all.
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// convertView is always null, so every item view is created fresh on each fill.
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Children with a fixed width are measured exactly; wrap and match widths get an
			// unbounded spec, so each takes its natural width. Heights follow the parent's spec
			// minus vertical padding.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The view's own height is its tallest child plus top and bottom padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamping again after layout pulls scrollX back within the new maximum if the items got
		// narrower.
		scrollTo(getScrollX(), 0);
	}

	private int maxScroll() {
		int count = getChildCount();
		// The maximum is the last child's right edge plus right padding, minus the view width,
		// never below 0; items ending at 700 with no padding in a 480-wide view give 220.
		int end = count == 0 ? 0 : getChildAt(count - 1).getRight() + getPaddingRight();
		return Math.max(0, end - getWidth());
	}

	@Override
	public void scrollTo(int x, int y) {
		// y is always 0. With a maximum of 220, scrollTo(300, 0) lands at 220, and any negative x
		// lands at 0.
		super.scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event is run through onTouchEvent, but the gesture is taken from the children only
		// once dragging is true, so a tap stays with its item.
		return onTouchEvent(ev) && dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging starts only after the horizontal distance exceeds the slop; the parent is
			// then told not to intercept, so it cannot take over the swipe.
			if (!dragging && Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// A finger moving left lowers x, giving a positive delta that scrolls the content
				// left.
				scrollBy((int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
			}
		}
		// Returning true on down keeps move events coming here when no child took the touch.
		return true;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
