package com.pz.widget;

import com.pz.olook.R;

import android.app.Activity;
import android.view.View;

/** Bottom popup to choose male or female: its two buttons go to the given listener, cancel closes it. */
public class SelectSexPopupWindow extends SelectPicPopupWindow {

	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.popup_select_sex, R.id.btn_take_nan, R.id.btn_pick_nv);
	}
}
