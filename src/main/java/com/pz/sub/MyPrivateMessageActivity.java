/*
 * Shows the private message thread with one other user, whose display name and id come from the
 * launching intent, and lets the user send messages to, block or report that user.
 * get_private_message_list fetches the thread once at start and then every two seconds: a daemon
 * Timer posts a message to a main-thread Handler, and the Handler runs the fetch. A response
 * replaces the adapter on the first fetch, or when it holds more messages than the list last
 * shown. The title bar's right text opens a popup whose buttons are handled by itemsOnClick, and
 * onDestroy cancels the timer.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pz.adapter.MyPrivateMessageAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.MyPrivateMessageInfo;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.SelectPrivatePopupWindow;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateMessageActivity extends Activity {
	private ListView listView;
	private EditText editText;
	private TextView send;
	/**
	 * Text for the header title, read from the intent extra "name".
	 */
	private String Stitle;
	private TextView title;
	private ImageView leftImage;
	private List<MyPrivateMessageInfo> list;
	private MyPrivateMessageAdapter adapter;
	private TextView right;
	/**
	 * The list last given to an adapter; its size is the baseline that decides whether a later
	 * fetch is shown.
	 */
	private List<MyPrivateMessageInfo> before_list;
	private LinearLayout layout;
	private SelectPrivatePopupWindow privatePopupWindow;
	/**
	 * Id of the other user from the intent extra "id"; it goes into every fetch, send, block and
	 * report URL built here.
	 */
	private String id;

	/**
	 * A daemon timer, so its thread does not keep the process alive; it is cancelled in onDestroy.
	 */
	private Timer timer = new Timer(true);

	/**
	 * True until the first successful fetch has created the adapter.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Stitle = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		setContentView(R.layout.fragment_private_message);
		listView = (ListView) findViewById(R.id.private_message_list);
		editText = (EditText) findViewById(R.id.private_message_edit);
		send = (TextView) findViewById(R.id.private_message_send);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		leftImage = (ImageView) findViewById(R.id.activity_title_left_image);
		right = (TextView) findViewById(R.id.activity_title_right_text);
		layout = (LinearLayout) findViewById(R.id.private_message);
		// 设置右边标题的内容
		right.setVisibility(View.VISIBLE);
		right.setText("拉黑");
		// 设置中间标题和返回键
		leftImage.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		leftImage.setImageResource(R.drawable.jiantou_back);
		title.setText(Stitle);

		get_private_message_list();

		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 发送私信
		 */
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input only shows a toast and sends nothing; text made only of spaces is
				// not blank here and is sent.
				if (editText.getText() == null || editText.getText().toString().equals("")) {
					Toast.makeText(MyPrivateMessageActivity.this, "请输入文字",
							Toast.LENGTH_SHORT).show();
				} else {
					String url = PlayerApi.get_send_private_url(id, Share
							.getInstance(MyPrivateMessageActivity.this)
							.getUser_ID(), editText.getText().toString());

					VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
						@Override
						public void reqSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.optString("result",
										"");
								// optString falls back to an empty string, so a missing result key
								// counts as a failure. On success the thread is fetched again at
								// once rather than at the next timer tick, and the input field is
								// cleared.
								if (result.equals("success")) {
									get_private_message_list();
									editText.setText("");
								} else {
									Toast.makeText(
											MyPrivateMessageActivity.this,
											"网络错误", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void reqError(String error) {

						}
					};
					VolleyHttpRequest.String_request(url, volleyHandler);

				}
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap; itemsOnClick dismisses it through this field,
				// so the field must point at the popup that was just shown.
				privatePopupWindow = new SelectPrivatePopupWindow(
						MyPrivateMessageActivity.this, itemsOnClick);
				privatePopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// The Handler is created in onCreate on the main thread, so handleMessage runs there; the
		// timer thread triggers a fetch through it and never touches views itself.
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@SuppressLint("InflateParams")
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				/** UI更改 **/
				if (message.what == 1) {
					get_private_message_list();
				}
			}
		};

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// With delay 0 and period 2000 ms the first tick fires at once, which gives a second fetch
		// right after the one above, and then one fetch every two seconds.
		timer.schedule(task, 0, 2000);

	}

	/**
	 * 获取私信内容
	 */
	private void get_private_message_list() {
		String url = PlayerApi.get_private_message_info_url(id, Share
				.getInstance(MyPrivateMessageActivity.this).getUser_ID());
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				// The adapter is replaced only when the list grows. Example: 5 messages are shown
				// and the next response has 6, so a new adapter is set and before_list becomes the
				// 6; a response of 5 or fewer leaves the screen as it is.
				list = PlayerApi.get_private_message_info(response);
				if (isFirst) {
					adapter = new MyPrivateMessageAdapter(
							MyPrivateMessageActivity.this, list);
					listView.setAdapter(adapter);
					before_list = list;
					isFirst = false;
				} else if (list.size() > before_list.size()) {
					adapter = new MyPrivateMessageAdapter(
							MyPrivateMessageActivity.this, list);
					listView.setAdapter(adapter);
					before_list = list;
				}

			}

			@Override
			public void reqError(String error) {
			}
		};
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before either button is acted on.
			privatePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.private_lahei:
				VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
					@Override
					public void reqSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String info = jsonObject.optString("info", "");
							// The server's info text is shown whatever the result.
							Toast toast = Toast.makeText(
									MyPrivateMessageActivity.this, info,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

							// Only a success result leaves this screen: it opens
							// MyPrivateListActivity and finishes this activity.
							if (jsonObject.optString("result").equals("success")) {
								Intent intent = new Intent(
										MyPrivateMessageActivity.this,
										MyPrivateListActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void reqError(String error) {
					}
				};
				// Here the current user's id goes first and the other user's id second, the
				// reverse of the order in the fetch and send URLs.
				String url1 = PlayerApi
						.get_shit_url(Share.getInstance(
								MyPrivateMessageActivity.this).getUser_ID(), id);
				VolleyHttpRequest.String_request(url1, volleyHandler);
				break;

			case R.id.private_jubao:

				VolleyHandler<String> volleyHandler1 = new VolleyHandler<String>() {

					@Override
					public void reqSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String info = jsonObject.optString("info", "");
							Toast toast = Toast.makeText(
									MyPrivateMessageActivity.this, info,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void reqError(String error) {
					}
				};
				// A report uses only the other user's id, and its info text is shown without
				// checking the result.
				String url = PlayerApi.get_report_url(id);
				VolleyHttpRequest.String_request(url, volleyHandler1);
				break;
			default:
				break;
			}

		}

	};
}
