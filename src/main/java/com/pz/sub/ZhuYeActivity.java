/*
 * Shows a profile page for the user id passed in the launching intent under "user_id". It loads
 * that user's details and the follow state from the server through separate VolleyHttpRequest
 * callbacks. The isGuanZhu flag is the shared state: getIsGuanZhu sets it from the server, the
 * button listener reads it to pick deleteGuanZhu or addGuanZhu, and each of those changes it only
 * when the response "result" equals "success". The other buttons pass userid, plus the loaded name
 * for messages, to MyPrivateMessageActivity, FollowActivity and FansActivity.
 */
package com.pz.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.pz.api.PlayerApi;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuYeActivity extends Activity {
	private RoundImageView zhuye_image;

	private TextView zhuye_name;

	private TextView zhuye_zan;

	private TextView zhuye_gexing;

	private TextView zhuye_guanzhu_btn_text;

	private RelativeLayout zhuye_guanzhu;

	private RelativeLayout zhuye_fensi;

	private LinearLayout zhuye_guanzhu_btn;

	private LinearLayout zhuye_sixin_btn;

	private ImageView zhuye_guanzhu_btn_image;

	private ImageView zhuye_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuye);
		zhuye_image = (RoundImageView) findViewById(R.id.zhuye_image);
		zhuye_name = (TextView) findViewById(R.id.zhuye_name);
		zhuye_zan = (TextView) findViewById(R.id.zhuye_zan);
		zhuye_gexing = (TextView) findViewById(R.id.zhuye_gexing);
		zhuye_guanzhu_btn_text = (TextView) findViewById(R.id.zhuye_guanzhu_btn_text);
		zhuye_guanzhu = (RelativeLayout) findViewById(R.id.zhuye_guanzhu);
		zhuye_fensi = (RelativeLayout) findViewById(R.id.zhuye_fensi);
		zhuye_guanzhu_btn = (LinearLayout) findViewById(R.id.zhuye_guanzhu_btn);
		zhuye_sixin_btn = (LinearLayout) findViewById(R.id.zhuye_sixin_btn);
		zhuye_guanzhu_btn_image = (ImageView) findViewById(R.id.zhuye_guanzhu_btn_image);
		zhuye_back = (ImageView) findViewById(R.id.zhuye_back);
		zhuye_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// userid must be read before getUserInfo and getIsGuanZhu run, because both build their
		// request URLs from it; a missing extra leaves it null and that null is passed to
		// PlayerApi as is.
		userid = getIntent().getStringExtra("user_id");
		getUserInfo();
		getIsGuanZhu();
		zhuye_guanzhu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isGuanZhu starts as true, so a tap that comes before getIsGuanZhu has answered
				// calls deleteGuanZhu.
				if (isGuanZhu) {
					deleteGuanZhu();
				} else {
					addGuanZhu();
				}
			}
		});
		// 私信
		zhuye_sixin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuYeActivity.this, MyPrivateMessageActivity.class);
				// entity is only assigned once getUserInfo succeeds, so before that the name extra
				// is an empty string.
				intent.putExtra("name", entity == null ? "" : entity.getUser_name());
				intent.putExtra("id", userid);
				startActivity(intent);
			}
		});
		/**
		 * 我关注的
		 */
		zhuye_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuYeActivity.this, FollowActivity.class);
				intent.putExtra("user_id", userid);
				startActivity(intent);
			}
		});
		/**
		 * 粉丝
		 */
		zhuye_fensi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuYeActivity.this, FansActivity.class);
				intent.putExtra("user_id", userid);
				startActivity(intent);
			}
		});
	}

	/**
	 * Stays true until getIsGuanZhu's response arrives; afterwards only the success paths of the
	 * three request methods change it.
	 */
	private boolean isGuanZhu = true;
	private String userid;
	private UserInfoEntity entity;

	/**
	 * 取消关注
	 */
	public void deleteGuanZhu() {
		// The URL combines this profile's userid with the id stored in Share; the response is
		// handled in the callback below.
		String url = PlayerApi.delete_guanzhu(userid, Share.getInstance(ZhuYeActivity.this).getUser_ID());
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A response with no "result" key is ignored: no toast, no icon change, and
					// isGuanZhu is unchanged. Example: {"result":"success"} switches the button to
					// its unfollowed text and icon and sets isGuanZhu false, while
					// {"result":"fail"} only shows the failure toast.
					if (jsonObject.has("result")) {
						String result1 = jsonObject.optString("result", "");
						if (result1.equals("success")) {
							Toast toast = Toast.makeText(ZhuYeActivity.this, "已取消关注", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 10);
							toast.show();
							zhuye_guanzhu_btn_image.setImageResource(R.drawable.diandiandian1);
							zhuye_guanzhu_btn_text.setText("关注");
							isGuanZhu = false;
						} else {
							Toast toast = Toast.makeText(ZhuYeActivity.this, "取消关注失败", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 10);
							toast.show();
							// On failure the icon goes back to the followed image, which matches
							// isGuanZhu still being true.
							zhuye_guanzhu_btn_image.setImageResource(R.drawable.diandiandian2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void reqError(String error) {

			}
		};
		VolleyHttpRequest.String_request(url, handler);
	};

	/**
	 * 添加关注
	 */
	public void addGuanZhu() {
		String url = PlayerApi.add_guanzhu(userid, Share.getInstance(ZhuYeActivity.this).getUser_ID());
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Mirrors deleteGuanZhu: only "success" sets isGuanZhu to true, and any other
					// value shows the failure toast and keeps the unfollowed icon.
					if (jsonObject.has("result")) {
						String result1 = jsonObject.optString("result", "");
						if (result1.equals("success")) {
							Toast toast = Toast.makeText(ZhuYeActivity.this, "已关注", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 10);
							toast.show();
							zhuye_guanzhu_btn_text.setText("已关注");
							zhuye_guanzhu_btn_image.setImageResource(R.drawable.diandiandian2);
							isGuanZhu = true;
						} else {
							Toast toast = Toast.makeText(ZhuYeActivity.this, "关注失败", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 10);
							toast.show();
							zhuye_guanzhu_btn_image.setImageResource(R.drawable.diandiandian1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void reqError(String error) {

			}
		};
		VolleyHttpRequest.String_request(url, handler);
	};

	/**
	 * 判断是否关注
	 */
	public void getIsGuanZhu() {
		String url = PlayerApi.check_guanzhu(userid, Share.getInstance(ZhuYeActivity.this).getUser_ID(), "0");
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getJSONObject and getString throw JSONException when "info" or "follow" is
					// missing; the catch below then leaves the button and isGuanZhu as they were.
					JSONObject jsonObject2 = jsonObject.getJSONObject("info");
					String follow = jsonObject2.getString("follow");

					// Only the exact string "0" counts as not followed. Any other value, such as
					// "1", shows the followed text and icon.
					if (follow.equals("0")) {
						zhuye_guanzhu_btn_text.setText("关注");
						zhuye_guanzhu_btn_image.setImageResource(R.drawable.diandiandian1);
						isGuanZhu = false;
					} else {
						zhuye_guanzhu_btn_text.setText("已关注");
						zhuye_guanzhu_btn_image.setImageResource(R.drawable.diandiandian2);
						isGuanZhu = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void reqError(String error) {

			}
		};
		VolleyHttpRequest.String_request(url, handler);
	}

	public void getUserInfo() {
		String url = PlayerApi.get_user_info(userid);
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				// entity is shared with the message button and is assigned before the views are
				// filled. The avatar loads through Volley's ImageLoader, which shows
				// R.drawable.loading while the image loads and again if loading fails.
				entity = PlayerApi.get_user(result);
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(zhuye_image, R.drawable.loading, R.drawable.loading);
				VolleyHttpRequest.Image_Loader(entity.getImage(), imageListener);
				zhuye_name.setText(entity.getUser_name());
				zhuye_zan.setText(entity.getPraise());
				zhuye_gexing.setText(entity.getPre_sign());
			}

			@Override
			public void reqError(String error) {
			}
		};


		VolleyHttpRequest.String_request(url, handler);
	}
}
