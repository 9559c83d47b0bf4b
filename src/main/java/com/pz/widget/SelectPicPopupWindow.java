package com.pz.widget;

import com.pz.olook.R;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Bottom popup to take a photo or pick one from the gallery: its two buttons go to the given listener, cancel closes it. */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		this(context, itemsOnClick, R.layout.popup_select_pic, R.id.btn_take_photo, R.id.btn_pick_photo);
	}

	/** The given layout's two buttons go to the listener; its btn_cancel closes the popup. */
	protected SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layout, int first, int second) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layout, null);
		view.findViewById(first).setOnClickListener(itemsOnClick);
		view.findViewById(second).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}
}
