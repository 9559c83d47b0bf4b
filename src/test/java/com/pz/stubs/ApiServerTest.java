package com.pz.stubs;

import static com.pz.api.PlayerApi.*;
import static org.junit.Assert.assertEquals;

import com.pz.AppTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ApiServerTest extends AppTestCase {

	static String result(String url) throws Exception {
		return new JSONObject(get(url)).getString("result");
	}

	static JSONObject info(String url) throws Exception {
		return new JSONObject(get(url)).getJSONObject("info");
	}

	static JSONArray rows(String url) throws Exception {
		return new JSONObject(get(url)).getJSONArray("info");
	}

	@Test
	public void tamperedOrUnsignedRequestIsRefused() throws Exception {
		String me = newUser("甲"), other = newUser("乙");
		String url = get_user_info(me);
		assertEquals("success", result(url));
		assertEquals("fail", result(url.replace("user_id=" + me, "user_id=" + other)));
		assertEquals("fail", result(url.replaceAll("&sign=\\w+", "")));
	}

	@Test
	public void videoListPagesByTenAndProbeGivesRestOrEmptyPage() throws Exception {
		String first = null, last = null, lastUser = null;
		for (int i = 0; i < 11; i++) {
			last = info(start_video(lastUser = newUser("主播" + i), "节目" + i, "", "", "")).getString("video_id");
			first = first == null ? last : first;
		}
		get("http://api.video.example/index.php/api/watch_start?video_id=" + first + "&user_id=" + newUser("观众"));
		JSONArray hot = rows(get_playerlist_url("hot", "1"));
		assertEquals(10, hot.length());
		assertEquals(first, hot.getJSONObject(0).getString("video_id"));
		assertEquals(last, rows(get_playerlist_url("new", "1")).getJSONObject(0).getString("video_id"));
		assertEquals(1, rows(get_playerlist_url("hot", "2")).length());
		get(get_out_url(lastUser, last, "0", "0"));
		assertEquals(0, rows(get_playerlist_url("hot", "2")).length());
		assertEquals(0, rows(get_playerlist_url("guanzhu", "1")).length());
	}

	@Test
	public void followAndUnfollowChangeFanAndFollowingCounts() throws Exception {
		String fan = newUser("粉丝"), star = newUser("明星");
		assertEquals("success", result(add_guanzhu(star, fan)));
		get(add_guanzhu(star, fan));
		assertEquals("1", info(get_user_info(star)).getString("fan"));
		assertEquals("0", info(get_user_info(star)).getString("following"));
		assertEquals("1", info(get_user_info(fan)).getString("following"));
		assertEquals("success", result(delete_guanzhu(star, fan)));
		assertEquals("fail", result(delete_guanzhu(star, fan)));
		assertEquals("0", info(get_user_info(star)).getString("fan"));
		assertEquals("0", info(get_user_info(fan)).getString("following"));
	}

	@Test
	public void unreadLettersCountUntilThreadIsRead() throws Exception {
		String me = newUser("我"), friend = newUser("小王");
		get(get_send_privare_url(me, friend, "在吗"));
		get(get_send_privare_url(me, friend, "在吗?"));
		get(get_send_privare_url(friend, me, "在"));
		JSONObject row = rows(get_private_message_url(me, "1")).getJSONObject(0);
		assertEquals(friend, row.getString("to_id"));
		assertEquals("小王", row.getString("from_name"));
		assertEquals("2", row.getString("msgnew"));
		assertEquals("2", info(get_user_info(me)).getString("msgnew"));
		assertEquals(3, rows(get_private_message_info_url(friend, me)).length());
		assertEquals("0", rows(get_private_message_url(me, "1")).getJSONObject(0).getString("msgnew"));
		assertEquals("0", info(get_user_info(me)).getString("msgnew"));
		assertEquals("1", info(get_user_info(friend)).getString("msgnew"));
	}
}
