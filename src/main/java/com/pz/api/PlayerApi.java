/*
 * Builds request URLs for a live-video app's server API and turns that server's JSON replies into
 * entity objects. Almost every URL builder puts appid, a timestamp in seconds and its own request
 * fields into a new map, then passes the map and an endpoint path under baseUrl to SignUtil.getUrl
 * and returns the result; get_post_image_url and get_yugao instead return a bare path. The parsers
 * take a response body as text. Most accept it only when the top-level "result" is "success", then
 * copy fields of "info" onto entities, using "" for missing fields. All members are static, and
 * the only shared state is the mutable baseUrl.
 */
package com.pz.api;

import android.util.Log;

import com.pz.entity.ChartEntity;
import com.pz.entity.FansEntity;
import com.pz.entity.Forenotice;
import com.pz.entity.GuanZhuListEntity;
import com.pz.entity.GuanZhuUserEntity;
import com.pz.entity.MyPrivateMessage;
import com.pz.entity.MyPrivateMessageInfo;
import com.pz.entity.PlayListEntity;
import com.pz.entity.PushEntity;
import com.pz.entity.SearchEntity;
import com.pz.entity.UserInfoEntity;
import com.pz.entity.ZhuBo_guankan;
import com.pz.util.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerApi {

	/**
	 * Every builder prefixes its path with this non-final field, reading it at call time.
	 * Reassigning it redirects URLs built afterwards, while strings built earlier keep the old
	 * host.
	 */
	public static String baseUrl = "http://api.liveapp.example/";

	/**
	 * Video-list request: type and page are passed through unchanged next to appid and timestamp.
	 * Turning the map into query text is left entirely to SignUtil.getUrl.
	 */
	public static String get_playerlist_url(String type, String page) {
		String appid = "appkey";
		// The timestamp is whole seconds: the milliseconds from System.currentTimeMillis are
		// divided using long arithmetic, so 1700000000999 becomes 1700000000. Two URLs built
		// within the same second therefore carry the same timestamp.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		// Each call makes its own HashMap, so concurrent builders never share parameters. A
		// HashMap's iteration order is unspecified, so the map itself gives no order to the query.
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("type", type);

		keymap.put("page", page);
		// The path ends in "?". SignUtil.getUrl gets that prefix together with the parameter map,
		// and its return value is what the caller receives.
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/api/video_list?");
		return url;
	}

	/**
	 * Paged inbox request for one user, sent to letter_list with user_id and page.
	 */
	public static String get_private_message_url(String user_id,
			String page) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);

		keymap.put("page", page);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/letter_list?");
		return url;
	}
	
	/**
	 * Conversation request between two users. to and from go under separate keys, so swapping the
	 * arguments swaps which value the server receives under each key.
	 */
	public static String get_private_message_info_url(String to,
		String from) {
	String appid = "appkey";
	String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
	HashMap<String, String> keymap = new HashMap<String, String>();
	keymap.put("appid", appid);
	keymap.put("timestamp", timestamp);
	keymap.put("to", to);

	keymap.put("from", from);
	String url = SignUtil.getUrl(keymap, baseUrl
			+ "index.php/Api/letter_info?");
	return url;
	}
	
	/**
	 * The message text travels in the URL as the content parameter, next to to and from. Any
	 * escaping that text needs is left to SignUtil.getUrl; nothing here alters it.
	 */
	public static String get_send_private_url(String to,
			String from,String content) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("to", to);

		keymap.put("from", from);
		keymap.put("content", content);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/letter_add?");
		return url;
		}
	/**
	 * Returns the upload endpoint with no appid, timestamp or other parameters, keeping the
	 * trailing "?" so the caller can append key=value pairs directly.
	 */
	public static String get_post_image_url() {
		String url = baseUrl + "index.php/api/avatar_upload?";
		return url;
	}
	/**
	 * Same bare form as get_post_image_url: a fixed path under baseUrl, with nothing added after
	 * the "?".
	 */
	public static String get_yugao() {
		String url = baseUrl + "index.php/api/advance_video?";
		return url;
	}
	
	/**
	 * Sends only user_id, plus the two common keys, to fans_video.
	 */
	public static String get_index_guanzhu(String user_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/fans_video?");
		return url;
	}
	/**
	 * Sends only video_id, plus the two common keys, to watch_num.
	 */
	public static String get_zhibo_zhubo_image(String video_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("video_id", video_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/watch_num?");
		return url;
	}
	public static String get_user_info(String user_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		// The URL is built once so it can be written to the error log under tag "yjy". It is then
		// built a second time from the same map and timestamp for the return value.
		String mu_url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/user_info?");
		Log.e("yjy", "mu_url---" + mu_url);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/user_info?");
		return url;
	}
	public static String add_guanzhu(String fans_id,String user_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("fans_id", fans_id);
		keymap.put("user_id", user_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/follow_add?");
		return url;
	}
	public static String delete_guanzhu(String fans_id,String user_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("fans_id", fans_id);
		keymap.put("user_id", user_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/follow_del?");
		return url;
	}
	public static String check_guanzhu(String fans_id,String user_id,String video_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("fans_id", fans_id);
		keymap.put("user_id", user_id);
		String murl = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/is_follow?");
		// As in get_user_info, one build is logged under tag "yjy" at error level and a second
		// build from the same map is returned.
		Log.e("yjy", "check_guanzhu" + murl);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/is_follow?");
		return url;
	}
	/**
	 * A broadcast start sends five fields in the URL. adv_id is added after location, but a
	 * HashMap does not keep insertion order, so the query order comes only from SignUtil.getUrl.
	 */
	public static String start_video(String user_id,String title,String video_name,String adv_id,String location) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("title", title);
		keymap.put("video_name", video_name);
		keymap.put("location", location);
		keymap.put("adv_id", adv_id);
		String murl = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/show_start?");
		// The logged build and the returned build use the same map and the same timestamp value.
		Log.e("yjy", "show_start--" + murl);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/show_start?");
		return url;
	}
	
	//封禁发言
	public static String jinyan(String video_id, String user_id){
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("video_id", video_id);
		// The user to be muted is sent under the key gag_id, not user_id. quxiaojinyan uses the
		// same key, so both calls name the muted user the same way.
		keymap.put("gag_id", user_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/gag_add?");
		return url;
	}
	//取消封禁发言
	public static String quxiaojinyan(String video_id, String user_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("video_id", video_id);
		// Mirrors jinyan: same keys and values, sent to gag_del instead of gag_add.
		keymap.put("gag_id", user_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/gag_del?");
		return url;
	}
	/**
	 * Paged list of the users that user_id follows. It shares the builder shape of get_Fans_url
	 * and differs only in the path, follow_list.
	 */
	public static String get_Follow_url(String user_id, String page) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);

		keymap.put("page", page);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/follow_list?");
		return url;
	}
	/**
	 * Paged fans list for user_id, sent to fans_list.
	 */
	public static String get_Fans_url(String user_id, String page) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);

		keymap.put("page", page);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/fans_list?");
		return url;
	}
	/**
	 * Sends only appid and timestamp, because the rank_info request takes no request-specific
	 * field.
	 */
	public static String get_chart_title() {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/rank_info?");
		return url;
	}

	/**
	 * The userid argument is sent under the key user_id, together with page and type.
	 */
	public static String get_chart_list(String type,String userid,String page) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", userid);

		keymap.put("page", page);
		keymap.put("type", type);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/rank_list?");
		return url;
	}
	/**
	 * The keyword is placed in the map as given. Empty or null keywords are not checked here.
	 */
	public static String get_search_url(String keyword, String page) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("keyword", keyword);

		keymap.put("page", page);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/search?");
		return url;
	}
	/**
	 * Stop-broadcast request. praise and count are sent as the caller's strings and are not
	 * checked or converted to numbers here.
	 */
	public static String get_out_url(String user_id, String video_id,
			String praise, String count) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("video_id", video_id);
		keymap.put("praise", praise);
		keymap.put("count", count);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/show_stop?");
		return url;
	}
	/**
	 * Paged list of notices for user_id, sent to advance_list.
	 */
	public static String get_forenotice_url(String user_id, String page) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("page", page);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/advance_list?");
		return url;
	}
	/**
	 * Deletes one notice by adv_id. No user identifier is added to the map.
	 */
	public static String get_delete_forenotice(String adv_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("adv_id", adv_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/advance_del?");
		return url;
	}
	/**
	 * set_user_name, set_user_sign and set_user_sex all call update_user. Each adds one extra key
	 * (user_name, pre_sign or sex), so changing several fields takes several URLs.
	 */
	public static String set_user_name(String user_id, String user_name) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("user_name", user_name);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/update_user?");
		return url;
	}
	public static String set_user_sign(String user_id, String pre_sign) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("pre_sign", pre_sign);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/update_user?");
		return url;
	}

	public static String set_user_sex(String user_id, String sex) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("sex", sex);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/update_user?");
		return url;
	}
	
	/**
	 * Paged block list for user_id, sent to defriend_list.
	 */
	public static String get_shitList_url(String user_id,String page) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("page", page);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/defriend_list?");
		return url;
	}
	/**
	 * Blocks a user: the blocked user's id goes under the key defriend. get_quxiao_shit_url sends
	 * the same two keys to defriend_del.
	 */
	public static String get_shit_url(String user_id,String defriend) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("defriend", defriend);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/defriend_add?");
		return url;
	}
	public static String get_quxiao_shit_url(String user_id,String defriend) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("defriend", defriend);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/defriend_del?");
		return url;
	}
	
	/**
	 * Deletes a conversation, keyed by to and from in the same way as
	 * get_private_message_info_url.
	 */
	public static String get_delete_private_url(String to,String from) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("to", to);
		keymap.put("from", from);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/letter_del?");
		return url;
	}

	/**
	 * The report_id argument is sent under the key user_id.
	 */
	public static String get_report_url(String report_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", report_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/report?");
		return url;
	}

	public static String get_isRTMP_url(String video_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("video_id", video_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/rtmp_status?");
		return url;
	}
	/**
	 * The open_id argument's value is placed under the key close_id, which is the same key
	 * get_close_onePush uses. The only difference between the two is the path.
	 */
	public static String get_open_onePush(String user_id, String open_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("close_id", open_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/open_push?");
		return url;
	}
	public static String get_close_onePush(String user_id, String close_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("close_id", close_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/close_push?");
		return url;
	}
	/**
	 * Uses the same close_push path as get_close_onePush but sends type where that method sends
	 * close_id.
	 */
	public static String get_close_allPush(String user_id, String type) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("type", type);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/close_push?");
		return url;
	}
	/**
	 * Feedback request: user_id and content are sent to the response endpoint.
	 */
	public static String get_user_fankui(String user_id, String content) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		keymap.put("content", content);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/response?");
		return url;
	}

	/**
	 * Sends user_id to get_publish, with no paging key.
	 */
	public static String get_zhubo_url(String user_id) {
		String appid = "appkey";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appid", appid);
		keymap.put("timestamp", timestamp);
		keymap.put("user_id", user_id);
		String url = SignUtil.getUrl(keymap, baseUrl
				+ "index.php/Api/get_publish?");
		return url;
	}

	/**
	 * Block-list reply: each element of info becomes a UserInfoEntity. Its id comes from the
	 * defriend field and its image from avatar.
	 */
	public static List<UserInfoEntity> Analysis_shitList(String results) {
		List<UserInfoEntity> list = new ArrayList<UserInfoEntity>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			// If the key is missing or "result" is anything other than the exact string success,
			// parsing is skipped and the list comes back empty.
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				// getJSONArray throws when info is missing or not an array. The catch below then
				// returns the list as it is.
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					UserInfoEntity entity = new UserInfoEntity();
					JSONObject object = jsonArray.getJSONObject(i);
					entity.setUser_id(object.optString("defriend", ""));
					entity.setImage(object.optString("avatar", ""));
					entity.setUser_name(object.optString("user_name", ""));
					list.add(entity);
				}
				return list;
			}
		} catch (JSONException e) {

			// If a JSONException happens partway through the loop, the entries already added stay
			// in the list, and that partial list is returned.
			e.printStackTrace();
		}
		return list;

	}
	/**
	 * Notice-list reply. Each info element becomes a Forenotice, with all fields defaulting to ""
	 * when absent.
	 */
	public static List<Forenotice> Analysis_forenotice_list(String results) {

		List<Forenotice> list = new ArrayList<Forenotice>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					Forenotice forenotice=new Forenotice();
					JSONObject object = jsonArray.getJSONObject(i);
					forenotice.setAdv_id(object.optString("adv_id", ""));
					forenotice.setVideo_id(object.optString("video_id", ""));
					forenotice.setUser_id(object.optString("user_id", ""));
					forenotice.setTitle(object.optString("title", ""));
					forenotice.setImage(object.optString("image", ""));
					forenotice.setAdv_time(object.optString("adv_time", ""));
					forenotice.setStop(object.optString("stop", ""));
					forenotice.setTime(object.optString("time", ""));
					// click is copied only when stop is "0". For any other stop value, including a
					// missing one (""), the Forenotice keeps whatever click value it starts with.
					if (object.optString("stop", "").equals("0")) {
						forenotice.setClick(object.optString("click", ""));
					}
					list.add(forenotice);
				}
				return list;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Search reply. info holds two arrays, user and video, which are copied into the lists the
	 * SearchEntity returns from getUserInfo and getPlayList.
	 */
	public static SearchEntity Analysis_search_list(String results) {

		SearchEntity entity=new SearchEntity();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				
				JSONObject info = jsonObject.getJSONObject("info");
				// user is parsed before video. If the video array is missing, the exception comes
				// after the users are added, so the result has users but no videos.
				JSONArray JsonUser = info.getJSONArray("user");
				for(int u=0;u<JsonUser.length();u++){
					JSONObject user = JsonUser.getJSONObject(u);
					UserInfoEntity userInfo=new UserInfoEntity();
					userInfo.setUser_id(user.optString("user_id","")); 
					userInfo.setUser_name(user.optString("user_name","")); 
					userInfo.setImage(user.optString("image","")); 
					// Entries are appended through getUserInfo(), so that getter has to return a
					// non-null, mutable list that the entity keeps.
					entity.getUserInfo().add(userInfo);
				}
				// If info.video is missing, the exception leaves the playlist empty. If it is
				// malformed partway, the playlist is partly filled.
				JSONArray JsonVideo = info.getJSONArray("video");
				for(int v=0;v<JsonVideo.length();v++){
					JSONObject video = JsonVideo.getJSONObject(v);
					PlayListEntity video_info=new PlayListEntity();
					video_info.setVideo_id(video.optString("video_id","")); 
					video_info.setStart_time(video.optString("start_time","")); 
					video_info.setImage(video.optString("image","")); 
					video_info.setTitle(video.optString("title","")); 
					video_info.setVideo_name(video.optString("video_name","")); 
					video_info.setUser_name(video.optString("user_name","")); 
					video_info.setUser_id(video.optString("user_id","")); 
					video_info.setIp(video.optString("ip","")); 
					video_info.setIpinfo(video.optString("ipinfo","")); 
					video_info.setAvatar(video.optString("avatar","")); 
					video_info.setRtmp(video.optString("rtmp","")); 
					video_info.setViews(video.optString("views",""));
					video_info.setSocket_info(video.optString("socket_info",""));
					entity.getPlayList().add(video_info);
				}
				return entity;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return entity;

	}

	/**
	 * Ranking reply. Entries come from info.list, not from info directly. This nesting differs
	 * from Analysis_shitList and get_playerlist, where info itself is the array.
	 */
	public static List<ChartEntity> Analysis_chart_list(String results) {

		List<ChartEntity> list = new ArrayList<ChartEntity>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONObject info = jsonObject.getJSONObject("info");
				JSONArray jsonArray = info.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					ChartEntity entity = new ChartEntity();
					JSONObject object = jsonArray.getJSONObject(i);
					entity.setUser_id(object.optString("user_id", ""));
					entity.setUser_name(object.optString("user_name", ""));
					entity.setImage(object.optString("image", ""));
					entity.setCount(object.optString("count", ""));
					entity.setFollow(object.optString("follow", ""));
					list.add(entity);
				}
				return list;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;

	}
	/**
	 * There is no result check here: any reply with an info array is accepted. For example,
	 * {"info":["a","b"]} yields the two strings a and b in order.
	 */
	public static List<String> Analysis_chart_title(String results) {

		List<String> list = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			// A missing or non-array info makes getJSONArray throw, and the method then returns an
			// empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("info");
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.getString(i));
			}
			return list;
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Fans reply, nested as info.list. Each entry's user_id is stored through setFans_id.
	 */
	public static List<FansEntity> get_fans_list(String results) {

		List<FansEntity> list = new ArrayList<FansEntity>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONObject info = jsonObject.getJSONObject("info");
				JSONArray jsonArray = info.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					FansEntity entity = new FansEntity();
					entity.setUser_name(object.optString("user_name", ""));
					entity.setFans_id(object.optString("user_id", ""));
					entity.setAvatar(object.optString("avatar", ""));
					entity.setFollow(object.optString("follow", ""));
					list.add(entity);
				}
				return list;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Follow reply, nested as info.list. The status field is stored through setIsTuisong and
	 * avatar through setImage.
	 */
	public static List<UserInfoEntity> get_Follow_list(String results) {

		List<UserInfoEntity> list = new ArrayList<UserInfoEntity>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONObject info = jsonObject.getJSONObject("info");
				JSONArray jsonArray = info.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					UserInfoEntity entity = new UserInfoEntity();
					entity.setUser_id(object.optString("user_id", ""));
					entity.setIsTuisong(object.optString("status", ""));
					entity.setUser_name(object.optString("user_name", ""));
					entity.setImage(object.optString("avatar", ""));
					list.add(entity);
				}
				return list;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;

	}
	

	/**
	 * Profile reply. Unlike the list parsers, this returns null both when result is not success
	 * and on JSONException, so callers must check for null.
	 */
	public static UserInfoEntity get_user(String results) {
		UserInfoEntity entity = new UserInfoEntity();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				// info must be an object here. If it is missing, getJSONObject throws and the
				// method returns null instead of a half-filled entity.
				JSONObject object = jsonObject.getJSONObject("info");
				entity.setUser_id(object.optString("user_id", ""));
				entity.setUser_name(object.optString("user_name", ""));
				entity.setPassword(object.optString("password", ""));
				entity.setImage(object.optString("image", ""));
				entity.setPre_sign(object.optString("pre_sign", ""));
				entity.setFroms(object.optString("froms", ""));
				// The server field msgnew is stored as new_letter. get_private_message_list uses
				// the same mapping.
				entity.setNew_letter(object.optString("msgnew", ""));
				entity.setRegister_time(object.optString("register_time", ""));
				entity.setLogin_time(object.optString("login_time", ""));
				entity.setSex(object.optString("sex", ""));
				entity.setKill_count(object.optString("kill_count", ""));
				entity.setKill_time(object.optString("kill_time", ""));
				entity.setCreates(object.optString("creates", ""));
				entity.setGrade(object.optString("grade", ""));
				entity.setWatch(object.optString("watch", ""));

				entity.setVideo_id(object.optString("video_id", ""));
				entity.setPraise(object.optString("praise", ""));
				entity.setStatus(object.optString("status", ""));
				
				entity.setVideo_sum(object.optString("video_sum", ""));
				entity.setGroup(object.optString("group", ""));
				entity.setOpenid(object.optString("openid", ""));
				entity.setFan(object.optString("fan", ""));
				entity.setFollowing(object.optString("following", ""));
				return entity;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Viewer reply for a broadcast: now_watch and all_watch, plus a user_info array of viewers
	 * holding only user_id and image.
	 */
	public static ZhuBo_guankan get_zhibo_zhubo_list(String results) {
		ZhuBo_guankan zhuBo_guankan =new ZhuBo_guankan();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONObject info = jsonObject.getJSONObject("info");
				String now_watch=info.optString("now_watch","");
				String all_watch=info.optString("all_watch","");
				// user_info is fetched before either count is stored. If that array is missing,
				// the exception is thrown first, and the returned object carries neither count.
				JSONArray jsonArray = info.getJSONArray("user_info");
				zhuBo_guankan.setNow_watch(now_watch);
				zhuBo_guankan.setAll_watch(all_watch);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					PlayListEntity entity = new PlayListEntity();
					entity.setUser_id(object.optString("user_id", ""));
					entity.setImage(object.optString("image", ""));
					// Viewers are appended to the list that ZhuBo_guankan.getList() returns, so
					// that getter must return a live, non-null list.
					zhuBo_guankan.getList().add(entity);
				}
				return zhuBo_guankan;
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zhuBo_guankan;
	}
	
	/**
	 * Followed-users reply. info.video fills either a single image string or the play list, and
	 * info.list fills the followed users.
	 */
	public static GuanZhuListEntity get_index_guanzhu_list(String results) {
		GuanZhuListEntity listEntity = new GuanZhuListEntity();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONObject info = jsonObject.getJSONObject("info");
				// "video" is either a plain image string or an array of live videos
				Object opt = info.opt("video");
				// The class-name check matches only an exact java.lang.String. Any other type,
				// such as JSONArray, takes the array branch, where a value that is not an array
				// throws JSONException.
				if(opt.getClass().getName().equals("java.lang.String")){
					// In this case the play list stays empty and only the image string is kept.
					listEntity.setVideoImage(info.optString("video"));
				}else{
					JSONArray videoArray = info.getJSONArray("video");
					for (int i = 0; i < videoArray.length(); i++) {
						PlayListEntity entity = new PlayListEntity();
						JSONObject object = videoArray.getJSONObject(i);
						entity.setRtmp(object.optString("rtmp", ""));
						entity.setImage(object.optString("image", ""));
						entity.setIpinfo(object.optString("ipinfo","")); 
						entity.setVideo_id(object.optString("video_id",""));
						entity.setStart_time(object.optString("start_time", ""));
						entity.setReport(object.optString("report", ""));
						entity.setPraise(object.optString("praise", ""));
						entity.setUser_id(object.optString("user_id", ""));
						entity.setViews(object.optString("views", ""));
						entity.setVideo_name(object.optString("video_name", ""));
						entity.setUser_name(object.optString("user_name", ""));
						entity.setAvatar(object.optString("avatar", ""));
						entity.setSex(object.optString("sex", ""));
						entity.setTitle(object.optString("title", ""));
						entity.setSocket_info(object.optString("socket_info", ""));
						listEntity.getPlayerEntities().add(entity);
					}
				}
				
				// list is read after video. If the video branch throws, this array is never
				// parsed, and the result keeps only the videos added so far.
				JSONArray listArray = info.getJSONArray("list");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject object = listArray.getJSONObject(i);
					GuanZhuUserEntity guanZhuUserEntity=new GuanZhuUserEntity();
					
					guanZhuUserEntity.setUser_name(object.optString("user_name", ""));
					guanZhuUserEntity.setAvatar(object.optString("avatar", ""));
					guanZhuUserEntity.setSex(object.optString("sex", ""));
					// The server field pre_sign is stored through setSign.
					guanZhuUserEntity.setSign(object.optString("pre_sign", ""));
					guanZhuUserEntity.setUser_id(object.optString("user_id", ""));
					listEntity.getGuanZhuUserEntities().add(guanZhuUserEntity);
				}
				
				return listEntity;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listEntity;
	}

	
	/**
	 * Video-list reply: info is a flat array. Each element gives one PlayListEntity, with fields
	 * defaulting to "".
	 */
	public static List<PlayListEntity> get_playerlist(String results) {
		List<PlayListEntity> list = new ArrayList<PlayListEntity>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					PlayListEntity entity= new PlayListEntity();
					JSONObject object = jsonArray.getJSONObject(i);
					entity.setVideo_id(object.optString("video_id", ""));
					entity.setIp(object.optString("ip", ""));
					entity.setStart_time(object.optString("start_time", ""));
					entity.setImage(object.optString("image", ""));
					entity.setReport(object.optString("report", ""));
					entity.setPraise(object.optString("praise", ""));
					entity.setTitle(object.optString("title", ""));
					entity.setUser_id(object.optString("user_id", ""));
					entity.setViews(object.optString("views", ""));
					entity.setVideo_name(object.optString("video_name", ""));
					entity.setIpinfo(object.optString("ipinfo", ""));
					entity.setAvatar(object.optString("avatar", ""));
					entity.setUser_name(object.optString("user_name", ""));
					
					entity.setSocket_info(object.optString("socket_info", ""));
					entity.setRtmp(object.optString("rtmp", ""));
					entity.setSex(object.optString("sex", ""));
					list.add(entity);
				}
				// On success the same list object is returned here as at the end, so callers
				// always get a non-null list.
				return list;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Inbox reply: info is a flat array of conversation summaries with the sender's name and
	 * avatar.
	 */
	public static List<MyPrivateMessage> get_private_message_list(String results) {
		List<MyPrivateMessage> list = new ArrayList<MyPrivateMessage>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					MyPrivateMessage entity = new MyPrivateMessage();
					entity.setContent(object.optString("content", ""));
					entity.setStatus(object.optString("status", ""));
					entity.setTo_id(object.optString("to_id", ""));
					entity.setFrom_id(object.optString("from_id", ""));
					// msgnew is stored as new_letter, matching get_user.
					entity.setNew_letter(object.optString("msgnew", ""));
					entity.setDateline(object.optString("dateline", ""));
					entity.setFrom_name(object.optString("from_name", ""));
					entity.setFrom_avatar(object.optString("from_avatar", ""));
					list.add(entity);
				}
				return list;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Conversation reply: each info element is one message with both parties' names and avatars.
	 */
	public static List<MyPrivateMessageInfo> get_private_message_info(
			String results) {
		List<MyPrivateMessageInfo> list = new ArrayList<MyPrivateMessageInfo>();
		try {
			JSONObject jsonObject = new JSONObject(results);
			if (jsonObject.has("result")
					&& jsonObject.optString("result", "").equals("success")) {
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					MyPrivateMessageInfo entity = new MyPrivateMessageInfo();
					JSONObject object = jsonArray.getJSONObject(i);
					entity.setLetter_id(object.optString("letter_id", ""));
					entity.setContent(object.optString("content", ""));
					entity.setFrom_id(object.optString("from_id", ""));
					entity.setTo_id(object.optString("to_id", ""));
					entity.setRand_id(object.optString("rand_id", ""));
					entity.setStatus(object.optString("status", ""));
					entity.setDateline(object.optString("dateline", ""));
					entity.setTo_avatar(object.optString("to_avatar", ""));
					entity.setTo_name(object.optString("to_name", ""));
					entity.setFrom_name(object.optString("from_name", ""));
					entity.setFrom_avatar(object.optString("from_avatar", ""));
					list.add(entity);
				}
				return list;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Push payload. There is no result check: the text must contain a body object with a
	 * video_info object inside it. ticker is stored as the title.
	 */
	public static PushEntity get_push_list(String results) {
		PushEntity entity = null;
		try {
			// The entity is created inside the try block and set back to null in the catch. A
			// partly filled PushEntity is never returned: the result is either complete or null.
			entity=new PushEntity();
			JSONObject jsonObject = new JSONObject(results);
			JSONObject body = jsonObject.getJSONObject("body");
			entity.setTitle(body.optString("ticker", ""));
			// video_info is required. If it is missing, this line throws, and the title already
			// set is discarded with the entity.
			JSONObject video_info = body.getJSONObject("video_info");
			entity.setUser_name(video_info.optString("user_name", ""));
			entity.setSex(video_info.optString("sex", ""));
			entity.setVideo_name(video_info.optString("video_name", ""));
			entity.setImage(video_info.optString("image", ""));
			entity.setUser_id(video_info.optString("user_id", ""));
			entity.setVideo_id(video_info.optString("video_id", ""));
			entity.setIpinfo(video_info.optString("ipinfo", ""));
			entity.setRtmp(video_info.optString("rtmp", ""));
			entity.setAvatar(video_info.optString("avatar", ""));
			entity.setAdvance(video_info.optString("advance", ""));
			entity.setSocket_info(video_info.optString("socket_info", ""));
		} catch (JSONException e) {

			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
