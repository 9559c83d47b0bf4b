/*
 * Builds a popup menu. Items are inflated into one LinearLayout that serves as the content of a
 * focusable PopupWindow, and show drops the window below an anchor view. Each row keeps its own
 * index, so a click reports that position and the item's action id to the listener and then closes
 * the window. Items can only be added, which keeps positions stable.
 */
package com.pz.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pz.olook.R;

import java.util.ArrayList;
import java.util.List;

/** A popup bar of PopuItems shown at an anchor view; orientation 1 lays the items out horizontally. */
public class PopuJar {

	private final Context mContext;
	private final PopupWindow mWindow;
	private final LinearLayout mTracks;
	private final List<PopuItem> mItems = new ArrayList<PopuItem>();
	private OnPopuItemClickListener mListener;
	private int mAnimStyle;

	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}

	public PopuJar(Context context, int orientation) {
		mContext = context;
		mTracks = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popujar, null);
		// Any orientation value other than 1 gives a vertical list.
		mTracks.setOrientation(orientation == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mWindow = new PopupWindow(mTracks, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, here fully transparent, lets touches outside dismiss the window;
		// on older platforms setOutsideTouchable has no effect without one.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void addPopuItem(PopuItem item) {
		// pos is read before the add, so the first item gets 0 and the second gets 1, matching the
		// index used by getPopuItem.
		final int pos = mItems.size();
		mItems.add(item);
		View view = LayoutInflater.from(mContext).inflate(R.layout.popujar_item, mTracks, false);
		((ImageView) view.findViewById(R.id.popujar_icon)).setImageDrawable(item.getIcon());
		((TextView) view.findViewById(R.id.popujar_title)).setText(item.getTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(PopuJar.this, pos, mItems.get(pos).getActionId());
				}
				// The window closes after every item click, whether or not a listener is set.
				mWindow.dismiss();
			}
		});
		mTracks.addView(view);
	}

	public PopuItem getPopuItem(int pos) {
		// Throws IndexOutOfBoundsException for a position that has not been added.
		return mItems.get(pos);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mListener = listener;
	}

	/** Any style other than 0 makes the next show animated. */
	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	public void show(View anchor) {
		// Only 0 means no animation; any other value selects the platform dialog animation, not
		// the style passed in.
		mWindow.setAnimationStyle(mAnimStyle == 0 ? 0 : android.R.style.Animation_Dialog);
		mWindow.showAsDropDown(anchor);
	}
}
