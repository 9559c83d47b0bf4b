/*
 * Shows a summary after a broadcast ends. onCreate reads video_id, praise and guanzhuNum from the
 * intent, then out sends them with the stored user id to get_out_url and fills four text views
 * from the reply. The back image only finishes the activity.
 */
package com.pz.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pz.api.PlayerApi;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;

import org.json.JSONException;
import org.json.JSONObject;

public class OutZhiBoActivity extends Activity {
	private TextView out_zan;
	private TextView out_time;
	private TextView out_title;
	private TextView out_ren;
	private ImageView out_fanhui;

	private String video_id;
	private String praise;
	private String guanzhuNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outzhibo);
		out_zan = (TextView) findViewById(R.id.out_zan);
		out_time = (TextView) findViewById(R.id.out_time);
		out_fanhui = (ImageView) findViewById(R.id.out_fanhui);
		out_title = (TextView) findViewById(R.id.out_title);
		out_ren = (TextView) findViewById(R.id.out_ren);

		Intent intent = getIntent();
		video_id = intent.getStringExtra("video_id");
		praise = intent.getStringExtra("praise");
		guanzhuNum = intent.getStringExtra("guanzhuNum");

		out();

		out_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void out() {

		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(response);
					// getJSONObject throws if info is missing or is not an object, so the catch
					// below skips all four updates; the fields inside info fall back to empty
					// strings.
					JSONObject object = jsonObject.getJSONObject("info");
					String start_time = object.optString("start_time", "");
					// This local praise comes from the reply and shadows the field read from the
					// intent, which was sent in the URL.
					String praise = object.optString("praise", "");
					String title = object.optString("title", "");
					String views = object.optString("views", "");

					out_zan.setText(praise);
					out_time.setText(start_time);
					out_title.setText(title);
					out_ren.setText(views);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void reqError(String error) {

			}
		};
		String url = PlayerApi.get_out_url(Share.getInstance(
				OutZhiBoActivity.this).getUser_ID(), video_id, praise,
				guanzhuNum);
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

}
