/*
 * Plays one live video stream in an Android activity with LibVLC and overlays a chat room that
 * runs over a TCP socket. onCreate reads the stream path, room id, host and socket address from
 * the launching Intent. It then starts playback, wires the share, translate, comment and like
 * controls, and starts two timers. One timer moves received chat lines onto the screen every 100
 * ms; the other refreshes the viewer strip and checks every 10 s whether the broadcast is still
 * live. Incoming socket messages arrive as "BC" broadcasts and feed pendingLines, chatList and the
 * like counter. onDestroy undoes all of this in reverse.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.Gson;
import com.pz.adapter.HorizontalListViewAdapter;
import com.pz.api.PlayerApi;
import com.pz.entity.SocketEntity;
import com.pz.entity.UserInfoEntity;
import com.pz.entity.ZhuBo_guankan;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.socket.Const;
import com.pz.socket.NetManager;
import com.pz.socket.SocketThreadManager;
import com.pz.socket.TCPClient;
import com.pz.util.FastBlur;
import com.pz.util.PopuItem;
import com.pz.util.PopuJar;
import com.pz.util.Share;
import com.pz.util.Util;
import com.pz.vlc.util.VLCInstance;
import com.pz.vlc.util.WeakHandler;
import com.pz.widget.ChatHistoryPopupWindow;
import com.pz.widget.HeartLayout;
import com.pz.widget.HorizontalListView;
import com.pz.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

/**
 * 播放界面
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class Player extends Activity implements SurfaceHolder.Callback,
		IVideoPlayer, OnClickListener {
	// Static so that other screens can read the current room's host id, title, location and name;
	// each onCreate overwrites them from the Intent.
	public static String user_id = "";
	public static String title = "";
	public static String location = "";
	public static String user_name = "";
	private RoundImageView zhibo_youke_image;
	private RelativeLayout zhibo_youke;
	private HorizontalListView horizontalListView;
	private ZhuBo_guankan guankan;
	private HorizontalListViewAdapter adapter;
	private String image = "";
	// True until the first MediaPlayerVout event arrives. VlcHandler uses it to ignore the first
	// video-output event and to close the screen on any later one.
	private boolean isStop = true;
	Handler handler = null;
	private Timer timer = new Timer(true);
	private Timer showCheckTimer = new Timer(true);
	private TextView play_zanNum;
	private String video_id;
	private RelativeLayout video_root = null;
	private LibVLC mMediaPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private TextView zhibo_views2;
	private ImageView player_fanyi;
	private ImageView player_fenxiang;
	private ImageView player_pinglun;
	private RelativeLayout player_message;
	private RelativeLayout player_icon;
	// Set to the live Player near the end of onCreate and cleared in onDestroy only if it still
	// points to that same instance.
	public static Context s_context;
	/** Guards the chat broadcast "BC"; declared in the manifest at signature level. */
	public static final String CHAT_PERMISSION = "com.pz.olook.permission.CHAT";
	private ImageView player_guanbi;
	String path = "";
	private static final int HANDLER_BUFFER_START = 1;
	private static final int HANDLER_BUFFER_END = 2;
	private static final int HANDLER_SURFACE_SIZE = 3;
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	// Full chat history for the room, recreated empty on each onCreate. Only non-like messages are
	// added to it, in arrival order.
	public static List<SocketEntity> chatList;
	private View mLoadingView;
	private int mVideoHeight;
	private int mVideoWidth;
	private HeartLayout mHeartLayout;
	EditText editText;
	LinearLayout layout;
	Button btn;
	private ChatHistoryPopupWindow historyPopupWindow;
	private String socket_info;
	private String socket_ip;
	private String socket_port;
	private static final int ID_WECHAT = 1;
	private static final int ID_PENG = 2;
	private static final int ID_QQ = 3;
	private static final int ID_QZONE = 4;
	private static final int ID_SINA = 5;
	// Set once a swipe opens the chat history popup; after that the receiver refreshes the popup's
	// static adapter on every new chat message.
	private boolean isPopu = false;
	private boolean isMove = false;
	private float down;
	private TextView zhubo_youke_guanzhu;
	// Full display height captured in onCreate. The global layout listener compares it with the
	// visible frame to tell whether the soft keyboard is up.
	private int height = 0;
	private int zanNum = 0;
	// True shows chat content as sent; false makes the receiver read the translated text from the
	// message's "trans" object instead. The translate button toggles it.
	private boolean showOriginal = true;
	private UserInfoEntity entity;
	private BroadcastReceiver bcReceiver;
	// The first like message received in original mode only updates the counter and adds no heart;
	// every later one adds a heart.
	private boolean first_in = true;
	private boolean IsLoading = true;
	private String user_image = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Main-thread disk and network access is only logged, but a leaked SQLite object kills the
		// process because of penaltyDeath.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork() // or
																		// .detectAll()
																		// for
																		// all
																		// detectable
																		// problems
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		setContentView(R.layout.play_layout);
		
		// Used by onKeyDown, which routes the volume keys to the music stream itself.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		chatList = new ArrayList<SocketEntity>();
		Intent intent = this.getIntent();
		path = intent.getStringExtra("path");
		user_id = intent.getStringExtra("user_id");
		video_id = intent.getStringExtra("video_id");
		title = intent.getStringExtra("title");
		location = intent.getStringExtra("location");
		image = intent.getStringExtra("image");
		user_name = intent.getStringExtra("user_name");
		user_image = intent.getStringExtra("user_image");
		socket_info = intent.getStringExtra("socket_info");
		Log.e("yjy", "socket---" + socket_info);
		// socket_info must have the form host:port. Without a colon parts[1] throws, and any text
		// after a second colon is ignored.
		String[] parts = socket_info.split(":");
		socket_ip = parts[0];
		socket_port = parts[1];
		// Saves the stream path in shared preferences before playback starts.
		Share.getInstance(Player.this).putPath(path);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mSurfaceView = (SurfaceView) findViewById(R.id.video);
		mLoadingView = findViewById(R.id.video_loading);
		try {
			// If LibVLC cannot be created, mMediaPlayer stays null and every later player call is
			// skipped by its null check, so the screen opens without video.
			mMediaPlayer = VLCInstance.getLibVlcInstance();
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
		mSurfaceHolder = mSurfaceView.getHolder();
		// The surface is only attached to LibVLC in surfaceCreated/surfaceChanged; playMRL below
		// may start before that, and the video appears once the callback attaches the surface.
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
		mSurfaceHolder.addCallback(this);
		if (mMediaPlayer != null)
			mMediaPlayer.eventVideoPlayerActivityCreated(true);
		EventHandler em = EventHandler.getInstance();
		// Routes LibVLC events to mVlcHandler; onDestroy removes it again, so each add is paired
		// with one remove.
		em.addHandler(mVlcHandler);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mSurfaceView.setKeepScreenOn(true);
		if (mMediaPlayer != null)
			mMediaPlayer.playMRL(path);
		ShareSDK.initSDK(this);
		// One params object is shared by all five share targets. Fields set for one platform, such
		// as the site or title URL, stay on it for later shares from the same screen.
		final QQ.ShareParams shareParams = new QQ.ShareParams();
		final String share = "http://api.livecast.example/index.php/index/share?type=video&video_id="
				+ video_id + "&user_id=" + user_id;
		layout = (LinearLayout) findViewById(R.id.linear);
		editText = (EditText) findViewById(R.id.edit);
		btn = (Button) findViewById(R.id.send);
		btn.setOnClickListener(this);
		zhibo_youke = (RelativeLayout) findViewById(R.id.zhibo_youke);
		zhibo_youke_image = (RoundImageView) findViewById(R.id.zhibo_youke_image);
		zhibo_views2 = (TextView) findViewById(R.id.zhibo_views2);
		horizontalListView = (HorizontalListView) findViewById(R.id.horzio_list2);
		player_fanyi = (ImageView) findViewById(R.id.player_fanyi);
		player_fenxiang = (ImageView) findViewById(R.id.player_fenxiang);
		player_guanbi = (ImageView) findViewById(R.id.player_guanbi);
		player_pinglun = (ImageView) findViewById(R.id.player_pinglun);
		player_message = (RelativeLayout) findViewById(R.id.player_message);
		player_icon = (RelativeLayout) findViewById(R.id.player_icon);
		video_root = (RelativeLayout) findViewById(R.id.video_root);
		play_zanNum = (TextView) findViewById(R.id.play_zanNum);
		video_loading_image = (ImageView) findViewById(R.id.video_loading_image);

		setGuanKanImage();
		String url = PlayerApi.get_user_info(user_id);
		get_user_info(url);
		// Loads the cover image off the main thread, where StrictMode would log the network read.
		// It blurs the image with radius 100 and posts the result back to the UI thread for the
		// loading backdrop.
		new Thread() {
			@Override
			public void run() {
				final Bitmap cover = FastBlur.doBlur(Util.GetLocalOrNetBitmap(image), 100, false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						video_loading_image.setImageBitmap(cover);
					}
				});
			}
		}.start();
		// 关闭
		player_guanbi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PopuItem wechat = new PopuItem(ID_WECHAT, "微信", getResources()
				.getDrawable(R.drawable.share_wechat));
		PopuItem peng = new PopuItem(ID_PENG, "朋友圈", getResources()
				.getDrawable(R.drawable.share_peng));
		PopuItem sina = new PopuItem(ID_SINA, "微博", getResources()
				.getDrawable(R.drawable.share_sina));

		PopuItem qq = new PopuItem(ID_QQ, "QQ", getResources().getDrawable(
				R.drawable.share_qq));
		PopuItem qzone = new PopuItem(ID_QZONE, "QQ空间", getResources()
				.getDrawable(R.drawable.share_qzone));
		// Every share item builds its message from the current user_name, user_image and the share
		// link built from video_id and user_id. The two WeChat targets send a web page type with a
		// URL; the Weibo, QQ and Qzone targets use a title URL and site name instead.
		final PopuJar mPopu = new PopuJar(Player.this, 1);
		mPopu.addPopuItem(wechat);
		mPopu.addPopuItem(peng);
		mPopu.addPopuItem(sina);
		mPopu.addPopuItem(qq);
		mPopu.addPopuItem(qzone);
		mPopu.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			public void onItemClick(PopuJar source, int pos, final int actionId) {
				mPopu.getPopuItem(pos);
				if (actionId == ID_WECHAT) {
					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					shareParams.setTitle("OLOOK—放眼看世界");
					shareParams.setText("我的好友" + user_name + "正在直播，小伙伴们快来围观吧。");
					shareParams.setImageUrl(user_image);
					shareParams.setUrl(share);
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					// Every share callback in this listener is empty, so success, failure and
					// cancel all look the same to the user.
					weixin.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {

						}
					});// 监听回调
					weixin.share(shareParams);
				} else if (actionId == ID_PENG) {
					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					shareParams.setTitle("OLOOK—放眼看世界");
					shareParams.setText("我的好友" + user_name + "正在直播，小伙伴们快来围观吧。");
					shareParams.setImageUrl(user_image);
					shareParams.setUrl(share);
					Platform pengyouquan = ShareSDK
							.getPlatform(WechatMoments.NAME);
					pengyouquan.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {

						}

						@Override
						public void onCancel(Platform arg0, int arg1) {

						}
					});// 监听回调
					pengyouquan.share(shareParams);
				} else if (actionId == ID_SINA) {
					shareParams.setTitle("OLOOK—放眼看世界");// 分享标题
					shareParams.setTitleUrl(share); // 分享网页
					shareParams.setText("我的好友" + user_name + "正在直播，小伙伴们快来围观吧。"); // 分享文本
					shareParams.setImageUrl(user_image);
					shareParams.setSite("OLOOK");
					Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
					sina.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
						}// 回调信息，可以在这里获取详细信息

					});
					sina.share(shareParams);
				} else if (actionId == ID_QQ) {
					shareParams.setTitle("OLOOK—放眼看世界");// 分享标题
					shareParams.setTitleUrl(share); // 分享网页
					shareParams.setText("我的好友" + user_name + "正在直播，小伙伴们快来围观吧。"); // 分享文本
					shareParams.setImageUrl(user_image);
					shareParams.setSite("OLOOK");
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
						}// 回调信息，可以在这里获取详细信息
					});
					qq.share(shareParams);
				} else if (actionId == ID_QZONE) {
					shareParams.setTitle("OLOOK—放眼看世界");// 分享标题
					shareParams.setTitleUrl(share); // 分享网页
					shareParams.setText("我的好友" + user_name + "正在直播，小伙伴们快来围观吧。"); // 分享文本
					shareParams.setImageUrl(user_image);
					shareParams.setSite("OLOOK");
					Platform qqKongjian = ShareSDK.getPlatform(QZone.NAME);
					qqKongjian
							.setPlatformActionListener(new PlatformActionListener() {
								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
								}

								@Override
								public void onCancel(Platform arg0, int arg1) {
								}

								@Override
								public void onComplete(Platform arg0, int arg1,
										HashMap<String, Object> arg2) {
								}// 回调信息，可以在这里获取详细信息

							});
					qqKongjian.share(shareParams);
				}
			}
		});
		player_fenxiang.setOnClickListener(new OnClickListener() {// 分享
					@Override
					public void onClick(View v) {
						// The animation style is set after show, so it applies from the next time
						// the popup is shown.
						mPopu.show(v);
						mPopu.setAnimStyle(5);
					}
				});
		// 翻译
		player_fanyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.getLanguage();
				// Flips the display mode first, then sends a "trans" message with the device
				// language so the server knows which language to add; the receiver picks the field
				// based on showOriginal.
				if (showOriginal) {
					showOriginal = false;
					player_fanyi.setImageResource(R.drawable.fanyi2);
				} else {
					showOriginal = true;
					player_fanyi.setImageResource(R.drawable.fanyi);
				}
				String trans = send_socket(
						video_id,
						"trans",
						Util.getLanguage(),
						Share.getInstance(Player.this).getUser_Name(),
						Share.getInstance(Player.this).getUser_Image());
				if (!TextUtils.isEmpty(trans)) {
					SocketThreadManager.sharedInstance().sendMsg(
							trans.getBytes(), handler);
				}
			}
		});
		// 评论
		player_pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the input bar and raises the keyboard. The global layout listener then
				// keeps the bars in step with the keyboard as it opens and closes.
				player_message.setVisibility(View.VISIBLE);
				player_icon.setVisibility(View.GONE);
				editText.requestFocus();
				InputMethodManager manager = (InputMethodManager) editText.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

		});
		zhibo_youke_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// the anchor's info may not have come yet, or its request failed
				if (entity != null)
					init(entity);
			}
		});
		// 隐藏键盘
		editText.setOnKeyListener(onKeyListener);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Reads the full display height once; the layout listener later depends on this value not
		// changing.
		height = wm.getDefaultDisplay().getHeight();
		video_root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Log.i("tag", "屏幕高度：" + height);
						Rect r = new Rect();
						getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(r);
						// 进行一个简单判断，如果屏幕高度大于需要显示的屏幕高度的1/3，即认为需要显示输入法
						int heightDifference = height - (r.bottom - r.top);
						boolean isKeyboardShowing = heightDifference > height / 3;
						// 如果需要显示输入法，将底部的布局去掉
						if (isKeyboardShowing) {
							player_message.setVisibility(View.VISIBLE);
							player_icon.setVisibility(View.INVISIBLE);
						} else {
							player_message.setVisibility(View.GONE);
							player_icon.setVisibility(View.VISIBLE);
						}
					}
				});
		// Fires every 100 ms from the timer thread. It only posts to chatLineHandler, so the views
		// are changed on the main thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				chatLineHandler.sendMessage(msg);
			}
		};
		
		timer.schedule(task, 0, 100);
		// Runs at once and then every 10 s. Each tick refreshes the viewer list and asks the
		// server whether the broadcast is still live.
		TimerTask showCheckTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				showCheckHandler.sendMessage(msg);
			}
		};

		showCheckTimer.schedule(showCheckTask, 0, 10000);
		// Passed with every socket send. When it gets message 1 it replaces the edit box text with
		// a single space.
		handler = new Handler(getMainLooper()) {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					editText.setText(" ");
					break;
				}
			};
		};
		play_zanNum.setText("0");
		mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
		// A tap while the keyboard is up only closes the input bar and keyboard. A tap at any
		// other time sends one "like" to the room. The like text is built either way but sent only
		// in the second case.
		video_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String like = send_socket(video_id, "like", "1", Share
						.getInstance(Player.this).getUser_Name(),
						Share.getInstance(Player.this).getUser_Image());
				if (player_icon.getVisibility() == View.INVISIBLE) {
					player_message.setVisibility(View.GONE);
					player_icon.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) editText
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					imm.hideSoftInputFromWindow(
							player_message.getWindowToken(), 0);
				} else {
					if (!TextUtils.isEmpty(like)) {
						SocketThreadManager.sharedInstance().sendMsg(
								like.getBytes(), handler);
					}
				}
			}
		});
		// The touch listener returns false on a down event, so taps still reach the click listener
		// above while horizontal swipes are taken by the gesture detector.
		MyOnGestureListener gestureListener = new MyOnGestureListener(this);
		video_root.setOnTouchListener(gestureListener);
		// Const is filled with this room's server before the socket singletons are created below;
		// keep this order.
		Const.SOCKET_SERVER = socket_ip;
		Const.SOCKET_PORT = Integer.valueOf(socket_port);
		Log.e("yjy", "servert---" + socket_ip);
		Log.e("yjy", "servert-prot--" + Integer.valueOf(socket_port));
		Log.e("yjy", "servert222---" + Const.SOCKET_SERVER);
		Log.e("yjy", "servert-prot222--" + Const.SOCKET_PORT);
		TCPClient.instance();
		NetManager.instance().init(Player.this);
		s_context = Player.this;
		SocketThreadManager.sharedInstance();
		// The receiver is registered before getzan sends the entry like and comment, so their
		// replies arrive at a live receiver.
		regBroadcast();
		getzan();
		
	}

	AudioManager mAudioManager;
	// Consumes every key by returning true. Back closes the screen; the volume keys adjust the
	// music stream and show the system volume UI; all other keys are swallowed.
	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {   
			Player.this.finish();
		}else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}else if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		return true;    
	}
	
	/**
	 * 红心颜色
	 * 
	 * @return
	 */
	private int randomColor() {
		// Each channel comes from nextInt(255), so it ranges from 0 to 254.
		return Color
				.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255));
	}

	private ImageView video_loading_image;

	private int[] color = { 22464251, 83109254, 25564129, 15639176, 13919574,
			20522057, 25523559, 2558734, 2551520 };
	boolean resumedBefore = false;
	private Random mRandom = new Random();

	// The first resume only sets the flag. Every later resume, for example when returning from the
	// background, recreates the activity, which runs onCreate again with the same Intent.
	@Override
	protected void onResume() {
		super.onResume();
		if (resumedBefore) {
				this.recreate();
		}
		resumedBefore = true;
	}

	// Fetches the host's profile. On success it stores it in entity, which enables the avatar
	// click, and loads the avatar into the round image. Errors are ignored, so entity can stay
	// null.
	public void get_user_info(String url) {
		VolleyHandler<String> handler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				entity = PlayerApi.get_user(response);
				ImageListener imageListener = ImageLoader.getImageListener(zhibo_youke_image, R.drawable.loading, R.drawable.loading);
				VolleyHttpRequest.Image_Loader(entity.getImage(), imageListener);
			}
			
			@Override
			public void reqError(String error) {
			}
		};
		VolleyHttpRequest.String_request(url, handler);
	}

	// Shows the host profile dialog from the cached entity. It also asks the server for the
	// current follow and mute state and fills those in when the reply arrives.
	private void init(final UserInfoEntity entity) {
		//进行获取关注状态
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.zhubo_dialog2, null);
		final Dialog dialog = new AlertDialog.Builder(Player.this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		final DialogViews views = new DialogViews();
		views.zhubo_image = (RoundImageView) layout.findViewById(R.id.zhubo_image);
		views.zhubo_image_close = (ImageView) layout.findViewById(R.id.zhubo_image_close);
		views.zhubo_image_jinyan = (ImageView) layout.findViewById(R.id.zhubo_image_jinyan);
		views.zhubo_text_name = (TextView) layout.findViewById(R.id.zhubo_text_name);
		views.zhubo_text_sign = (TextView) layout.findViewById(R.id.zhubo_text_sign);
		views.zhubo_text_zan = (TextView) layout.findViewById(R.id.zhubo_text_zan);
		views.zhubo_text_follow = (TextView) layout.findViewById(R.id.zhubo_text_follow);
		views.zhubo_text_fans = (TextView) layout.findViewById(R.id.zhubo_text_fans);
		views.zhubo_text_isFollow = (TextView) layout.findViewById(R.id.zhubo_text_isFollow);
		VolleyHandler<String> handler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject info = obj.getJSONObject("info");
					String follow = info.optString("follow","");
					String gag = info.optString("gag", "");
					// A follow value of "0" means not followed; any other value, including a
					// missing one, shows the followed label.
					if (follow.equals("0")) {
						views.zhubo_text_isFollow.setText("关注");
					}else{
						views.zhubo_text_isFollow.setText("已关注");
					}
					if (gag.equals("0")) {
						views.zhubo_image_jinyan.setImageResource(R.drawable.dialog_jingyan);
					}else{
						views.zhubo_image_jinyan.setImageResource(R.drawable.dialog_yijinyan);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void reqError(String error) {
			}
		};
		String url = PlayerApi.check_guanzhu(entity.getUser_id(), 
							Share.getInstance(this).getUser_ID(), video_id);
		VolleyHttpRequest.String_request(url, handler);
		// Hidden straight away; the status reply only swaps its image and never makes it visible
		// again.
		views.zhubo_image_jinyan.setVisibility(View.GONE);
		ImageListener imageListener = ImageLoader.getImageListener(views.zhubo_image, R.drawable.loading, R.drawable.loading);
		VolleyHttpRequest.Image_Loader(entity.getImage(), imageListener);
		views.zhubo_text_name.setText(entity.getUser_name());
		views.zhubo_text_zan.setText(entity.getPraise());
		views.zhubo_text_sign.setText(entity.getPre_sign());
		views.zhubo_text_follow.setText("关注："+entity.getFollowing());
		views.zhubo_text_fans.setText("粉丝："+entity.getFan());
		views.zhubo_image_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		views.zhubo_text_isFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label is its only state. The label "关注" means follow; any other
				// label means unfollow. The label flips only when the server answers "success", so
				// a failed request leaves it unchanged.
				if (views.zhubo_text_isFollow.getText().equals("关注")) {
					VolleyHandler<String> handler = new VolleyHandler<String>() {
						@Override
						public void reqSuccess(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String result = obj.optString("result","");
								if (result.equals("success")) {
									views.zhubo_text_isFollow.setText("已关注");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void reqError(String error) {
						}
					};
					String url = PlayerApi.add_guanzhu(entity.getUser_id(), 
							Share.getInstance(Player.this).getUser_ID());
					VolleyHttpRequest.String_request(url, handler);
				}else{
					VolleyHandler<String> handler = new VolleyHandler<String>() {
						@Override
						public void reqSuccess(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String result = obj.optString("result","");
								if (result.equals("success")) {
									views.zhubo_text_isFollow.setText("关注");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void reqError(String error) {
						}
					};
					String url = PlayerApi.delete_guanzhu(entity.getUser_id(), 
							Share.getInstance(Player.this).getUser_ID());
					VolleyHttpRequest.String_request(url, handler);
				}
			}
		});
	}

	// Loads the viewer avatars and the current watcher count. Called from onCreate and again on
	// every 10 s check, and each success replaces the adapter with a new one.
	public void setGuanKanImage() {
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				guankan = PlayerApi.get_zhibo_zhubo_list(response);
				adapter = new HorizontalListViewAdapter(Player.this,
						guankan.getList(), video_id, 0);
				horizontalListView.setAdapter(adapter);
				zhibo_views2.setText(guankan.getNow_watch());
			}

			@Override
			public void reqError(String error) {
				
			}
		};
		String url = PlayerApi.get_zhibo_zhubo_image(video_id);
		VolleyHttpRequest.String_request(url, handler);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// Stops both timers first so that no more chat or status ticks post after teardown. It then
	// detaches from LibVLC and stops playback, unregisters the receiver and closes the shared
	// socket client.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		showCheckTimer.cancel();
		if (mMediaPlayer != null) {
			mMediaPlayer.eventVideoPlayerActivityCreated(false);
			EventHandler em = EventHandler.getInstance();
			em.removeHandler(mVlcHandler);
			mMediaPlayer.stop();
		}
		if (bcReceiver != null) {
			unregisterReceiver(bcReceiver);
		}
		SocketThreadManager.releaseInstance();
		TCPClient.instance().closeTCPSocket();
		TCPClient.s_Tcp = null;
		// Cleared only if still this instance, so a newer Player that has already set s_context
		// keeps it.
		if (s_context == this)
			s_context = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			mSurfaceHolder = holder;
			mMediaPlayer.attachSurface(holder.getSurface(), this);
		}
	}

	// Reattaches the surface on every change. It stores the surface size as the video size only
	// for a positive width, until LibVLC reports the real size through setSurfaceSize.
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.attachSurface(holder.getSurface(), this);
		}
		if (width > 0) {
			mVideoHeight = height;
			mVideoWidth = width;
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			mMediaPlayer.detachSurface();
		}
	}

	// Called by LibVLC with the decoded video size. Removing any pending resize before posting a
	// new one means a burst of size reports leads to one changeSurfaceSize run.
	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		mVideoHeight = height;
		mVideoWidth = width;
		mHandler.removeMessages(HANDLER_SURFACE_SIZE);
		mHandler.sendEmptyMessage(HANDLER_SURFACE_SIZE);
	}

	private final VlcHandler mVlcHandler = new VlcHandler(this);

	// Holds the Player weakly and returns early once it is gone. A second video-output event
	// closes the screen, and the Playing event hides the loading view.
	private class VlcHandler extends WeakHandler<Player> {

		public VlcHandler(Player owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			Player activity = getOwner();
			if (activity == null) {
				return;
			}
			Bundle b = msg.getData();
			switch (b.getInt("event")) {
			case EventHandler.MediaPlayerVout:
				if (isStop) {
					isStop = false;
					break;
				} else {
					finish();
				}

				break;
			case EventHandler.MediaPlayerPlaying:

				mHandler.removeMessages(HANDLER_BUFFER_END);
				mHandler.sendEmptyMessage(HANDLER_BUFFER_END);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Moves buffer and resize work onto the main thread; each case maps one message id to one view
	// update.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_BUFFER_START:
				showLoading();
				break;
			case HANDLER_BUFFER_END:
				hideLoading();
				break;
			case HANDLER_SURFACE_SIZE:
				changeSurfaceSize();
				break;
			}
		}
	};

	private void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		IsLoading = true;
	}

	private void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
		IsLoading = false;
		
	}

	// Stays SURFACE_BEST_FIT in this class, so only the first branch of changeSurfaceSize runs.
	private int mCurrentSize = SURFACE_BEST_FIT;

	// Scales the view to the video's aspect ratio inside the screen while the buffer keeps the
	// video's own size. Worked example: a 1080x1920 screen and 1280x720 video give ar 1.778 and
	// dar 0.5625; dar is less than ar, so dh becomes 1080/1.778, which is 607, and the view is
	// 1080x607. A video height of 0 would make ar infinite.
	private void changeSurfaceSize() {
		// get screen size
		int dw = getWindowManager().getDefaultDisplay().getWidth();
		int dh = getWindowManager().getDefaultDisplay().getHeight();

		// calculate aspect ratio
		double ar = (double) mVideoWidth / (double) mVideoHeight;
		// calculate display aspect ratio
		double dar = (double) dw / (double) dh;

		switch (mCurrentSize) {
		case SURFACE_BEST_FIT:
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_FIT_HORIZONTAL:
			dh = (int) (dw / ar);
			break;
		case SURFACE_FIT_VERTICAL:
			dw = (int) (dh * ar);
			break;
		case SURFACE_FILL:
			break;
		case SURFACE_16_9:
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_4_3:
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_ORIGINAL:
			dh = mVideoHeight;
			dw = mVideoWidth;
			break;
		}
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = dw;
		lp.height = dh;
		mSurfaceView.setLayoutParams(lp);
		mSurfaceView.invalidate();
	}

	// Chat messages waiting to be drawn, filled by the broadcast receiver and drained one per 100
	// ms tick. Both sides run on the main thread.
	List<SocketEntity> pendingLines = new ArrayList<SocketEntity>();
	// Each tick takes the oldest pending message and renders it as "name:content". Before adding
	// it, the oldest child is removed when four are already shown, so at most four lines stay in
	// the layout.
	private Handler chatLineHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (pendingLines.size() > 0) {
					if (layout.getChildCount() == 4) {
						layout.removeViewAt(0);
					}
					LayoutInflater inflater = LayoutInflater.from(Player.this);
					final LinearLayout line = (LinearLayout) inflater.inflate(
							R.layout.alert_message, null, false);
					TextView textView = (TextView) line.findViewById(R.id.alert_message_name);
					textView.setText(pendingLines.get(0).getUser_name() + ":"
							+ pendingLines.get(0).getContent());
					// Worked example: name "Ann" and content "hi" give "Ann:hi", nameLength 3 and
					// lineLength 6. The name colour and 18sp size cover 0 to 4 ("Ann:"), and the
					// body colour and 16sp size cover 3 to 6, so the colon falls in both ranges.
					int nameLength = pendingLines.get(0).getUser_name().length();
					int lineLength = (pendingLines.get(0).getUser_name() + ":" + pendingLines.get(
							0).getContent()).length();
					ForegroundColorSpan nameSpan = new ForegroundColorSpan(
							getResources().getColor(R.color.chat_name));
					ForegroundColorSpan textSpan = new ForegroundColorSpan(
							getResources().getColor(R.color.baise));
					SpannableString msp = new SpannableString(textView.getText()
							.toString());
					msp.setSpan(new AbsoluteSizeSpan(18, true), 0, pendingLines.get(0)
							.getUser_name().length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new AbsoluteSizeSpan(16, true), nameLength, lineLength,
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(nameSpan, 0, pendingLines.get(0).getUser_name().length() + 1, 
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(textSpan, nameLength, lineLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(msp);
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					// Each line stays fully visible for 5 s, fades over 1 s, and is then set GONE.
					// It still counts as a child until the four-line limit pushes it out.
					final AnimationSet animationSet = new AnimationSet(true);
					AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
					alphaAnimation.setDuration(1000);
					alphaAnimation.setStartOffset(5000);
					animationSet.addAnimation(alphaAnimation);
					line.startAnimation(animationSet);
					animationSet.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							line.setVisibility(View.GONE);
						}
					});
					layout.addView(line);
					pendingLines.remove(0);
				}
			}
		}
	};

	// Sets the like counter from the message's string content. A null content shows 0; a
	// non-numeric string would throw NumberFormatException on the main thread.
	private Handler zanHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				if (msg.obj==null) {
					zanNum=0;
				}else{
					zanNum = Integer.parseInt((String) msg.obj);}
				play_zanNum.setText(String.valueOf(zanNum));
			}
		}
	};

	private Handler showCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				setGuanKanImage();
				// An "info" value of "0" means the broadcast has ended. Other values, a failed
				// request or unparsable JSON leave the check running.
				VolleyHandler<String> handler = new VolleyHandler<String>() {
					@Override
					public void reqSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String info = jsonObject.optString("info", "");
							if (info.equals("0")) {
								// one dialog: the check stops once the show has ended
								showCheckHandler.removeMessages(1);
								showCheckTimer.cancel();
								AlertDialog.Builder builder = new AlertDialog.Builder(Player.this);
								builder.setTitle("主播已关闭直播");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Player.this.finish();
									}
								});
								builder.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void reqError(String error) {
					}
				};
				VolleyHttpRequest.String_request(PlayerApi.get_isRTMP_url(video_id), handler);
			}
		}
	};

	// Tracks horizontal motion on the video area. A left-to-right swipe of more than 20 px opens
	// the chat history popup, and a right-to-left swipe of more than 20 px is consumed without any
	// effect.
	public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener implements
			View.OnTouchListener {

		private GestureDetector gDetector;

		public MyOnGestureListener(Context con) {
			gDetector = new GestureDetector(con, this);
		}

		public GestureDetector getDetector() {
			return gDetector;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Stores the x position of each down event for onTouch to compare against. Returning
			// false lets the view's own click handling continue.
			down = e.getX();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean handled = false;
			if (e1.getX() - e2.getX() > 20) {
				handled = true;
			} else if (e1.getX() - e2.getX() < -20) {

				// If the input bar is open, it and the keyboard are closed before the popup opens,
				// so the popup never sits under the keyboard.
				if (player_message.getVisibility() == View.GONE) {
					historyPopupWindow = new ChatHistoryPopupWindow(Player.this);
					historyPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					isPopu = true;
				} else {
					player_message.setVisibility(View.GONE);
					player_icon.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) editText
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					imm.hideSoftInputFromWindow(
							player_message.getWindowToken(), 0);
					historyPopupWindow = new ChatHistoryPopupWindow(Player.this);
					historyPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					isPopu = true;
				}
				handled = true;
			}
			return handled;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Compares the current x with the last recorded down. On a down event the comparison
			// runs before onDown updates down, so it uses the previous touch's start.
			if (event.getX() > down) {
				isMove = true;
			} else if (event.getX() < down) {
				isMove = true;
			} else {
				isMove = false;
			}
			return gDetector.onTouchEvent(event);
		}
	}

	private class DialogViews {
		RoundImageView zhubo_image;
		ImageView zhubo_image_close;
		ImageView zhubo_image_jinyan;
		TextView zhubo_text_name;
		TextView zhubo_text_sign;
		TextView zhubo_text_zan;
		TextView zhubo_text_follow;
		TextView zhubo_text_fans;
		TextView zhubo_text_isFollow;
	}

	// Send button: the text is trimmed, so whitespace-only input sends nothing. Otherwise a
	// newline is appended to the content and it is sent as a "comment"; the edit box is left as it
	// is here.
	@Override
	public void onClick(View v) {
		String string = editText.getText().toString().trim();
		if (!string.equals("")) {
			string += "\n";
			String comment = send_socket(
					video_id,
					"comment",
					string,
					Share.getInstance(Player.this).getUser_Name(),
					Share.getInstance(Player.this).getUser_Image());
			if (!TextUtils.isEmpty(comment)) {
				SocketThreadManager.sharedInstance().sendMsg(comment.getBytes(),
						handler);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// Builds one socket frame: a JSON object of the five fields followed by a newline. Gson
	// escapes a newline inside content, so the trailing one is the only raw line break in the
	// frame.
	public String send_socket(String room, String type, String content,
			String user_name, String avatar) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("room", room);
		map.put("type", type);
		map.put("content", content);
		map.put("user_name", user_name);
		map.put("avatar", avatar);
		Gson gson = new Gson();
		String s_send_data = gson.toJson(map) + "\n";
		return s_send_data;
	}

	// Handles every "BC" broadcast carrying a JSON "response". Likes update the counter and
	// hearts; any other type becomes a chat line and a history entry. The JSON is parsed on the UI
	// thread through runOnUiThread.
	public void regBroadcast() {
		bcReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The mode is read when the broadcast arrives, not when the runnable runs, so a
				// toggle in between does not change how that message is read.
				if (showOriginal) {
					final String value = intent.getStringExtra("response");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(value);
								SocketEntity entity = new SocketEntity();
								entity.setRoom(jsonObject.optString("room", ""));
								entity.setContent(jsonObject
										.optString("content", "").trim());
								entity.setType(jsonObject.optString("type", ""));
								entity.setUser_name(jsonObject.optString(
										"user_name", ""));
								entity.setAvatar(jsonObject.optString("avatar",
										""));
								Log.e("yjy",
										"dasdasdads---"
												+ jsonObject.optString(
														"content", "").trim());
								// A like's content is the room's total like count, which
								// zanHandler shows as the new counter value.
								if (entity.getType().equals("like")) {
									Log.i("tag", entity.getContent());
									if (first_in) {
										first_in = false;
									} else {
										mHeartLayout.addHeart(randomColor());
									}
									Message msg = new Message();
									msg.what = 2;
									msg.obj = entity.getContent();
									zanHandler.sendMessage(msg);
								} else {
									pendingLines.add(entity);
									chatList.add(entity);
									if (isPopu) {
										ChatHistoryPopupWindow.adapter.notifyDataSetChanged();
										ChatHistoryPopupWindow.listView
												.setSelection(chatList.size());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				} else {
					// Translated mode: any message without a "trans" object makes getJSONObject
					// throw below, so it is dropped after the like check. For example, a like with
					// no "trans" is counted once by the first branch and then goes no further.
					final String value = intent.getStringExtra("response");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(value);

								// a like with a trans object is counted once, below
								if (jsonObject.optString("type", "")
										.equals("like") && jsonObject.optJSONObject("trans") == null) {
									mHeartLayout.addHeart(randomColor());
									Message msg = new Message();
									msg.what = 2;
									msg.obj = jsonObject.optString("content", "");
									zanHandler.sendMessage(msg);
								}
								SocketEntity entity = new SocketEntity();
								JSONObject trans = jsonObject
										.getJSONObject("trans");
								entity.setRoom(jsonObject.optString("room", ""));
								entity.setContent(trans
										.optString(Util.getLanguage(), "").trim());
								entity.setType(jsonObject.optString("type", ""));
								entity.setUser_name(jsonObject.optString(
										"user_name", ""));
								entity.setAvatar(jsonObject
										.optString("avatar", ""));
								Log.e("yjy",
										"dasdasdads22222---"
												+ jsonObject.optString("content",
														"").trim());
								if (entity.getType().equals("like")) {
									mHeartLayout.addHeart(randomColor());
									Message msg = new Message();
									msg.what = 2;
									msg.obj = jsonObject.optString("content", "");
									zanHandler.sendMessage(msg);

								} else {
									pendingLines.add(entity);
									chatList.add(entity);
									if (isPopu) {
										ChatHistoryPopupWindow.adapter.notifyDataSetChanged();
										// Selecting the position one past the last item scrolls
										// the popup list to its end.
										ChatHistoryPopupWindow.listView
												.setSelection(chatList.size());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}

			}
		};
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction("BC");
		// only the app's own chat connection holds the permission, so other apps cannot post to the room
		registerReceiver(bcReceiver, intentToReceiveFilter, CHAT_PERMISSION, null);
	}

	public void showMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	// Runs once when the screen opens. It sends one like and one "来了" comment to the room,
	// announcing the viewer.
	public void getzan() {
		String like = send_socket(
				video_id,
				"like",
				"1",
				Share.getInstance(Player.this).getUser_Name(),
				Share.getInstance(Player.this)
						.getUser_Image());
		if (!TextUtils.isEmpty(like)) {
			SocketThreadManager.sharedInstance().sendMsg(like.getBytes(),
					handler);
		}
		String comment = send_socket(
				video_id,
				"comment",
				"来了",
				Share.getInstance(Player.this).getUser_Name(),
				Share.getInstance(Player.this)
						.getUser_Image());
		if (!TextUtils.isEmpty(comment)) {
			SocketThreadManager.sharedInstance().sendMsg(comment.getBytes(),
					handler);
		}
	}

	// Attached to the edit box. Back or Enter closes the input bar and consumes the key for both
	// press and release, so Back here does not reach onKeyDown and does not close the screen.
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				player_message.setVisibility(View.GONE);
				player_icon.setVisibility(View.VISIBLE);
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				player_message.setVisibility(View.GONE);
				player_icon.setVisibility(View.VISIBLE);
				handled = true;
			}
			return handled;
		}
	};

}
