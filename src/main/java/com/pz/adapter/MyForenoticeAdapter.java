/*
 * Lists the signed-in user's live-stream previews, followed by one trailing row, or shows a single
 * empty-state row when there are none. Each preview row shows its title, image and time, and
 * offers start, share and delete actions. Start either shows the start time in a toast or opens
 * BeforeCameraActivity, depending on the click flag. Share opens a ShareSDK share dialog, and
 * delete removes the row once the server reports success.
 */
package com.pz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.toolbox.ImageLoader;
import com.pz.api.PlayerApi;
import com.pz.entity.Forenotice;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.sub.BeforeCameraActivity;
import com.pz.util.Share;
import com.pz.util.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyForenoticeAdapter extends BaseAdapter {
    private Context context;
    private List<Forenotice> list;
    public static boolean isAllLoaded = false;
    /**
     * Set when the empty-state view is inflated; later binds that reuse that view write through
     * this field.
     */
    private TextView follow_no_text;

    public MyForenoticeAdapter(Context context, List<Forenotice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The extra count is the trailing row: the footer when there are previews, or the
        // empty-state row when the list is empty.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * For example, with 3 previews, positions 0–2 are type 0 and position 3 is the footer, type 1.
     * With no previews, the only position, 0, is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.size() != 0) {
            if (position < list.size()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three types, so ListView recycles preview, footer and empty-state rows only into rows of
        // their own kind.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (getItemViewType(position)) {
        case 0:
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_list_forenotice, null, false);
                ForenoticeHolder holder = new ForenoticeHolder();
                holder.forenotice_image = (ImageView) convertView.findViewById(R.id.forenotice_image);
                holder.forenotice_delete = (TextView) convertView.findViewById(R.id.forenotice_delete);
                holder.forenotice_kaishi = (TextView) convertView.findViewById(R.id.forenotice_kaishi);
                holder.forenotice_over = (TextView) convertView.findViewById(R.id.forenotice_over);
                holder.forenotice_share = (TextView) convertView.findViewById(R.id.forenotice_share);
                holder.forenotice_time = (TextView) convertView.findViewById(R.id.forenotice_time);
                holder.forenotice_title = (TextView) convertView.findViewById(R.id.forenotice_title);
                holder.forenotice_wei = (LinearLayout) convertView.findViewById(R.id.forenotice_wei);
                convertView.setTag(holder);
            }
            ForenoticeHolder holder = (ForenoticeHolder) convertView.getTag();
            holder.forenotice_title.setText(list.get(position).getTitle());
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.forenotice_image, R.drawable.loading,
                    R.drawable.loading);
            VolleyHttpRequest.Image_Loader(list.get(position).getImage(), listener);
            // 0为没有终止
            if (list.get(position).getStop().equals("0")) {
                holder.forenotice_over.setVisibility(View.GONE);
                holder.forenotice_wei.setVisibility(View.VISIBLE);
                holder.forenotice_share.setVisibility(View.VISIBLE);
                // The time text is set only for previews that have not been stopped; stopped ones
                // hide the time block and share button and show the over label.
                holder.forenotice_time.setText(list.get(position).getAdv_time());
            } else {
                holder.forenotice_over.setVisibility(View.VISIBLE);
                holder.forenotice_share.setVisibility(View.GONE);
                holder.forenotice_wei.setVisibility(View.GONE);
            }
            holder.forenotice_kaishi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // 判断是否到了时间，1是不能点击直播
                    if (list.get(position).getClick().equals("1")) {
                        // While the click flag is "1", the preview's start time appears as a
                        // centred toast instead of opening the camera.
                        Toast toast = Toast.makeText(context, list.get(position).getAdv_time(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // BeforeCameraActivity receives the preview's id as the adv_id extra.
                        Intent intent = new Intent(context, BeforeCameraActivity.class);
                        intent.putExtra("adv_id", list.get(position).getAdv_id());
                        context.startActivity(intent);
                    }
                }
            });
            holder.forenotice_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sharing passes the preview's id and its time field, not its adv_time text.
                    showShare(list.get(position).getAdv_id(), list.get(position).getTime());
                }
            });
            holder.forenotice_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final Forenotice forenotice = list.get(position);
                    VolleyHandler<String> listener = new VolleyHandler<String>() {

                        @Override
                        public void reqSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // A reply without a result key, or with any result other than
                                // "success", leaves the list unchanged.
                                if (object.has("result")) {
                                    String result = object.optString("result", "");
                                    if (result.equals("success")) {
                                        // The preview tapped is removed, not whatever row holds
                                        // its position when the reply comes, since an earlier
                                        // delete may have shifted the rows meanwhile.
                                        list.remove(forenotice);
                                        // Redraws the list so the count and the footer or empty
                                        // state follow the shorter list; removing the last preview
                                        // brings up the empty-state row.
                                        MyForenoticeAdapter.this.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void reqError(String info) {

                        }
                    };
                    // The id in the request is read from the row's current position when the
                    // delete is tapped.
                    String url = PlayerApi.get_delete_forenotice(list.get(position).getAdv_id());
                    VolleyHttpRequest.String_request(url, listener);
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
                convertView = inflater.inflate(R.layout.no_message, null, false);
                follow_no_text = (TextView) convertView.findViewById(R.id.follow_no_text);
            }
            // The message is set on every bind of the empty-state row.
            follow_no_text.setText("没有设置预告内容");
            break;

        default:
            break;
        }
        return convertView;
    }

    /** 弹出分享设置 */
    private void showShare(String adv_id, String adv_time) {
        ShareSDK.initSDK(context);
        // The shared link carries the preview's id and the signed-in user's id.
        String url = "http://api.share-host.example/index.php/index/share?type=advance&adv_id=" + adv_id + "&user_id="
                + Share.getInstance(context).getUser_ID();
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("OLOOK—放眼看世界");
        oks.setTitleUrl(url);
        // The text names the signed-in user and the start time formatted by
        // TimeUtil.getMonthDayTime; the image is the user's own avatar.
        oks.setText(Share.getInstance(context).getUser_Name() + "即将在"
                + TimeUtil.getMonthDayTime(adv_time) + "开始直播，小伙伴们快来围观吧。");
        oks.setImageUrl(Share.getInstance(context).getUser_Image());
        oks.setUrl(url);
        oks.setSite("OLOOK");

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Holds the views of one preview row, kept in its tag so rebinding skips findViewById.
     */
    public class ForenoticeHolder {
        ImageView forenotice_image;
        TextView forenotice_title;
        TextView forenotice_time;
        TextView forenotice_kaishi;
        TextView forenotice_share;
        TextView forenotice_delete;
        TextView forenotice_over;
        LinearLayout forenotice_wei;
    }

}
