/*
 * Shows a paged list of UserInfoEntity rows in a PushListAdapter, starting at page 1 and loading
 * the next page each time scrolling stops on the last row. Each load goes through getLoading,
 * which probes the following page to set PushListAdapter.isAllLoaded, and then through getData.
 * The first response of getData builds the adapter, and later responses are appended to list. The
 * page field is raised before a load and lowered again if getData fails.
 */
package com.pz.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.adapter.PushListAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;

import java.util.List;

public class PushListActivity extends Activity implements View.OnClickListener {
	private ImageView left_image;
	private TextView title;
	private ListView listView;
	private PushListAdapter adapter;
	private List<UserInfoEntity> list;
	/**
	 * A scratch list shared by the probe in getLoading and by the appends in getData.
	 */
	private List<UserInfoEntity> list1;
	private boolean isFirst = true;
	/**
	 * The last page requested; only the scroll listener raises it and only a failed getData lowers
	 * it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		init();
		getLoading(Share.getInstance(PushListActivity.this).getUser_ID(), 1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// This fires only when scrolling comes to rest with the last row visible, so a
					// fling that stops elsewhere loads nothing.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						page += 1;
						getLoading(Share.getInstance(PushListActivity.this)
								.getUser_ID(), page);
						// This runs right after the request is queued, before the page arrives.
						// For page 2 it selects position 11.
						listView.setSelection((page - 1) * 10 + 1);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void init() {
		listView = (ListView) findViewById(R.id.push_list);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		title.setText("推送管理");
		left_image.setImageResource(R.drawable.jiantou_back);
		left_image.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		// onClick below handles this view by its id and finishes the activity.
		left_image.setOnClickListener(this);
	}

	/**
	 * First fetches page + 1 as a look-ahead. An empty next page sets PushListAdapter.isAllLoaded to
	 * true, and a non-empty one sets it to false. Only then does getData load the requested page;
	 * a failed look-ahead leaves isAllLoaded as it was and still loads it.
	 * For page 2, page 3 is probed first, then page 2 is loaded.
	 */
	public void getLoading(final String user_id, final int page) {
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				list1 = PlayerApi.get_Follow_list(response);
				if (list1.size() != 0) {
					PushListAdapter.isAllLoaded = false;
				} else {
					PushListAdapter.isAllLoaded = true;
				}
				getData(user_id, page);

			}

			@Override
			public void reqError(String error) {
				getData(user_id, page);
			}
		};
		String url = PlayerApi.get_Follow_url(user_id,
				String.valueOf(1 + page));
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	public void getData(String user_id, int page) {
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				// isFirst is never set back to true, so only the first successful response creates
				// the adapter; an empty later page changes nothing.
				if (isFirst) {
					list = PlayerApi.get_Follow_list(response);
					adapter = new PushListAdapter(PushListActivity.this, list);
					listView.setAdapter(adapter);
					isFirst = false;
				} else {
					list1 = PlayerApi.get_Follow_list(response);
					if (list1.size() != 0) {
						list.addAll(list1);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void reqError(String error) {
				// The failed page is asked for again at the next scroll to the end.
				PushListActivity.this.page--;
			}
		};
		String url = PlayerApi
				.get_Follow_url(user_id, String.valueOf(page));
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_image: {
			finish();
		}
			break;

		default:
			break;
		}
	}
}
