/*
 * Turns each wheel index into a number offset from min, with an optional label appended.
 */
package com.pz.picker;

import android.content.Context;

/** Wheel items min..max, each followed by the label (e.g. "10时"). */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final int min;
	private final int max;
	private String label = "";

	public NumericWheelAdapter(Context context, int min, int max) {
		this.min = min;
		this.max = max;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		// Inclusive of both ends: min 1 and max 12 give 12 items.
		return max - min + 1;
	}

	public CharSequence getItemText(int index) {
		// With min 1 and an empty label, index 0 yields "1".
		return (min + index) + label;
	}
}
