/*
 * Shows a horizontal strip of round avatars, one for each playlist entry, and opens a profile
 * dialog for the user behind a tapped avatar. A tap requests that user's info through
 * get_user_info. Its reply is stored in entity and handed to init, which builds the dialog, fills
 * the static fields at once and then asks check_guanzhu for the follow and gag states. The follow
 * and gag buttons each call the server and change their display only when the reply says success.
 * A successful gag or ungag is also broadcast as one JSON line through SocketThreadManager, built
 * by send_socket. The isJinYan flag is shared by every dialog this adapter opens.
 */
package com.pz.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.pz.api.PlayerApi;
import com.pz.entity.PlayListEntity;
import com.pz.entity.UserInfoEntity;
import com.pz.net.VolleyHandler;
import com.pz.net.VolleyHttpRequest;
import com.pz.olook.R;
import com.pz.socket.SocketThreadManager;
import com.pz.util.Share;
import com.pz.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HorizontalListViewAdapter extends BaseAdapter {
    private Context context;
    private List<PlayListEntity> list;
    /**
     * Holds the user from the latest get_user_info reply. init takes the user as a parameter, so
     * an open dialog's listeners keep their own user even if a later tap replaces this field.
     */
    private UserInfoEntity entity;
    /**
     * Identifies the room: it goes into the follow-status check and the gag and ungag requests,
     * and it fills the room key of each socket message.
     */
    private String video_id;
    /**
     * Shared by every dialog this adapter opens. Opening a dialog clears it; the latest status
     * check or the latest successful gag toggle sets it, and the gag button reads it to choose
     * between gagging and ungagging.
     */
    private boolean isJinYan = false;
    /**
     * Zero hides the gag button in every dialog; any other value shows it.
     */
    private int isPlayer = 0;

    public HorizontalListViewAdapter(Context context, List<PlayListEntity> list, String video_id, int isPlayer) {
        this.context = context;
        this.list = list;
        this.video_id = video_id;
        this.isPlayer = isPlayer;
    }

    @Override
    public int getCount() {
        // One avatar per entry, with no extra header or footer rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Only a row that is not recycled is inflated and given a holder; recycled rows reuse the
        // holder kept in their tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.horizontal_list_item, null, false);
            ViewHolder holder = new ViewHolder();
            holder.mImage = (RoundImageView) convertView.findViewById(R.id.img_list_item);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The loading drawable is shown both while the image loads and when it fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.mImage, R.drawable.loading, R.drawable.loading);
        VolleyHttpRequest.Image_Loader(list.get(position).getImage(), listener);
        // The listener is replaced on every bind, so a recycled row opens the user at its current
        // position rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String url = PlayerApi.get_user_info(list.get(position).getUser_id());
                get_user_info(url);
            }
        });
        return convertView;
    }

    /**
     * Requests the URL as a string, parses the reply into a UserInfoEntity and opens the dialog
     * through init. An error reply does nothing, so the tap has no visible effect.
     */
    public void get_user_info(String url) {
        VolleyHandler<String> handler = new VolleyHandler<String>() {

            @Override
            public void reqSuccess(String result) {
                entity = PlayerApi.get_user(result);
                init(entity);
            }

            @Override
            public void reqError(String info) {

            }

        };
        VolleyHttpRequest.String_request(url, handler);
    }

    @SuppressLint("HandlerLeak")
    Handler socketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Opens the profile dialog for one user and wires its close, follow and gag buttons. The name,
     * sign, praise, following and fan fields come from entity right away. The follow text and gag
     * icon keep their layout defaults until the check_guanzhu reply arrives.
     */
    private void init(final UserInfoEntity entity) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zhubo_dialog2, null);
        final Dialog dia = new AlertDialog.Builder(context).create();
        dia.show();
        // setContentView is called on the window after show, which replaces the AlertDialog's
        // default content with the inflated layout.
        dia.getWindow().setContentView(layout);
        final DialogViews views = new DialogViews();
        views.zhubo_image = (RoundImageView) layout.findViewById(R.id.zhubo_image);
        views.zhubo_image_close = (ImageView) layout.findViewById(R.id.zhubo_image_close);
        views.zhubo_image_jinyan = (ImageView) layout.findViewById(R.id.zhubo_image_jinyan);
        views.zhubo_text_name = (TextView) layout.findViewById(R.id.zhubo_text_name);
        views.zhubo_text_sign = (TextView) layout.findViewById(R.id.zhubo_text_sign);
        views.zhubo_text_zan = (TextView) layout.findViewById(R.id.zhubo_text_zan);
        views.zhubo_text_follow = (TextView) layout.findViewById(R.id.zhubo_text_follow);
        views.zhubo_text_fans = (TextView) layout.findViewById(R.id.zhubo_text_fans);
        views.zhubo_text_isFollow = (TextView) layout.findViewById(R.id.zhubo_text_isFollow);
        // Until this user's status check answers, the previous user's gag state must not count
        isJinYan = false;
        // The follow button is hidden when the shown user is the signed-in user.
        if (entity.getUser_id().equals(Share.getInstance(context).getUser_ID())) {
            views.zhubo_text_isFollow.setVisibility(View.GONE);
        }
        if (isPlayer == 0) {
            views.zhubo_image_jinyan.setVisibility(View.GONE);
        } else {
            views.zhubo_image_jinyan.setVisibility(View.VISIBLE);
        }
        VolleyHandler<String> handler = new VolleyHandler<String>() {

            @Override
            public void reqSuccess(String result) {
                try {
                    // The reply is expected as {"info":{"follow":...,"gag":...}}. If info is
                    // missing, a JSONException is caught and the defaults stay. For example,
                    // follow "1" with gag "0" shows 已关注 and the ungagged icon and leaves isJinYan
                    // false. Only the exact value "0" counts as not following, so a missing follow
                    // key, which reads as "", shows 已关注.
                    JSONObject object = new JSONObject(result);
                    JSONObject info = object.getJSONObject("info");
                    String follow = info.optString("follow", "");
                    String gag = info.optString("gag", "");
                    if (follow.equals("0")) {
                        views.zhubo_text_isFollow.setText("关注");
                    } else {
                        views.zhubo_text_isFollow.setText("已关注");
                    }
                    if (gag.equals("0")) {
                        views.zhubo_image_jinyan.setImageResource(R.drawable.dialog_jingyan);
                    } else {
                        views.zhubo_image_jinyan.setImageResource(R.drawable.dialog_yijinyan);
                    }
                    // 禁言按钮的状态跟随当前用户
                    isJinYan = !gag.equals("0");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reqError(String info) {

            }

        };
        // The check sends the shown user's id, the signed-in user's id and the room's video_id.
        String url = PlayerApi.check_guanzhu(entity.getUser_id(), Share.getInstance(context).getUser_ID(), video_id);
        VolleyHttpRequest.String_request(url, handler);
        if (entity.getUser_id().equals(Share.getInstance(context).getUser_ID())) {
            views.zhubo_text_isFollow.setVisibility(View.GONE);
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(views.zhubo_image, R.drawable.loading,
                R.drawable.loading);
        VolleyHttpRequest.Image_Loader(entity.getImage(), listener);
        views.zhubo_text_name.setText(entity.getUser_name());
        views.zhubo_text_zan.setText(entity.getPraise());
        views.zhubo_text_sign.setText(entity.getPre_sign());
        // The following and fan counts are shown after the 关注： and 粉丝： labels.
        views.zhubo_text_follow.setText("关注：" + entity.getFollowing());
        views.zhubo_text_fans.setText("粉丝：" + entity.getFan());

        views.zhubo_image_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dia.dismiss();
            }
        });
        // The button's text doubles as the follow state. 关注 sends add_guanzhu, and any other text
        // sends delete_guanzhu. The text flips only when the reply's result is "success", so an
        // error or any other result leaves it unchanged.
        views.zhubo_text_isFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (views.zhubo_text_isFollow.getText().equals("关注")) {
                    VolleyHandler<String> handler = new VolleyHandler<String>() {

                        @Override
                        public void reqSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String result = object.optString("result", "");
                                if (result.equals("success")) {
                                    views.zhubo_text_isFollow.setText("已关注");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void reqError(String info) {

                        }

                    };
                    String url = PlayerApi.add_guanzhu(entity.getUser_id(),
                            Share.getInstance(context).getUser_ID());
                    VolleyHttpRequest.String_request(url, handler);

                } else {
                    VolleyHandler<String> handler = new VolleyHandler<String>() {

                        @Override
                        public void reqSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String result = object.optString("result", "");
                                if (result.equals("success")) {
                                    views.zhubo_text_isFollow.setText("关注");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void reqError(String info) {

                        }

                    };
                    String url = PlayerApi.delete_guanzhu(entity.getUser_id(),
                            Share.getInstance(context).getUser_ID());
                    VolleyHttpRequest.String_request(url, handler);
                }
            }
        });
        // The branch is chosen from isJinYan at the moment of the click, not when the dialog
        // opened.
        views.zhubo_image_jinyan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isJinYan) {
                    VolleyHandler<String> handler = new VolleyHandler<String>() {

                        @Override
                        public void reqSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String result = object.optString("result", "");
                                // On success the icon, the toast and the shared flag change first,
                                // and then the room is told through the socket.
                                if (result.equals("success")) {
                                    views.zhubo_image_jinyan.setImageResource(R.drawable.dialog_yijinyan);
                                    Toast.makeText(context, "已禁言", Toast.LENGTH_SHORT).show();
                                    isJinYan = true;
                                    // The content key carries the gagged user's name, while
                                    // user_name and avatar carry the signed-in user's name and
                                    // image.
                                    String message = send_socket(video_id, "gag", entity.getUser_name(),
                                            Share.getInstance(context).getUser_Name(),
                                            Share.getInstance(context).getUser_Image());
                                    if (!TextUtils.isEmpty(message)) {
                                        // getBytes encodes the line with the platform's default
                                        // charset.
                                        SocketThreadManager.sharedInstance().sendMsg(message.getBytes(), socketHandler);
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
                    // The gag request sends the room id and the target user's id.
                    String url = PlayerApi.jinyan(video_id, entity.getUser_id());
                    VolleyHttpRequest.String_request(url, handler);
                } else {
                    VolleyHandler<String> handler = new VolleyHandler<String>() {

                        @Override
                        public void reqSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String result = object.optString("result", "");
                                // This mirrors the gag branch: it restores the ungagged icon,
                                // clears the flag and broadcasts an "ungag" line.
                                if (result.equals("success")) {
                                    views.zhubo_image_jinyan.setImageResource(R.drawable.dialog_jingyan);
                                    Toast.makeText(context, "已取消禁言", Toast.LENGTH_SHORT).show();
                                    isJinYan = false;
                                    String message = send_socket(video_id, "ungag", entity.getUser_name(),
                                            Share.getInstance(context).getUser_Name(),
                                            Share.getInstance(context).getUser_Image());
                                    if (!TextUtils.isEmpty(message)) {
                                        SocketThreadManager.sharedInstance().sendMsg(message.getBytes(), socketHandler);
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
                    // The ungag request takes the same room id and user id as jinyan.
                    String url = PlayerApi.quxiaojinyan(video_id, entity.getUser_id());
                    VolleyHttpRequest.String_request(url, handler);
                }
            }
        });
    }

    /*** 拼装发往socket的一行JSON消息 */
    public String send_socket(String room, String type, String content, String user_name, String avatar) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("room", room);
        map.put("type", type);
        map.put("content", content);
        map.put("user_name", user_name);
        map.put("avatar", avatar);
        Gson json = new Gson();
        // Gson writes the map as a single JSON object, and the appended newline ends the line. For
        // example, room "12" with type "gag" gives an object holding room, type, content,
        // user_name and avatar, followed by "\n". Key order follows HashMap iteration and is not
        // fixed.
        String str = json.toJson(map) + "\n";
        return str;
    }

    /**
     * Groups the dialog's views in one final object so the status handler and the click listeners
     * can all reach them after init returns.
     */
    private class DialogViews {
        RoundImageView zhubo_image;
        ImageView zhubo_image_close;
        ImageView zhubo_image_jinyan;
        TextView zhubo_text_name;
        TextView zhubo_text_sign;
        TextView zhubo_text_zan;
        TextView zhubo_text_follow;
        TextView zhubo_text_fans;
        TextView zhubo_text_isFollow;
    }

    /**
     * Caches the avatar view in each row's tag so rebinding skips findViewById.
     */
    private class ViewHolder {
        RoundImageView mImage;
    }
}
