/*
 * Hosts the main screen. A frame, R.id.f, switches between IndexListFragment and IndexMyFragment,
 * and the title and bottom bars have buttons that open other activities. onCreate wires the views,
 * commits the list fragment as the default, runs an update check at most once a day, and fetches
 * the stored user's profile so its name and image can be cached in Share. The update check
 * compares a server version number with the installed versionCode; if the user accepts, getBrowser
 * opens the download URL. The application-wide exit flag is cleared in onCreate and checked in
 * onRestart.
 */
package com.pz.ui.tab;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.BeforeCameraActivity;
import com.pz.sub.ChartActivity;
import com.pz.sub.IndexListFragment;
import com.pz.sub.IndexMyFragment;
import com.pz.sub.MyPrivateListActivity;
import com.pz.sub.SearchActivity;
import com.pz.util.Share;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabActivity extends FragmentActivity {
	private ImageView activity_title_left_btn;

	private ImageView xiaoxi;

	private ImageView chart;

	private TextView title;

	private FrameLayout tabBar1;

	private FrameLayout tabBar2;

	private FrameLayout tabBar3;

	private FragmentManager manager;

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity);
		tabBar1 = (FrameLayout) findViewById(R.id.tabBar1);
		tabBar2 = (FrameLayout) findViewById(R.id.tabBar2);
		tabBar3 = (FrameLayout) findViewById(R.id.tabBar3);
		layout = (RelativeLayout) findViewById(R.id.activity_down);
		tabBar1_image = (ImageView) findViewById(R.id.tabBar1_image);
		tabBar3_image = (ImageView) findViewById(R.id.tabBar3_image);
		// bringToFront moves the bottom bar to the top of its parent's drawing order, so sibling
		// views do not draw over it.
		layout.bringToFront();

		top = (RelativeLayout) findViewById(R.id.top);
		activity_title_left_btn = (ImageView) findViewById(R.id.activity_title_left_image);
		xiaoxi = (ImageView) findViewById(R.id.activity_title_right_btn);
		chart = (ImageView) findViewById(R.id.activity_title_rightL_btn);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		activity_title_left_btn.setVisibility(View.VISIBLE);
		activity_title_left_btn.setImageResource(R.drawable.fangdajing2);
		// packName has to be set before checkUpdate runs further down, because the update URL
		// includes it.
		getPackName();
		activity_title_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索
				Intent intent = new Intent(TabActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 直播榜
		 */
		chart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(TabActivity.this, ChartActivity.class);
				startActivity(intent);
			}
		});

		tabBar1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The first tab shows the title bar again and swaps the pair of tab icons, while
				// the third tab hides the title bar. Each tap creates a new fragment and replaces
				// whatever is in R.id.f.
				top.setVisibility(View.VISIBLE);
				title.setText(R.string.app_name);
				tabBar1_image.setImageResource(R.drawable.shouye);
				tabBar3_image.setImageResource(R.drawable.geren2);
				// manager is only assigned in setDefaultFragment. That runs later in onCreate, but
				// always before any tap can be delivered.
				FragmentTransaction transaction = manager.beginTransaction();
				if (listFragment == null) {
					listFragment = new IndexListFragment();
				}
				listFragment = new IndexListFragment();
				transaction.replace(R.id.f, listFragment);
				transaction.commit();
			}
		});
		tabBar2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 直播
				/**
				 * 拍摄
				 */
				Intent intent = new Intent(TabActivity.this, BeforeCameraActivity.class);
				startActivity(intent);

			}
		});
		tabBar3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				top.setVisibility(View.GONE);
				tabBar1_image.setImageResource(R.drawable.index);
				tabBar3_image.setImageResource(R.drawable.geren);
				FragmentTransaction transaction = manager.beginTransaction();
				if (myFragment == null) {
					myFragment = new IndexMyFragment();
				}
				myFragment = new IndexMyFragment();
				transaction.replace(R.id.f, myFragment);
				transaction.commit();
			}
		});

		xiaoxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TabActivity.this, MyPrivateListActivity.class);
				startActivity(intent);
			}
		});
		// Besides showing the default tab, this assigns manager, which both tab listeners depend
		// on.
		setDefaultFragment();
		checkUpdate();
		((ZhiBoApplication) getApplication()).setExit(false);
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject info = jsonObject.getJSONObject("info");
					// A missing field is stored as an empty string, while a missing "info" object
					// throws and leaves the cached values unchanged.
					Share.getInstance(TabActivity.this).putUser_Name(info.optString("user_name", ""));
					Share.getInstance(TabActivity.this).putUser_Image(info.optString("image", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void reqError(String error) {

			}
		};
		VolleyHttpRequest.String_request(PlayerApi.get_user_info(Share.getInstance(TabActivity.this).getUser_ID()), handler);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 第一次启动时选中第一个tab
	private void setDefaultFragment() {

		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		listFragment = new IndexListFragment();
		transaction.replace(R.id.f, listFragment);
		transaction.commit();
	}

	public void checkUpdate() {
		long time = Share.getInstance(this).getLastCheckTime();
		Log.i("Time", time + "");
		// channelId is null when the meta-data key is absent, and string concatenation then adds
		// the text "null" to the URL.
		String channelId = getMetaDataValue(this, "UMENG_CHANNEL");
		final String url = "http://update.example/update/checkupdate.php?package=" + packName + "&UMENG_CHANNEL=" + channelId;
		// The request only runs when at least 24*60*60*1000 = 86,400,000 ms have passed. Example:
		// after a check at 1,000,000 ms, the next request goes out only once currentTimeMillis
		// exceeds 87,400,000.
		if (System.currentTimeMillis() > (time + 24 * 60 * 60 * 1000)) {
			VolleyHandler<String> handler = new VolleyHandler<String>() {

				@Override
				public void reqSuccess(String response) {
					try {
						final JSONObject object = new JSONObject(response);
						int version = object.optInt("version");
						// optInt returns 0 when "version" is missing or not numeric, so such a
						// response never beats an installed versionCode of 0 or more and no dialog
						// appears. Example: server version 12 against installed 10 shows the
						// dialog.
						if (version > getVersionCode(TabActivity.this)) {
							String des = object.optString("update_info");
							AlertDialog.Builder b = new AlertDialog.Builder(TabActivity.this);
							b.setTitle("发现新版本" + object.optString("version_name"));
							b.setMessage(des);
							b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String url = object.optString("url");
									getBrowser(TabActivity.this, url);
								}
							});
							b.setNegativeButton("取消", null);
							b.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void reqError(String error) {

				}
			};
			VolleyHttpRequest.String_request(url, handler);
			// The time is saved as soon as the request is queued, not when it succeeds, so a
			// failed request still holds off the next check for a day.
			Share.getInstance(this).putLastCheckTime(System.currentTimeMillis());
		}
	}

	/**
	 * 获取某个<meta-data>元数据项的value
	 * 
	 * @param ctx
	 * @param metaKey
	 * @return 成功时返回value的String形式，失败时返回null
	 */
	public static String getMetaDataValue(Context ctx, String metaKey) {
		// Returns null when the package lookup fails, when there is no meta-data bundle, or when
		// the key is absent. Other values go through toString, so an integer meta-data value comes
		// back as its decimal text.
		String value = null;
		PackageManager pm = ctx.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (null != appInfo && null != appInfo.metaData) {
				Object oo = appInfo.metaData.get(metaKey);
				if (oo != null) {
					value = oo.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void getBrowser(Context context, String url) {
		// Does nothing when either argument is null.
		if (null != context && null != url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo element : list) {
				int flags = element.activityInfo.applicationInfo.flags;
				/* 优先用系统应用打开 */
				if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					intent.setComponent(new ComponentName(element.activityInfo.packageName, element.activityInfo.name));
					context.startActivity(intent);
					return;
				}
			}
			context.startActivity(intent);
		}
	}

	public static int getVersionCode(Context context) {
		// Returns 0 when the package lookup fails, which makes any positive server version count
		// as newer.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 底部栏
	 */
	private RelativeLayout layout;

	private ImageView tabBar1_image;

	private ImageView tabBar3_image;

	private IndexListFragment listFragment;

	private IndexMyFragment myFragment;

	private String packName = "";

	private RelativeLayout top;

	public void getPackName() {
		packName = getPackageName();
	}

	private boolean isFirst = true;

	@Override
	protected void onRestart() {
		super.onRestart();
		// The exit flag lives on ZhiBoApplication. If it was set while this activity was stopped,
		// the activity finishes here instead of showing again.
		ZhiBoApplication mApp = (ZhiBoApplication) getApplication();
		if (mApp.isExit()) {
			finish();
		}
	}
}
