/*
 * Binds the messages of one private thread to a ListView, with two layouts chosen by sender.
 * getItemViewType compares each message's from_id with the user id in Share. The user's own
 * messages get the me layout, and all others get the other layout, whose avatar opens
 * ZhuYeActivity for that sender. Both kinds show the avatar, a shortened time and the content, and
 * the first getView call scrolls the list once, guarded by the selected flag.
 */
package com.pz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pz.entity.MyPrivateMessageInfo;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.ZhuYeActivity;
import com.pz.util.Share;
import com.pz.util.TimeUtil;

import java.util.List;

public class MyPrivateMessageAdapter extends BaseAdapter{

	private Context context;
	private List<MyPrivateMessageInfo> list;
	/**
	 * False until the first getView, then true for the life of this adapter.
	 */
	private boolean selected;
	
	public MyPrivateMessageAdapter(Context context, List<MyPrivateMessageInfo> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// No extra rows: an empty list shows nothing.
		return list.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// 0: sent by the current user, 1: received
		return list.get(position).getFrom_id().equals(Share.getInstance(context).getUser_ID()) ? 0:1;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the 0 and 1 returned by getItemViewType, so each layout is recycled only into
		// its own kind and the holder casts hold.
		return 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_private_message_me, null, false);
				
				MessageMe holder = new MessageMe();
				holder.me_time = (TextView) convertView.findViewById(R.id.timestamp);
				holder.me_image = (ImageView) convertView.findViewById(R.id.avatar);
				holder.me_context = (TextView) convertView.findViewById(R.id.content);
				
				convertView.setTag(holder);
			}
			MessageMe holder = (MessageMe) convertView.getTag();
			
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                holder.me_image, R.drawable.loading, R.drawable.loading);
                VolleyHttpRequest.Image_Loader(list.get(position).getFrom_avatar(), imageListener);
			
			// dateline must be a decimal number; Long.valueOf throws NumberFormatException on
			// anything else.
			holder.me_time.setText(TimeUtil.shortenTime(Long.valueOf(list.get(position).getDateline())));
			holder.me_context.setText(list.get(position).getContent());
			
			break;
		case 1:
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_private_message_other, null, false);
				
				MessageOther otherHolder = new MessageOther();
				otherHolder.other_time = (TextView) convertView.findViewById(R.id.timestamp1);
				otherHolder.other_image = (ImageView) convertView.findViewById(R.id.avatar1);
				otherHolder.other_context = (TextView) convertView.findViewById(R.id.content1);
				
				convertView.setTag(otherHolder);
			}
			MessageOther otherHolder = (MessageOther) convertView.getTag();
			
			ImageLoader.ImageListener otherImageListener = ImageLoader.getImageListener(
                otherHolder.other_image, R.drawable.loading, R.drawable.loading);
                VolleyHttpRequest.Image_Loader(list.get(position).getFrom_avatar(), otherImageListener);
			
			otherHolder.other_time.setText(TimeUtil.shortenTime(Long.valueOf(list.get(position).getDateline())));
			otherHolder.other_context.setText(list.get(position).getContent());
			
			// Only received messages get this listener; the sent layout's avatar has none.
			otherHolder.other_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZhuYeActivity.class);
					intent.putExtra("user_id", list.get(position).getFrom_id());
					context.startActivity(intent);
				}
			});
			
			break;
		default:
			break;
		}
		// The first bind scrolls the list to the second-to-last row, so a new thread opens at
		// its end. For example, with 10 messages it selects row 8.
		if (!selected) {
			// Set before the scroll so only the first bind scrolls; later notifyDataSetChanged
			// calls keep the position. parent must be a ListView for the cast below.
			selected = true;
			((ListView) parent).setSelection(list.size()-2);
		}
		return convertView;
	}

	/**
	 * Views of a sent-message row, stored as the row's tag.
	 */
	public class MessageMe{
		TextView me_time;
		ImageView me_image;
		TextView me_context;
		
	}
	
	/**
	 * Views of a received-message row, stored as the row's tag.
	 */
	public class MessageOther{
		TextView other_time;
		ImageView other_image;
		TextView other_context;
		
	}
	
}
