/*
 * Feeds an Android list with video rows in three modes chosen by the tag string: "hot", "new", or
 * a followed-users mode backed by a GuanZhuListEntity. getCount and getItemViewType map each list
 * position to one of six row types. getView inflates or recycles the matching layout, fills it
 * through a view holder, starts Volley image loads and attaches click listeners. Video clicks call
 * SeeVideo to queue a watch request and then open Player with the entry's stream and display data
 * as intent extras; followed-user clicks open ZhuYeActivity. Every bind also posts a message to
 * the adapter's Handler.
 */
package com.pz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.pz.entity.GuanZhuListEntity;
import com.pz.entity.PlayListEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.IndexListFragment;
import com.pz.sub.Player;
import com.pz.sub.ZhuYeActivity;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import java.util.List;

/**
 * Lint's InflateParams warning is suppressed because every layout in getView is inflated with a
 * null parent.
 */
@SuppressLint("InflateParams")
public class PlayerListAdapter extends BaseAdapter {
	/**
	 * Entries for the hot and new modes; getView reads it by position, and for two-column rows
	 * also at position + 1.
	 */
	public List<PlayListEntity> list;
	private Context context;
	/**
	 * Snapshot of list.size() taken in the constructor; it stays 0 when list is null and does not
	 * follow later changes to the public list field, so getCount and the hot-mode last-row test
	 * use the size at construction.
	 */
	private int count;
	/**
	 * Mode switch compared with equals in getCount, getItemViewType and getView, so it must be
	 * non-null or those calls throw.
	 */
	private String tag;
	/**
	 * Data for the followed mode: a banner image URL, the player entries and the followed users.
	 * getCount reads it only when tag is "guanzhu", but getItemViewType reads it for every tag
	 * other than "hot" and "new".
	 */
	private GuanZhuListEntity listEntity;
	private TextView loading;
	public static boolean isAllLoaded = false;
	private static final int EVENT_CLOSE_PROGRESS = 100;
	/**
	 * Built with the no-argument constructor, so messages are handled on the Looper of the thread
	 * that created the adapter; EVENT_CLOSE_PROGRESS is the only case handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_CLOSE_PROGRESS:
				IndexListFragment.Closepd();
				break;
			}
		}
	};

	/**
	 * Keeps references to the caller's list and entity rather than copies; only the size of list
	 * is cached.
	 */
	public PlayerListAdapter(Context context, List<PlayListEntity> list,
			String tag, GuanZhuListEntity listEntity) {
		super();
		this.context = context;
		this.list = list;
		if (list != null) {
			this.count = list.size();
		}
		this.tag = tag;
		this.listEntity = listEntity;
	}

	@Override
	public int getCount() {
		// In guanzhu mode with an empty banner URL the rows are players followed by users, e.g. 3
		// players and 2 users give 5. With a banner the count is the users plus one banner row.
		// Any other tag returns the cached count.
		int countguanzhu = -1;
		if (tag.equals("guanzhu")) {
			
			if (listEntity.getVideoImage().equals("")) {
				countguanzhu = listEntity.getPlayerEntities().size()
						+ listEntity.getGuanZhuUserEntities().size();
			} else {
				countguanzhu = listEntity.getGuanZhuUserEntities().size() + 1;
			}
			return countguanzhu;
		} else {
			return count;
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
		// Row types: 0 a wide single-video row, 1 a two-column row showing entries position and
		// position + 1, 2 and 5 the blank play_list_wu row, 3 the banner, 4 a followed user.
		int type = 0;

		// Hot mode: row 0 is wide and odd rows are pairs; even rows after 0 are blank because the
		// pair above already shows their entry. With count 5: 0→0, 1→1 (entries 1 and 2), 2→2, 3→1
		// (entries 3 and 4), 4→5 since 4 + 1 == count.
		if (tag.equals("hot")) {
			if (position == 0) {
				type = 0;

			} else {
				if ((position + 1) % 2 == 0) {
					type = 1;

				} else {
					if (position + 1 == count) {

						type = 5;
					} else {
						type = 2;
					}
				}

			}
		} else if (tag.equals("new")) {
			// New mode: even rows are pairs and odd rows are blank, so row 0 shows entries 0 and
			// 1, row 1 is blank, row 2 shows entries 2 and 3.
			if (position % 2 == 0) {
				type = 1;

			} else {

				type = 2;
			}
		} else {
			// Any other tag: the banner comes first when its URL is non-empty, then positions
			// below the player count are wide rows and the rest are user rows. E.g. no banner and
			// 3 players: positions 0–2 give 0, from 3 on give 4.
			if (!listEntity.getVideoImage().equals("") && position == 0) {
				// 影视图片项
				type = 3;
			} else {

				if (position < listEntity.getPlayerEntities().size()) {
					type = 0;
				} else {
					type = 4;
				}
			}

		}

		return type;

	}

	@Override
	public int getViewTypeCount() {

		// Must be greater than the largest type returned (5), because ListView uses each type as
		// an index into its recycler of scrap views.
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// A non-null convertView comes from a row of the same type, so its tag holds the holder
		// for this layout; types 2 and 5 set no tag.
		int type = getItemViewType(position);
		GuanZhuHolder guanZhuHolder = null;
		GuanZhuImageHolder guanZhuImageHolder = null;
		ShuHolder shuHolder = null;
		HengHolder hengHolder = null;

		switch (type) {
		case 0:
			// The holder is built once per inflated view so later binds of a recycled view skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.play_list_heng, null, false);
				hengHolder = new HengHolder();
				hengHolder.play_list_heng_image = (ImageView) convertView
						.findViewById(R.id.play_list_heng_image);
				hengHolder.play_list_heng_title = (TextView) convertView
						.findViewById(R.id.play_list_heng_title);
				hengHolder.play_list_heng_name = (TextView) convertView
						.findViewById(R.id.play_list_heng_name);
				hengHolder.play_list_heng_weizhi = (TextView) convertView
						.findViewById(R.id.play_list_heng_weizhi);
				hengHolder.play_list_heng_kan = (TextView) convertView
						.findViewById(R.id.play_list_heng_kan);
				hengHolder.play_list_heng_round = (RoundImageView) convertView
						.findViewById(R.id.play_list_heng_round);
				hengHolder.play_list_heng_sex = (ImageView) convertView
						.findViewById(R.id.play_list_heng_sex);
				convertView.setTag(hengHolder);
			}
			hengHolder = (HengHolder) convertView.getTag();

			// Non-guanzhu modes read list; guanzhu mode reads the player entries at the same
			// index, which matches getItemViewType placing players in the first rows.
			if (!tag.equals("guanzhu")) {

				// getImageListener shows loading2 both while the image request is pending and if
				// it fails.
				ImageListener listener = ImageLoader.getImageListener(
						hengHolder.play_list_heng_image,
						R.drawable.loading2, R.drawable.loading2);
				VolleyHttpRequest.Image_Loader(list.get(position).getImage(),
						listener);

				ImageListener avatarListener = ImageLoader.getImageListener(
						hengHolder.play_list_heng_round,
						R.drawable.loading2, R.drawable.loading2);
				VolleyHttpRequest.Image_Loader(list.get(position).getAvatar(),
						avatarListener);
				hengHolder.play_list_heng_title.setText(list.get(position)
						.getTitle());
				hengHolder.play_list_heng_name.setText(list.get(position)
						.getUser_name());
				hengHolder.play_list_heng_weizhi.setText(list.get(position)
						.getIpinfo());
				hengHolder.play_list_heng_kan.setText(list.get(position)
						.getViews());

				// Only "0" selects the nan_heng icon; any other value falls through to nv_heng.
				if (list.get(position).getSex().equals("0")) {
					hengHolder.play_list_heng_sex
							.setImageResource(R.drawable.nan_heng);
				} else {
					hengHolder.play_list_heng_sex
							.setImageResource(R.drawable.nv_heng);
				}

				// A new listener is attached on every bind, so a recycled view opens the entry for
				// the position it now shows.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 参数video_id
						SeeVideo(list.get(position).getVideo_id(), Share
								.getInstance(context).getUser_ID());

						// SeeVideo only queues the watch request; Player starts without waiting
						// for it, with the extras read from the entry at click time.
						Intent intent = new Intent(context, Player.class);
						
						intent.putExtra("path", list.get(position).getRtmp());
						intent.putExtra("user_id", list.get(position)
								.getUser_id());
						intent.putExtra("socket_info", list.get(position)
								.getSocket_info());
						intent.putExtra("video_id", list.get(position)
								.getVideo_id());
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("location", list.get(position)
								.getIpinfo());
						intent.putExtra("image", list.get(position).getImage());
						intent.putExtra("user_name", list.get(position)
								.getUser_name());
						intent.putExtra("user_image", list.get(position)
								.getAvatar());

						context.startActivity(intent);

					}
				});

			} else {
				ImageListener listener = ImageLoader.getImageListener(
						hengHolder.play_list_heng_image,
						R.drawable.loading2, R.drawable.loading2);
				VolleyHttpRequest.Image_Loader(
						listEntity.getPlayerEntities().get(position).getImage(),
						listener);

				ImageListener avatarListener = ImageLoader.getImageListener(
						hengHolder.play_list_heng_round,
						R.drawable.loading2, R.drawable.loading2);
				VolleyHttpRequest.Image_Loader(listEntity.getPlayerEntities()
						.get(position).getAvatar(), avatarListener);

				hengHolder.play_list_heng_title.setText(listEntity
						.getPlayerEntities().get(position).getTitle());
				hengHolder.play_list_heng_name.setText(listEntity
						.getPlayerEntities().get(position).getUser_name());
				hengHolder.play_list_heng_weizhi.setText(listEntity
						.getPlayerEntities().get(position).getIpinfo());
				hengHolder.play_list_heng_kan.setText(listEntity
						.getPlayerEntities().get(position).getViews());

				if (listEntity.getPlayerEntities().get(position).getSex()
						.equals("0")) {
					hengHolder.play_list_heng_sex
							.setImageResource(R.drawable.nan_heng);
				} else {
					hengHolder.play_list_heng_sex
							.setImageResource(R.drawable.nv_heng);
				}

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 参数video_id
						SeeVideo(listEntity.getPlayerEntities().get(position)
								.getVideo_id(), Share.getInstance(context)
								.getUser_ID());

						Intent intent = new Intent(context, Player.class);

						// The entry is looked up when the row is clicked, so it reflects
						// listEntity's player list at that moment.
						PlayListEntity entity = listEntity
								.getPlayerEntities().get(position);
						intent.putExtra(
								"path",
								entity.getRtmp());
						intent.putExtra("user_id", entity
								.getUser_id());
						intent.putExtra("socket_info", entity
								.getSocket_info());
						intent.putExtra("video_id", entity
								.getVideo_id());
						intent.putExtra("title", entity.getTitle());
						intent.putExtra("location", entity
								.getIpinfo());
						intent.putExtra("image", entity.getImage());
						intent.putExtra("user_name", entity
								.getUser_name());
						intent.putExtra("user_image", entity
								.getAvatar());

						context.startActivity(intent);

					}
				});

			}

			break;
		case 1:

			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.play_list_shu, null, false);
				shuHolder = new ShuHolder();
				shuHolder.play_list_shu_L_image = (ImageView) convertView
						.findViewById(R.id.play_list_shu_L_image);
				shuHolder.play_list_shu_L_title = (TextView) convertView
						.findViewById(R.id.play_list_shu_L_title);
				shuHolder.play_list_shu_L_name = (TextView) convertView
						.findViewById(R.id.play_list_shu_L_name);
				shuHolder.play_list_shu_L_weizhi = (TextView) convertView
						.findViewById(R.id.play_list_shu_L_weizhi);
				shuHolder.play_list_shu_L_kan = (TextView) convertView
						.findViewById(R.id.play_list_shu_L_kan);
				shuHolder.play_list_shu_L_round = (RoundImageView) convertView
						.findViewById(R.id.play_list_shu_L_round);
				shuHolder.play_list_shu_R_image = (ImageView) convertView
						.findViewById(R.id.play_list_shu_R_image);
				shuHolder.play_list_shu_R_title = (TextView) convertView
						.findViewById(R.id.play_list_shu_R_title);
				shuHolder.play_list_shu_R_name = (TextView) convertView
						.findViewById(R.id.play_list_shu_R_name);
				shuHolder.play_list_shu_R_weizhi = (TextView) convertView
						.findViewById(R.id.play_list_shu_R_weizhi);
				shuHolder.play_list_shu_R_kan = (TextView) convertView
						.findViewById(R.id.play_list_shu_R_kan);
				shuHolder.play_list_shu_R_round = (RoundImageView) convertView
						.findViewById(R.id.play_list_shu_R_round);
				shuHolder.play_list_shu_L = (RelativeLayout) convertView
						.findViewById(R.id.play_list_shu_L);
				shuHolder.play_list_shu_R = (RelativeLayout) convertView
						.findViewById(R.id.play_list_shu_R);
				shuHolder.play_list_shu_L_sex = (ImageView) convertView
						.findViewById(R.id.play_list_shu_L_sex);
				shuHolder.play_list_shu_R_sex = (ImageView) convertView
						.findViewById(R.id.play_list_shu_R_sex);
				convertView.setTag(shuHolder);
			}
			shuHolder = (ShuHolder) convertView.getTag();

			// Each column image is made square at half the display width minus 20 px; e.g. a 1080
			// px wide display gives 520 × 520.
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			int width = wm.getDefaultDisplay().getWidth() / 2 - 20;

			android.view.ViewGroup.LayoutParams params = shuHolder.play_list_shu_L_image
					.getLayoutParams();
			params.height = width;
			params.width = width;
			shuHolder.play_list_shu_L_image.setLayoutParams(params);

			params = shuHolder.play_list_shu_R_image.getLayoutParams();
			params.height = width;
			params.width = width;
			shuHolder.play_list_shu_R_image.setLayoutParams(params);

			// When position is the last index there is no partner entry, so the else branch fills
			// only the left column and hides the right. E.g. new mode with 5 entries: row 4 gives
			// 4 + 1 == 5, left only.
			if (position + 1 != list.size()) {
				// Reset to VISIBLE because a recycled view may have been hidden by the
				// single-entry branch on an earlier bind.
				shuHolder.play_list_shu_R.setVisibility(View.VISIBLE);

				ImageListener listener = ImageLoader.getImageListener(
						shuHolder.play_list_shu_L_image, R.drawable.loading,
						R.drawable.loading);
				VolleyHttpRequest.Image_Loader(list.get(position).getImage(),
						listener);

				ImageListener leftAvatarListener = ImageLoader.getImageListener(
						shuHolder.play_list_shu_L_round, R.drawable.loading,
						R.drawable.loading);
				VolleyHttpRequest.Image_Loader(list.get(position).getAvatar(),
						leftAvatarListener);
				// The view count gets the 人 suffix here, unlike in the wide row.
				shuHolder.play_list_shu_L_kan.setText(list.get(position)
						.getViews() + "人");
				shuHolder.play_list_shu_L_name.setText(list.get(position)
						.getUser_name());
				if (list.get(position).getSex().equals("0")) {
					shuHolder.play_list_shu_L_sex
							.setImageResource(R.drawable.nan2);
				} else {
					shuHolder.play_list_shu_L_sex
							.setImageResource(R.drawable.nv2);
				}
				shuHolder.play_list_shu_L_title.setText(list.get(position)
						.getTitle());
				shuHolder.play_list_shu_L_weizhi.setText(list.get(position)
						.getIpinfo());

				ImageListener rightAvatarListener = ImageLoader.getImageListener(
						shuHolder.play_list_shu_R_round, R.drawable.loading,
						R.drawable.loading);
				VolleyHttpRequest.Image_Loader(
						list.get(position + 1).getAvatar(), rightAvatarListener);

				ImageListener rightImageListener = ImageLoader.getImageListener(
						shuHolder.play_list_shu_R_image, R.drawable.loading,
						R.drawable.loading);
				VolleyHttpRequest
						.Image_Loader(list.get(position + 1).getImage(),
								rightImageListener);
				shuHolder.play_list_shu_R_kan.setText(list.get(position + 1)
						.getViews() + "人");
				shuHolder.play_list_shu_R_name.setText(list.get(position + 1)
						.getUser_name());

				shuHolder.play_list_shu_R_title.setText(list.get(position + 1)
						.getTitle());
				shuHolder.play_list_shu_R_weizhi.setText(list.get(position + 1)
						.getIpinfo());

				if (list.get(position + 1).getSex().equals("0")) {
					shuHolder.play_list_shu_R_sex
							.setImageResource(R.drawable.nan2);
				} else {
					shuHolder.play_list_shu_R_sex
							.setImageResource(R.drawable.nv2);
				}

				// The left column opens entry position, with the same extras as the wide row.
				shuHolder.play_list_shu_L
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 参数video_id
								SeeVideo(list.get(position).getVideo_id(),
										Share.getInstance(context).getUser_ID());
								Intent intent = new Intent(context,
										Player.class);
								intent.putExtra("path", list.get(position)
										.getRtmp());
								intent.putExtra("user_id", list.get(position)
										.getUser_id());
								intent.putExtra("video_id", list.get(position)
										.getVideo_id());
								intent.putExtra("image", list.get(position)
										.getImage());
								intent.putExtra("socket_info", list.get(
										position).getSocket_info());
								intent.putExtra("title", list.get(position)
										.getTitle());
								intent.putExtra("location", list.get(position)
										.getIpinfo());
								intent.putExtra("user_name", list.get(position)
										.getUser_name());
								intent.putExtra("user_image", list.get(position)
										.getAvatar());

								context.startActivity(intent);

							}
						});

				// The right column opens entry position + 1.
				shuHolder.play_list_shu_R
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 参数video_id
								SeeVideo(list.get(position + 1).getVideo_id(),
										Share.getInstance(context).getUser_ID());

								Intent intent = new Intent(context,
										Player.class);

								intent.putExtra("path", list.get(position + 1)
										.getRtmp());
								intent.putExtra("user_id", list
										.get(position + 1).getUser_id());
								intent.putExtra("video_id", list
										.get(position + 1).getVideo_id());
								intent.putExtra("image", list.get(position + 1)
										.getImage());
								intent.putExtra("title", list.get(position + 1)
										.getTitle());
								intent.putExtra("socket_info", list.get(
										position + 1).getSocket_info());
								intent.putExtra("location", list
										.get(position + 1).getIpinfo());
								intent.putExtra("user_name", list
										.get(position + 1).getUser_name());
								intent.putExtra("user_image", list.get(
										position + 1).getAvatar());

								context.startActivity(intent);
							}
						});

			} else {

				ImageListener listener = ImageLoader.getImageListener(
						shuHolder.play_list_shu_L_image, R.drawable.loading,
						R.drawable.loading);
				VolleyHttpRequest.Image_Loader(list.get(position).getImage(),
						listener);

				ImageListener leftAvatarListener = ImageLoader.getImageListener(
						shuHolder.play_list_shu_L_round, R.drawable.loading,
						R.drawable.loading);
				VolleyHttpRequest.Image_Loader(list.get(position).getAvatar(),
						leftAvatarListener);
				shuHolder.play_list_shu_L_kan.setText(list.get(position)
						.getViews() + "人");
				shuHolder.play_list_shu_L_name.setText(list.get(position)
						.getUser_name());
				shuHolder.play_list_shu_L_title.setText(list.get(position)
						.getTitle());
				shuHolder.play_list_shu_L_weizhi.setText(list.get(position)
						.getIpinfo());
				// INVISIBLE keeps the right column's layout space, so the left column keeps its
				// place and size.
				shuHolder.play_list_shu_R.setVisibility(View.INVISIBLE);
				if (list.get(position).getSex().equals("0")) {
					shuHolder.play_list_shu_L_sex
							.setImageResource(R.drawable.nan2);
				} else {
					shuHolder.play_list_shu_L_sex
							.setImageResource(R.drawable.nv2);
				}

				shuHolder.play_list_shu_L
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 参数video_id
								SeeVideo(list.get(position).getVideo_id(),
										Share.getInstance(context).getUser_ID());
								Intent intent = new Intent(context,
										Player.class);
								intent.putExtra("path", list.get(position)
										.getRtmp());
								intent.putExtra("user_id", list.get(position)
										.getUser_id());
								intent.putExtra("video_id", list.get(position)
										.getVideo_id());
								intent.putExtra("image", list.get(position)
										.getImage());
								intent.putExtra("socket_info", list.get(
										position).getSocket_info());
								intent.putExtra("title", list.get(position)
										.getTitle());
								intent.putExtra("location", list.get(position)
										.getIpinfo());
								intent.putExtra("user_name", list.get(position)
										.getUser_name());
								intent.putExtra("user_image", list.get(position)
										.getAvatar());

								context.startActivity(intent);

							}
						});

			}

			break;
		case 2:

			// Blank row: no holder, no data and no click listener.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.play_list_wu, null,
						false);

			}

			break;
		case 3:
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.play_liist_guanzhu_image, null, false);
				guanZhuImageHolder = new GuanZhuImageHolder();
				guanZhuImageHolder.play_list_guanzhu_image = (ImageView) convertView
						.findViewById(R.id.play_list_guanzhu_image);

				convertView.setTag(guanZhuImageHolder);

			}
			guanZhuImageHolder = (GuanZhuImageHolder) convertView.getTag();
			// The banner URL comes from listEntity, so the same image is loaded for this row on
			// every bind.
			ImageListener bannerListener = ImageLoader.getImageListener(
					guanZhuImageHolder.play_list_guanzhu_image,
					R.drawable.loading2, R.drawable.loading2);
			VolleyHttpRequest.Image_Loader(listEntity.getVideoImage(),
					bannerListener);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the banner clicks the static view IndexListFragment.xiu, which must
					// already be set when the banner is tapped.
					IndexListFragment.xiu.performClick();

				}
			});

			break;
		case 4:

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.play_liist_guanzhu,
						null, false);
				guanZhuHolder = new GuanZhuHolder();
				guanZhuHolder.play_list_guanzhu = (RelativeLayout) convertView
						.findViewById(R.id.play_list_guanzhu);
				guanZhuHolder.play_list_guanzhu_user_image = (RoundImageView) convertView
						.findViewById(R.id.play_list_guanzhu_user_image);
				guanZhuHolder.play_list_guanzhu_name = (TextView) convertView
						.findViewById(R.id.play_list_guanzhu_name);
				guanZhuHolder.play_list_guanzhu_content = (TextView) convertView
						.findViewById(R.id.play_list_guanzhu_content);

				convertView.setTag(guanZhuHolder);

			}
			guanZhuHolder = (GuanZhuHolder) convertView.getTag();
			// Number of player rows, used to turn a user row's position into an index in the user
			// list when there is no banner.
			final int size = listEntity.getPlayerEntities().size();

			// No banner: the user index is position - size, e.g. 3 players and position 4 give
			// user 1. With a banner only the banner row comes before the users, so the index is
			// position - 1.
			if (listEntity.getVideoImage().equals("")) {

				ImageListener avatarListener = ImageLoader.getImageListener(
						guanZhuHolder.play_list_guanzhu_user_image,
						R.drawable.loading, R.drawable.loading);
				VolleyHttpRequest.Image_Loader(listEntity
						.getGuanZhuUserEntities().get(position - size)
						.getAvatar(), avatarListener);
				guanZhuHolder.play_list_guanzhu_name.setText(listEntity
						.getGuanZhuUserEntities().get(position - size)
						.getUser_name());
				guanZhuHolder.play_list_guanzhu_content.setText(listEntity
						.getGuanZhuUserEntities().get(position - size).getSign());

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// ZhuYeActivity receives only the user_id extra of the user at this row.
						Intent intent = new Intent(context,
								ZhuYeActivity.class);
						intent.putExtra("user_id", listEntity
								.getGuanZhuUserEntities().get(position - size)
								.getUser_id());
						context.startActivity(intent);

					}
				});

			} else {
				ImageListener avatarListener = ImageLoader.getImageListener(
						guanZhuHolder.play_list_guanzhu_user_image,
						R.drawable.loading, R.drawable.loading);
				VolleyHttpRequest.Image_Loader(
						listEntity.getGuanZhuUserEntities().get(position - 1)
								.getAvatar(), avatarListener);
				guanZhuHolder.play_list_guanzhu_name.setText(listEntity
						.getGuanZhuUserEntities().get(position - 1)
						.getUser_name());
				guanZhuHolder.play_list_guanzhu_content.setText(listEntity
						.getGuanZhuUserEntities().get(position - 1).getSign());

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ZhuYeActivity.class);

						intent.putExtra("user_id", listEntity
								.getGuanZhuUserEntities().get(position - 1)
								.getUser_id());
						context.startActivity(intent);

					}
				});

			}

			break;
		case 5:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.play_list_wu, null,
						false);
			}
			break;
		}
		// Every bind, including each recycled row, queues a message whose handling calls
		// IndexListFragment.Closepd(). Going through the handler runs that call after getView has
		// returned.
		Message m = mHandler.obtainMessage(EVENT_CLOSE_PROGRESS);
		mHandler.sendMessage(m);

		return convertView;
	}

	/**
	 * Holds the banner ImageView of a type 3 row, cached as the convertView tag.
	 */
	public class GuanZhuImageHolder {
		ImageView play_list_guanzhu_image;

	}

	/**
	 * Views of the wide single-video row (type 0), cached as the convertView tag.
	 */
	public class HengHolder {

		ImageView play_list_heng_image;
		TextView play_list_heng_title;
		TextView play_list_heng_name;
		TextView play_list_heng_weizhi;
		TextView play_list_heng_kan;
		ImageView play_list_heng_sex;
		RoundImageView play_list_heng_round;
	}

	/**
	 * Views of a followed-user row (type 4), cached as the convertView tag.
	 */
	public class GuanZhuHolder {
		RelativeLayout play_list_guanzhu;
		RoundImageView play_list_guanzhu_user_image;
		TextView play_list_guanzhu_name;
		TextView play_list_guanzhu_content;
	}

	/**
	 * Views of both columns of a two-column row (type 1): L fields show entry position, R fields
	 * entry position + 1, and the two RelativeLayouts carry the click listeners and the right
	 * column's visibility.
	 */
	public class ShuHolder {
		ImageView play_list_shu_L_image;
		TextView play_list_shu_L_title;
		TextView play_list_shu_L_name;
		TextView play_list_shu_L_weizhi;
		TextView play_list_shu_L_kan;
		RoundImageView play_list_shu_L_round;
		ImageView play_list_shu_R_image;
		TextView play_list_shu_R_title;
		TextView play_list_shu_R_name;
		TextView play_list_shu_R_weizhi;
		TextView play_list_shu_R_kan;
		RoundImageView play_list_shu_R_round;
		RelativeLayout play_list_shu_L;
		RelativeLayout play_list_shu_R;
		ImageView play_list_shu_L_sex;
		ImageView play_list_shu_R_sex;
	}

	/**
	 * Sends a string request through VolleyHttpRequest to the watch-start address with video_id
	 * and user_id as query parameters. Both callbacks are empty, so the response and any error are
	 * dropped, and callers go on without waiting.
	 */
	public void SeeVideo(String video_id, String user_id) {

		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {

			}

			@Override
			public void reqError(String error) {

			}
		};

		// The two values are joined into the query string as given.
		String url = "http://api.video.example/index.php/api/watch_start?video_id=" + video_id + "&user_id="
				+ user_id;

		VolleyHttpRequest.String_request(url, handler);
	}

}
