package com.pz.picker;

/** What a WheelView shows: a number of items, each drawn as text. */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
