// In-memory state shared by the replacement API, chat and WeChat sign-in servers of stubs/.
package com.pz.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class State {
	/** Host name of the URLs the server hands out for stored files; it serves them by path. */
	public static final String FILES = "http://files.stub.example/files/";

	public static class User {
		public String id, name = "", image = "", sign = "", sex = "0", openid = "", froms = "";
		public long registerTime, loginTime;
	}

	public static class Show {
		public String id, userId, title = "", videoName = "", advId = "", ipinfo = "", image = "", ip = "";
		public long start, end;
		public final Set<String> viewers = new LinkedHashSet<>(), gagIds = new HashSet<>();
		public int watchCount;

		public boolean live() {
			return end == 0;
		}
	}

	public static class Letter {
		public String id, from, to, content, randId;
		public long dateline;
		public boolean read;
		public final Set<String> hiddenFor = new HashSet<>();
	}

	public static class Advance {
		public String id, userId, title, image, videoId = "";
		public long time;
	}

	/** WeChat test account: openid, nickname, sex (WeChat code), headimgurl. */
	public static class WxAccount {
		public String openid, nickname, headimgurl;
		public int sex;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	/** follower -> (followed user -> push status, "0" = push on). */
	public final Map<String, LinkedHashMap<String, String>> follows = new HashMap<>();
	public final List<Letter> letters = new ArrayList<>();
	/** user -> users they blocked. */
	public final Map<String, LinkedHashSet<String>> blocked = new HashMap<>();
	/** {reported user_id, time} */
	public final List<String[]> reports = new ArrayList<>();
	/** {user_id, content} */
	public final List<String[]> feedback = new ArrayList<>();
	public final Map<String, Show> shows = new LinkedHashMap<>();
	public final Map<String, Advance> advances = new LinkedHashMap<>();
	/** chat room (video_id) -> like total. */
	public final Map<String, Integer> likes = new HashMap<>();
	/** chat room -> user names silenced there. */
	public final Map<String, Set<String>> gagNames = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public String banner = "";
	/** Configuration from the seed, kept across reset(): WeChat accounts by code and the update check. */
	public final Map<String, WxAccount> wechat = new LinkedHashMap<>();
	public final Map<String, String> wechatTokens = new HashMap<>();
	public JsonObject update = new JsonObject();
	private int seq;

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	public synchronized int likes(String room) {
		return likes.getOrDefault(room, 0);
	}

	public synchronized Set<String> gagNames(String room) {
		return gagNames.computeIfAbsent(room, k -> new HashSet<>());
	}

	public synchronized LinkedHashMap<String, String> follows(String follower) {
		return follows.computeIfAbsent(follower, k -> new LinkedHashMap<>());
	}

	/** Clears all data; the seed's configuration (WeChat accounts, update check) stays. */
	public synchronized void reset() {
		users.clear();
		follows.clear();
		letters.clear();
		blocked.clear();
		reports.clear();
		feedback.clear();
		shows.clear();
		advances.clear();
		likes.clear();
		gagNames.clear();
		files.clear();
		wechatTokens.clear();
		banner = "";
		seq = 0;
	}

	public synchronized void seed(Path file) throws IOException {
		JsonObject s;
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			s = JsonParser.parseReader(r).getAsJsonObject();
		}
		if (s.has("update"))
			update = s.getAsJsonObject("update");
		for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("images").entrySet())
			files.put(e.getKey(), solidPng(Color.decode(e.getValue().getAsString())));
		banner = s.has("banner") ? FILES + s.get("banner").getAsString() : "";
		for (JsonElement e : s.getAsJsonArray("wechat")) {
			JsonObject o = e.getAsJsonObject();
			WxAccount a = new WxAccount();
			a.openid = o.get("openid").getAsString();
			a.nickname = o.get("nickname").getAsString();
			a.sex = o.get("sex").getAsInt();
			a.headimgurl = o.has("headimgurl") ? FILES + o.get("headimgurl").getAsString() : "";
			wechat.put(o.get("code").getAsString(), a);
		}
		long now = now();
		for (JsonElement e : s.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.id = nextId();
			u.name = o.get("user_name").getAsString();
			u.sex = o.get("sex").getAsString();
			u.sign = o.has("pre_sign") ? o.get("pre_sign").getAsString() : "";
			u.image = o.has("image") ? FILES + o.get("image").getAsString() : "";
			u.openid = o.has("openid") ? o.get("openid").getAsString() : "";
			u.froms = u.openid.isEmpty() ? "" : "weixin";
			u.registerTime = u.loginTime = now;
			users.put(u.id, u);
		}
		for (JsonElement e : s.getAsJsonArray("shows")) {
			JsonObject o = e.getAsJsonObject();
			Show sh = new Show();
			sh.id = nextId();
			sh.userId = o.get("user_id").getAsString();
			sh.title = o.get("title").getAsString();
			sh.ipinfo = o.get("ipinfo").getAsString();
			sh.image = FILES + o.get("image").getAsString();
			sh.videoName = "live_" + sh.userId + "_" + sh.id;
			sh.start = now - 60L * o.get("minutes_ago").getAsInt();
			for (JsonElement v : o.getAsJsonArray("viewers"))
				sh.viewers.add(v.getAsString());
			sh.watchCount = sh.viewers.size();
			shows.put(sh.id, sh);
			likes.put(sh.id, o.get("likes").getAsInt());
		}
	}

	private static byte[] solidPng(Color c) throws IOException {
		BufferedImage img = new BufferedImage(360, 240, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 360, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
