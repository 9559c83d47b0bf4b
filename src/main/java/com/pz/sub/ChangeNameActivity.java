/*
 * Edits the nickname. The screen opens prefilled with the name that ChangeMy passes, and the title
 * bar's right text sends the edited text to the server. The server's info message is toasted for
 * any reply that has a result key. On a success reply the screen closes and starts a new ChangeMy,
 * which reloads the profile.
 */
package com.pz.sub;

import android.app.Activity;
import android.content.Intent;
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

public class ChangeNameActivity extends Activity implements OnClickListener{
	private ImageView left_image;
	private TextView title;
	private TextView activity_title_right_text;
	private EditText changename_edit;
	private String user_name ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changename);
		
		title = (TextView)findViewById(R.id.activity_title_center_title);
		left_image = (ImageView)findViewById(R.id.activity_title_left_image);
		activity_title_right_text = (TextView)findViewById(R.id.activity_title_right_text);
		
		title.setVisibility(View.VISIBLE);
		left_image.setVisibility(View.VISIBLE);
		activity_title_right_text.setVisibility(View.VISIBLE);
		left_image.setImageResource(R.drawable.jiantou_back);
		title.setText("编辑昵称");
		
		activity_title_right_text.setOnClickListener(this);
		left_image.setOnClickListener(this);
		
		changename_edit = (EditText) findViewById(R.id.changename_edit);
		// Value passed by ChangeMy from its last profile fetch, so the field starts from the
		// stored name.
		user_name = this.getIntent().getStringExtra("user_name");
		changename_edit.setText(user_name);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_image:
			finish();
			break;
		case R.id.activity_title_right_text:
			set_name(Share.getInstance(this).getUser_ID(), changename_edit.getText().toString());
			break;
		default:
			break;
		}
	}
	/**
	 * Toasts info and, on success, closes this screen and opens ChangeMy again; ChangeMy closed
	 * itself when it opened this screen, so the new instance is what shows the saved name. Without
	 * a result key, on bad JSON or on a request error, nothing visible happens and the editor
	 * stays open.
	 */
	public void set_name(String user_id,String user_name) {//设置名字
		String url = PlayerApi.set_user_name(user_id, user_name);
		VolleyHandler<String> handler = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if(object.has("result")){
						String fav = object.optString("result","");
						String info = object.optString("info","");
						Toast toast = Toast.makeText(ChangeNameActivity.this, info, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show(); 
						if(fav.equals("success")){
							finish();
							Intent intent2 = new Intent(ChangeNameActivity.this, ChangeMy.class);
							startActivity(intent2);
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
