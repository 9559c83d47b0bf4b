/*
 * Runs a settings screen whose rows open other screens, clear the app cache or ask to exit.
 * onCreate looks up the title bar, the rows and two labels, and fills in the cache size and
 * version name. It then makes the activity itself the click listener for every row, so onClick
 * chooses the action by view id. The exit row goes through Out, which sets the application's exit
 * flag only after the user confirms.
 */
package com.pz.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pz.application.ZhiBoApplication;
import com.pz.olook.R;
import com.pz.vlc.util.DataCleanManager;

public class SetActivity extends Activity implements View.OnClickListener {

	/**
	 * Each row is looked up once in onCreate, and its id is what onClick switches on.
	 */
	private RelativeLayout shezhi_pingbi, shezhi_tuisong, shezhi_guanyu,
			shezhi_fankui, shezhi_huancun, shezhi_banben, shezhi_out;
	private TextView title, shezhi_huancun_text, shezhi_banben_text;
	private ImageView left_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);

		shezhi_pingbi = (RelativeLayout) this.findViewById(R.id.shezhi_pingbi);
		shezhi_tuisong = (RelativeLayout) this
				.findViewById(R.id.shezhi_tuisong);
		shezhi_guanyu = (RelativeLayout) this.findViewById(R.id.shezhi_guanyu);
		shezhi_fankui = (RelativeLayout) this.findViewById(R.id.shezhi_fankui);
		shezhi_huancun = (RelativeLayout) this
				.findViewById(R.id.shezhi_huancun);
		shezhi_banben = (RelativeLayout) this.findViewById(R.id.shezhi_banben);

		title = (TextView) this.findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) this.findViewById(R.id.activity_title_left_image);

		shezhi_huancun_text = (TextView) this
				.findViewById(R.id.shezhi_huancun_text);
		shezhi_banben_text = (TextView) this
				.findViewById(R.id.shezhi_banben_text);
		shezhi_out = (RelativeLayout) this.findViewById(R.id.shezhi_out);

		title.setText("设置");
		left_image.setImageResource(R.drawable.jiantou_back);

		title.setVisibility(View.VISIBLE);
		left_image.setVisibility(View.VISIBLE);

		// Both labels share one try block, so a failure while sizing the cache also leaves the
		// version label unset; the exception is only printed.
		try {
			shezhi_huancun_text.setText(DataCleanManager
					.getTotalCacheSize(ZhiBoApplication.getAppContext()));
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			shezhi_banben_text.setText(version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 返回
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow only finishes this screen and leaves the application's exit flag
				// as it was.
				SetActivity.this.finish();
			}
		});

		// 屏蔽名单
		shezhi_pingbi.setOnClickListener(this);
		// 推送通知
		shezhi_tuisong.setOnClickListener(this);
		// 关于欧乐
		shezhi_guanyu.setOnClickListener(this);
		// 意见反馈
		shezhi_fankui.setOnClickListener(this);
		// onClick has no case for shezhi_banben, so tapping that row falls through the switch with
		// no effect.
		shezhi_huancun.setOnClickListener(this);
		shezhi_banben.setOnClickListener(this);
		shezhi_out.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each navigation case starts a new activity and keeps this one on the back stack, so
		// pressing back returns here.
		switch (v.getId()) {
		case R.id.shezhi_pingbi:
			Intent intent = new Intent(this, ShitListActivity.class);
			this.startActivity(intent);
			break;
		case R.id.shezhi_tuisong:
			Intent intent2 = new Intent(this, PushListActivity.class);
			this.startActivity(intent2);
			break;
		case R.id.shezhi_guanyu:
			Intent intent3 = new Intent(this, AboutActivity.class);
			this.startActivity(intent3);
			break;
		case R.id.shezhi_fankui:
			Intent intent4 = new Intent(this, FeedbackActivity.class);
			this.startActivity(intent4);
			break;
		case R.id.shezhi_huancun:
			try {
				// The label reads 0KB before clearAllCache runs, so it stays 0KB even if clearing
				// throws; the toast is shown only when clearing returns normally.
				shezhi_huancun_text.setText("0KB");
				DataCleanManager.clearAllCache(this);
				Toast toast = Toast.makeText(this, "清理完成", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.shezhi_out:
			Out();
			break;
		}
	}

	/**
	 * Builds and shows the confirmation dialog; nothing changes until a button is pressed.
	 */
	public void Out() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ZhiBoApplication) getApplication()).setExit(true);
				// The flag lives on the application object, so it outlives this activity; only the
				// positive button sets it.
				SetActivity.this.finish();
			}
		});
		// The negative listener is empty; pressing it just dismisses the dialog and leaves the
		// flag untouched.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
