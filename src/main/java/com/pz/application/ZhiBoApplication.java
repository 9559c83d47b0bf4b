/*
 * Sets up process-wide services when the app starts. It creates the shared Volley request queue,
 * stores itself as a static context, registers the app with the WeChat SDK and enables Umeng push
 * with a notification-click handler. A clicked notification is parsed through
 * PlayerApi.get_push_list. If the "advance" field is "0", it opens Player with the stream details;
 * otherwise it opens MyPrivateListActivity. The static getters return null until onCreate has run.
 * The class also holds a static exit flag and helpers that delete cache files.
 */
package com.pz.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.os.Environment;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pz.api.PlayerApi;
import com.pz.entity.PushEntity;
import com.pz.sub.MyPrivateListActivity;
import com.pz.sub.Player;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.io.File;

public class ZhiBoApplication extends Application {

	/**
	 * Assigned only in onCreate; getQueue returns null before then.
	 */
	private static RequestQueue queue;
	private static ZhiBoApplication sInstance;
	/**
	 * Static, so setExit and isExit on any instance read and write this one flag.
	 */
	public static boolean isProgramExit = false;
	private PushAgent mPushAgent;
	
	private IWXAPI api;					//定义华丽的api对象
	public static final String APP_ID = "YOUR_WX_APP_ID";

	// APP_SECRET  
  public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
  
	/**
	 * Called once from onCreate, after the Application exists, because it passes this as the
	 * Context.
	 */
	private void regToWX() {
		//通过WXAPIFactory工厂，获取IWXAPI的实例  
    api = WXAPIFactory.createWXAPI(this, APP_ID, true);  
          
    //将应用的appId注册到微信  
    api.registerApp(APP_ID);
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Built on the application context, so the queue is not tied to the life of any activity.
		queue = Volley.newRequestQueue(getApplicationContext());
		sInstance = this;
		// 定位信息
		Criteria criteria = new Criteria();
		// 获得最好的定位效果
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		// 使用省电模式
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		regToWX();
		mPushAgent = PushAgent.getInstance(this);
		//启动推送服务，设置通知回调handler
		mPushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.e("yjy", "token---"+device_token);
		// The handler is already set up here because field initializers run in the constructor,
		// before onCreate.
		mPushAgent.setNotificationClickHandler(clickHandler);
	}
	UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler(){

		@Override
		public void handleMessage(Context context, UMessage uMessage) {
			super.handleMessage(context, uMessage);
			PushEntity push_entity = PlayerApi.get_push_list(uMessage.getRaw().toString());
			// Only the exact string "0" opens the player. Any other value opens the private list.
			if (push_entity.getAdvance().equals("0")) {
				Log.e("yjy", "raw---"+uMessage.getRaw().toString());
				Intent intent=new Intent(ZhiBoApplication.getAppContext(),Player.class);
				// NEW_TASK is needed because the start comes from the application context, not
				// from an Activity. EXCLUDE_FROM_RECENTS keeps this task out of the recent-apps
				// list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("path", push_entity.getRtmp());
				intent.putExtra("user_id", push_entity.getUser_id());
				intent.putExtra("video_id",push_entity.getVideo_id());
				intent.putExtra("title", push_entity.getTitle());
				intent.putExtra("location", push_entity.getIpinfo());
				intent.putExtra("image", push_entity.getAvatar());
				intent.putExtra("socket_info", push_entity.getSocket_info());
				intent.putExtra("user_name", push_entity.getUser_name());
				// The avatar is sent twice, as both "image" and "user_image".
				intent.putExtra("user_image", push_entity.getAvatar());
				startActivity(intent);
			} else {
				Intent intent = new Intent(ZhiBoApplication.getAppContext(),MyPrivateListActivity.class);
				// started from the application context, so a new task is required
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		
	};
	public void setExit(boolean b) {
		// This writes the static field, so the new value is seen through every instance.
		this.isProgramExit = b;
	}

	public boolean isExit() {
		return isProgramExit;
	}

	public static RequestQueue getQueue() {
		return queue;
	}
	/**
	 * Returns null until onCreate has stored the instance.
	 */
	public static Context getAppContext() {
			return sInstance;
	}

	/**
	 * 获取缓存文件
	 */
	public static void getCache() {

	}

	/**
	 * Deletes only the directory's direct entries and ignores whether each delete succeeded. A
	 * non-empty subdirectory is not removed, because File.delete fails on it.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	public static void cleanExternalCache(Context context) {
		// Does nothing unless external storage is mounted. A null cache directory is also ignored,
		// because deleteFilesByDirectory checks for null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	
}
