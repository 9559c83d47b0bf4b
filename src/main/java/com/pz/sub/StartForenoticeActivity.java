/*
 * Lets a user schedule a live-stream preview: wheels pick one of the next seven days, an hour
 * shown as 1–24 and a minute shown as 1–60, and a picker supplies a cover image. The scroll
 * listeners rebuild the shared time text in date from index, shi and fen. The camera, crop and
 * gallery results fill photo and set isFaSong. Publishing checks the time, then the title, then
 * the cover, and only then uploads title, time and cover in one multipart request. A success reply
 * stores adv_id and opens a dialog to close, view previews or share.
 */
package com.pz.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.net.MultipartRequest;
import com.pz.olook.R;
import com.pz.picker.ArrayWheelAdapter;
import com.pz.picker.NumericWheelAdapter;
import com.pz.picker.OnWheelScrollListener;
import com.pz.picker.WheelView;
import com.pz.util.Share;
import com.pz.util.TimeUtil;
import com.pz.widget.SelectPicPopupWindow;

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

/**
 * The annotation is needed because the date patterns are built with SimpleDateFormat without a
 * Locale.
 */
@SuppressLint("SimpleDateFormat")
public class StartForenoticeActivity extends Activity{
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Shared Volley queue taken from the application in onCreate; sendImage adds the upload to it.
	 */
	private RequestQueue queue;
	private WheelView start_nian;
	private WheelView start_shi;
	private WheelView start_fen;
	/**
	 * Both arrays are filled in onCreate and kept parallel. shortDates labels the day wheel, and
	 * longDates at the same index supplies the year-month-day text used by getDate.
	 */
	private String[] shortDates = new String[7];
	private String[] longDates = new String[7];
	/**
	 * Text such as longDates[index]+" 9时5分00秒". It is rebuilt after every wheel scroll and read
	 * when publishing and sharing.
	 */
	private String date = "";
	/**
	 * Index of the selected day, from 0 for today to 6 for six days ahead.
	 */
	private int index = 0;
	private TextView right_text;
	private TextView title;
	private ImageView left_image;
	private ImageView start_image;
	private EditText start_title;
	private LinearLayout layout;
	/**
	 * Id returned by the server on a successful publish. showShare puts it into the share link.
	 */
	private String adv_id = "";
	/**
	 * The cover bitmap, set by the gallery result or by the crop result, and uploaded by
	 * sendImage.
	 */
	Bitmap photo;
	/**
	 * The name is fixed when the activity object is built. Every camera shot in this instance is
	 * written to, and cropped from, the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	/**
	 * Becomes true once a cover bitmap has been received. Publishing is refused while it is false.
	 */
	private boolean isFaSong = false;
	private SelectPicPopupWindow picPopupWindow;
	/**
	 * Displayed hour and minute, each being the wheel item plus one because the adapters start at
	 * 1.
	 */
	private int shi;
	private int fen;
	/**
	 * Current hour and minute, read once in onCreate to place the wheels at their starting items.
	 */
	int hour;
	int minute;
	/**
	 * Each listener recomputes date only when a scroll finishes, using the latest values of the
	 * other two fields.
	 */
	OnWheelScrollListener hourScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {}
		public void onScrollingFinished(WheelView wheel) {
			shi = start_shi.getCurrentItem()+1;
			date = getDate(index,shi, fen);
		}
	};


	OnWheelScrollListener minuteScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {}
		public void onScrollingFinished(WheelView wheel) {
			fen = start_fen.getCurrentItem()+1;
			date = getDate(index,shi, fen);
		}
	};

	OnWheelScrollListener yearScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {}
		public void onScrollingFinished(WheelView wheel) {
			index = start_nian.getCurrentItem();
			date = getDate(index,shi, fen);
		}
	};

	//弹出窗口点击事件
	private OnClickListener itemsOnClick = new OnClickListener() {
		// The popup is dismissed first, so it is gone whichever button was pressed, even when
		// neither photo button matches.
		public void onClick(View v) {
			picPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
				break;
			// The gallery request asks the picker itself to crop to a 180×180 square and to return
			// the bitmap in the "data" extra. That is why its result skips startPhotoZoom.
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);
				intent.putExtra("return-data", true);
				StartForenoticeActivity.this.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startforenotice);
		start_nian = (WheelView)findViewById(R.id.start_nian);
		start_shi = (WheelView)findViewById(R.id.start_shi);
		start_fen = (WheelView)findViewById(R.id.start_fen);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		right_text = (TextView) findViewById(R.id.activity_title_right_text);
		left_image.setImageResource(R.drawable.jiantou_back);
		right_text.setText("发布");
		title.setText("预告设置");
		left_image.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		start_title = (EditText) findViewById(R.id.start_title);
		start_image = (ImageView) findViewById(R.id.start_image);
		layout = (LinearLayout) findViewById(R.id.start);
		queue = ZhiBoApplication.getQueue();

		// The Time object is used only for hour and minute. The day always starts at index 0,
		// which is today.
		Time time = new Time("GMT+8"); 
		time.setToNow(); 
		minute = time.minute;
		hour = time.hour;
		start_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picPopupWindow = new SelectPicPopupWindow(StartForenoticeActivity.this,itemsOnClick);
				picPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
			}
		});
		left_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The chosen time must be at least 15*60*1000 = 900000 ms after now. Otherwise the
				// title and cover are not checked at all.
				if(TimeUtil.getMillis(date)-System.currentTimeMillis()<15*60*1000){
					Toast toast = Toast.makeText(StartForenoticeActivity.this, "15分钟内无法预设直播", Toast.LENGTH_SHORT);  
					toast.setGravity(Gravity.CENTER, 0, 0);  
					toast.show(); 
				}else {
					if(start_title.getText().toString().trim().equals("")){
						Toast toast = Toast.makeText(StartForenoticeActivity.this, "请填写标题", Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 0, 0);  
						toast.show(); 
					}else if(isFaSong==false){
						Toast toast = Toast.makeText(StartForenoticeActivity.this, "请添加封面", Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 0, 0);  
						toast.show();
					}else {
						sendImage(photo);
					}
				}
			}
		});

		// Calendar.add rolls over month and year ends. For example, three days after a 30 January
		// gives "02-02" in shortDates.
		for(int i=0;i<7;i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, i);
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
			String day = sdf1.format(c.getTime());
			shortDates[i] = day;
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
			String day1 = sdf2.format(c.getTime());
			longDates[i] = day1;
		}
		// Five rows are visible. Items start at 0, so index maps straight into longDates.
		ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(this, shortDates);
		start_nian.setViewAdapter(adapter);
		start_nian.addScrollingListener(yearScrollListener);
		start_nian.setVisibleItems(5);

		// Items 0–23 show 1–24, so getCurrentItem()+1 gives the displayed hour.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 1, 24);
		hourAdapter.setLabel("时");
		start_shi.setViewAdapter(hourAdapter);
		start_shi.setCyclic(false);
		start_shi.addScrollingListener(hourScrollListener);
		start_shi.setBackgroundColor(Color.BLUE);


		/**
		 * 分改变监听器，写法参考上
		 */
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 1, 60);
		// Items 0–59 show 1–60. The minute is likewise the item plus one.
		minuteAdapter.setLabel("分");
		start_fen.setViewAdapter(minuteAdapter);
		start_fen.setCyclic(false);
		start_fen.addScrollingListener(minuteScrollListener);
		start_fen.setBackgroundColor(Color.BLUE);

		// The minute item is set 14 ahead, and since items show one more, the displayed minute is
		// 15 ahead. At minute 10, item 24 shows 25. At minute 50, 64 ≥ 60, so item 4 shows 5 and
		// the hour moves one later.
		if(minute+14>=60){
			// hour is GMT's (Time knows no "GMT+8" zone and falls back to GMT), so +8 gives China's.
			// With item k showing k+1, item hour+8 shows hour+9 and item hour+7 shows hour+8, both
			// taken round the 24 items, so the hour never passes 24时: 17:00 GMT shows 1时.
			start_shi.setCurrentItem((hour+8)%24);
			start_fen.setCurrentItem(minute+14-60);
		}else {
			start_shi.setCurrentItem((hour+7)%24);
			start_fen.setCurrentItem((minute+14));
		}
		// The starting date is read from the wheels, as the scroll listeners do.
		shi = start_shi.getCurrentItem()+1;
		// Without this, date would stay empty until the first scroll, and publishing would test an
		// empty time.
		fen = start_fen.getCurrentItem()+1;
		date = getDate(index,shi, fen);
	}

	/**
	 * 按所选日期、时、分拼出完整的时间文本
	 */
	public String getDate(int index,int shi,int fen) {
		// Minutes and hours are not zero-padded: shi 9 and fen 5 give " 9时5分00秒".
		return longDates[index]+" "+shi+"时"+fen+"分00秒";
	}
	/**
	 * Produces "IMG_" followed by the current date and 24-hour time plus ".jpg". The quotes make
	 * IMG literal text.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}	
	/**
	 * Writes the bitmap as a maximum-quality JPEG in the external storage root. The file name
	 * comes from android.text.format.DateFormat, where hh is the 12-hour hour.
	 */
	public File saveBitmapFile(Bitmap bitmap){
		DateFormat df = new DateFormat();
		String str = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
		String strFilePath = str + ".jpg";
		File file = new File(Environment.getExternalStorageDirectory(), strFilePath);
		// Try-with-resources closes the stream even when compress or flush throws.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示最高质量  
			bos.flush();  
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The File is returned even after an IOException, with only the stack trace printed.
		return file;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			// Once a photo is taken, the crop step reads what the camera wrote to tempFile.
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile));
			break;
		// This relies on the picker honouring return-data, which places the cropped bitmap in the
		// extras.
		case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
			// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
			if (data != null && data.getExtras() != null){
				photo = (Bitmap) data.getExtras().get("data");
				start_image.setImageBitmap(photo);
				start_image.setScaleType(ScaleType.CENTER_CROP);
				isFaSong = true;
			}
			break;
		// The crop result is read even if resultCode is not RESULT_OK, as long as data is present.
		case PHOTO_REQUEST_CUT:// 返回的结果
			if (data != null){
				sentPicToNext(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The JPEG is written on the calling thread before the request is queued. The server receives
	 * time as TimeUtil.getSeconds(date), not the text itself.
	 */
	public void sendImage(final Bitmap bitmap) {
		String url = PlayerApi.get_yugao();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", Share.getInstance(this).getUser_ID());
		map.put("title", start_title.getText().toString().trim());
		map.put("time", TimeUtil.getSeconds(date));
		MultipartRequest multipartRequest = new MultipartRequest(url, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(StartForenoticeActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result","");
					// Only a "result" of "success" counts. Any other reply shows its "info" text
					// as a toast.
					if(result.equals("success")){
						start_image.setImageBitmap(bitmap);
						start_image.setScaleType(ScaleType.CENTER_CROP);
						// getJSONObject throws if "info" is absent. The catch below then only
						// prints the trace, and no dialog appears.
						JSONObject jsonObject2 = jsonObject.getJSONObject("info");
						adv_id = jsonObject2.optString("adv_id","");
						showResultDialog();
					} else {
						String info = jsonObject.optString("info");
						Toast.makeText(StartForenoticeActivity.this, info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "files", saveBitmapFile(bitmap), map);
		// The response listeners run later, so showResultDialog happens after this method has
		// returned.
		queue.add(multipartRequest);
	}
	/**
	 * Holds the dialog's three views for the duration of showResultDialog.
	 */
	private class DialogViews {
		ImageView yugao_image_close;
		TextView yugao_chakan;
		TextView yugao_share;
	}
	/**
	 * Because the dialog cannot be cancelled, only the close icon or the view button leaves it.
	 */
	private void showResultDialog(){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.yugao_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, which would replace a layout set earlier.
		dialog.getWindow().setContentView(layout);
		DialogViews views = new DialogViews();
		views.yugao_image_close = (ImageView) layout.findViewById(R.id.yugao_image_close);
		views.yugao_chakan = (TextView) layout.findViewById(R.id.yugao_chakan);
		views.yugao_share = (TextView) layout.findViewById(R.id.yugao_share);
		views.yugao_image_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		views.yugao_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(adv_id);
			}
		});
		// Opens MyForenotice and finishes this screen, so Back does not return to the form.
		views.yugao_chakan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartForenoticeActivity.this, MyForenotice.class);
				startActivity(intent);
				finish();
			}
		});
	}

	// 拍照后调用系统剪切
	private void startPhotoZoom(Uri uri) {
		// Crops the photo file to a 180×180 square. The bitmap comes back in the "data" extra and
		// is handled as PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 取得截取后的图像，并设置为封面
	private void sentPicToNext(Intent picdata) {
		// If there are no extras, nothing changes and isFaSong keeps its value.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			start_image.setImageBitmap(photo);
			start_image.setScaleType(ScaleType.CENTER_CROP);
			isFaSong = true;
		}
	}

	/**
	 * The adv_id parameter hides the field, but the only caller passes the field's value.
	 */
	private void showShare(String adv_id) {
		ShareSDK.initSDK(this);
		String uidString = Share.getInstance(this).getUser_ID();
		String url = "http://api.liveapp.example/index.php/index/share?type=advance&adv_id="+adv_id+"&user_id="+uidString;
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();//关闭sso授权
		oks.setTitle("OLOOK—放眼看世界");
		oks.setTitleUrl(url);
		// The slice runs from just after 年 through 分. "yyyy年MM月dd日 9时5分00秒" yields "MM月dd日 9时5分".
		oks.setText(Share.getInstance(this).getUser_Name()+"即将在"+date.substring(date.indexOf("年")+1, date.indexOf("分")+1)+"开始直播，小伙伴们"+"快来围观吧。");
		oks.setImageUrl(Share.getInstance(this).getUser_Image());
		oks.setUrl(url);
		oks.setSite("OLOOK");
		oks.show(this);
	}
}
