/*
 * Shows the room's chat lines as "user:content" in a full-width popup half the screen high. The
 * adapter reads Player.chatList live on every call instead of copying it. Each new window replaces
 * both static fields, so they always point at the window built last.
 */
package com.pz.widget;

import com.pz.entity.SocketEntity;
import com.pz.olook.R;
import com.pz.sub.Player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Bottom popup with the room's chat history (Player.chatList); Player refreshes it through the statics. */
public class ChatHistoryPopupWindow extends PopupWindow {

	/**
	 * Static, so it keeps the latest window's adapter, and through it that window's context, alive
	 * after the window closes.
	 */
	public static BaseAdapter adapter;
	public static ListView listView;

	public ChatHistoryPopupWindow(final Context context) {
		super(context);
		listView = (ListView) LayoutInflater.from(context).inflate(R.layout.popu1, null);
		adapter = new BaseAdapter() {
			public int getCount() {
				// Size and rows are read from Player.chatList on every call, so changes to the
				// list show once notifyDataSetChanged is called.
				return Player.chatList.size();
			}

			public Object getItem(int position) {
				return Player.chatList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are recycled; the root of popu1_item must be a TextView, because of the
					// cast below.
					convertView = LayoutInflater.from(context).inflate(R.layout.popu1_item, parent, false);
				}
				SocketEntity entity = Player.chatList.get(position);
				((TextView) convertView).setText(entity.getUser_name() + ":" + entity.getContent());
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		// Selecting the size, one past the last index, scrolls the list to the newest message.
		listView.setSelection(Player.chatList.size());
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		setFocusable(true);
		// 0xB0000000 is black at about 69% opacity; having a background also lets a touch outside
		// close the popup.
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
