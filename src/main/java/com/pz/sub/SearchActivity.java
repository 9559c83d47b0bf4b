/*
 * Shows a search screen that first lists page 1 of the hot play list and, once the search button
 * is tapped, lists results for the trimmed keyword. isClick stays true until the first search and
 * is passed to each SearchAdapter that is built; while it is true, scrolling to the end loads
 * nothing. A search runs through getLoading, which probes the next page to set
 * SearchAdapter.isAllLoaded, and then through get_search, which replaces entity or appends to it.
 * A new search resets page and isFirst, so its first response replaces what is shown.
 */
package com.pz.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pz.adapter.SearchAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.PlayListEntity;
import com.pz.entity.SearchEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;

import java.util.List;

public class SearchActivity extends Activity {

	private RelativeLayout activity_title_search;
	private TextView activity_title_search_btn;
	private EditText activity_title_search_edt;
	private Button activity_title_left_btn;
	private ImageView left_image;
	/**
	 * The entity the adapter shows: the hot list at start, then the first page of each search,
	 * with later pages added to its play list.
	 */
	private SearchEntity entity;
	/**
	 * A scratch entity for the probe and for pages that are being appended.
	 */
	private SearchEntity entity2;
	private LinearLayout search_all;
	private List<PlayListEntity> play;
	private SearchAdapter adapter;
	private ListView search_list;

	/**
	 * True until the search button is first tapped; it is never set back to true.
	 */
	private boolean isClick = true;
	private boolean isFirst = true;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		activity_title_search = (RelativeLayout) findViewById(R.id.activity_title_search);
		activity_title_search_btn = (TextView) findViewById(R.id.activity_title_search_btn);
		activity_title_search_edt = (EditText) findViewById(R.id.activity_title_search_edt);
		activity_title_left_btn = (Button) findViewById(R.id.activity_title_left_btn);
		activity_title_left_btn.setVisibility(View.VISIBLE);
		// The left button is made fully transparent and given no text, so only the back image
		// shows, yet a tap on the button still finishes the activity.
		activity_title_left_btn.getBackground().setAlpha(0);
		activity_title_left_btn.setText("");
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		left_image.setVisibility(View.VISIBLE);
		left_image.setImageResource(R.drawable.jiantou_back);
		search_all = (LinearLayout) findViewById(R.id.search_all);
		activity_title_search.setVisibility(View.VISIBLE);
		search_list = (ListView) findViewById(R.id.search_list);
		// Created here so that getHot can put the hot list into it.
		entity = new SearchEntity();
		getHot();

		activity_title_search_btn.setText("搜索");
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		activity_title_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		search_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Paging applies only to search results, not to the hot list.
						if (!isClick) {
							page += 1;
							// The keyword is read from the box again at each scroll, so if the
							// text is edited without tapping search, the next page uses the new
							// text.
							getLoading(activity_title_search_edt.getText()
									.toString().trim(), page);
							// The selection is made before the page arrives; page 3 selects
							// position 21.
							search_list.setSelection((page - 1) * 10 + 1);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		activity_title_search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFirst and page are reset so that the first response of this search replaces
				// the results shown.
				isClick = false;
				isFirst = true;
				page = 1;
				getLoading(activity_title_search_edt.getText().toString().trim(), page);
			}
		});

	}

	public void getHot() {
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				play = PlayerApi.get_playerlist(response);
				entity.setPlayList(play);
				// isClick is still true here unless a search was tapped before this reply came
				// back.
				adapter = new SearchAdapter(SearchActivity.this, entity, isClick);
				search_list.setAdapter(adapter);
			}

			@Override
			public void reqError(String error) {

			}
		};
		String url = PlayerApi.get_playerlist_url("hot", "1");
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	/**
	 * Probes page + 1 first. An empty result sets SearchAdapter.isAllLoaded to true, and a non-empty
	 * one sets it to false. Then get_search loads the requested page.
	 */
	public void getLoading(final String keyword, final int page) {
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				entity2 = PlayerApi.Analysis_search_list(response);
				if (entity2.getPlayList().size() != 0) {
					SearchAdapter.isAllLoaded = false;
				} else {
					SearchAdapter.isAllLoaded = true;
				}
				get_search(keyword, page);
			}

			// A failed probe stops here: get_search is not called and page keeps its raised value.
			@Override
			public void reqError(String error) {

			}
		};
		String url = PlayerApi.get_search_url(keyword,
				String.valueOf(1 + page));
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	public void get_search(String keyword, int page) {
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// A search's first response replaces the shown entity and adapter. Later
				// non-empty pages are appended to entity's play list in place.
				if (isFirst) {
					entity = PlayerApi.Analysis_search_list(response);
					adapter = new SearchAdapter(SearchActivity.this, entity,
							isClick);
					search_list.setAdapter(adapter);
					isFirst = false;
				} else {
					entity2 = PlayerApi.Analysis_search_list(response);
					if (entity2.getPlayList().size() != 0) {
						entity.getPlayList().addAll(entity2.getPlayList());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void reqError(String error) {

			}
		};
		String url = PlayerApi.get_search_url(keyword, String.valueOf(page));
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

}
