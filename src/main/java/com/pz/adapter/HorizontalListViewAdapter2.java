/*
 * Binds each UserInfoEntity in the list to a recycled item view, loading the avatar through the
 * shared image loader and setting the name. Each bind installs a fresh click listener that opens
 * ZhuYeActivity with the "user_id" extra.
 */
package com.pz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.ZhuYeActivity;
import com.pz.widget.RoundImageView;

import java.util.List;

/**
 * The matched users of a search: one avatar and name each; a tap opens that user's page.
 */
@SuppressLint("InflateParams")
public class HorizontalListViewAdapter2 extends BaseAdapter {
	private Context context;
	private List<UserInfoEntity> list;

	public HorizontalListViewAdapter2(Context context, List<UserInfoEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// No footer row: the count is exactly the list size, so an empty list shows nothing.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflated only when there is no view to reuse; the child views are looked up again on
			// every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item2, null, false);
		}
		RoundImageView image = (RoundImageView) convertView.findViewById(R.id.img_list_item2);
		TextView name = (TextView) convertView.findViewById(R.id.name_list_item2);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, R.drawable.loading, R.drawable.loading);
		// An empty image url leaves the loading drawable shown instead of making a request.
		VolleyHttpRequest.Image_Loader(list.get(position).getImage(), listener);
		name.setText(list.get(position).getUser_name());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhuYeActivity.class);
				// The user is read from the list by position at tap time, not captured at bind
				// time, so it reflects the list's contents when tapped.
				intent.putExtra("user_id", list.get(position).getUser_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
