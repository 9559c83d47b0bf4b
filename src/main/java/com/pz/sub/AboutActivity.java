/*
 * Shows the app's about screen: a title bar with a back arrow, the installed version name, and two
 * rows that open the About_gongyue and About_tiaokuan screens. The activity is its own click
 * listener, and onClick routes each registered view by its id.
 */
package com.pz.sub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pz.olook.R;

/**
 * 关于: the version, and the convention and terms pages.
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView left_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		title = (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		title.setText("关于我们");
		left_image.setImageResource(R.drawable.jiantou_back);
		title.setVisibility(View.VISIBLE);
		left_image.setVisibility(View.VISIBLE);
		// The back arrow has no case of its own in onClick, so it falls through to default and
		// finishes the activity.
		left_image.setOnClickListener(this);
		findViewById(R.id.about_gongyue).setOnClickListener(this);
		findViewById(R.id.about_tiaokuan).setOnClickListener(this);
		// The version is read from the package manager's entry for this package; if the lookup
		// throws, the stack trace is printed and the version view keeps its layout text.
		try {
			((TextView) findViewById(R.id.about_version)).setText(getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_gongyue:
			startActivity(new Intent(this, About_gongyue.class));
			break;
		case R.id.about_tiaokuan:
			startActivity(new Intent(this, About_tiaokuan.class));
			break;
		default:
			finish();
			break;
		}
	}
}
