/*
 * Lets the user send typed text as feedback. It reuses the changesign layout and turns the title
 * bar's left image into a back button and its right text into a send button. Tapping send builds a
 * URL from the stored user ID and the trimmed text, then issues a string request. Only a reply
 * whose result field is "success" shows a centred toast and closes the screen. Any other reply, a
 * parse failure or a request error leaves the screen open with no message.
 */
package com.pz.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pz.api.PlayerApi;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener{
	
    private TextView title,activity_title_right_text;
	private ImageView left_image;
	private EditText changesign_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's edit box holds the feedback text, and its shared title bar supplies the
		// back image and the send text.
		setContentView(R.layout.activity_changesign);
		title =  (TextView) findViewById(R.id.activity_title_center_title);
		left_image = (ImageView) findViewById(R.id.activity_title_left_image);
		changesign_edit = (EditText) findViewById(R.id.changesign_edit);
		activity_title_right_text = (TextView) findViewById(R.id.activity_title_right_text);
		title.setVisibility(View.VISIBLE);
		left_image.setVisibility(View.VISIBLE);
		activity_title_right_text.setVisibility(View.VISIBLE);
		left_image.setImageResource(R.drawable.jiantou_back);
		title.setText("用户反馈");
		changesign_edit=(EditText) findViewById(R.id.changesign_edit);
	    activity_title_right_text.setText("发送");
	    activity_title_right_text.setOnClickListener(this);
	    left_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_image:
			finish();
			break;
		case R.id.activity_title_right_text:			  
			  // The text is trimmed but not checked, so a blank box still sends a request, with
			  // empty text next to the user ID held by Share.
			  String url = PlayerApi.get_user_fankui(Share.getInstance(FeedbackActivity.this).getUser_ID(), changesign_edit.getText().toString().trim());
			  VolleyHandler<String> handler = new VolleyHandler<String>() {

					@Override
					public void reqSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optString does not throw on a missing key, so a reply without a
							// result field skips the success path and does not reach the catch.
							if (jsonObject.optString("result").equals("success")) {
								Toast toast=Toast.makeText(FeedbackActivity.this,"发送成功",Toast.LENGTH_SHORT);
						        toast.setGravity(Gravity.CENTER,0,0); 
						        toast.show();
						        finish();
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
				break;
		}
	}

}
