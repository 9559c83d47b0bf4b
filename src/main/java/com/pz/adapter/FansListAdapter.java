/*
 * Backs a fans list with one row per FansEntity plus one extra trailing row. The extra row is a
 * footer when the list has entries, and an empty-state view when the list is empty. Each data row
 * loads the avatar through Volley, shows the name, and styles its follow button from the entity's
 * follow flag. Clicking the button sends an add-follow or delete-follow request, and on a
 * "success" reply flips the flag and calls notifyDataSetChanged so getView redraws the row. Every
 * getView call posts a message that makes the handler call FansActivity.Closepd.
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
import com.pz.entity.FansEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.ChartActivity;
import com.pz.sub.FansActivity;
import com.pz.sub.ZhuYeActivity;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FansListAdapter extends BaseAdapter {

	private Context context;
	private List<FansEntity> list;
	private TextView loading;
	private TextView noting;

	private ImageButton follow_no_btn;

	public static boolean isAllLoaded = false;

	private static final int EVENT_CLOSE_PROGRESS = 100;
	/**
	 * A Handler built without a Looper argument is bound to the thread that constructs the
	 * adapter, so Closepd runs there after the current getView returns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_CLOSE_PROGRESS:
				FansActivity.Closepd();
				break;
			default:
				break;
			}
		}
	};

	public FansListAdapter(Context context, List<FansEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The extra row is the footer or the empty-state view. For example, 3 fans give 4 rows:
		// positions 0–2 are type 0 and position 3 is type 1. 0 fans give 1 row of type 2.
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
		}else {
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct values getItemViewType returns (0, 1, 2). The
		// ListView only hands back a convertView of the same type, which is what makes the
		// FollowHolder cast below hold.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (getItemViewType(position)) {
		case 0:
			// The holder is built only when a view is inflated; recycled type-0 views already
			// carry it in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.follow_list_item, null,
						false);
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
			// The loading drawable is shown both while the image downloads and if it fails.
			ImageListener listener = ImageLoader.getImageListener(
					holder.follow_image, R.drawable.loading, R.drawable.loading);
			VolleyHttpRequest.Image_Loader(list.get(position).getAvatar(),
					listener);
			holder.follow_name.setText(list.get(position).getUser_name());

			// 如果用户是自己显示关注按钮，否则根据follow数据进行显示
			if (list.get(position).getFans_id()
					.equals(Share.getInstance(context).getUser_ID())) {
				holder.follow_follow.setText("关注");
				holder.follow_follow.setTextColor(context.getResources()
						.getColor(R.color.quColor));
				holder.follow_follow
						.setBackgroundResource(R.drawable.guanzhu_btn);
			} else {
				// A flag of "0" means not yet followed (white text on guanzhu_btn2); any other
				// value is painted as followed.
				if (list.get(position).getFollow().equals("0")) {
					holder.follow_follow.setText("关注");
					holder.follow_follow.setTextColor(context.getResources()
							.getColor(R.color.baise));
					holder.follow_follow
							.setBackgroundResource(R.drawable.guanzhu_btn2);
				} else {
					holder.follow_follow.setText("已关注");
					holder.follow_follow.setTextColor(context.getResources()
							.getColor(R.color.quColor));
					holder.follow_follow
							.setBackgroundResource(R.drawable.guanzhu_btn);
				}
			}
			// The listener is reattached on every bind and captures this position. It reads the
			// entity at click time, so it sees any flag flipped by an earlier reply.
			holder.follow_follow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.get(position).getFans_id()
							.equals(Share.getInstance(context).getUser_ID())) {
						Toast toast = Toast.makeText(context, "不能对自己进行操作",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {

						// The request is chosen from the entity's flag, not from the button text.
						if (list.get(position).getFollow().equals("0")) {
							VolleyHandler<String> handler = new VolleyHandler<String>() {

								@Override
								public void reqSuccess(String response) {
									try {
										JSONObject jsonObject = new JSONObject(
												response);
										// Only result "success" changes the flag. The info toast
										// is shown whatever the result, and is empty when the key
										// is absent.
										if (jsonObject.optString("result",
												"").equals("success")) {
											// Flipping the flag and then notifying makes getView
											// repaint this row as "已关注".
											list.get(position).setFollow("1");
											notifyDataSetChanged();
										}
										Toast.makeText(context,
												jsonObject.optString("info", ""),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								// Network failures leave the flag and the button unchanged and
								// show nothing.
								@Override
								public void reqError(String error) {

								}
							};
							// Arguments are the fan's id, then the current user's id.
							String url = PlayerApi.add_guanzhu(list
									.get(position).getFans_id(), Share
									.getInstance(context).getUser_ID());
							VolleyHttpRequest.String_request(url,
									handler);
						} else {

							VolleyHandler<String> handler = new VolleyHandler<String>() {

								@Override
								public void reqSuccess(String response) {
									try {
										JSONObject jsonObject = new JSONObject(
												response);
										if (jsonObject.optString("result",
												"").equals("success")) {
											list.get(position).setFollow("0");
											notifyDataSetChanged();
										} 
										Toast.makeText(context,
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
							String url = PlayerApi.delete_guanzhu(list.get(
									position).getFans_id(), Share
									.getInstance(context).getUser_ID());
							VolleyHttpRequest.String_request(url,
									handler);
						}
					}

				}
			});

			// A tap anywhere else on the row opens ZhuYeActivity for this fan via the "user_id"
			// extra.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZhuYeActivity.class);
					intent.putExtra("user_id", list.get(position).getFans_id());
					context.startActivity(intent);
				}
			});
			break;
		case 1:
			// The footer has no per-row data, so a recycled view is returned as is.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.play_list_wu, null,
						false);
			}

			break;
			
		case 2:
			if (convertView==null) {
				convertView =  inflater.inflate(R.layout.no_follows, null,
						false);
				
				// The button is looked up only when the empty-state view is first inflated and is
				// kept in a field for later binds.
				follow_no_btn = (ImageButton) convertView.findViewById(R.id.follow_no_btn);
			}
			
			// The cast below requires the adapter's context to be a FansActivity; it is finished
			// after ChartActivity starts.
			follow_no_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context, ChartActivity.class);
					context.startActivity(intent);
					((FansActivity)context).finish();
				}
			});
			
			break;
		default:
			break;
		}
		// This runs for every row type, so any bind (including the empty-state row) closes the
		// progress indicator.
		Message message = mHandler.obtainMessage(EVENT_CLOSE_PROGRESS);
		mHandler.sendMessage(message);
		return convertView;
	}

	/**
	 * Caches the row's three child views in the view tag so recycled rows skip findViewById.
	 */
	public class FollowHolder {
		RoundImageView follow_image;
		TextView follow_name;
		TextView follow_follow;
	}
}
