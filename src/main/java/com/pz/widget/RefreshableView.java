/*
 * A vertical LinearLayout that puts a TextView header at index 0 with height 0 and attaches itself
 * to a ListView child after inflation. While the list is at its top, pulling down grows the header
 * by half the finger's travel. Releasing past the threshold fixes the header at that height, sets
 * refreshing and runs the listener on a new thread. finishRefreshing posts the reset. While
 * refreshing, touches go straight to the list.
 */
package com.pz.widget;

import com.pz.olook.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header above the ListView given in XML. Pulling the list down from
 * its top past the threshold runs the listener on a new thread until finishRefreshing.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private TextView header;
	private ListView listView;
	private PullToRefreshListener mListener;
	private int threshold;
	private float yDown;
	private boolean pulling;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The threshold is 60 dp, for example 120 px at density 2; because the distance is halved,
		// that needs 240 px of finger travel.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = (TextView) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		// The header sits above all the XML children and stays collapsed at height 0 until a pull
		// starts.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A ListView child is required, since atTop reads it; if there are several, the last one
		// wins.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
				listView.setOnTouchListener(this);
			}
		}
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	/** May be called from the refresh thread: the header is reset on the UI thread. */
	public void finishRefreshing() {
		post(new Runnable() {
			public void run() {
				refreshing = false;
				setHeaderHeight(0);
				header.setText("下拉可以刷新");
			}
		});
	}

	private boolean atTop() {
		View first = listView.getChildAt(0);
		// An empty list counts as at its top; otherwise the first row must be position 0 and not
		// scrolled above the top padding.
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	/** A row may take the list's touch-down, so the pull's start is taken here. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates keep the start point valid while the growing header pushes
			// the list down.
			yDown = event.getRawY();
		}
		return super.dispatchTouchEvent(event);
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// While no pull is active and the list is scrolled, the start point follows the
			// finger, so the pull is measured from where the list reached its top.
			if (!pulling && !atTop()) {
				yDown = event.getRawY();
				return false;
			}
			// The distance is halved for a sense of resistance: a 200 px drag gives a 100 px
			// header.
			int distance = (int) (event.getRawY() - yDown) / 2;
			if (distance <= 0) {
				// Moving back above the start point collapses the header and hands the move back
				// to the list.
				if (pulling) {
					pulling = false;
					setHeaderHeight(0);
				}
				return false;
			}
			pulling = true;
			setHeaderHeight(distance);
			header.setText(distance >= threshold ? "释放立即刷新" : "下拉可以刷新");
			// Consuming the move stops the list from scrolling while the header grows.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return false;
			}
			pulling = false;
			// Releasing below the threshold, or with no listener set, simply collapses the header.
			if (header.getLayoutParams().height >= threshold && mListener != null) {
				refreshing = true;
				setHeaderHeight(threshold);
				header.setText("正在刷新...");
				new Thread(new Runnable() {
					public void run() {
						// onRefresh runs off the main thread and must end with finishRefreshing;
						// until then refreshing stays true and touches pass straight to the list.
						mListener.onRefresh();
					}
				}).start();
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}
}
