package com.pz.widget;

import com.pz.olook.R;

import android.app.Activity;
import android.view.View;

/** Bottom popup to block or report the other user: its two buttons go to the given listener, cancel closes it. */
public class SelectPrivatePopupWindow extends SelectPicPopupWindow {

	public SelectPrivatePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.popup_select_private, R.id.private_lahei, R.id.private_jubao);
	}
}
