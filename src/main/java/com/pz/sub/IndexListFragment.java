/*
 * Lists PlayListEntity entries under three tabs: xiu loads "hot", zhang loads "new" and yue loads
 * "guanzhu". The hot and new tabs are paged. get_isloading probes the next page, then getHot loads
 * the page itself, replacing the adapter on the first load and appending later. The guanzhu tab
 * loads one GuanZhuListEntity for the stored user ID in one request. tag, page and isFirst are
 * shared by the click, scroll and refresh handlers. Each request captures tag when sent and
 * compares it on reply, so a reply for a tab the user has left is dropped.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pz.adapter.PlayerListAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.GuanZhuListEntity;
import com.pz.entity.PlayListEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class IndexListFragment extends Fragment {
	private ListView listView;
	private View view;
	/**
	 * Public and static, so each onCreateView overwrites them with the views of the newest
	 * inflated layout.
	 */
	public static TextView xiu, yue, zhang;
	private PlayerListAdapter adapter;
	private static ProgressDialog pd;
	private List<PlayListEntity> list, list1;
	private GuanZhuListEntity guanzhu;
	/**
	 * One of "hot", "new" or "guanzhu"; it picks the URL, the adapter mode and whether scrolling
	 * pages.
	 */
	private String tag = "hot";
	private View xiu_view, yue_view, zhang_view;
	private RefreshableView refview;
	/**
	 * One-based page of the hot or new tab; clicks and refreshes reset it to 1.
	 */
	private int page = 1;
	/**
	 * True makes the next getHot reply build a fresh list; false makes it append to list.
	 */
	private boolean isFirst = true;
	private boolean isFirstResume=true;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {// 接收消息
		public void handleMessage(Message msg) {
			if (msg.what == 1234) {
				// guanzhu is reloaded whole; the paged tabs restart from page 1, with isFirst set
				// so old rows are replaced and not appended to.
				if (tag.equals("guanzhu")) {
					getGuanZhu();
				} else {
					isFirst = true;
					page = 1;
					get_isloading(1);
					// adapter stays null until the first reply of any tab.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	};

	@SuppressLint("ResourceAsColor")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_player_list, container, false);
		refview = (RefreshableView) view.findViewById(R.id.player_refview);
		listView = (ListView) view.findViewById(R.id.player_list);
		xiu = (TextView) view.findViewById(R.id.xiu);
		yue = (TextView) view.findViewById(R.id.yue);
		zhang = (TextView) view.findViewById(R.id.zhang);
		xiu_view = view.findViewById(R.id.xiu_view);
		yue_view = view.findViewById(R.id.yue_view);
		zhang_view = view.findViewById(R.id.zhang_view);
		list1 = new ArrayList<>();
		list = new ArrayList<>();
		// getHot's reply closes the dialog through Closepd, as do a failed probe, onDestroy and
		// later resumes.
		pd = ProgressDialog.show(getActivity(), "", "loading...", true, false);

		refview.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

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
		}, 100);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The guanzhu list is not paged.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !tag.equals("guanzhu")) {

					// page is raised before the request; if the probe or load fails while this tab
					// and page are still current, it is lowered again.
					page++;
					get_isloading(page);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		xiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped tab gets the textColor_lv colour and a visible underline view; the
				// other two get textColor_hui and an invisible one.
				xiu.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_lv));
				xiu_view.setVisibility(View.VISIBLE);
				yue.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_hui));
				yue_view.setVisibility(View.INVISIBLE);
				zhang.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_hui));
				zhang_view.setVisibility(View.INVISIBLE);
				// Resetting isFirst and page makes the reply replace the rows of the tab just left
				// instead of appending to them.
				tag = "hot";
				isFirst = true;
				page = 1;
				get_isloading(1);

			}
		});
		zhang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xiu.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_hui));
				xiu_view.setVisibility(View.INVISIBLE);
				yue.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_hui));
				yue_view.setVisibility(View.INVISIBLE);
				zhang.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_lv));
				zhang_view.setVisibility(View.VISIBLE);
				tag = "new";
				isFirst = true;
				page = 1;
				get_isloading(1);

			}
		});
		yue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xiu.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_hui));
				xiu_view.setVisibility(View.INVISIBLE);
				yue.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_lv));
				yue_view.setVisibility(View.VISIBLE);
				zhang.setTextColor(getActivity().getResources().getColor(
						R.color.textColor_hui));
				zhang_view.setVisibility(View.INVISIBLE);
				// page and isFirst are left as they were; the hot and new clicks reset them before
				// loading.
				tag = "guanzhu";
				getGuanZhu();

			}
		});
		// 初始化
		get_isloading(1);
		return view;
	}

	public static void Closepd() {
		pd.dismiss();
	}

	public void getHot(final int page) {
		// Captured now so the reply can tell whether the user switched tabs while it was in
		// flight.
		final String type = tag;
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Closepd();
				// A reply for a tab left meanwhile is dropped; that tab's click asked for its own.
				if (!type.equals(tag)) {
					return;
				}
				// First page of a tab: the parsed list becomes the new adapter's list, and isFirst
				// is cleared so later pages append.
				if (isFirst) {
					list = PlayerApi.get_playerlist(response);
					adapter = new PlayerListAdapter(getActivity(), list, tag,
							null);
					listView.setAdapter(adapter);
					isFirst = false;
				} else {
					list1 = PlayerApi.get_playerlist(response);
					// An empty page adds nothing and leaves the list and scroll position as they
					// are.
					if (list1.size() != 0) {
						list.addAll(list1);
						// A new adapter is built over the grown list, then the view jumps near the
						// old end: for page 3 the index is 2 × 10 − 2 = 18.
						adapter = new PlayerListAdapter(getActivity(), list,
								tag, null);
						listView.setAdapter(adapter);
						listView.setSelection((page - 1) * 10 - 2);
					}
				}
			}

			@Override
			public void reqError(String error) {
				Closepd();
				// If the user moved to another tab, or a refresh reset page to 1, the counter is
				// left alone; e.g. a failing page 3 after a switch keeps page at 1.
				if (isCurrent(type, page)) {
					IndexListFragment.this.page--;
				}
			}
		};
		VolleyHttpRequest.String_request(
				PlayerApi.get_playerlist_url(tag, String.valueOf(page)),
				volleyHandler);
	}

	/** Whether a reply for this tab and page is for the one last asked for. */
	private boolean isCurrent(String type, int page) {
		return type.equals(tag) && page == this.page;
	}

	/**
	 * Probes page + 1 to set the static PlayerListAdapter.isAllLoaded, which is true when the next
	 * page is empty. getHot runs only after the probe succeeds, and only for the tab still shown.
	 * A failed probe, like a failed getHot, closes the dialog and steps the page counter back, so
	 * the next scroll to the end asks for that page again.
	 */
	private void get_isloading(final int page) {
		final String type = tag;
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// A probe for a tab left meanwhile neither sets isAllLoaded nor starts getHot.
				if (!type.equals(tag)) {
					return;
				}
				list1 = PlayerApi.get_playerlist(response);
				if (list1.size() != 0) {
					PlayerListAdapter.isAllLoaded = false;
				} else {
					PlayerListAdapter.isAllLoaded = true;
				}
				// getHot checks tag again, since the user can switch tabs between the probe's
				// reply and the load's reply.
				getHot(page);

			}

			@Override
			public void reqError(String error) {
				Closepd();
				if (isCurrent(type, page)) {
					IndexListFragment.this.page--;
				}
			}
		};
		// Asks for page + 1: probing from page 2 requests page 3.
		VolleyHttpRequest.String_request(PlayerApi.get_playerlist_url(tag,
				String.valueOf(page + 1)), volleyHandler);
	}

	public void getGuanZhu() {
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// The adapter gets a null list and the parsed GuanZhuListEntity, and runs in
				// "guanzhu" mode.
				guanzhu = PlayerApi.get_index_guanzhu_list(response);
				adapter = new PlayerListAdapter(getActivity(), null, "guanzhu",
						guanzhu);
				listView.setAdapter(adapter);
			}

			@Override
			public void reqError(String error) {

			}
		};
		// The URL is built from the user ID stored in Share, so the content of this tab depends on
		// the signed-in user.
		VolleyHttpRequest.String_request(PlayerApi
				.get_index_guanzhu((Share.getInstance(getActivity())
						.getUser_ID())), volleyHandler);
	}

	public void onDestroy() {
		// Dismisses the static pd before the fragment goes, so the dialog does not outlive it.
		Closepd();
		super.onDestroy();
	}

	/**
	 * isFirstResume skips the first resume, which directly follows onCreateView while the first
	 * requests are still in flight. Later resumes redraw the list, if one has loaded, and dismiss pd.
	 */
	public void onResume() {
		super.onResume();
		if (isFirstResume) {
			isFirstResume=false;
		} else {
			// Redraws the list and refreshes any adapter, so rows changed while the fragment was
			// paused are shown again.
			listView.invalidate();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Closepd();
		}
	
	}

}
