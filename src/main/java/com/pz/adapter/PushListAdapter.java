/*
 * Binds a push-notification settings screen to a ListView. The list has a global switch row, a
 * header row, one row per followed user and one trailing row. Rows 0 and 1 are fixed, and users
 * are read from list at position-2. A user row's switch sends an open or close request for that
 * user and updates its isTuisong value. The global switch reads and writes the push flag in Share
 * and, after a successful close-all, reloads the followed users into list.
 */
package com.pz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pz.api.PlayerApi;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.GuanAiSlideSwitch;
import com.pz.widget.OnChangedListener;
import com.pz.widget.RoundImageView;

import java.util.List;

@SuppressLint("CutPasteId")
public class PushListAdapter extends BaseAdapter{
	
	private Context context;
	private List<UserInfoEntity> list;
	private TextView noting;
	private TextView loading;
	public  static boolean isAllLoaded = false;	
	
	public PushListAdapter(Context context, List<UserInfoEntity> list){
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Two fixed rows at the top and one at the end: with 4 users there are 7 rows, with users
		// at rows 2 to 5 and the trailing row at 6; with none there are 3 rows.
		return list.size()+3;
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
	public int getViewTypeCount() {
		// Types 0 to 4 each keep their own recycled views, so user rows and the global row, which
		// share a layout, never swap holders.
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Row 0 holds the global switch, row 1 the header; followed users start at row 2
		if (0 != list.size()) {
			if (position == 0) {
				return 3;
			}else if(position == 1){
				return 4;
			}else{
				// With 4 users, positions 2 to 5 give 0 and position 6 gives 1.
				return position < list.size()+2 ? 0 : 1;
			}
			
		} else {
			if (position == 0) {
				return 3;
			}else if(position == 1){
				return 4;
			}else{
				// Empty list: the count is 3, so only position 2 reaches here.
				return 2;
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (getItemViewType(position)) {
		case 0:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.my_list, null, false);
				
				final PushHolder holder = new PushHolder();
				holder.push_image = (RoundImageView) convertView.findViewById(R.id.push_image);
				holder.push_name = (TextView) convertView.findViewById(R.id.push_name);
				
				convertView.setTag(holder);
			}
			final PushHolder holder = (PushHolder) convertView.getTag();
			holder.push_name.setText(list.get(position-2).getUser_name());
			
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
               holder.push_image, R.drawable.loading, R.drawable.loading);
               VolleyHttpRequest.Image_Loader(list.get(position-2).getImage(), imageListener);
			
			// "0" shows the switch on and any other value shows it off. NowChoose is set on each
			// bind because recycled rows keep the last user's state.
			if (list.get(position-2).getIsTuisong().equals("0")) {
				// push_btn is looked up here on each bind rather than when the holder is built.
				holder.push_btn = (GuanAiSlideSwitch) convertView.findViewById(R.id.push_btn); 
				holder.push_btn.NowChoose = true;
			}else{
				holder.push_btn = (GuanAiSlideSwitch) convertView.findViewById(R.id.push_btn);
				holder.push_btn.NowChoose = false;
			}
			
			// Replaced on each bind so the listener reads the row's current position.
			holder.push_btn.SetOnChangedListener(new OnChangedListener() {
				
				@Override
				public void OnChanged(boolean CheckState) {
					// The request follows the switch's new state: off sends close, on sends open.
					// isTuisong is kept in step, so a redrawn row shows what was sent; a failed
					// request puts it and the switch back.
					final UserInfoEntity user = list.get(position-2);
					user.setIsTuisong(CheckState ? "0" : "1");
					if (!CheckState) {
						VolleyHandler<String> dealOnePush = new VolleyHandler<String>() {
							
							// Success keeps the isTuisong value already written before the
							// request.
							@Override
							public void reqSuccess(String data) {
								
							}
							
							@Override
							public void reqError(String error) {
								user.setIsTuisong("0");
								notifyDataSetChanged();
							}
						};
						// The viewer's id goes first, then the followed user's id.
						String url = PlayerApi.get_close_onePush(Share.getInstance(context).getUser_ID(), list.get(position-2).getUser_id());
						VolleyHttpRequest.String_request(url, dealOnePush);
					}else{
						VolleyHandler<String> dealOnePush = new VolleyHandler<String>() {
							
							@Override
							public void reqSuccess(String data) {
								
							}
							
							@Override
							public void reqError(String error) {
								user.setIsTuisong("1");
								notifyDataSetChanged();
							}
						};
						String url = PlayerApi.get_open_onePush(Share.getInstance(context).getUser_ID(), list.get(position-2).getUser_id());
						VolleyHttpRequest.String_request(url, dealOnePush);
					}
				}
			});
			
			break;
		case 1:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.play_list_wu, null, false);
				
			}
			break;
		case 2:
			if (null == convertView) {
				// The empty state reuses the trailing row's layout with nothing bound.
				convertView = inflater.inflate(R.layout.play_list_wu, null, false);
			}
			break;
		case 3:
			if (null == convertView) {
				// Same layout as a user row, but here the holder also takes push_btn when built,
				// and the image is hidden below.
				convertView = inflater.inflate(R.layout.my_list, null, false);
				
				final PushHolder globalHolder = new PushHolder();
				globalHolder.push_image = (RoundImageView) convertView.findViewById(R.id.push_image);
				globalHolder.push_name = (TextView) convertView.findViewById(R.id.push_name);
				globalHolder.push_btn = (GuanAiSlideSwitch) convertView.findViewById(R.id.push_btn);
				
				convertView.setTag(globalHolder);
			}
			final PushHolder globalHolder = (PushHolder) convertView.getTag();
			
			globalHolder.push_name.setText("提醒关闭");
			// Padding and text size are reapplied on every bind, overriding the user-row look of
			// the shared layout.
			globalHolder.push_name.setPadding(20, 0, 0, 0);
			globalHolder.push_name.setTextSize(18);
			
			globalHolder.push_image.setVisibility(View.GONE);
			
			// The switch mirrors the stored push flag.
			if (Share.getInstance(context).getPush()) {
				globalHolder.push_btn.NowChoose = true;
			}else{
				globalHolder.push_btn.NowChoose = false;
			}
				
			globalHolder.push_btn.SetOnChangedListener(new OnChangedListener() {
					
					@Override
					public void OnChanged(boolean CheckState) {
						// Decided by the stored push flag, not CheckState. When the flag is on,
						// close-all is sent and the flag is set false at once, without waiting for
						// the reply; a failed request sets it back. When it is off, only the local
						// flag flips and no request is sent.
						if (Share.getInstance(context).getPush()) {
							VolleyHandler<String> dealAllPush = new VolleyHandler<String>() {
								
								@Override
								public void reqSuccess(String data) {
									// Reload the followed users after all pushes are closed
									VolleyHandler<String> dealFollowList = new VolleyHandler<String>() {
										@Override
										public void reqSuccess(String data) {
											// list now points at the parsed result, so getCount
											// follows its size and the list passed to the
											// constructor is no longer shared.
											list = PlayerApi.get_Follow_list(data);
							        		notifyDataSetChanged();
										}
										@Override
										public void reqError(String error) {
										}
									};
									String url = PlayerApi.get_Follow_url(Share.getInstance(context).getUser_ID(), "1");
									VolleyHttpRequest.String_request(url, dealFollowList);
								}
								
								@Override
								public void reqError(String error) {
									Share.getInstance(context).putPush(true);
									notifyDataSetChanged();
								}
							};
							String url = PlayerApi.get_close_allPush(Share.getInstance(context).getUser_ID(), "all");
							VolleyHttpRequest.String_request(url, dealAllPush);
							Share.getInstance(context).putPush(false);
						}else{
							Share.getInstance(context).putPush(true);
						}
					}
				});
			
			break;
		case 4:
			if (null == convertView) {
				// Header row, inflated once and never bound.
				convertView = inflater.inflate(R.layout.item_list_push, null, false);
			}
			break;
		default:
			break;
		}
		return convertView;
	}
	
	
	
	/**
	 * Holder shared by user rows and the global row; push_image is hidden on the global row.
	 */
	public class PushHolder{
		RoundImageView push_image;
		TextView push_name;
		GuanAiSlideSwitch push_btn;
	}
}
