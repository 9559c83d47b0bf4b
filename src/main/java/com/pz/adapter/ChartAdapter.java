/*
 * Feeds a ranking list with one row per ChartEntity plus a final status row, and lets the user
 * follow or unfollow each ranked user from the row itself. The caller owns the list; the adapter
 * stores the same reference, so changes to it show after notifyDataSetChanged. The static
 * isAllLoaded flag is shared by every instance and picks the footer text on the footer's next
 * bind. A follow tap sends an add or delete request chosen from the entity's current follow value,
 * and on a "success" result flips that value in place and redraws. Every getView posts a message
 * that calls ChartActivity.Closepd once the current bind has returned.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.pz.api.PlayerApi;
import com.pz.entity.ChartEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.ChartActivity;
import com.pz.sub.ZhuYeActivity;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rank rows, then one footer row that reads isAllLoaded.
 */
@SuppressLint("InflateParams")
public class ChartAdapter extends BaseAdapter {

	/**
	 * Used for inflating, resources, toasts, Share lookups and starting the profile screen.
	 */
	private Context context;
	private List<ChartEntity> list;

	/**
	 * Static, so setting it affects the footer of every ChartAdapter, and only once the footer is
	 * bound again.
	 */
	public static boolean isAllLoaded = false;

	private static final int EVENT_CLOSE_PROGRESS = 100;
	/**
	 * Built with no Looper argument, so it handles messages on the thread that created the
	 * adapter; posting defers Closepd until after the current getView returns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EVENT_CLOSE_PROGRESS) {
				ChartActivity.Closepd();
			}
		}
	};

	public ChartAdapter(Context context, List<ChartEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One extra slot for the footer, so an empty list still yields a count of 1: the footer
		// alone.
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
		// With a list of 3, positions 0 to 2 are type 0 rank rows and position 3 is the type 1
		// footer; separate types keep the ListView from handing a footer view to a rank row.
		return position < list.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				// The footer view is inflated only when there is no view to reuse; its text is set
				// again on every bind.
				convertView = inflater.inflate(R.layout.item_list_my_private_jiazai, null, false);
			}
			((TextView) convertView.findViewById(R.id.private_jiazai))
					.setText(isAllLoaded ? "全部加载完毕" : "正在加载...");
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chart_list, null, false);
				ChartHolder holder = new ChartHolder();
				holder.chart_image = (RoundImageView) convertView.findViewById(R.id.chart_image);
				holder.chart_name = (TextView) convertView.findViewById(R.id.chart_name);
				holder.chart_count = (TextView) convertView.findViewById(R.id.chart_count);
				holder.chart_follow = (TextView) convertView.findViewById(R.id.chart_follow);
				convertView.setTag(holder);
			}
			// Recycled rank rows already carry their holder, so this avoids repeated findViewById
			// calls.
			ChartHolder holder = (ChartHolder) convertView.getTag();
			final ChartEntity entity = list.get(position);
			// The loading drawable serves both while loading and on error; an empty image url
			// leaves it in place.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.chart_image, R.drawable.loading, R.drawable.loading);
			VolleyHttpRequest.Image_Loader(entity.getImage(), listener);
			holder.chart_name.setText(entity.getUser_name());
			holder.chart_count.setText(entity.getCount());
			// Compares the row's user id with the logged-in id, so getUser_id must not return null
			// here.
			final boolean isMe = entity.getUser_id().equals(
					Share.getInstance(context).getUser_ID());
			// Another user not yet followed (follow "0") gets the first label and
			// white-on-guanzhu_btn2 style; a followed user gets the second label in the other
			// style, and the user's own row reuses that style with the first label.
			if (!isMe && entity.getFollow().equals("0")) {
				holder.chart_follow.setText("关注");
				holder.chart_follow.setTextColor(context.getResources().getColor(R.color.baise));
				holder.chart_follow.setBackgroundResource(R.drawable.guanzhu_btn2);
			} else {
				holder.chart_follow.setText(isMe ? "关注" : "已关注");
				holder.chart_follow.setTextColor(context.getResources().getColor(R.color.quColor));
				holder.chart_follow.setBackgroundResource(R.drawable.guanzhu_btn);
			}
			holder.chart_follow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMe) {
						Toast toast = Toast.makeText(context, "不能对自己进行操作",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// Read at tap time, not bind time, so after a successful follow the next tap
					// sends a delete request.
					final boolean add = entity.getFollow().equals("0");
					VolleyHandler<String> handler = new VolleyHandler<String>() {

						@Override
						public void reqSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Only a "success" result changes the entity; the server's info
								// text is toasted either way.
								if (jsonObject.optString("result", "").equals("success")) {
									// The entity is changed in place inside the caller's list, and
									// the redraw re-runs the style choice above.
									entity.setFollow(add ? "1" : "0");
									notifyDataSetChanged();
								}
								Toast.makeText(context, jsonObject.optString("info", ""),
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Failed requests change nothing, so the button keeps its old state.
						@Override
						public void reqError(String error) {

						}
					};
					String me = Share.getInstance(context).getUser_ID();
					// Both calls take the target user's id first and the logged-in id second.
					VolleyHttpRequest.String_request(add
							? PlayerApi.add_guanzhu(entity.getUser_id(), me)
							: PlayerApi.delete_guanzhu(entity.getUser_id(), me), handler);
				}
			});
			// Tapping anywhere else on the row opens that user's page, passing the id as the
			// "user_id" extra.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZhuYeActivity.class);
					intent.putExtra("user_id", entity.getUser_id());
					context.startActivity(intent);
				}
			});
		}
		// Sent for the footer and for every rank row, so Closepd can run many times per layout
		// pass.
		mHandler.sendMessage(mHandler.obtainMessage(EVENT_CLOSE_PROGRESS));
		return convertView;
	}

	/**
	 * Caches the four child views of a rank row, stored as the row's tag.
	 */
	private class ChartHolder {
		RoundImageView chart_image;
		TextView chart_name;
		TextView chart_count;
		TextView chart_follow;
	}
}
