/*
 * Prepares a live broadcast: it fetches the current user's stream publish address, lets the user
 * pick at most one share target and reads a network location, then passes the title, adv_id,
 * location and stream details to CameraActivity. Which share target is selected is stored only in
 * the share icons' drawables. The start handler compares each icon's drawable constant state with
 * the selected and default images to decide whether to share or to launch. Location comes from the
 * last known network fix on each start tap and later from locationListener. Both paths go through
 * updateWithNewLocation, which overwrites wei and jing.
 */
package com.pz.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pz.api.PlayerApi;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen comes before a live broadcast. It lets the user pick at most one share target,
 * shares on the first tap of start, and on a later tap with nothing selected opens CameraActivity
 * with the title, adv_id, location and stream details, once those details have come.
 */
public class BeforeCameraActivity extends Activity implements OnClickListener {

	/**
	 * The share icons hold the selection state: a drawable whose name ends in 1 marks the selected
	 * target, and the plain drawable marks the default. Code reads this state by comparing
	 * getConstantState() with the state of a freshly loaded resource.
	 */
	private ImageView before_sina, before_weixin, before_pengyouquan,
			before_qq, before_qqkongjian ,before_facebook , before_twtter,before_guanbi , before_kaishi;

	/**
	 * Its text is sent to CameraActivity as the "title" extra, and it may be empty.
	 */
	private EditText before_title;

	/**
	 * Stays "" unless the launching intent carries an "adv_id" extra, and is passed on unchanged.
	 */
	private String adv_id = "" ;
	/**
	 * Holds the raw "adv_id" extra, or null when the intent has none.
	 */
	private String isForenotice = "";

	/**
	 * Latitude and longitude as strings with exactly three decimals, written only by
	 * updateWithNewLocation and joined as "wei,jing" for the location extra.
	 */
	private String wei;
	private String jing;

	/**
	 * Both start as "" and are replaced only when the stream request succeeds. An empty video_url
	 * is the signal that blocks the launch.
	 */
	private String video_url = "" , video_name = "" ;

	/**
	 * Loads the layout and wires the views first, so the click handlers exist before the stream
	 * request is issued.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.before_camera);
		init();

		isForenotice = getIntent().getStringExtra("adv_id"); // 是预约跳转过来的 带参数

		// Without the extra, adv_id keeps its "" default instead of becoming null, so
		// CameraActivity always receives a non-null string.
		if (isForenotice != null) {
			adv_id = isForenotice;
		}
		
		
		// The request runs asynchronously. Until it succeeds, and also on error or a JSON failure,
		// video_url and video_name stay "", and start does not open CameraActivity.
		VolleyHandler<String> handler =new VolleyHandler<String>() {
			
			// Expects a JSON body with an "info" object. If either key is missing inside it,
			// optString leaves that field as "".
			@Override
			public void reqSuccess(String result) {
				try {
					// If the body is not JSON or has no "info" object, this throws. The catch then
					// leaves video_url and video_name unchanged.
					JSONObject dataObj = new JSONObject(result).getJSONObject("info") ;
					video_url = dataObj.optString("publish_url", "");
					video_name = dataObj.optString("video_name", "") ;
					
					Log.e("yjy", "asdasdasdas---"+video_url);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Failures are ignored here, and the empty video_url later produces the "no stream
			// address" toast on start.
			@Override
			public void reqError(String error) {
				
			}
		};
		
		// Issued once per creation, keyed by the stored user ID. Nothing retries it, so a failed
		// request keeps start blocked until the screen is opened again.
		VolleyHttpRequest.String_request(
				PlayerApi.get_zhubo_url(Share.getInstance(BeforeCameraActivity.this).getUser_ID()), handler);
		
	}

	/**
	 * Must run after setContentView, since every findViewById here depends on the before_camera
	 * layout.
	 */
	public void init() {
		before_sina = (ImageView) findViewById(R.id.before_sina);
		before_weixin = (ImageView) findViewById(R.id.before_weixin);
		before_pengyouquan = (ImageView) findViewById(R.id.before_pengyouquan);
		before_qq = (ImageView) findViewById(R.id.before_qq);
		before_qqkongjian = (ImageView) findViewById(R.id.before_qqkongjian);
		before_guanbi = (ImageView)findViewById(R.id.before_guanbi);
		before_kaishi = (ImageView)findViewById(R.id.before_kaishi);
		before_title = (EditText)findViewById(R.id.before_title);

		// The five share icons go to the activity's onClick, which toggles selection. The close
		// and start buttons get their own listeners.
		before_sina.setOnClickListener(this);
		before_weixin.setOnClickListener(this);
		before_pengyouquan.setOnClickListener(this);
		before_qq.setOnClickListener(this);
		before_qqkongjian.setOnClickListener(this);

		before_guanbi.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// One tap does two separate things in order. The first if/else-if chain shares to the
		// first selected icon, checked as Weibo, WeChat, Moments, QQ and then QZone. The second
		// chain launches only if every icon is at its default. onClick allows at most one
		// selection, so a tap either shares or launches, never both.
		before_kaishi.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// isOpen accepts either GPS or network location being on. Position is read only
				// from the network provider.
				if (!isOpen(BeforeCameraActivity.this)) {                                  //判断是否为打开位置定位
					
					// The activity finishes before opening the system location settings, so the
					// user must start this screen again afterwards.
					new AlertDialog.Builder(BeforeCameraActivity.this)
					.setTitle("请开启定位").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BeforeCameraActivity.this.finish();
							Intent intent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					}).show();
				}else {
					
				// 定位
					LocationManager locationManager;
					// Each start tap reads location before any sharing or launching, so wei and
					// jing are set by the time the launch intent is built.
					String serviceName = Context.LOCATION_SERVICE;
					locationManager = (LocationManager) getSystemService(serviceName);
		            
		            Location location;
		            
		            // Can return null when there is no cached network fix. updateWithNewLocation
		            // then records latitude and longitude as 0.0.
		            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		            
		            
		            updateWithNewLocation(location);
		            // Asks for network updates at most every 2000 ms and only after 10 m of
		            // movement. Registering the same listener again on later taps updates its
		            // existing request, and onDestroy removes it.
		            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,2000l,10.0f,locationListener);

		 		// ShareSDK is initialised on every start tap, before any platform is looked up.
		 		ShareSDK.initSDK(BeforeCameraActivity.this);
				// One QQ.ShareParams object carries the parameters for all five platforms, and
				// only one branch fills and sends it.
				QQ.ShareParams shareParams = new QQ.ShareParams();
				// The shared link carries video_id=0 and the current user's ID, so it does not
				// point at a particular stream.
				final String url ="http://api.videoshare.example/index.php/index/share?type=video&video_id=0&user_id="+
						Share.getInstance(BeforeCameraActivity.this).getUser_ID();

				// A match with the selected image means the user toggled this icon on. The default
				// image never matches, so a tap with nothing selected skips every share branch.
				if (before_sina.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.weibo1).getConstantState())) {

					// Weibo, WeChat and Moments receive a webpage share with setUrl. The QQ and
					// QZone branches instead use setTitleUrl and setSite.
					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					shareParams.setTitle("OLOOK—放眼看世界");
					shareParams.setText(Share.getInstance(BeforeCameraActivity.this)
							.getUser_Name() + "正在直播，小伙伴们快来围观吧。");
					shareParams.setImageUrl(Share.getInstance(BeforeCameraActivity.this).getUser_Image());
					shareParams.setUrl(url);

					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					// All callback bodies are empty, so success, failure and cancel of the share
					// look the same to this screen.
					weibo.setPlatformActionListener(new PlatformActionListener() {
						
						public void onError(Platform platform, int action, Throwable throwable) {
							
						}
						
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							
						}
						
						public void onCancel(Platform platform, int action) {
							
						}
					}); 
					// 执行图文分享
					weibo.share(shareParams);

				}else if (before_weixin.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.weixin1).getConstantState())) {

					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					shareParams.setTitle("OLOOK—放眼看世界");
					shareParams.setText(Share.getInstance(BeforeCameraActivity.this)
							.getUser_Name() + "正在直播，小伙伴们快来围观吧。");
					shareParams.setImageUrl(Share.getInstance(BeforeCameraActivity.this).getUser_Image());
					shareParams.setUrl(url);

					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					wechat.setPlatformActionListener(new PlatformActionListener() {
						
						public void onError(Platform platform, int action, Throwable throwable) {
							
						}
						
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							
						}
						
						public void onCancel(Platform platform, int action) {
							
						}
					}); 
					// 分享
					wechat.share(shareParams);

				}else if (before_pengyouquan.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.pengyouquan1).getConstantState())) {

					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					shareParams.setTitle("OLOOK—放眼看世界");
					shareParams.setText(Share.getInstance(BeforeCameraActivity.this)
							.getUser_Name() + "正在直播，小伙伴们快来围观吧。");
					shareParams.setImageUrl(Share.getInstance(BeforeCameraActivity.this).getUser_Image());
					shareParams.setUrl(url);

					Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
					moment.setPlatformActionListener(new PlatformActionListener() {
						
						public void onError(Platform platform, int action, Throwable throwable) {
							
						}
						
						public void onCancel(Platform platform, int action) {
							
						}
						
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							
						}
					}); 
					// 执行图文分享
					moment.share(shareParams);
				}
				else if (before_qq.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.qq1).getConstantState())) {

					// No share type is set for QQ and QZone; the link goes through setTitleUrl.
					shareParams.setTitle("OLOOK—放眼看世界");
					shareParams.setTitleUrl(url);
					shareParams.setText(Share.getInstance(BeforeCameraActivity.this)
							.getUser_Name() + "正在直播，小伙伴们快来围观吧。");
					shareParams.setImageUrl(Share.getInstance(BeforeCameraActivity.this).getUser_Image());
					shareParams.setSite("OLOOK");
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.setPlatformActionListener(new PlatformActionListener() {
						
						public void onError(Platform platform, int action, Throwable throwable) {
							
						}
						
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							
						}
						
						public void onCancel(Platform platform, int action) {
							
						}
					}); 
					// 执行图文分享
					qq.share(shareParams);
				}
				else if (before_qqkongjian.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.qqkongjian1).getConstantState())) {

					shareParams.setTitle("OLOOK—放眼看世界");
					shareParams.setTitleUrl(url);
					shareParams.setText(Share.getInstance(BeforeCameraActivity.this)
							.getUser_Name() + "正在直播，小伙伴们快来围观吧。");
					shareParams.setImageUrl(Share.getInstance(BeforeCameraActivity.this).getUser_Image());
					shareParams.setSite("OLOOK");
					Platform qqkongjian = ShareSDK.getPlatform(QZone.NAME);
					qqkongjian.setPlatformActionListener(new PlatformActionListener() {
						
						public void onError(Platform platform, int action, Throwable throwable) {
							
						}
						
						public void onCancel(Platform platform, int action) {
							
						}
						
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							
						}
					}); 
					// 执行图文分享
					qqkongjian.share(shareParams);
				}
					
				//必须要全是原来的状态 才能开始直播
				if (!before_qqkongjian.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.qqkongjian).getConstantState())) {

				}else if (!before_qq.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.qq).getConstantState())) {

				}else if (!before_pengyouquan.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.pengyouquan).getConstantState())) {

				}else if (!before_weixin.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.weixin).getConstantState())) {

				}else if (!before_sina.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.weibo).getConstantState())) {

				}else if (video_url.equals("")) {
					// No show can start without the stream address.
					Toast.makeText(BeforeCameraActivity.this, "未获取到直播地址", Toast.LENGTH_SHORT).show();
				}else {
					
					// Only reached when all five icons show their default image, meaning no share
					// target is selected, and the stream address has come. A tap with a target
					// selected shares and stays on this screen. onRestart puts every icon back to
					// default, so the next tap after returning from the share starts the broadcast.
					Intent intent = new Intent(
							BeforeCameraActivity.this, CameraActivity.class);
					// The "location" extra is lat,lng with three decimals, for example 39.91234
					// and 116.39751 become "39.912,116.398".
					intent.putExtra("title", before_title.getText().toString());
					intent.putExtra("adv_id", adv_id);
					intent.putExtra("location", wei+","+jing);
					
					intent.putExtra("video_name", video_name);
					intent.putExtra("video_url", video_url);
					startActivity(intent);
					// Finishing removes this screen, so returning from CameraActivity does not
					// come back here.
					finish();
				}
				}
			}
		});

	}

	/**
	 * Handles only the five share icons. The tapped icon flips between its default and selected
	 * image, and the other four are forced back to default, which keeps the selection at no more
	 * than one.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.before_sina:
			
		// If the icon already shows its selected image, this compare fails and the else branch
		// clears it, so a second tap deselects.
		if (before_sina.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.weibo).getConstantState())) {

			before_sina.setImageResource(R.drawable.weibo1);
		}else {
			before_sina.setImageResource(R.drawable.weibo);
		}
		// Resetting the other icons after the toggle is what enforces the single selection.
		// Without it, two icons could be selected and only the first in the share chain would be
		// used.
		before_weixin.setImageResource(R.drawable.weixin);
		before_pengyouquan.setImageResource(R.drawable.pengyouquan);
		before_qq.setImageResource(R.drawable.qq);
		before_qqkongjian.setImageResource(R.drawable.qqkongjian);
			break;
		case R.id.before_weixin:
		
		if (before_weixin.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.weixin).getConstantState())) {

			before_weixin.setImageResource(R.drawable.weixin1);
		}else {
			before_weixin.setImageResource(R.drawable.weixin);
		}
		before_sina.setImageResource(R.drawable.weibo);
		before_pengyouquan.setImageResource(R.drawable.pengyouquan);
		before_qq.setImageResource(R.drawable.qq);
		before_qqkongjian.setImageResource(R.drawable.qqkongjian);
			
			break;
		case R.id.before_pengyouquan:
		
		if (before_pengyouquan.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.pengyouquan).getConstantState())) {

			before_pengyouquan.setImageResource(R.drawable.pengyouquan1);
		}else {
			before_pengyouquan.setImageResource(R.drawable.pengyouquan);
		}
		before_sina.setImageResource(R.drawable.weibo);
		before_weixin.setImageResource(R.drawable.weixin);
		before_qq.setImageResource(R.drawable.qq);
		before_qqkongjian.setImageResource(R.drawable.qqkongjian);
			
			break;
		case R.id.before_qq:
		
		if (before_qq.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.qq).getConstantState())) {

			before_qq.setImageResource(R.drawable.qq1);
		}else {
			before_qq.setImageResource(R.drawable.qq);
		}
		before_sina.setImageResource(R.drawable.weibo);
		before_weixin.setImageResource(R.drawable.weixin);
		before_pengyouquan.setImageResource(R.drawable.pengyouquan);
		before_qqkongjian.setImageResource(R.drawable.qqkongjian);
			
			break;
		case R.id.before_qqkongjian:
		
		if (before_qqkongjian.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.qqkongjian).getConstantState())) {

			before_qqkongjian.setImageResource(R.drawable.qqkongjian1);
		}else {
			before_qqkongjian.setImageResource(R.drawable.qqkongjian);
		}
		before_sina.setImageResource(R.drawable.weibo);
		before_weixin.setImageResource(R.drawable.weixin);
		before_pengyouquan.setImageResource(R.drawable.pengyouquan);
		before_qq.setImageResource(R.drawable.qq);
		
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Clears every selection whenever the activity is restarted after being stopped, which is what
	 * lets the next start tap launch instead of sharing again.
	 */
	@Override
		protected void onRestart() {
			super.onRestart();
			
			before_sina.setImageResource(R.drawable.weibo);
			before_weixin.setImageResource(R.drawable.weixin);
			before_pengyouquan.setImageResource(R.drawable.pengyouquan);
			before_qq.setImageResource(R.drawable.qq);
			before_qqkongjian.setImageResource(R.drawable.qqkongjian);

			
		}

	/**
	 * Removes the listener registered by the start tap, so no location callbacks reach the
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}



	/**
	 * Both onLocationChanged and onProviderDisabled overwrite wei and jing. Disabling the provider
	 * records them as 0.0.
	 */
	private final LocationListener locationListener = new LocationListener() {  
		public void onLocationChanged(Location location)   
		{  
			updateWithNewLocation(location);  
		}  

		public void onProviderDisabled(String provider)   
		{  
			updateWithNewLocation(null);  
		}  
	
		public void onProviderEnabled(String provider) { }  
	
		public void onStatusChanged(String provider, int status,   
				Bundle extras) { }  
	};  
    /**
     * Takes a location or null and always rewrites wei and jing. A null location yields latitude
     * and longitude of 0.0.
     */
    private void updateWithNewLocation(Location location) {  
        double lat = 0.0;  
        double lng = 0.0;  
        if (location != null) {  
            lat = location.getLatitude();  
            lng = location.getLongitude();  
            String latLongString = "纬度:" + lat + "\n经度:" + lng;  
        }  
        
		// The reverse geocode runs on the calling thread for the chosen coordinates, including 0.0
		// when there is no fix. An IOException is only logged, and wei and jing are still written
		// below.
		Geocoder gc = new Geocoder(BeforeCameraActivity.this);  
		List<Address> addList = null;  
		try {  
			addList = gc.getFromLocation(lat, lng, 1);  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		
        
		if (addList != null && addList.size()>0)  
		{  
			for (int i=0; i < addList.size(); i++)  
			{  
				Address ad = addList.get(i);  
				String city = ad.getLocality();  
			}  
		}  
		
		// Locale.US forces '.' as the decimal separator whatever the device locale, so the
		// "wei,jing" extra keeps a single comma. Values round to three places, for example
		// -73.98567 becomes "-73.986".
		DecimalFormat    df   = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));  
		
		wei = df.format(lat);
		jing = df.format(lng);
		
    }  
    
	/**
	 * Returns true when either the GPS or the network provider is enabled. It does not check
	 * whether a fix is actually available.
	 */
	public boolean isOpen(final Context context) {   
		LocationManager locationManager = (LocationManager) context   
				.getSystemService(Context.LOCATION_SERVICE);   
		// GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);   
		// WLAN或移动网络定位
		boolean network = locationManager   
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);   
		if (gps||network) {   
			return true;   
		}   
		return false;   
	}  
	
}
