/*
 * Shows the fans of the user whose id arrives in the "user_id" intent extra, loaded page by page.
 * Each load is a two-step chain: getLoading requests page + 1 to set FansListAdapter.isAllLoaded,
 * then getData requests the page itself and either builds the adapter or appends to list,
 * depending on isFirst. onCreate starts the first load. Stopping at the last row and
 * pull-to-refresh (message 1234) start later ones, and all these paths share page and isFirst.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pz.adapter.FansListAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.FansEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.widget.RefreshableView;
import com.pz.widget.RefreshableView.PullToRefreshListener;

import java.util.List;

/**
 * 粉丝列表activity
 * 
 * */
public class FansActivity extends Activity {
	/** 粉丝ListView */
	private ListView listView;
	/** 粉丝列表刷新控件 */
	private RefreshableView refview;
	/** 主页面title */
	private TextView title;
	/** 主页面返回ImageView */
	private ImageView left_image;
	// 当前对应页面的列表内容
	private List<FansEntity> list1;
	// 初始第一页的列表内容
	private List<FansEntity> list;
	private FansListAdapter adapter;
	/**
	 * Page last asked for, starting at 1. Each stop at the bottom increments it, and a failed
	 * request sets it to one less than the failed page.
	 */
	private int page = 1;
	/** 一进入页面的数据显示标记 */
	private boolean isFirst = true;
	/**
	 * Read once in onCreate and used by every request and refresh.
	 */
	private String user_id;
	private static ProgressDialog pd;

	public static void Closepd() {
		pd.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_list);
		listView = (ListView) findViewById(R.id.follow_list);
		refview = (RefreshableView) findViewById(R.id.follow_refview);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		title.setVisibility(View.VISIBLE);
		title.setText("粉丝");
		left_image.setImageResource(R.drawable.jiantou_back);
		left_image.setVisibility(View.VISIBLE);
		user_id = getIntent().getStringExtra("user_id");
		pd = ProgressDialog.show(FansActivity.this, "",
				"loading...", true, false);
		left_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first load runs right away, before the scroll and refresh listeners are attached.
		getLoading(user_id, page);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on every idle stop with the last row visible, without checking isFirst or
				// isAllLoaded, and increments page each time. Example: page 2 becomes 3, and the
				// selection moves to (3 - 1) * 10 + 1 = 21.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					page++;
					getLoading(user_id, page);
					listView.setSelection((page -1) * 10 + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 下拉刷新回调
		refview.setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					Thread.sleep(3000);
					Message message = new Message();
					message.what = 1234;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				refview.finishRefreshing();
			}
		}, 100);
	}
	// 刷新标记
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Restarts from page 1 with isFirst set, so the reply replaces the adapter instead of
			// appending.
			if (msg.what == 1234) {
				isFirst = true;
				page = 1;
				getLoading(user_id, page);
			}
		}
	};
	
	/**
	 * Asks for page + 1 first to find out whether another page exists, setting
	 * FansListAdapter.isAllLoaded to true when it comes back empty. Only then does getData fetch the
	 * requested page. An error stops the chain, loads nothing, closes the dialog and steps the page
	 * counter back, so the next scroll asks for the failed page again.
	 */
	public void getLoading(final String user_id, final int page) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				list1 = PlayerApi.get_fans_list(response);
				if (list1.size() != 0) {
					FansListAdapter.isAllLoaded = false;
				} else {
					FansListAdapter.isAllLoaded = true;
				}
				getData(user_id, page);
			}

			@Override
			public void reqError(String error) {
				Closepd();
				// Sets page from the failed request's own page rather than decrementing, so the
				// value is the same whatever page holds by then.
				FansActivity.this.page = page - 1;
			}
		};
		String url = PlayerApi.get_Fans_url(user_id, String.valueOf(page + 1));
		VolleyHttpRequest.String_request(url, handler);
	}
	/**
	 * Fetches the requested page itself. With isFirst set, the reply becomes a new list and
	 * adapter. Otherwise a non-empty page is appended to list and the adapter is notified, while
	 * an empty page changes nothing.
	 */
	public void getData(String user_id , int page) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {
			
			@Override
			public void reqSuccess(String response) {
				if (isFirst) {
					list = PlayerApi.get_fans_list(response);
					adapter = new FansListAdapter(FansActivity.this, list);
					listView.setAdapter(adapter);
					isFirst = false;
				} else {
					list1 = PlayerApi.get_fans_list(response);
					if (list1.size() != 0) {
						list.addAll(list1);
						adapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void reqError(String error) {
				Closepd();
				FansActivity.this.page = page - 1;
			}
		};
		String url = PlayerApi.get_Fans_url(user_id, String.valueOf(page));
		VolleyHttpRequest.String_request(url, handler);
	}
	/**
	 * Builds a one-key share with fixed title, text, image and site fields, then opens the share
	 * UI. ShareSDK.initSDK runs first because OnekeyShare is used right after it.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("分享咯分享咯");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本" );
		// 分享的图片地址
		oks.setImageUrl("http://api.media-app.example//public/images/user/1456233949.jpg");
		oks.setUrl("http://sharesdk.cn");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}
}
