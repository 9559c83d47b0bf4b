/*
 * Shows a paged list of UserInfoEntity rows for the user ID passed in the intent's user_id extra.
 * onCreate shows a progress dialog and calls getLoading for page 1. getLoading probes the next
 * page and then calls getData, which builds the adapter on the first load and appends rows on
 * later ones. Scrolling to the last row advances page. A pull-to-refresh posts message 1234, which
 * resets isFirst and page and reloads. The adapter's boolean is true when the listed ID equals the
 * ID stored in Share.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.adapter.FollowListAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends Activity {
	private TextView title;
	private ImageView left_image;
	private ListView listView;
	/**
	 * One-based page number, raised when the list is scrolled to its end and lowered again when a
	 * request for that page fails.
	 */
	private int page = 1;
	private FollowListAdapter adapter;
	/**
	 * list is the list the adapter displays and grows; list1 holds the last page parsed, whether
	 * from a probe or an appended load.
	 */
	private List<UserInfoEntity> list, list1;
	/**
	 * True means the next getData reply builds a new adapter; false means it appends to list.
	 */
	private boolean isFirst = true;
	private RefreshableView refview;
	private String user_id;
	/**
	 * Static so the static Closepd can reach it; it is set in onCreate.
	 */
	private static ProgressDialog pd;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {// 接收消息
		public void handleMessage(Message msg) {
			// 1234 is the message onRefresh posts; the reload sets isFirst, so getData replaces
			// the adapter instead of appending duplicates.
			if (msg.what == 1234) {
				isFirst = true;
				page = 1;
				getLoading(user_id, page);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_list);
		listView = (ListView) findViewById(R.id.follow_list);
		refview = (RefreshableView) findViewById(R.id.follow_refview);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		title.setVisibility(View.VISIBLE);
		title.setText("关注");
		left_image.setImageResource(R.drawable.jiantou_back);
		left_image.setVisibility(View.VISIBLE);
		list1 = new ArrayList<>();
		user_id = getIntent().getStringExtra("user_id");
		pd = ProgressDialog.show(FollowActivity.this, "", "loading...", true,
				false);
		getLoading(user_id, page);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Idle with the last row visible means the end was reached; each such stop asks
				// for one more page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {

					page++;
					getLoading(user_id, page);
					// Runs right after the request is issued, before its rows arrive; for page 2
					// it selects index 11.
					listView.setSelection((page - 1) * 10 + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		left_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		refview.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			public void onRefresh() {
				try {
					// The reload is sent through handler, which was created with the activity on
					// the main thread, so getLoading runs on that thread whichever thread calls
					// onRefresh.
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = 1234;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				refview.finishRefreshing();
			}
		}, 100);
	}

	protected void onResume() {
		super.onResume();
	}
	/**
	 * Throws a NullPointerException if called before onCreate has shown pd.
	 */
	public static void Closepd() {
		pd.dismiss();
	}
	/**
	 * Each page needs two requests. The first fetches page + 1 only to set
	 * FollowListAdapter.isAllLoaded, which is true when that next page is empty. Only after it
	 * succeeds does getData fetch the page itself.
	 */
	public void getLoading(final String user_id, final int page) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				list1 = PlayerApi.get_Follow_list(response);
				// isAllLoaded is static on FollowListAdapter, so the last probe sets it for every
				// instance.
				if (list1.size() != 0) {
					FollowListAdapter.isAllLoaded = false;
				} else {
					FollowListAdapter.isAllLoaded = true;
				}

				getData(user_id, page);
			}

			@Override
			public void reqError(String error) {
				Closepd();
				// A failed probe for page 3 sets page back to 2, so the next scroll to the end
				// asks for 3 again.
				FollowActivity.this.page = page - 1;
			}
		};
		String url = PlayerApi.get_Follow_url(user_id, String.valueOf(page + 1));
		VolleyHttpRequest.String_request(url, handler);
	}

	public void getData(String user_id, final int page) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// Both branches below pass the same list, and differ only in the boolean given to
				// the adapter.
				if (isFirst) {
					list = PlayerApi.get_Follow_list(response);

					if (list.size() != 0) {
						if (user_id.equals(Share.getInstance(
								FollowActivity.this).getUser_ID())) {// 判断是否为一样的ID
							// yes
							adapter = new FollowListAdapter(FollowActivity.this,
									list,true);
						} else {
							adapter = new FollowListAdapter(FollowActivity.this,
									list,false);
						}
						// isFirst becomes false only here, so later replies append until a refresh
						// sets it again.
						listView.setAdapter(adapter);
						isFirst = false;
					} else {
						if (user_id.equals(Share.getInstance(
								FollowActivity.this).getUser_ID())) {// 判断是否为一样的ID
							// yes
							adapter = new FollowListAdapter(FollowActivity.this,
									list,true);
						} else {
							// no
							adapter = new FollowListAdapter(FollowActivity.this,
									list,false);
						}
						listView.setAdapter(adapter);
						isFirst = false;
					}
				} else {
					list1 = PlayerApi.get_Follow_list(response);
					if (list1.size() != 0) {
						// list is the adapter's own list, so adding to it and notifying shows the
						// new rows without a new adapter; an empty page adds nothing.
						list.addAll(list1);
						adapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void reqError(String error) {
				Closepd();
				// Same rollback as in getLoading: a failed load of page 3 leaves page at 2.
				FollowActivity.this.page = page - 1;
			}
		};
		String url = PlayerApi.get_Follow_url(user_id, String.valueOf(page));
		VolleyHttpRequest.String_request(url, handler);
	}
}
