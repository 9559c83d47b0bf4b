/*
 * Binds a list of private-message conversations to a ListView, always adding one row past the
 * entries. getItemViewType sorts positions into conversation rows, a trailing row and, when the
 * list is empty, a single empty-state row, and getView builds each kind from its own layout. A
 * conversation row shows an unread marker and a delete icon whose visibility follows the static
 * isDelete flag, and a tap opens MyPrivateMessageActivity. The icon sends a delete request, and
 * the reply removes the entry. Every getView call also posts EVENT_CLOSE_PROGRESS to mHandler,
 * which calls MyPrivateListActivity.Closepd().
 */
package com.pz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.pz.api.PlayerApi;
import com.pz.entity.MyPrivateMessage;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.MyPrivateListActivity;
import com.pz.sub.MyPrivateMessageActivity;
import com.pz.util.Share;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateListAdapter extends BaseAdapter{
	
	private Context context;
	private List<MyPrivateMessage> list;
	private TextView follow_no_text;
	public  static boolean isAllLoaded = false;	
	/**
	 * Shared by every instance and read on each bind, so a change shows only on rows drawn after
	 * it, such as after notifyDataSetChanged.
	 */
	public  static boolean isDelete = false;	
	private static final int EVENT_CLOSE_PROGRESS = 100;
	
	public MyPrivateListAdapter(Context context, List<MyPrivateMessage> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// One extra row past the entries: with 3 conversations there are 4 rows, rows 0 to 2 of
		// type 0 and row 3 of type 1; with none there is 1 row, of type 2.
		return list.size()+1;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Three types keep ListView from handing a view of one kind to another, so the getTag cast
		// below only meets PrivateListHolder views.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// 0: message row, 1: trailing row, 2: empty-list row
		if (0 != list.size()) {
			return position < list.size() ? 0 : 1;
		} else {
			return 2;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (getItemViewType(position)) {
		case 0:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_listview_my_private_list, null, false);
				
				final PrivateListHolder holder = new PrivateListHolder();
				holder.message_category_unread_count2= (TextView) convertView.findViewById(R.id.message_category_unread_count2);
				holder.private_image = (ImageView) convertView.findViewById(R.id.private_image);
				holder.private_name = (TextView) convertView.findViewById(R.id.private_name);
				holder.private_context = (TextView) convertView.findViewById(R.id.private_context);
				holder.private_delete = (ImageView) convertView.findViewById(R.id.private_delete);
				
				convertView.setTag(holder);
			}
			final PrivateListHolder holder = (PrivateListHolder) convertView.getTag();
			
			// A recycled row keeps the last visibility it was given, so both branches set it. Any
			// value other than "0" shows the marker.
			if (list.get(position).getNew_letter().equals("0")) {
                holder.message_category_unread_count2.setVisibility(View.GONE);
            }else{
            	holder.message_category_unread_count2.setVisibility(View.VISIBLE);
            }
			
			if (isDelete) {
				holder.private_delete.setVisibility(View.VISIBLE);
			}else{
				holder.private_delete.setVisibility(View.GONE);
			}
			
			// A new listener is set on each bind so it reads the row's current position.
			holder.private_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The reply removes this entry, wherever an earlier removal has moved it.
					final MyPrivateMessage entry = list.get(position);
					VolleyHandler<String> dealDeletePrivate = new VolleyHandler<String>() {
						@Override
						public void reqSuccess(String data) {
								try {
									JSONObject object = new JSONObject(data);
									// A reply with no info field shows an empty toast; a reply
									// that is not JSON throws before the toast, and the entry
									// stays.
									String info = object.optString("info", "");
									Toast toast=Toast.makeText(context, info, Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
							        toast.show();
							        // list is the object the constructor received, so the removal
							        // also shows in the caller's list.
							        list.remove(entry);
							        notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}

						// A failed request leaves the entry and the row as they are.
						@Override
						public void reqError(String error) {
						}
					};
					String url = PlayerApi.get_delete_private_url(list.get(position).getTo_id(), Share.getInstance(context).getUser_ID());
					VolleyHttpRequest.String_request(url, dealDeletePrivate);
				}
			});
			
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
               holder.private_image, R.drawable.loading, R.drawable.loading);
               VolleyHttpRequest.Image_Loader(list.get(position).getFrom_avatar(), imageListener);
			
			holder.private_name.setText(list.get(position).getFrom_name());
			holder.private_context.setText(list.get(position).getContent());
			
			// Hides the marker on this view only; the entry's new_letter is not changed, so a
			// later rebind with the same data shows the marker again.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MyPrivateMessageActivity.class);
					intent.putExtra("name", list.get(position).getFrom_name());
					intent.putExtra("id", list.get(position).getTo_id());
					context.startActivity(intent);
					holder.message_category_unread_count2.setVisibility(View.GONE);
				}	
			});
			
			break;
		case 1:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.play_list_wu, null, false);
			}
			break;
		case 2:
			if (null == convertView) {
				// follow_no_text is assigned only when this layout is first inflated; its text is
				// set again on every bind.
				convertView = inflater.inflate(R.layout.no_message, null, false);
				follow_no_text = (TextView) convertView.findViewById(R.id.follow_no_text);
			}
			follow_no_text.setText("没有消息");
			break;
		default:
			break;
		}
		// Lets the list activity close its progress dialog once a row is built
		Message message = mHandler.obtainMessage(EVENT_CLOSE_PROGRESS);
        // Sent on every bind, so Closepd runs once per built row, later, through the message
        // queue.
        mHandler.sendMessage(message);
		return convertView;
	}
	
	public class PrivateListHolder{
		TextView message_category_unread_count2;
		ImageView private_image;
		TextView private_name;
		TextView private_context;
		ImageView private_delete;
		
	}
	
	/**
	 * Created with the looper of the thread that builds the adapter, so handleMessage runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_CLOSE_PROGRESS:
                MyPrivateListActivity.Closepd();
                break;
            default:
                break;
            }
        }
    };
}
