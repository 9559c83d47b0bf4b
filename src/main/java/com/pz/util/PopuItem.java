package com.pz.util;

import android.graphics.drawable.Drawable;

/** One action of a PopuJar: an id handed back on click, a title and an icon. */
public class PopuItem {

	private int actionId;
	private String title;
	private Drawable icon;

	public PopuItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
