/*
 * Backs a list of followed users, one row per UserInfoEntity plus one extra trailing row that is a
 * footer or, for an empty list, an empty-state view. Unlike the entity-driven fans list, follow
 * state is not read from the entity. Each bind asks the server through check_guanzhu and paints
 * the button when the reply arrives. Clicking the button picks delete or add from the button's
 * current text, and on success repaints the button and calls notifyDataSetChanged. Every getView
 * call also posts a message that makes the handler call FollowActivity.Closepd.
 */
package com.pz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.pz.api.PlayerApi;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.ChartActivity;
import com.pz.sub.FollowActivity;
import com.pz.sub.ZhuYeActivity;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FollowListAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfoEntity> list;
	private TextView loading;

	private ImageButton follow_no_btn;

	public static boolean isAllLoaded = false;
	/**
	 * Set by the constructor and read only in the delete-success branch, where both outcomes set
	 * the same text and background.
	 */
	private boolean isMy = true;

	private static final int EVENT_CLOSE_PROGRESS = 100;
	/**
	 * Bound to the constructing thread's Looper; each getView posts one close message to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_CLOSE_PROGRESS:
				FollowActivity.Closepd();
				break;
			default:
				break;
			}
		}
	};

	public FollowListAdapter(Context context, List<UserInfoEntity> list,
			boolean isMy) {
		this.context = context;
		this.list = list;
		this.isMy = isMy;
	}

	@Override
	public int getCount() {
		// For example, 2 users give 3 rows: positions 0–1 are type 0 and position 2 is the type-1
		// footer. An empty list gives a single type-2 row.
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
		if (list.size() != 0) {
			if (position < list.size()) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values from getItemViewType so recycled views come back only to
		// rows of the same type.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (getItemViewType(position)) {
		case 0:
			// The holder is stored in the tag once, at inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.follow_list_item2,
						null, false);
				FollowHolder holder = new FollowHolder();
				holder.follow_image = (RoundImageView) convertView
						.findViewById(R.id.follow_image);
				holder.follow_name = (TextView) convertView
						.findViewById(R.id.follow_name);
				holder.follow_follow = (TextView) convertView
						.findViewById(R.id.follow_follow);
				convertView.setTag(holder);
			}
			final FollowHolder holder = (FollowHolder) convertView.getTag();
			ImageListener listener = ImageLoader.getImageListener(
					holder.follow_image, R.drawable.loading, R.drawable.loading);
			VolleyHttpRequest.Image_Loader(list.get(position).getImage(),
					listener);
			holder.follow_name.setText(list.get(position).getUser_name());
			// The button keeps the id of the user it is bound to, so a late follow-state reply for
			// the row's earlier user is dropped.
			holder.follow_follow.setTag(list.get(position).getUser_id());
			// 如果用户一样，显示的是关注，否则去网络请求得到数据显示关注状态
			if (list.get(position).getUser_id()
					.equals(Share.getInstance(context).getUser_ID())) {
				holder.follow_follow.setText("关注");
				holder.follow_follow.setBackgroundResource(R.drawable.guanzhu_btn);
				holder.follow_follow.setTextColor(context.getResources()
						.getColor(R.color.quColor));
			} else {
				// Captured so the reply can be compared with the id the button is bound to when
				// the reply arrives.
				final String user_id = list.get(position).getUser_id();
				VolleyHandler<String> handler = new VolleyHandler<String>() {

					@Override
					public void reqSuccess(String response) {
						if (!user_id.equals(holder.follow_follow.getTag())) {
							return;
						}
						try {
							JSONObject js = new JSONObject(response);
							// Follow "0" paints "关注" in white on guanzhu_btn2; anything else
							// paints "取消关注" on guanzhu_btn.
							if (js.optJSONObject("info").optString("follow", "")
									.equals("0")) {
								holder.follow_follow.setText("关注");
								holder.follow_follow
										.setBackgroundResource(R.drawable.guanzhu_btn2);
								holder.follow_follow.setTextColor(context
										.getResources().getColor(R.color.baise));
							} else {
								holder.follow_follow.setText("取消关注");
								holder.follow_follow
										.setBackgroundResource(R.drawable.guanzhu_btn);
								holder.follow_follow.setTextColor(context
										.getResources().getColor(
												R.color.quColor));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void reqError(String error) {

					}
				};

				// One check request is issued per bind, so every rebind, including those from
				// notifyDataSetChanged, queries the server again for each bound row.
				VolleyHttpRequest
						.String_request(
								PlayerApi.check_guanzhu(list.get(position).getUser_id(), 
										Share.getInstance(context).getUser_ID(), ""), 
										handler);
			}

			// The own-user row only shows a toast; other rows toggle the follow state.
			holder.follow_follow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (Share.getInstance(context).getUser_ID()
							.equals(list.get(position).getUser_id())) {
						Toast toast = Toast.makeText(context, "不能对自己进行操作",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {

						// Text "已关注" or "取消关注" sends delete_guanzhu; any other text, including
						// "关注" shown before a check reply lands, sends add_guanzhu. For example,
						// clicking a row showing "取消关注" deletes, and on success shows "关注".
						if (holder.follow_follow.getText().toString().trim()
								.equals("已关注")
								|| holder.follow_follow.getText().toString()
										.trim().equals("取消关注")) {

							VolleyHandler<String> handler = new VolleyHandler<String>() {

								@Override
								public void reqSuccess(String response) {
									try {
										JSONObject jsonObject = new JSONObject(
												response);

										if (jsonObject.optString("result", "")
												.equals("success")) {

											if (isMy) {
												holder.follow_follow
														.setText("关注");
												holder.follow_follow
														.setBackgroundResource(R.drawable.guanzhu_btn2);
											} else {
												holder.follow_follow
														.setText("关注");
												holder.follow_follow
														.setBackgroundResource(R.drawable.guanzhu_btn2);
											}
											// The text colour is not set here. The rebind
											// triggered here issues a fresh check request whose
											// reply sets it.
											notifyDataSetChanged();
										}
										// The info toast is shown for any parsed reply, success or
										// not.
										Toast.makeText(
												context,
												jsonObject.optString("info", ""),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void reqError(String error) {

								}
							};
							// Arguments are the listed user's id, then the current user's id.
							String url = PlayerApi.delete_guanzhu(list
									.get(position).getUser_id(), Share
									.getInstance(context).getUser_ID());
							VolleyHttpRequest.String_request(url,
									handler);

						} else {
							// Unlike the delete path, the add path shows no toast and changes
							// nothing on a non-success result.
							VolleyHandler<String> handler = new VolleyHandler<String>() {

								@Override
								public void reqSuccess(String response) {
									try {
										JSONObject js = new JSONObject(response);
										if (js.optString("result", "").equals(
												"success")) {
											holder.follow_follow.setText("取消关注");
											holder.follow_follow
													.setBackgroundResource(R.drawable.guanzhu_btn);
											notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void reqError(String error) {

								}
							};
							String url = PlayerApi.add_guanzhu(list
									.get(position).getUser_id(), Share
									.getInstance(context).getUser_ID());
							VolleyHttpRequest.String_request(url,
									handler);
						}
					}

				}
			});

			// A tap elsewhere on the row opens that user's ZhuYeActivity page.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZhuYeActivity.class);
					intent.putExtra("user_id", list.get(position).getUser_id());
					context.startActivity(intent);
				}
			});
			break;
		case 1:
			// The footer needs no binding, so a recycled view is returned unchanged.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.play_list_wu, null,
						false);
			}
			break;

		case 2:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.no_follows, null,
						false);

				// The button is found only at inflation and kept in a field for later binds of the
				// empty-state row.
				follow_no_btn = (ImageButton) convertView
						.findViewById(R.id.follow_no_btn);
			}

			// The click requires the context to be a FollowActivity, which is finished after
			// ChartActivity starts.
			follow_no_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChartActivity.class);
					context.startActivity(intent);
					((FollowActivity) context).finish();
				}
			});

			break;
		default:
			break;
		}
		// Sent for every row type, so the progress indicator closes after any bind.
		Message message = mHandler.obtainMessage(EVENT_CLOSE_PROGRESS);
		mHandler.sendMessage(message);
		return convertView;
	}

	/**
	 * Holds the avatar, name and follow-button views; the follow button also carries the bound
	 * user id in its own tag.
	 */
	public class FollowHolder {
		RoundImageView follow_image;
		TextView follow_name;
		TextView follow_follow;
	}
}
