package com.pz.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The horizontal user strip of a search result row; behaves as HorizontalListView. */
public class HorizontalListView2 extends HorizontalListView {

	public HorizontalListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
