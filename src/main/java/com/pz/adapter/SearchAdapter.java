/*
 * Binds search results to a ListView: one top row followed by one row per matched video. When
 * isClick is true the top row is a title. Otherwise it is a horizontal strip of matched users or,
 * when neither users nor videos matched, a single text row. A tap on a video row reports the watch
 * start through SeeVideo and then opens Player with that video's details; videos are read at
 * position-1.
 */
package com.pz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pz.entity.SearchEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.Player;
import com.pz.util.Share;
import com.pz.widget.HorizontalListView2;

public class SearchAdapter extends BaseAdapter{
	
	private Context context;
	private SearchEntity search;
	private HorizontalListViewAdapter2 adapter;
	private TextView noting;
	/**
	 * Fixed at construction: true picks the title row, false the user strip.
	 */
	private boolean isClick;
	private HorizontalListView2 horizontalListView;
	private TextView loading;
	public  static boolean isAllLoaded = false;	
	
	public SearchAdapter(Context context,SearchEntity search, boolean isClick){
		this.context = context;
		this.search = search;
		this.isClick = isClick;
	}
	
	@Override
	public int getCount() {
		if (isClick) {
			// With 5 videos there are 6 rows: the top row at 0 and videos at 1 to 5.
			return search.getPlayList().size()+1;	
		}else{
			// Row 0 is the user strip, empty when no user matched.
			return search.getPlayList().size()+1;	
		}
		
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (isClick) {
			if (position == 0) {
				return 0;
			}else{
				return 2;
			}
		}else{
			// No users and no videos: the count is 1, so the only row is the text row of type 4.
			// No users but 3 videos: row 0 is the empty strip and rows 1 to 3 are videos.
			if (search.getUserInfo().size() == 0) {
				if (search.getPlayList().size() == 0) {
					return 4;
				}else{
					return position == 0 ? 1 : 2;
				}
			}else{
				if (position == 0) {
					return 1;
				}else{
					return 2;
				}
			}
		}
		
	}

	@Override
	public int getViewTypeCount() {
		// Types 0 to 4 keep separate recycled views, so the SearchHolder cast below only meets
		// item_listview_search rows.
		return 5;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (getItemViewType(position)) {
		case 0:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.search_tuijie_title, null, false);
			}
			break;
		case 1:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.search_userimage, null, false);
				// Stored in a field, set only when the row is inflated.
				horizontalListView = (HorizontalListView2) convertView.findViewById(R.id.search_horizon_listview);
			}
			// A new HorizontalListViewAdapter2 is built and set on every bind from the current
			// user list.
			adapter = new HorizontalListViewAdapter2(context, search.getUserInfo());
			horizontalListView.setAdapter(adapter);
			break;
		case 2:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_listview_search, null, false);
				
				final SearchHolder holder = new SearchHolder();
				holder.search_image = (ImageView) convertView.findViewById(R.id.search_image);
				holder.search_username = (TextView) convertView.findViewById(R.id.search_username);
				holder.search_weizhi_text = (TextView) convertView.findViewById(R.id.search_weizhi_text);
				holder.search_title = (TextView) convertView.findViewById(R.id.search_title);
				holder.search_watch_num = (TextView) convertView.findViewById(R.id.search_watch_num);
				holder.search_weizhi = (LinearLayout) convertView.findViewById(R.id.search_weizhi);
				convertView.setTag(holder);
			}
			// Recycled rows keep their old texts and listener until they are overwritten below.
			final SearchHolder holder = (SearchHolder) convertView.getTag();
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                   holder.search_image, R.drawable.loading, R.drawable.loading);
                   // Rows start at 1, so row 1 shows video 0.
                   VolleyHttpRequest.Image_Loader(search.getPlayList().get(position-1).getImage(), imageListener);
			
			holder.search_title.setText(search.getPlayList().get(position-1).getTitle());
			holder.search_username.setText(search.getPlayList().get(position-1).getUser_name());
			holder.search_watch_num.setText(search.getPlayList().get(position-1).getViews());
			holder.search_weizhi_text.setText(search.getPlayList().get(position-1).getIpinfo());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
					// The watch report is sent first and not waited on; the activity opens
					// whatever its outcome.
					SeeVideo(search.getPlayList().get(position-1).getVideo_id(), Share.getInstance(context).getUser_ID());
					
					// Player gets the stream path and the video and uploader details as extras.
					Intent intent = new Intent(context, Player.class);
					intent.putExtra("path", search.getPlayList().get(position-1).getRtmp());
					intent.putExtra("user_id", search.getPlayList().get(position-1).getUser_id());
					intent.putExtra("video_id", search.getPlayList().get(position-1).getVideo_id());
					intent.putExtra("socket_info", search.getPlayList().get(position-1).getSocket_info());
					intent.putExtra("title", search.getPlayList().get(position-1).getTitle());
					intent.putExtra("location", search.getPlayList().get(position-1).getIpinfo());
					intent.putExtra("image", search.getPlayList().get(position-1).getImage());
					intent.putExtra("user_name", search.getPlayList().get(position-1).getUser_name());
					intent.putExtra("user_image", search.getPlayList().get(position-1).getAvatar());
					context.startActivity(intent);
				}
			});
			
			break;
		case 3:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_list_my_private_jiazai, null, false);
				
				loading = (TextView) convertView.findViewById(R.id.private_jiazai);
			}
			// The text follows the static isAllLoaded flag at bind time.
			loading.setText(isAllLoaded? "全部加载完毕" : "正在加载...");
			break;
		case 4:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_list_my_private_wu, null, false);
				noting = (TextView) convertView.findViewById(R.id.private_wu);
			}
			// Fixed empty-state text, set on each bind.
			noting.setText("您还没有关注任何人");
			break;
		default:
			break;
		}
		return convertView;
	}
	
	
	public class SearchHolder{
		ImageView search_image;
		TextView search_title;
		TextView search_username;
		TextView search_watch_num;
		LinearLayout search_weizhi;
		TextView search_weizhi_text;
		
	}
	
	// Reports to the server that the user started watching the video
	public void SeeVideo(String video_id, String user_id){
		// Both outcomes are ignored, so a failed report is neither retried nor shown.
		VolleyHandler<String> dealSeeVideo = new VolleyHandler<String>() {
			
			@Override
			public void reqSuccess(String data) {
			}
			
			@Override
			public void reqError(String error) {
				
			}
		};
		// video_id and user_id are appended to the query as given.
		String url = "http://api.video-service.example/index.php/api/watch_start?video_id=" + video_id + "&user_id=" + user_id;
		VolleyHttpRequest.String_request(url, dealSeeVideo);
	}
}
