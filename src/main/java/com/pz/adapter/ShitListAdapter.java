/*
 * Shows a list of users as ListView rows, each with an avatar, a name and a "取消拉黑" button, plus
 * one extra row after them. That extra row is a footer when there are users, or a "暂无" placeholder
 * when there are none. Pressing a row's button sends a string request built from the logged-in
 * user's id and that row's user id. When the reply arrives, the adapter shows the reply's "info"
 * text as a centered toast, removes that user from the list and redraws. The list is kept by
 * reference, so the removal also changes the caller's list.
 */
package com.pz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.pz.api.PlayerApi;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ShitListAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfoEntity> list;
	private TextView noting;
	private TextView loading;
	public static boolean isAllLoaded = false;
	private TextView follow_no_text;
	public ShitListAdapter(Context context, List<UserInfoEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One slot is added after the users. For example, 3 users give 4 rows: positions 0 to 2
		// are users and position 3 is the footer. 0 users give 1 row, which is the type 2
		// placeholder.
		return list.size() + 1;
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
		// This check comes before the position test so that the only row of an empty list becomes
		// the placeholder instead of a footer.
		if (list.size() == 0) {
			return 2;
		}
		if (position < list.size()) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values returned by getItemViewType (0, 1 and 2), so
		// the ListView only hands back a recycled view of the same kind.
		return 3;
	}

	// ViewHolder的作用：用来缓存inflate出来的布局文件即item的视图，
	// 后面用findViewById找到控件的时候减少findViewById的次数从而提高效率
		public class FollowHolder {
		RoundImageView follow_image;
		TextView follow_name;
		TextView follow_follow;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shit_list_item, null,
						false);
				FollowHolder holder = new FollowHolder();
				holder.follow_image = (RoundImageView) convertView.findViewById(R.id.follow_image);
				holder.follow_name = (TextView) convertView.findViewById(R.id.follow_name);
				holder.follow_follow = (TextView) convertView.findViewById(R.id.follow_follow);
				convertView.setTag(holder);
			}
			FollowHolder holder = (FollowHolder) convertView.getTag();
			// The loading drawable is shown both while the image loads and if the load fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.follow_image, R.drawable.loading,
					R.drawable.loading);
			VolleyHttpRequest.Image_Loader(list.get(position).getImage(),
					listener);
			holder.follow_name.setText(list.get(position).getUser_name());
			holder.follow_follow.setText("取消拉黑");
			// A new listener is set on every bind, so a recycled row's button uses its current
			// position, not the position it had when it was inflated.
			holder.follow_follow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The reply removes this user, wherever an earlier removal has moved it.
					final UserInfoEntity user = list.get(position);
					VolleyHandler<String> handler = new VolleyHandler<String>() {
						@Override
						public void reqSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								String info = jsonObject.optString("info");
								Toast toast = Toast
										.makeText(context, info, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								list.remove(user);
								// Redraws with the shorter list. If the last user was removed,
								// getCount drops to 1 and the placeholder row appears.
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// This handler does nothing on a request error, so the row stays and no
						// toast is shown.
						@Override
						public void reqError(String error) {
						}
					};
					// The URL is built from the logged-in user's id, read from Share, and the id
					// of the user at this row's position at the moment of the click.
					String url = PlayerApi.get_quxiao_shit_url(
							Share.getInstance(context).getUser_ID(),
							list.get(position).getUser_id());
					VolleyHttpRequest.String_request(url, handler);
				}
			});
			break;
		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.play_list_wu, null, false);
			}
			break;

		case 2:
			if(convertView == null){
				convertView = inflater.inflate(R.layout.no_message, null, false);
				// The text view is kept in a field, not a tag. A recycled placeholder view relies
				// on the field that was set when a placeholder was first inflated.
				follow_no_text = (TextView) convertView.findViewById(R.id.follow_no_text);
			}
			follow_no_text.setText("暂无");
			break;
			default:
				break;
		}
		return convertView;
	}

}
