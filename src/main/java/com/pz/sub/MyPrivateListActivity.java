/*
 * Shows the user's private messages as a paged list, with pull-to-refresh, loading of more rows at
 * the bottom, and a delete mode. get_isloading probes page+1 to set
 * MyPrivateListAdapter.isAllLoaded. It then calls get_private_message, which builds list and
 * adapter while isFirst is true and otherwise appends a non-empty page. The title's right-hand
 * label holds the mode: it switches between its two texts together with the static
 * MyPrivateListAdapter.isDelete flag, and both the back arrow and the back key clear that flag. A
 * progress dialog opens in onCreate and is dismissed through the static Closepd.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.adapter.MyPrivateListAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.MyPrivateMessage;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateListActivity extends Activity{
	private ImageView imageView;
	private TextView textView, activity_title_right_text;
	private RefreshableView refreshableView;
	/**
	 * list backs the adapter once the first page arrives. list1 is scratch, overwritten by the
	 * probe and by each appended page.
	 */
	private List<MyPrivateMessage> list,list1;
	private MyPrivateListAdapter adapter;
	private ListView listView;
	private int page = 1;//滑动分页计数器
	private boolean isFirst = true;
	/**
	 * Static so that Closepd, itself static, can reach it; each onCreate sets it.
	 */
	private static ProgressDialog pd;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Sent by the pull listener; with isFirst true and page 1, the reply rebuilds the list
			// from the start.
			if(msg.what==1234){
				isFirst = true;
				page = 1;
				get_isloading(Share.getInstance(MyPrivateListActivity.this).getUser_ID(),page);
				adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_private_list);
		imageView = (ImageView)findViewById(R.id.activity_title_left_image);
		textView = (TextView)findViewById(R.id.activity_title_center_title);
		activity_title_right_text = (TextView)findViewById(R.id.activity_title_right_text);
		textView.setText("消息");
		activity_title_right_text.setText("删除");
		imageView.setImageResource(R.drawable.jiantou_back);
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		activity_title_right_text.setVisibility(View.VISIBLE);
		listView = (ListView)findViewById(R.id.private_message);
		refreshableView = (RefreshableView)findViewById(R.id.message_refview);
		list1 = new ArrayList<MyPrivateMessage>();
		// Stands in until the first reply sets the list's adapter, so the title's buttons and a
		// pull still work when that reply fails.
		adapter = new MyPrivateListAdapter(this, new ArrayList<MyPrivateMessage>());
		// Not cancelable, because the last argument is false; the code here dismisses it only
		// through Closepd.
		pd = ProgressDialog.show(MyPrivateListActivity.this,"","loading...",true,false);
		get_isloading(Share.getInstance(this).getUser_ID(),page);



		//下拉刷新
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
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
				refreshableView.finishRefreshing();
			}
		}, 100);

		//滑动到底部
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						page = page+1;
						get_isloading(Share.getInstance(MyPrivateListActivity.this).getUser_ID(),page);
						// For example, when page rises from 1 to 2, the selection moves to
						// (2-1)*10+1 = 11.
						listView.setSelection((page-1)*10+1);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {

			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isDelete is static and outlives this activity, so it is reset here before
				// leaving to stop it carrying over.
				MyPrivateListActivity.this.finish();
				MyPrivateListAdapter.isDelete = false;
				adapter.notifyDataSetChanged();
			}
		});

		activity_title_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label itself is the mode state. "删除" means normal mode, so a tap enters
				// delete mode and shows "完成"; any other label leaves delete mode.
				if(activity_title_right_text.getText().equals("删除")){
					MyPrivateListAdapter.isDelete = true;
					adapter.notifyDataSetChanged();
					activity_title_right_text.setText("完成");
				}else{
					MyPrivateListAdapter.isDelete = false;
					adapter.notifyDataSetChanged();
					activity_title_right_text.setText("删除");
				}
			}
		});
	}
	/**
	 * Works on the static pd, so onCreate must have shown the dialog before this is called.
	 */
	public static void  Closepd(){
		pd.dismiss();
	}
	/**
	 * Probes page2+1 and sets the static isAllLoaded to true when it is empty, then fetches page2
	 * itself. Two requests per page. A failed probe leaves isAllLoaded as it was and still fetches.
	 */
	private void get_isloading(String userid,final int page2){
		String url = PlayerApi.get_private_message_url(userid, String.valueOf(page2 + 1));
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {// 得到从服务器返回的数据response
				list1 = PlayerApi.get_private_message_list(response);//导入新数据视图列表
				if (list1.size() != 0){
					MyPrivateListAdapter.isAllLoaded = false;
				} else {
					MyPrivateListAdapter.isAllLoaded = true;
				}
				// Runs only after the probe has answered, so isAllLoaded is already set when the
				// rows for page2 are requested.
				get_private_message(Share.getInstance(MyPrivateListActivity.this).getUser_ID(), String.valueOf(page2));

			}
			@Override
			public void reqError(String error) {
				get_private_message(userid, String.valueOf(page2));
			}
		};
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	private void get_private_message(String userid,String page){
		String url = PlayerApi.get_private_message_url(userid, page);
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {// 得到从服务器返回的数据response
				// The first reply, or the first after a pull, replaces list and the adapter.
				// isFirst clears only once both exist, which the later append branch relies on.
				if (isFirst) {
					list = PlayerApi.get_private_message_list(response);
					adapter = new MyPrivateListAdapter(MyPrivateListActivity.this, list);
					listView.setAdapter(adapter);
					isFirst = false;
				} else {
					list1 = PlayerApi.get_private_message_list(response);
					if (list1.size() != 0) { //判断数据是否有新数据
						list.addAll(list1);//新数据加入原数据组
						adapter.notifyDataSetChanged();
					}
				}

			}
			@Override
			public void reqError(String error) {
				// No row will close the dialog; the failed page is asked for again at the next
				// scroll to the end or pull.
				Closepd();
				MyPrivateListActivity.this.page--;
			}
		};
		VolleyHttpRequest.String_request(url, volleyHandler);
	}
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey;
		// Only the first back press is handled here, not key repeats. In delete mode it leaves
		// that mode and returns true, so the activity stays open.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			if(activity_title_right_text.getText().equals("完成")){
				MyPrivateListAdapter.isDelete = false;
				adapter.notifyDataSetChanged();
				activity_title_right_text.setText("删除");
				isKey = true;
			}else{
				isKey = super.onKeyDown(keyCode, event);
			}
		}else{
			isKey = super.onKeyDown(keyCode, event);
		}
		return  isKey;
	};
}
