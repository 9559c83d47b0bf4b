/*
 * Shows a ranking list split into up to five period tabs, loaded page by page from the server. On
 * creation SetTitle fetches the tab titles, shows the matching tabs, highlights the first one,
 * stores its code ("1" to "5") in tag and then starts the first load. Every load goes through
 * getLoading, which requests page + 1 to set ChartAdapter.isAllLoaded, and then through
 * getChartList, which requests the page itself and either builds a new adapter or appends to list.
 * Tab clicks, pull-to-refresh and stopping at the list bottom all feed that chain and share tag,
 * page and isFirst, while isCurrent drops replies for a tab or page that has since changed.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.adapter.ChartAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.ChartEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RefreshableView;
import com.pz.widget.RefreshableView.PullToRefreshListener;

import java.util.List;

/**
 * 排行榜列表activity
 * 
 * */
public class ChartActivity extends Activity {
	/** 时 LinearLayout */
	private LinearLayout chart_shi;
	/** 日 LinearLayout */
	private LinearLayout chart_ri;
	/** 周 LinearLayout */
	private LinearLayout chart_zhou;
	/** 月 LinearLayout */
	private LinearLayout chart_yue;
	/** 年 LinearLayout */
	private LinearLayout chart_nian;
	/** 时 title文本框 */
	private TextView chart_shi_text;
	/** 日 title文本框 */
	private TextView chart_ri_text;
	/** 周 title文本框 */
	private TextView chart_zhou_text;
	/** 月 title文本框 */
	private TextView chart_yue_text;
	/** 年 title文本框 */
	private TextView chart_nian_text;
	/** 时 选中标记 */
	private View chart_shi_view;
	/** 日 选中标记 */
	private View chart_ri_view;
	/** 周 选中标记 */
	private View chart_zhou_view;
	/** 月 选中标记 */
	private View chart_yue_view;
	/** 年 选中标记 */
	private View chart_nian_view;
	/** 主页面title */
	private TextView title;
	/** 主页面返回ImageView */
	private ImageView left_image;
	/**
	 * Pull-to-refresh container around chart_list; its callback posts message 1234 to handler.
	 */
	private RefreshableView chart_refview;
	private ListView chart_list;
	// 当前对应页面的列表内容
	private List<ChartEntity> list1;
	// 初始第一页的列表内容
	private List<ChartEntity> list;
	/**
	 * Tab titles as sent by the server; the first entry decides which tab starts selected.
	 */
	private List<String> titles;
	/**
	 * Built on the first page's list, so later pages appended to that same list only need
	 * notifyDataSetChanged.
	 */
	private ChartAdapter adapter;
	/**
	 * True until the first page of the current tab arrives. While it is true the next page reply
	 * replaces the adapter instead of appending, and the scroll listener will not ask for more
	 * pages.
	 */
	private boolean isFirst = true;
	/**
	 * Number of the page most recently asked for, starting at 1. Reaching the bottom of the list
	 * increments it, a failed request for it steps it back, and a tab click resets it.
	 */
	private int page = 1;
	// 刷新标记
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1234 is posted by the pull-to-refresh callback. Like a tab click, it reloads
			// the current tab from page 1, so the response replaces the list.
			if (msg.what == 1234) {
				page = 1;
				isFirst = true;
				getLoading(tag, Share.getInstance(ChartActivity.this).getUser_ID(), page);
			}
		}
	};
	/**
	 * Dialog shown in onCreate; within this class Closepd is called only from the request error
	 * handlers.
	 */
	private static ProgressDialog pd;

	/**
	 * Dismisses the dialog held in the static field, so pd must already have been set by onCreate,
	 * or this throws NullPointerException.
	 */
	public static void Closepd() {
		pd.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_list);
		chart_shi = (LinearLayout) findViewById(R.id.chart_shi);
		chart_ri = (LinearLayout) findViewById(R.id.chart_ri);
		chart_zhou = (LinearLayout) findViewById(R.id.chart_zhou);
		chart_yue = (LinearLayout) findViewById(R.id.chart_yue);
		chart_nian = (LinearLayout) findViewById(R.id.chart_nian);
		chart_shi_text = (TextView) findViewById(R.id.chart_shi_text);
		chart_ri_text = (TextView) findViewById(R.id.chart_ri_text);
		chart_zhou_text = (TextView) findViewById(R.id.chart_zhou_text);
		chart_yue_text = (TextView) findViewById(R.id.chart_yue_text);
		chart_nian_text = (TextView) findViewById(R.id.chart_nian_text);
		chart_shi_view = findViewById(R.id.chart_shi_view);
		chart_ri_view = findViewById(R.id.chart_ri_view);
		chart_zhou_view = findViewById(R.id.chart_zhou_view);
		chart_yue_view = findViewById(R.id.chart_yue_view);
		chart_nian_view = findViewById(R.id.chart_nian_view);
		chart_refview = (RefreshableView) findViewById(R.id.chart_refview);
		chart_list = (ListView) findViewById(R.id.chart_list);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		title.setVisibility(View.VISIBLE);
		title.setText("排行榜");
		left_image.setImageResource(R.drawable.jiantou_back);
		left_image.setVisibility(View.VISIBLE);
	    // The first list load is started from SetTitle's reply rather than here, because tag is
	    // only known once the titles arrive.
	    SetTitle();
	    // Indeterminate and not cancelable, since the last two arguments are true and false.
	    pd = ProgressDialog.show(ChartActivity.this, "",
				"loading...", true, false);
		left_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chart_shi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab click stores its code in tag and resets page and isFirst, so the reply
				// replaces the list. It then recolors all five tabs so only the clicked one shows
				// the selected color and marker. The other four tabs repeat this pattern with
				// codes "2" to "5".
				tag = "1";
				page = 1;
				isFirst = true;
				getLoading(tag , Share.getInstance(ChartActivity.this).getUser_ID(), page);
				chart_shi_text.setTextColor(getResources().getColor(R.color.textColor_lv));
				chart_shi_view.setVisibility(View.VISIBLE);
				chart_ri_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_ri_view.setVisibility(View.GONE);
				chart_zhou_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_zhou_view.setVisibility(View.GONE);
				chart_yue_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_yue_view.setVisibility(View.GONE);
				chart_nian_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_nian_view.setVisibility(View.GONE);
			}
		});
		chart_ri.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the first tab, with code "2" and this tab highlighted.
				tag = "2";
				page = 1;
				isFirst = true;
				getLoading(tag , Share.getInstance(ChartActivity.this).getUser_ID(), page);
				chart_shi_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_shi_view.setVisibility(View.GONE);
				chart_ri_text.setTextColor(getResources().getColor(R.color.textColor_lv));
				chart_ri_view.setVisibility(View.VISIBLE);
				chart_zhou_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_zhou_view.setVisibility(View.GONE);
				chart_yue_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_yue_view.setVisibility(View.GONE);
				chart_nian_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_nian_view.setVisibility(View.GONE);
			}
		});
		chart_zhou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = "3";
				page = 1;
				isFirst = true;
				getLoading(tag , Share.getInstance(ChartActivity.this).getUser_ID(), page);
				chart_shi_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_shi_view.setVisibility(View.GONE);
				chart_ri_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_ri_view.setVisibility(View.GONE);
				chart_zhou_text.setTextColor(getResources().getColor(R.color.textColor_lv));
				chart_zhou_view.setVisibility(View.VISIBLE);	
				chart_yue_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_yue_view.setVisibility(View.GONE);
				chart_nian_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_nian_view.setVisibility(View.GONE);
			}
		});
		chart_yue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = "4";
				page = 1;
				isFirst = true;
				getLoading(tag , Share.getInstance(ChartActivity.this).getUser_ID(), page);
				chart_shi_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_shi_view.setVisibility(View.GONE);
				chart_ri_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_ri_view.setVisibility(View.GONE);
				chart_zhou_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_zhou_view.setVisibility(View.GONE);
				chart_yue_text.setTextColor(getResources().getColor(R.color.textColor_lv));
				chart_yue_view.setVisibility(View.VISIBLE);	
				chart_nian_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_nian_view.setVisibility(View.GONE);
			}
		});
		chart_nian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = "5";
				page = 1;
				isFirst = true;
				getLoading(tag , Share.getInstance(ChartActivity.this).getUser_ID(), page);
				chart_shi_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_shi_view.setVisibility(View.GONE);
				chart_ri_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_ri_view.setVisibility(View.GONE);
				chart_zhou_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_zhou_view.setVisibility(View.GONE);
				chart_yue_text.setTextColor(getResources().getColor(R.color.textColor_hui));
				chart_yue_view.setVisibility(View.GONE);
				chart_nian_text.setTextColor(getResources().getColor(R.color.textColor_lv));
				chart_nian_view.setVisibility(View.VISIBLE);	
			}
		});
		// Waits three seconds, then hands the reload to handler as message 1234 so that it runs in
		// handleMessage. finishRefreshing is called whether or not the wait was interrupted.
		chart_refview.setOnRefreshListener(new PullToRefreshListener() {
			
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
				chart_refview.finishRefreshing();
			}
		}, 100);
		
		chart_list.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires each time scrolling stops with the last row visible. Such a stop asks for
				// the following page only once every page asked for has arrived in full and a
				// further page was found.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isFirst && !ChartAdapter.isAllLoaded && view.getCount() - 1 == page * 10) {
					// The page check assumes ten rows per full page. Example: with page 2 and
					// getCount() 21, 21 - 1 == 2 * 10 holds, so page becomes 3 and the selection
					// moves to (3 - 1) * 10 + 1 = 21.
					page++;
					getLoading(tag, Share.getInstance(ChartActivity.this).getUser_ID(), page);
					// Runs as soon as the request is sent, before the new rows have arrived.
					chart_list.setSelection((page - 1) * 10 + 1);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	/**
	 * Asks for page + 1 first to learn whether a further page exists. An empty result sets
	 * ChartAdapter.isAllLoaded to true and a non-empty one sets it to false. Only after that answer
	 * does getChartList fetch the requested page itself. On an error the dialog is closed and the
	 * page counter steps back, so the next stop at the bottom asks for the same page again.
	 * Replies for a tab or page no longer current are dropped.
	 */
	private void getLoading(final String type, final String user_id,
			final int page) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// A probe reply for an old tab or page stops here, so it neither touches
				// isAllLoaded nor fetches the page.
				if (!isCurrent(type, page)) {
					return;
				}
				// list1 is overwritten with the probe's rows, and only its size is used here.
				list1 = PlayerApi.Analysis_chart_list(response);
				if (list1.size() != 0) {
					ChartAdapter.isAllLoaded = false;
				} else {
					ChartAdapter.isAllLoaded = true;
				}
				// Passes this call's own type and page, so getChartList checks them against the
				// current state again.
				getChartList(type, user_id, page);
			}

			@Override
			public void reqError(String error) {
				Closepd();
				if (isCurrent(type, page)) {
					// Steps back only while this request is still current, so a failure from an
					// older tab or page cannot change the counter of a newer one. Example: page 3
					// fails while page is 3, so page becomes 2, and the next stop at row count 21
					// asks for page 3 again.
					ChartActivity.this.page--;
				}
			}
		};
		// The probe asks for the page after the requested one, so a request for page 1 probes page
		// 2.
		String url = PlayerApi.get_chart_list(type, user_id, String.valueOf(page+1));
		VolleyHttpRequest.String_request(url, handler);
	}
	/**
	 * Code of the selected tab, "1" to "5". It stays empty until SetTitle's reply sets it, and it
	 * remains empty if the first title matches none of the five names.
	 */
	private String tag = "";

	/** Whether a reply for this tab and page is for the one last asked for. */
	private boolean isCurrent(String type, int page) {
		return type.equals(tag) && page == this.page;
	}

	private void getChartList(final String type , String user_id , final int page) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// A reply for a tab or page no longer current is dropped. On the append path an
				// empty page leaves list and adapter untouched.
				if (!isCurrent(type, page)) {
					return;
				}
				// isFirst is set by a tab click, a refresh or the initial state. Clearing it after
				// the adapter is built is what lets the scroll listener start paging.
				if (isFirst) {
					list = PlayerApi.Analysis_chart_list(response);
					adapter = new ChartAdapter(ChartActivity.this,list);
					chart_list.setAdapter(adapter);
					isFirst = false;
				} else {
					list1 = PlayerApi.Analysis_chart_list(response);
					if (list1.size() != 0) {
						// Appends into the same list object the adapter holds, so
						// notifyDataSetChanged is enough to show the new rows.
						list.addAll(list1);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void reqError(String error) {
				Closepd();
				if (isCurrent(type, page)) {
					ChartActivity.this.page--;
				}
			}
		};
		String url = PlayerApi.get_chart_list(type, user_id, String.valueOf(page));
		VolleyHttpRequest.String_request(url, handler);
	}
	/**
	 * Fetches the tab titles. The reply handler reads titles.get(0), so an empty title list makes
	 * it throw IndexOutOfBoundsException before any tab or list is set up.
	 */
	private void SetTitle(){
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				titles = PlayerApi.Analysis_chart_title(response);
				// The first title picks the starting tab: its code goes into tag, and the same tab
				// is highlighted after the loop.
				if (titles.get(0).equals("时榜")) {
					tag = "1";
				} else if (titles.get(0).equals("日榜")) {
					tag = "2";
				} else if (titles.get(0).equals("周榜")) {
					tag = "3";
				} else if (titles.get(0).equals("月榜")) {
					tag = "4";
				} else if (titles.get(0).equals("年榜")) {
					tag = "5";
				}
				// Each title that matches one of the five names makes that tab visible and copies
				// the title into its label. Tabs with no matching title are not touched here.
				for (int i = 0 ; i < titles.size(); i++) {
					if (titles.get(i).equals("时榜")) {
						chart_shi.setVisibility(View.VISIBLE);
						chart_shi_text.setText(titles.get(i));
					} else if (titles.get(i).equals("日榜")) {
						chart_ri.setVisibility(View.VISIBLE);
						chart_ri_text.setText(titles.get(i));
					} else if (titles.get(i).equals("周榜")) {
						chart_zhou.setVisibility(View.VISIBLE);
						chart_zhou_text.setText(titles.get(i));
					}
					if (titles.get(i).equals("月榜")) {
						chart_yue.setVisibility(View.VISIBLE);
						chart_yue_text.setText(titles.get(i));
					}
					if (titles.get(i).equals("年榜")) {
						chart_nian.setVisibility(View.VISIBLE);
						chart_nian_text.setText(titles.get(i));
					}
				}
				if (titles.get(0).equals("时榜")) {
					chart_shi_text.setTextColor(getResources().getColor(R.color.textColor_lv));
					chart_shi_view.setVisibility(View.VISIBLE);
				} else if (titles.get(0).equals("日榜")) {
					chart_ri_text.setTextColor(getResources().getColor(R.color.textColor_lv));
					chart_ri_view.setVisibility(View.VISIBLE);
				} else if (titles.get(0).equals("周榜")) {
					chart_zhou_text.setTextColor(getResources().getColor(R.color.textColor_lv));
					chart_zhou_view.setVisibility(View.VISIBLE);	
				} else if (titles.get(0).equals("月榜")) {
					chart_yue_text.setTextColor(getResources().getColor(R.color.textColor_lv));
					chart_yue_view.setVisibility(View.VISIBLE);	
				} else if (titles.get(0).equals("年榜")) {
					chart_nian_text.setTextColor(getResources().getColor(R.color.textColor_lv));
					chart_nian_view.setVisibility(View.VISIBLE);	
				}
				// Starts the first load for the tab chosen above, using the current page counter.
				// isFirst is still true, so the page reply builds the adapter.
				getLoading(tag , Share.getInstance(ChartActivity.this).getUser_ID(), page);
			}

			@Override
			public void reqError(String error) {
				// On failure no tab code is set and no list load starts.
				Closepd();
			}
		};
		String url = PlayerApi.get_chart_title();
		VolleyHttpRequest.String_request(url, handler);
	}
}
