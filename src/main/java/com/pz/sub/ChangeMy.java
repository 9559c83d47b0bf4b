/*
 * Edits the signed-in user's profile. It loads the name, sex, signature and avatar from the
 * server, lets the user change the avatar and sex on this screen, and hands name and signature
 * editing to ChangeNameActivity and ChangeSignActivity. init wires the click handlers and makes
 * the first get_user_info call, and onResume repeats that fetch on every return after the first so
 * edits made elsewhere appear. A new avatar arrives either as a camera photo in tempFile that is
 * then cropped, or as a bitmap returned by the gallery pick. Both routes show the bitmap at once
 * and upload it through sendImage.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.entity.UserInfoEntity;
import com.pz.net.MultipartRequest;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;
import com.pz.widget.SelectPicPopupWindow;
import com.pz.widget.SelectSexPopupWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMy extends Activity implements OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera, gallery and crop results apart.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪完成

	/**
	 * Static, so the last fetched profile is held at class level and outlives this activity
	 * instance; each successful get_user_info replaces it.
	 */
	public static UserInfoEntity entity = null;
	private RelativeLayout change_image;
	private RoundImageView change_my_image;
	private RelativeLayout change_name;
	private RelativeLayout change_sex;
	private RelativeLayout change_sign;
	private TextView change_my_name;
	private TextView change_my_sex;
	private LinearLayout layout;
	private TextView title;
	private ImageView left_image;
	private SelectPicPopupWindow picPopupWindow;
	private SelectSexPopupWindow sexPopupWindow;
	private LinearLayout layout_top;
	private RequestQueue queue;
	/**
	 * Camera output target, named once when the activity is created; the camera writes here and
	 * startPhotoZoom later reads the same path, so both steps must use this one field.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * Cached from the last profile fetch and passed as extras so the edit screens open prefilled;
	 * both stay empty until a fetch succeeds.
	 */
	private String user_name = "";
	private String sign = "";
	/**
	 * Lets onResume skip the first resume, because init has already fetched the profile during
	 * onCreate.
	 */
	public boolean isFirst = true;
	/**
	 * Cleared after the first avatar download, so later refetches do not replace a bitmap the user
	 * has just picked or cropped.
	 */
	private boolean loadAvatar = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemy);
		init();
	}

	private void init() {
		change_image = (RelativeLayout) findViewById(R.id.change_image);
		change_name = (RelativeLayout) findViewById(R.id.change_name);
		change_sex = (RelativeLayout) findViewById(R.id.change_sex);
		change_sign = (RelativeLayout) findViewById(R.id.change_sign);
		change_my_image = (RoundImageView) findViewById(R.id.change_my_image);
		change_my_name = (TextView) findViewById(R.id.change_my_name);
		change_my_sex = (TextView) findViewById(R.id.change_my_sex);
		layout = (LinearLayout) findViewById(R.id.change);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		layout_top = (LinearLayout) findViewById(R.id.layout_top);

		// 设置文字
		title.setText("编辑资料");
		left_image.setImageResource(R.drawable.jiantou_back);
		layout_top.setBackgroundColor(Color.parseColor("#F0F0F0"));

		// 设置显示或者隐藏
		title.setVisibility(View.VISIBLE);
		left_image.setVisibility(View.VISIBLE);

		// Shared Volley queue from the application; sendImage adds its upload request to it.
		queue = ZhiBoApplication.getQueue();
		change_image.setOnClickListener(this);
		change_name.setOnClickListener(this);
		change_sex.setOnClickListener(this);
		change_sign.setOnClickListener(this);
		left_image.setOnClickListener(this);
		get_user_info();
	}

	/**
	 * Fetches the profile for the stored user ID and, on success, refreshes entity, the name and
	 * sex labels and the cached name and signature; reqError is empty, so a failed fetch leaves
	 * the screen as it was.
	 */
	private void get_user_info() {

		String url = PlayerApi.get_user_info(Share.getInstance(this)
				.getUser_ID());// 得到请求URL
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				entity = PlayerApi.get_user(result);
				// 头像只在第一次加载
				if (loadAvatar) {
					ImageListener listener = ImageLoader.getImageListener(
							change_my_image, R.drawable.loading,
							R.drawable.loading);
					VolleyHttpRequest.Image_Loader(entity.getImage(), listener);
					loadAvatar = false;
				}
				change_my_name.setText(entity.getUser_name());
				user_name = entity.getUser_name();
				sign = entity.getPre_sign();
				// A sex value of "0" shows 男; any other value shows 女.
				if (entity.getSex().equals("0")) {
					change_my_sex.setText("男");
				} else {
					change_my_sex.setText("女");
				}

			}

			@Override
			public void reqError(String error) {

			}

		};
		VolleyHttpRequest.String_request(url, handler);
	}

	/**
	 * Avatar and sex open bottom popups whose item clicks go to itemsOnClick and sexItemsOnClick;
	 * name and signature open their edit screens with the cached value.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_image:

			picPopupWindow = new SelectPicPopupWindow(ChangeMy.this, itemsOnClick);
			picPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.change_name:

			Intent intent = new Intent(this, ChangeNameActivity.class);
			intent.putExtra("user_name", user_name);
			startActivity(intent);
			// This screen closes when the name editor opens; ChangeNameActivity starts a fresh
			// ChangeMy after a successful save, and that instance reloads the profile in onCreate.
			finish();

			break;

		case R.id.change_sex:

			sexPopupWindow = new SelectSexPopupWindow(ChangeMy.this,
					sexItemsOnClick);
			sexPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.change_sign:

			Intent intent2 = new Intent(this, ChangeSignActivity.class);
			intent2.putExtra("sign", sign);
			// Unlike the name branch, this screen stays open, so the refetch in onResume picks up
			// the new signature when the user comes back.
			startActivity(intent2);
			break;
		case R.id.activity_title_left_image:

			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the popup first, then sends the chosen label; the boolean tells set_sex which
	 * label to show once the server confirms.
	 */
	private OnClickListener sexItemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			sexPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_nan:

				set_sex(Share.getInstance(ChangeMy.this).getUser_ID(), "男",
						true);

				break;
			case R.id.btn_pick_nv:

				set_sex(Share.getInstance(ChangeMy.this).getUser_ID(), "女",
						false);
				break;
			default:
				break;
			}

		}

	};
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			picPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:

				Intent cameraintent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save the photo to tempFile, which is why
				// onActivityResult reads the file rather than the result Intent.
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
				break;
			case R.id.btn_pick_photo:
				/* 打开系统相册，取手机里的照片 */
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Requests a 1:1 crop at 180 by 180 and asks for the bitmap itself in the result
				// extras under "data", which onActivityResult reads for PHOTO_REQUEST_GALLERY.
				intent.putExtra("crop", "true");

				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);

                intent.putExtra("return-data", true);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Writes the bitmap as a quality-100 JPEG to external storage under a name built from the
	 * current time. The IOException is only printed, so the file is returned even when writing
	 * failed.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		String filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File file = new File(Environment.getExternalStorageDirectory(), filename);
		try (BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
			bos.flush();// 输出
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Sends the chosen label for the user. The server's info text is toasted whenever the reply
	 * has a result key, and the sex label changes only when result is "success". Replies without
	 * that key, malformed JSON and request errors leave the screen unchanged.
	 */
	public void set_sex(String user_id, String sex, final boolean isNan) {// 设置性别
		String url = PlayerApi.set_user_sex(user_id, sex);
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("result")) {
						String fav = object.optString("result", "");
						String info = object.optString("info", "");
						Toast toast = Toast.makeText(ChangeMy.this, info,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						if (fav.equals("success")) {
							if(isNan){
								change_my_sex.setText("男");
							}else{
								change_my_sex.setText("女");
							}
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
	}

	/**
	 * Reloads the profile on every resume except the first, for example when coming back from
	 * ChangeSignActivity after a save.
	 */
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			get_user_info();
		}
	}

	/**
	 * Camera results go on to cropping only on RESULT_OK. Gallery and crop results are checked by
	 * whether data exists rather than by resultCode, so a cancel that returns no data does
	 * nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile));
			break;
		case PHOTO_REQUEST_GALLERY:// 当选择相册照片时调用
			if (data != null && data.getExtras() != null) {
				// The gallery result already holds the bitmap, so it is uploaded and shown without
				// the crop step.
				Bitmap bigBitmap = (Bitmap) data.getExtras().get("data");
				sendImage(bigBitmap);
				change_my_image.setImageBitmap(bigBitmap);
			}
			break;
		case PHOTO_REQUEST_CUT:// 返回的结果
			if (data != null)
				sentPicToNext(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the bitmap in the "files" part with user_id as a form field; saveBitmapFile runs
	 * synchronously while the request is built. A failed request toasts a fixed message, a reply
	 * whose result is not "success" toasts its info, and success is silent.
	 */
	public void sendImage(Bitmap bitmap) {
		String url = PlayerApi.get_post_image_url();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("user_id", Share.getInstance(this).getUser_ID());

		MultipartRequest reqest = new MultipartRequest(url,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ChangeMy.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject object = new JSONObject(response);
							String result = object.optString("result", "");
							if (!result.equals("success")) {
								String info = object.optString("info");
								Toast.makeText(ChangeMy.this, info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, "files", saveBitmapFile(bitmap), parms);
		queue.add(reqest);

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {

		// Sends the camera photo to the crop action with the same 1:1, 180 by 180 settings as the
		// gallery pick; the cropped bitmap comes back in the "data" extra under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/**
	 * 上传裁剪之后的图片数据 ,以及设置画好的图片
	 * 
	 * @param picdata
	 */
	private void sentPicToNext(Intent picdata) {
		// Does nothing when the result carries no extras; otherwise it uploads the cropped bitmap
		// and shows it right away, before the upload reply arrives.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data"); 
			sendImage(photo);
			change_my_image.setImageBitmap(photo);
		}
	}

}
