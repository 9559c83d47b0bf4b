/*
 * Shows the signed-in user's profile screen. It inflates the layout, wires each row or icon to
 * open another activity, and fills the header from a user-info request keyed by the id held in
 * Share. init reads the reply into the name, signature, praise count, sex icon, avatar and
 * unread-message badge, then writes the returned id, name and avatar back to Share. shuaxin
 * repeats the request but updates only the badge. init runs in onCreateView and again on every
 * onResume unless the app-wide exit flag is set, and a Timer started in onCreateView triggers one
 * shuaxin later through handler4.
 */
package com.pz.sub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import java.util.Timer;
import java.util.TimerTask;

public class IndexMyFragment extends Fragment{

	private View view;

	private RoundImageView imageView;
	private RelativeLayout sixin,shezhi,guanzhu,fensi,myyugao;
	private TextView my_name,my_gexing,my_zan,fayugao;
	private ImageView my_name_bianji,my_sex_image;
	/**
	 * Last parsed user-info reply, replaced by each successful init or shuaxin.
	 */
	private UserInfoEntity entity;
	private TextView message_category_unread_count;

	/**
	 * A daemon timer, so its thread does not keep the process alive; onDestroy cancels it, which
	 * drops the task if it has not yet fired.
	 */
	private Timer timer = new Timer(true);

	/**
	 * Calls shuaxin for a message whose what is 1 and ignores every other message.
	 */
	private Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				shuaxin();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.index_guan_fragment, container, false);
		imageView = (RoundImageView) view.findViewById(R.id.My_image);
		sixin = (RelativeLayout) view.findViewById(R.id.sixin);
		shezhi  = (RelativeLayout) view.findViewById(R.id.shezhi);
		guanzhu = (RelativeLayout) view.findViewById(R.id.guanzhu);
		fensi  = (RelativeLayout) view.findViewById(R.id.fensi);
		my_name = (TextView) view.findViewById(R.id.My_name);
		my_gexing = (TextView) view.findViewById(R.id.My_gexing);
		my_zan = (TextView) view.findViewById(R.id.My_zan);
		myyugao = (RelativeLayout) view.findViewById(R.id.myyugao);
		fayugao = (TextView) view.findViewById(R.id.fayugao);
		my_name_bianji = (ImageView) view.findViewById(R.id.my_name_bianji);
		my_sex_image = (ImageView) view.findViewById(R.id.my_sex_image);
		message_category_unread_count = (TextView) view.findViewById(R.id.message_category_unread_count);

		my_name_bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ChangeMy.class);
				startActivity(intent);
			}
		});

		fayugao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),StartForenoticeActivity.class);
				startActivity(intent);
			}
		});

		shezhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SetActivity.class);
				startActivity(intent);
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ChangeMy.class);
				startActivity(intent);
			}
		});
		sixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MyPrivateListActivity.class);
				startActivity(intent);
			}
		});
		guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),FollowActivity.class);
				// Both follow and fans screens receive the user id from Share under "user_id",
				// which is the id that init last stored.
				intent.putExtra("user_id",Share.getInstance(getActivity()).getUser_ID());
				startActivity(intent);
			}
		});
		fensi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),FansActivity.class);
				intent.putExtra("user_id",Share.getInstance(getActivity()).getUser_ID());
				startActivity(intent);
			}
		});

		myyugao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MyForenotice.class);
				startActivity(intent);
			}
		});
		// Fills the header at once; onResume calls init again, so the first showing sends two
		// requests.
		init();

		// one delayed refresh of the unread count: 20s timer, then 10s post
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer's background thread. Posting to handler4 moves shuaxin
				// onto the thread that created the fragment, where the views may be changed.
				handler4.postDelayed(runnable,1000*10);
			}
		};
		timer.schedule(task,1000*20);

		return view;
	}

	public void init(){
		String url = PlayerApi.get_user_info(Share.getInstance(getActivity()).getUser_ID());
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				entity = PlayerApi.get_user(response);
				// Volley shows the loading drawable while the avatar downloads, and keeps it if
				// the download fails.
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.loading, R.drawable.loading);
				VolleyHttpRequest.Image_Loader(entity.getImage(),imageListener);
				// A sex value of "0" picks one icon, and any other value picks the other.
				if (entity.getSex().equals("0")){
					my_sex_image.setImageResource(R.drawable.nan_heng);
				}else {
					my_sex_image.setImageResource(R.drawable.nv_heng);
				}
				my_name.setText(entity.getUser_name());
				my_gexing.setText(entity.getPre_sign());
				my_zan.setText(entity.getPraise());
				// Badge rule: "0" hides it, a count above 99 shows "99+", and any other count is
				// shown as sent. For example, "150" gives "99+" and "7" gives "7".
				if(entity.getNew_letter().equals("0")){
					message_category_unread_count.setVisibility(View.GONE);
				}else{
					if(Integer.valueOf(entity.getNew_letter())>99){
						message_category_unread_count.setVisibility(View.VISIBLE);
						message_category_unread_count.setText("99+");
					}else{
						message_category_unread_count.setVisibility(View.VISIBLE);
						message_category_unread_count.setText(entity.getNew_letter());
					}
				}
				// Stores the server's id, name and avatar in Share, so later requests and the
				// follow and fans extras use them.
				Share.getInstance(getActivity()).putUser_ID(entity.getUser_id());
				Share.getInstance(getActivity()).putUser_Name(entity.getUser_name());
				Share.getInstance(getActivity()).putUser_Image(entity.getImage());
			}
			// A failure does nothing, so the header keeps its previous values.
			@Override
			public void reqError(String error) {
			}
		};
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	/**
	 * Updates the badge only, with the same rule as init, and touches neither Share nor the other
	 * views.
	 */
	public void shuaxin(){
		String url = PlayerApi.get_user_info(Share.getInstance(getActivity()).getUser_ID());
		VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				entity = PlayerApi.get_user(response);
				if(entity.getNew_letter().equals("0")){
					message_category_unread_count.setVisibility(View.GONE);
				}else{
					if(Integer.valueOf(entity.getNew_letter())>99){
						message_category_unread_count.setVisibility(View.VISIBLE);
						message_category_unread_count.setText("99+");
					}else{
						message_category_unread_count.setVisibility(View.VISIBLE);
						message_category_unread_count.setText(entity.getNew_letter());
					}
				}
			}
			@Override
			public void reqError(String error) {

			}
		};
		VolleyHttpRequest.String_request(url, volleyHandler);
	}

	/**
	 * Bound to the thread that constructs the fragment; it receives the timer's delayed post.
	 */
	Handler handler4=new Handler();
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			shuaxin();
		}
	};

	@Override
	public void onResume() {
		// When the app-wide exit flag is set, the stored id, name and avatar are blanked instead
		// of reloaded. Otherwise the header is fetched again each time this screen returns.
		if (ZhiBoApplication.isProgramExit) {
			Share.getInstance(getActivity()).putUser_ID("");
			Share.getInstance(getActivity()).putUser_Name("");
			Share.getInstance(getActivity()).putUser_Image("");
		}else{
			init();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Ends the timer thread and any task not yet run.
		timer.cancel();
		super.onDestroy();
	}
}
