/*
 * Edits the personal signature, prefilled with the value ChangeMy passes and saved through the
 * right title text. It finishes only on a success reply. That returns the user to the ChangeMy
 * instance still open below it, whose onResume refetches the profile so the new signature is shown
 * and cached. Other replies toast the server's info and keep the editor open.
 */
package com.pz.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ChangeSignActivity extends Activity implements OnClickListener{
	private ImageView left_image;
	private TextView title;
	private TextView activity_title_right_text;
	private EditText changesign_edit;
	/**
	 * Package-private, and overwritten in onCreate with the "sign" extra, so the empty default is
	 * only visible before onCreate runs.
	 */
	String sign = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changesign);
		
		title = (TextView)findViewById(R.id.activity_title_center_title);
		left_image = (ImageView)findViewById(R.id.activity_title_left_image);
		activity_title_right_text = (TextView)findViewById(R.id.activity_title_right_text);
		
		title.setVisibility(View.VISIBLE);
		left_image.setVisibility(View.VISIBLE);
		activity_title_right_text.setVisibility(View.VISIBLE);
		left_image.setImageResource(R.drawable.jiantou_back);
		title.setText("编辑个性签名");
		
		changesign_edit = (EditText) findViewById(R.id.changesign_edit);
		sign = this.getIntent().getStringExtra("sign");
		
		activity_title_right_text.setOnClickListener(this);
		left_image.setOnClickListener(this);
		changesign_edit.setText(sign);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_image:
			finish();
			break;
		case R.id.activity_title_right_text:
			set_sign(Share.getInstance(this).getUser_ID(), changesign_edit.getText().toString());
			break;
		default:
			break;
		}
	}
	/**
	 * Toasts the server's info for any reply with a result key and finishes on "success".
	 * Malformed JSON is only printed and request errors are ignored, so in those cases the user
	 * gets no feedback.
	 */
	public void set_sign(String user_id,String sign) {//设置签名
		String url = PlayerApi.set_user_sign(user_id, sign);
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if(object.has("result")){
						String fav = object.optString("result","");
						String info = object.optString("info","");
						Toast toast = Toast.makeText(ChangeSignActivity.this, info, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show(); 
						if(fav.equals("success")){
							finish();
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
}
