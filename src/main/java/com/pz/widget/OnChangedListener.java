package com.pz.widget;

/** Told when the user flips a GuanAiSlideSwitch; CheckState is the new state. */
public interface OnChangedListener {
	void OnChanged(boolean CheckState);
}
