/*
 * Shows a paged list of UserInfoEntity entries for the current user, with a back arrow and
 * pull-to-refresh. Every load goes through getLoading, which first requests page + 1 to set
 * ShitListAdapter.isAllLoaded and then calls getData for the page itself. While isFirst is true,
 * getData builds a new adapter; after that it appends each non-empty page to the shared list.
 * Scrolling to the last row moves to the next page, and a refresh resets isFirst and page through
 * a handler message before loading again.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.adapter.ShitListAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class ShitListActivity extends Activity {

	private ImageView activity_title_left_image;
	private TextView activity_title_center_title;
	private ListView listView;
	/**
	 * list backs the adapter and grows page by page; list1 holds only the latest parsed response
	 * and is overwritten by both the look-ahead and the append path.
	 */
	private List<UserInfoEntity> list,list1;
	private ShitListAdapter adapter;
	/**
	 * page is 1-based: it rises on each scroll to the end, drops by one when getData fails and
	 * resets to 1 on refresh.
	 */
	private int page = 1;
	private RefreshableView refview;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shitlist);
		activity_title_left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		activity_title_center_title = (TextView) findViewById(R.id.activity_title_center_title);
		listView = (ListView) findViewById(R.id.shit_list);
		refview = (RefreshableView)findViewById(R.id.shit_refview);
		activity_title_left_image
				.setImageResource(R.drawable.jiantou_back);
		activity_title_center_title.setText("黑名单");

		activity_title_center_title.setVisibility(View.VISIBLE);
		activity_title_left_image.setVisibility(View.VISIBLE);

		list1 = new ArrayList<UserInfoEntity>();
		
		
		// isFirst is still true here, so the first response builds the adapter.
		getLoading(Share.getInstance(this).getUser_ID(), page);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This fires when scrolling stops with the last row visible; with 10 rows loaded,
				// the last position is 9.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					page++;
					getLoading(Share.getInstance(ShitListActivity.this).getUser_ID(), page);
					// This assumes ten rows per page, so when page becomes 2 the list jumps to
					// position (2-1)*10+1 = 11, set before that page's rows arrive.
					listView.setSelection((page-1)*10+1);
				}

			}
		});

		activity_title_left_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// onRefresh waits 3000 ms, then posts message 1234 instead of loading directly, so the
		// reload runs in handleMessage; finishRefreshing runs even if the wait throws.
		refview.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = 1234;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				refview.finishRefreshing();
			}
		},100);

	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1234) {
				// Resetting isFirst makes the next getData response replace list and the adapter
				// rather than append to the old rows.
				isFirst = true;
				page = 1;
				getLoading(Share.getInstance(ShitListActivity.this).getUser_ID(), page);
			}
		};
	};
	
	// Checks whether the following page has entries, then loads the requested page; a failed
	// check leaves isAllLoaded as it was and still loads it
	public void getLoading(final String user_id,final int page) {
		// Inside getLoading, this local handler and the page parameter hide the fields of the same
		// names, so getData gets the page that was passed in.
		VolleyHandler<String> handler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				list1 = PlayerApi.Analysis_shitList(response);
				if(list1.size() !=0){
					ShitListAdapter.isAllLoaded = false;
				}else{
					// An empty next page sets isAllLoaded to true.
					ShitListAdapter.isAllLoaded = true;
				}
				getData(user_id,page);
			}
			@Override
			public void reqError(String error) {
				getData(user_id,page);
			}
		};
		// The look-ahead asks for the following page: loading page 3 checks page 4.
		String url = PlayerApi.get_shitList_url(user_id, String.valueOf(page + 1));
		VolleyHttpRequest.String_request(url, handler);
	}

	public void getData(String user_id, int page) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				if(isFirst){
					list = PlayerApi.Analysis_shitList(response);
					adapter = new ShitListAdapter(ShitListActivity.this, list);
					listView.setAdapter(adapter);
					isFirst = false;
				}else {
					list1 = PlayerApi.Analysis_shitList(response);
					// An empty page leaves list and the adapter unchanged, while the page field
					// keeps its incremented value.
					if(list1.size()!=0){
					list.addAll(list1);
					adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void reqError(String error) {
				// The failed page is asked for again at the next scroll to the end.
				ShitListActivity.this.page--;
			}
		};
		// The same URL builder as the look-ahead, but for the page itself.
		String url = PlayerApi.get_shitList_url(user_id, String.valueOf(page));
		VolleyHttpRequest.String_request(url, handler);

	}
}
