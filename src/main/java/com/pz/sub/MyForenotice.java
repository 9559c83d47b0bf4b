/*
 * Shows the user's own notices as a paged list, with pull-to-refresh and loading of more rows on
 * reaching the bottom. Each load goes through getLoading, which probes the following page to set
 * the adapter's static isAllLoaded flag, and then through getData. getData either builds a new
 * list and adapter while isFirst is true, or appends a non-empty page. page and isFirst are the
 * shared state: scrolling raises page, and a pull resets page to 1 and isFirst to true, so the
 * next reply replaces the list.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.adapter.MyForenoticeAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.Forenotice;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RefreshableView;

import java.util.List;

public class MyForenotice extends Activity {
	private TextView activity_title_center_title,forenotice;
	private ImageView activity_title_left_image;
	private RefreshableView forenotice_refview;
	private ListView listview;
	/**
	 * The rows shown by the adapter; null until the first getData success.
	 */
	private List<Forenotice> list;
	/**
	 * Scratch list, overwritten by both the probe reply and each appended page.
	 */
	private List<Forenotice> list2;
	/**
	 * True means the next getData reply replaces list and adapter instead of appending.
	 */
	private boolean isFirst = true;
	private MyForenoticeAdapter adapter;
	private int page = 1;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The 1234 message comes from the pull-to-refresh listener. Resetting isFirst makes
			// the reload rebuild the adapter rather than add page 1 a second time.
			if (msg.what == 1234) {
				isFirst = true;
				page =1;
				getLoading(Share.getInstance(MyForenotice.this).getUser_ID(),page);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myforentice);

		activity_title_center_title = (TextView) findViewById(R.id.activity_title_center_title);
		activity_title_left_image = (ImageView) findViewById(R.id.activity_title_left_image);

		activity_title_center_title.setVisibility(View.VISIBLE);
		activity_title_left_image.setVisibility(View.VISIBLE);
		activity_title_center_title.setText("我的预告");
		activity_title_left_image.setImageResource(R.drawable.jiantou_back);

		forenotice_refview = (RefreshableView) findViewById(R.id.forenotice_refview);
		listview = (ListView) findViewById(R.id.forenotice_list);
		getLoading(Share.getInstance(this).getUser_ID(),page);
		forenotice = (TextView) findViewById(R.id.forenotice);
		forenotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyForenotice.this,StartForenoticeActivity.class);
				startActivity(intent);
				// Finishing removes this list from the back stack once the new-notice screen
				// opens.
				finish();
			}
		});
		activity_title_left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//滑动到底部
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops with the last row visible. page is raised
					// before the request, so 1 becomes 2 and the selection jumps to (2-1)*10+1 =
					// 11.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						page = page+1;
						getLoading(Share.getInstance(MyForenotice.this).getUser_ID(),page);
						listview.setSelection((page-1)*10+1);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
			}
		});

		//下拉刷新
		forenotice_refview.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// Holds the refresh indicator for three seconds before the reload is handed to
					// handler.
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = 1234;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the message is sent, so the indicator closes whether or not the
				// reload succeeds.
				forenotice_refview.finishRefreshing();
			}
		}, 100);
	}
	/**
	 * Probes page2+1 first and sets the static isAllLoaded to true when that page is empty, then
	 * loads page2 itself, also when the probe fails. For example, page 1 requests "2" and then "1".
	 */
	public void getLoading(String user_id,final int page2){
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				list2 = PlayerApi.Analysis_forenotice_list(response);
				if(list2.size()!=0){
					MyForenoticeAdapter.isAllLoaded = false;
				}else{
					MyForenoticeAdapter.isAllLoaded = true;
				}
				getData(user_id,page2);
			}

			@Override
			public void reqError(String error) {
				getData(user_id,page2);
			}
		};
		String url = PlayerApi.get_forenotice_url(user_id, String.valueOf(page2+1));
		VolleyHttpRequest.String_request(url, volleyHandler);
	}
	public void getData(String user_id,final int page2){
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// isFirst turns false only after list and adapter are set, so the append branch
				// always has both.
				if(isFirst){
					list = PlayerApi.Analysis_forenotice_list(response);
					adapter = new MyForenoticeAdapter(MyForenotice.this, list);
					listview.setAdapter(adapter);
					isFirst = false;
				}else{
					list2 = PlayerApi.Analysis_forenotice_list(response);
					// An empty page adds nothing and leaves the list as it is.
					if(list2.size()!=0){
						list.addAll(list2);
						adapter.notifyDataSetChanged();
					}
				}
			}

			// A failed reply changes nothing on screen.
			@Override
			public void reqError(String error) {

			}
		};
		String url = PlayerApi.get_forenotice_url(user_id, String.valueOf(page2));
		VolleyHttpRequest.String_request(url, volleyHandler);
	}
}
