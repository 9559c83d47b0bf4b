/*
 * Runs the broadcaster's side of a live show. onCreate asks the server to start a video, and on
 * success it starts the RTMP publisher with sizes and rates from Share, joins the socket chat room
 * named in the reply, and begins polling the watcher list. Like and chat messages arrive as "BC"
 * broadcasts and update the like count and a short chat box. The close button, Back and onDestroy
 * all go through leave, and video_id, praise and all_watch are shared between the callbacks and
 * the close handler. The camera preview opens and closes with the SurfaceView's surface.
 */
package com.pz.sub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pz.adapter.HorizontalListViewAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.ZhuBo_guankan;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.socket.Const;
import com.pz.socket.NetManager;
import com.pz.socket.SocketThreadManager;
import com.pz.socket.TCPClient;
import com.pz.stub.RtmpPublisher;
import com.pz.util.Share;
import com.pz.widget.HorizontalListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broadcaster's live screen: camera preview, publishing, the show's chat room and watchers.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	private LinearLayout camera_chat;
	private TextView camera_zan;
	private TextView camera_views;
	private HorizontalListView camera_horizon_list;
	private Camera camera;
	private RtmpPublisher publisher = new RtmpPublisher();
	private BroadcastReceiver bcReceiver;
	private Handler handler = new Handler();
	/**
	 * Null until the start request succeeds; the close button passes whatever value it holds at
	 * that moment.
	 */
	private String video_id;
	/** The room's like total, as the chat server last reported it. */
	private String praise = "0";
	/**
	 * Total watchers from the latest poll. It stays "0" until the first poll answers and is handed
	 * to OutZhiBoActivity as guanzhuNum.
	 */
	private String all_watch = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		camera_chat = (LinearLayout) findViewById(R.id.camera_chat);
		camera_zan = (TextView) findViewById(R.id.camera_zan);
		camera_views = (TextView) findViewById(R.id.camera_views);
		camera_horizon_list = (HorizontalListView) findViewById(R.id.camera_horizon_list);
		((SurfaceView) findViewById(R.id.camera_surface)).getHolder().addCallback(this);
		findViewById(R.id.camera_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tearing down here, before finish, ends publishing before the summary screen
				// opens; the later onDestroy call to leave then skips the receiver block because
				// bcReceiver is already null.
				leave();
				Intent intent = new Intent(CameraActivity.this, OutZhiBoActivity.class);
				intent.putExtra("video_id", video_id);
				intent.putExtra("praise", praise);
				intent.putExtra("guanzhuNum", all_watch);
				startActivity(intent);
				finish();
			}
		});
		Intent intent = getIntent();
		final String video_url = intent.getStringExtra("video_url");
		VolleyHandler<String> start = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Any result other than "success", including a missing field, shows the
					// server's info text and closes the screen without publishing.
					if (!object.optString("result", "").equals("success")) {
						Toast.makeText(CameraActivity.this, object.optString("info", ""),
								Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					JSONObject info = object.getJSONObject("info");
					video_id = info.optString("video_id", "");
					Share share = Share.getInstance(CameraActivity.this);
					// Publishing starts only after the server has accepted the show, and it uses
					// the url from the launching intent.
					publisher.start(video_url, share.getfenW(), share.getfenH(),
							share.getzhen(), share.getkuan());
					joinRoom(info.optString("socket_info", ""));
					// post runs the first poll at once on the main thread; after that, watchers
					// reschedules itself.
					handler.post(watchers);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void reqError(String error) {

			}
		};
		VolleyHttpRequest.String_request(PlayerApi.start_video(
				Share.getInstance(this).getUser_ID(), intent.getStringExtra("title"),
				intent.getStringExtra("video_name"), intent.getStringExtra("adv_id"),
				intent.getStringExtra("location")), start);
	}

	private void joinRoom(String socket_info) {
		// socket_info is expected as "host:port", so "host:9000" sets server "host" and port 9000.
		// Without a colon, parts[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port
		// throws NumberFormatException.
		String[] parts = socket_info.split(":");
		// The static server and port are written before TCPClient, NetManager and
		// SocketThreadManager are touched below.
		Const.SOCKET_SERVER = parts[0];
		Const.SOCKET_PORT = Integer.valueOf(parts[1]);
		TCPClient.instance();
		NetManager.instance().init(this);
		Player.s_context = this;
		SocketThreadManager.sharedInstance();
		bcReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					JSONObject object = new JSONObject(intent.getStringExtra("response"));
					String content = object.optString("content", "").trim();
					// A "like" message carries the room's new total in content, which replaces
					// praise rather than adding to it.
					if (object.optString("type", "").equals("like")) {
						praise = content;
						camera_zan.setText(praise);
					} else {
						if (camera_chat.getChildCount() == 4) {
							camera_chat.removeViewAt(0);
						}
						TextView line = new TextView(CameraActivity.this);
						line.setText(object.optString("user_name", "") + ":" + content);
						line.setTextColor(getResources().getColor(R.color.baise));
						camera_chat.addView(line);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Passing a permission means only senders that hold Player.CHAT_PERMISSION can deliver
		// "BC" broadcasts to this receiver.
		registerReceiver(bcReceiver, new IntentFilter("BC"), Player.CHAT_PERMISSION, null);
		// The room is the one of the first line. The broadcaster enters with a like of 0, which
		// adds nothing; the answer is the room's like total.
		Share share = Share.getInstance(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("room", video_id);
		map.put("type", "like");
		map.put("content", "0");
		map.put("user_name", share.getUser_Name());
		map.put("avatar", share.getUser_Image());
		// The JSON is sent with a trailing newline, as bytes in the platform's default charset.
		SocketThreadManager.sharedInstance().sendMsg(
				(new Gson().toJson(map) + "\n").getBytes(), handler);
	}

	/** Loads the watchers every 10 s; the adapter's dialog lets the broadcaster gag them. */
	private Runnable watchers = new Runnable() {
		@Override
		public void run() {
			VolleyHttpRequest.String_request(PlayerApi.get_zhibo_zhubo_image(video_id),
					new VolleyHandler<String>() {

						@Override
						public void reqSuccess(String response) {
							ZhuBo_guankan guankan = PlayerApi.get_zhibo_zhubo_list(response);
							// A fresh adapter is built on each poll; HorizontalListView.setAdapter
							// scrolls back to the start each time. The trailing 1 is passed on as
							// it stands.
							camera_horizon_list.setAdapter(new HorizontalListViewAdapter(
									CameraActivity.this, guankan.getList(), video_id, 1));
							camera_views.setText(guankan.getNow_watch());
							all_watch = guankan.getAll_watch();
						}

						@Override
						public void reqError(String error) {

						}
					});
			// The next run is scheduled as soon as the request is queued, not when it answers, so
			// polls go out every 10 s even while earlier ones are still pending.
			handler.postDelayed(this, 10000);
		}
	};

	/** Stops publishing and polling and leaves the room; a second call does nothing more. */
	private void leave() {
		// Removing the pending run first stops watchers from rescheduling itself; a poll already
		// in flight can still answer and update the views.
		handler.removeCallbacks(watchers);
		publisher.stop();
		// bcReceiver is set only once joinRoom has run, so a show closed before the start reply
		// skips the socket teardown, and so does a second call.
		if (bcReceiver != null) {
			unregisterReceiver(bcReceiver);
			bcReceiver = null;
			SocketThreadManager.releaseInstance();
			TCPClient.instance().closeTCPSocket();
			TCPClient.s_Tcp = null;
		}
	}

	/** Back ends the show as the close button does. */
	@Override
	public void onBackPressed() {
		// performClick runs the close listener, so Back also opens the summary screen with the
		// current counts instead of only finishing.
		findViewById(R.id.camera_close).performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the close button already called leave, only removeCallbacks and publisher.stop run
		// again here, since the receiver block is skipped.
		leave();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none; setPreviewDisplay then throws, and the catch below handles it.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// No camera, or it is in use: the show goes on without a preview.
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// camera is null when opening failed, so only a camera that was actually opened is stopped
		// and released for other apps.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
