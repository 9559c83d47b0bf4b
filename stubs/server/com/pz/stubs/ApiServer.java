// Replacement for the app's API service: answers every host by path (index.php/api|Api/X), state kept in State.
package com.pz.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Set<String> UNSIGNED = Set.of("avatar_upload", "advance_video", "watch_start", "register");
	static final String RTMP = "rtmp://live.stub.example/live/";
	static final List<String> RANKS = List.of("时榜", "日榜", "周榜", "月榜", "年榜");
	static final long[] WINDOWS = { 3600, 86400, 7 * 86400, 30 * 86400, 365 * 86400 };

	final State st;
	final String socketInfo;
	final HttpServer http;

	public ApiServer(State st, String host, int port, String socketInfo) throws IOException {
		this.st = st;
		this.socketInfo = socketInfo;
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(Servers::daemon));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				byte[] b;
				synchronized (st) {
					b = st.files.get(path.substring(7));
				}
				send(ex, b == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
				return;
			}
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(ex.getRequestBody().readAllBytes(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
			String lower = path.toLowerCase(Locale.ROOT);
			int i = lower.indexOf("index.php/api/");
			Object reply;
			if (lower.endsWith("/update/checkupdate.php"))
				reply = checkUpdate();
			else if (i < 0)
				reply = null;
			else {
				String ep = lower.substring(i + 14);
				if (!UNSIGNED.contains(ep) && !signOk(p))
					reply = fail("sign error");
				else
					synchronized (st) {
						reply = call(ep, p, files, ex.getRemoteAddress().getAddress().getHostAddress());
					}
			}
			if (reply == null)
				send(ex, 404, "application/json; charset=utf-8", GSON.toJson(fail("no such endpoint")).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (!kv.isEmpty())
					p.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
			}
		return p;
	}

	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** sign = lowercase MD5 hex of the params except sign, sorted by key, as the unencoded "k=v&k=v". */
	static boolean signOk(Map<String, String> p) {
		TreeMap<String, String> sorted = new TreeMap<>(p);
		String sign = sorted.remove("sign");
		String plain = sorted.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString().equals(sign);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
			int start = pos + delim.length + 2;
			next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next)
				return;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			Matcher m = name.matcher(headers);
			if (!m.find())
				continue;
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			if (headers.contains("filename="))
				files.put(m.group(1), data);
			else
				p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1] instanceof Number ? String.valueOf(kv[i + 1]) : kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object info) {
		return info == null ? m("result", "success") : m("result", "success", "info", info);
	}

	static Map<String, Object> fail(String info) {
		return m("result", "fail", "info", info);
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		} catch (NumberFormatException e) {
		}
		return all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
	}

	Object checkUpdate() {
		int version = Integer.getInteger("stubs.update.version", st.update.has("version") ? st.update.get("version").getAsInt() : 1);
		Map<String, Object> r = m("version_name", System.getProperty("stubs.update.version") == null && st.update.has("version_name") ? st.update.get("version_name").getAsString() : String.valueOf(version),
				"update_info", st.update.has("update_info") ? st.update.get("update_info").getAsString() : "",
				"url", st.update.has("url") ? st.update.get("url").getAsString() : "");
		r.put("version", version);
		return r;
	}

	Object call(String ep, Map<String, String> p, Map<String, byte[]> files, String ip) {
		State.User me = st.users.get(p.getOrDefault("user_id", ""));
		State.Show show = st.shows.get(p.getOrDefault("video_id", ""));
		long now = State.now();
		switch (ep) {
		case "register": {
			String openid = p.getOrDefault("openid", "");
			if (openid.isEmpty())
				return fail("openid required");
			State.User u = st.users.values().stream().filter(x -> x.openid.equals(openid)).findFirst().orElse(null);
			if (u == null) {
				u = new State.User();
				u.id = st.nextId();
				u.openid = openid;
				u.name = p.getOrDefault("nickname", "");
				u.sex = "2".equals(p.get("sex")) ? "1" : "0";
				u.image = p.getOrDefault("headimgurl", "");
				u.froms = p.getOrDefault("type", "");
				u.registerTime = now;
				st.users.put(u.id, u);
			}
			u.loginTime = now;
			return ok(m("user_id", u.id));
		}
		case "user_info":
			return me == null ? fail("用户不存在") : ok(userInfo(me));
		case "update_user": {
			if (me == null)
				return fail("用户不存在");
			if (p.containsKey("sex")) {
				if (!p.get("sex").equals("男") && !p.get("sex").equals("女"))
					return fail("性别错误");
				me.sex = p.get("sex").equals("男") ? "0" : "1";
			}
			if (p.containsKey("user_name")) {
				if (p.get("user_name").trim().isEmpty())
					return fail("昵称不能为空");
				me.name = p.get("user_name");
			}
			if (p.containsKey("pre_sign"))
				me.sign = p.get("pre_sign");
			return ok("修改成功");
		}
		case "avatar_upload": {
			if (me == null || !files.containsKey("files"))
				return fail("上传失败");
			String name = "avatar_" + me.id + "_" + st.nextId() + ".jpg";
			st.files.put(name, files.get("files"));
			me.image = State.FILES + name;
			return ok(me.image);
		}
		case "follow_add":
		case "follow_del": {
			State.User target = st.users.get(p.getOrDefault("fans_id", ""));
			if (me == null || target == null || me == target)
				return fail("操作失败");
			if (ep.equals("follow_add")) {
				st.follows(me.id).putIfAbsent(target.id, "0");
				return ok("关注成功");
			}
			return st.follows(me.id).remove(target.id) == null ? fail("未关注") : ok("已取消关注");
		}
		case "is_follow": {
			String target = p.getOrDefault("fans_id", "");
			boolean gag = me != null && st.shows.values().stream().anyMatch(s -> s.live() && s.userId.equals(me.id) && s.gagIds.contains(target));
			return ok(m("follow", me != null && st.follows(me.id).containsKey(target) ? "1" : "0", "gag", gag ? "1" : "0"));
		}
		case "follow_list": {
			if (me == null)
				return fail("用户不存在");
			List<Object> rows = new ArrayList<>();
			for (Map.Entry<String, String> e : st.follows(me.id).entrySet()) {
				State.User u = st.users.get(e.getKey());
				rows.add(m("user_id", u.id, "status", e.getValue(), "user_name", u.name, "avatar", u.image));
			}
			return ok(m("list", page(rows, p)));
		}
		case "fans_list": {
			if (me == null)
				return fail("用户不存在");
			List<Object> rows = new ArrayList<>();
			for (State.User u : fansOf(me.id))
				rows.add(m("user_id", u.id, "user_name", u.name, "avatar", u.image, "follow", st.follows(me.id).containsKey(u.id) ? "1" : "0"));
			return ok(m("list", page(rows, p)));
		}
		case "open_push":
		case "close_push": {
			if (me == null)
				return fail("用户不存在");
			String status = ep.equals("open_push") ? "0" : "1";
			if ("all".equals(p.get("type")))
				st.follows(me.id).replaceAll((k, v) -> status);
			else if (st.follows(me.id).replace(p.getOrDefault("close_id", ""), status) == null)
				return fail("未关注");
			return ok("设置成功");
		}
		case "get_publish": {
			if (me == null)
				return fail("用户不存在");
			String name = "live_" + me.id + "_" + now;
			return ok(m("publish_url", RTMP + name, "video_name", name));
		}
		case "show_start": {
			if (me == null)
				return fail("用户不存在");
			for (State.Show s : st.shows.values())
				if (s.live() && s.userId.equals(me.id))
					s.end = now;
			State.Show s = new State.Show();
			s.id = st.nextId();
			s.userId = me.id;
			s.title = p.getOrDefault("title", "");
			s.videoName = p.getOrDefault("video_name", "").isEmpty() ? "live_" + me.id + "_" + now : p.get("video_name");
			s.advId = p.getOrDefault("adv_id", "");
			s.ipinfo = p.getOrDefault("location", "");
			s.ip = ip;
			s.start = now;
			State.Advance adv = st.advances.get(s.advId);
			if (adv != null && adv.userId.equals(me.id)) {
				adv.videoId = s.id;
				s.image = adv.image;
			}
			st.shows.put(s.id, s);
			return ok(m("video_id", s.id, "socket_info", socketInfo));
		}
		case "watch_start": {
			if (show == null || !show.live() || !st.users.containsKey(p.getOrDefault("user_id", "")))
				return fail("直播不存在");
			show.viewers.add(p.get("user_id"));
			show.watchCount++;
			return ok(null);
		}
		case "watch_num": {
			if (show == null)
				return fail("直播不存在");
			List<Object> rows = new ArrayList<>();
			for (String id : show.viewers)
				rows.add(m("user_id", id, "image", st.users.get(id).image));
			return ok(m("now_watch", show.viewers.size(), "all_watch", show.watchCount, "user_info", rows));
		}
		case "rtmp_status":
			return ok(show != null && show.live() ? "1" : "0");
		case "show_stop": {
			if (show == null || me == null || !show.userId.equals(me.id))
				return fail("直播不存在");
			if (show.live())
				show.end = now;
			return ok(m("start_time", time(show.start), "praise", st.likes(show.id), "title", show.title, "views", show.viewers.size()));
		}
		case "gag_add":
		case "gag_del": {
			State.User u = st.users.get(p.getOrDefault("gag_id", ""));
			if (show == null || u == null)
				return fail("操作失败");
			if (ep.equals("gag_add")) {
				show.gagIds.add(u.id);
				st.gagNames(show.id).add(u.name);
			} else {
				show.gagIds.remove(u.id);
				st.gagNames(show.id).remove(u.name);
			}
			return ok(null);
		}
		case "video_list": {
			List<State.Show> live = st.shows.values().stream().filter(State.Show::live).collect(Collectors.toList());
			String type = p.getOrDefault("type", "");
			if (type.equals("hot"))
				live.sort(Comparator.comparingInt((State.Show s) -> -s.viewers.size()).thenComparing(s -> -s.start));
			else if (type.equals("new"))
				live.sort(Comparator.comparingLong((State.Show s) -> -s.start).thenComparing(s -> -Long.parseLong(s.id)));
			else
				live.clear();
			return ok(page(live, p).stream().map(this::showRow).collect(Collectors.toList()));
		}
		case "fans_video": {
			if (me == null)
				return fail("用户不存在");
			Set<String> followed = st.follows(me.id).keySet();
			List<Object> videos = st.shows.values().stream().filter(s -> s.live() && followed.contains(s.userId)).map(this::showRow).collect(Collectors.toList());
			List<Object> users = new ArrayList<>();
			for (String id : followed) {
				State.User u = st.users.get(id);
				users.add(m("user_name", u.name, "avatar", u.image, "sex", u.sex, "pre_sign", u.sign, "user_id", u.id));
			}
			return ok(m("video", videos.isEmpty() ? st.banner : videos, "list", users));
		}
		case "search": {
			String kw = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
			List<Object> users = st.users.values().stream().filter(u -> u.name.toLowerCase(Locale.ROOT).contains(kw))
					.map(u -> m("user_id", u.id, "user_name", u.name, "image", u.image)).collect(Collectors.toList());
			List<Object> videos = st.shows.values().stream().filter(s -> s.live() && s.title.toLowerCase(Locale.ROOT).contains(kw))
					.map(this::showRow).collect(Collectors.toList());
			return ok(m("user", page(users, p), "video", page(videos, p)));
		}
		case "rank_info":
			return ok(RANKS);
		case "rank_list": {
			int type;
			try {
				type = Integer.parseInt(p.getOrDefault("type", ""));
			} catch (NumberFormatException e) {
				type = 0;
			}
			if (type < 1 || type > 5)
				return fail("type error");
			Map<String, Integer> counts = new HashMap<>();
			for (State.Show s : st.shows.values())
				if (s.start >= now - WINDOWS[type - 1])
					counts.merge(s.userId, st.likes(s.id), Integer::sum);
			List<Object> rows = counts.entrySet().stream().filter(e -> e.getValue() > 0)
					.sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(e -> Long.parseLong(e.getKey()))).map(e -> {
						State.User u = st.users.get(e.getKey());
						return m("user_id", u.id, "user_name", u.name, "image", u.image, "count", e.getValue(),
								"follow", me != null && st.follows(me.id).containsKey(u.id) ? "1" : "0");
					}).collect(Collectors.toList());
			return ok(m("list", page(rows, p)));
		}
		case "advance_video": {
			if (me == null || !files.containsKey("files"))
				return fail("发布失败");
			long t;
			try {
				t = Long.parseLong(p.getOrDefault("time", ""));
			} catch (NumberFormatException e) {
				return fail("时间错误");
			}
			if (t < now + 15 * 60)
				return fail("预告时间需在15分钟之后");
			State.Advance a = new State.Advance();
			a.id = st.nextId();
			a.userId = me.id;
			a.title = p.getOrDefault("title", "");
			a.time = t;
			st.files.put("advance_" + a.id + ".jpg", files.get("files"));
			a.image = State.FILES + "advance_" + a.id + ".jpg";
			st.advances.put(a.id, a);
			return ok(m("adv_id", a.id));
		}
		case "advance_list": {
			if (me == null)
				return fail("用户不存在");
			List<Object> rows = new ArrayList<>();
			for (State.Advance a : st.advances.values())
				if (a.userId.equals(me.id))
					rows.add(0, m("adv_id", a.id, "video_id", a.videoId, "user_id", a.userId, "title", a.title, "image", a.image, "adv_time", time(a.time),
							"stop", a.videoId.isEmpty() ? "0" : "1", "time", a.time, "click", now < a.time ? "1" : "0"));
			return ok(page(rows, p));
		}
		case "advance_del":
			return st.advances.remove(p.getOrDefault("adv_id", "")) == null ? fail("预告不存在") : ok("删除成功");
		case "letter_add": {
			State.User from = st.users.get(p.getOrDefault("from", "")), to = st.users.get(p.getOrDefault("to", ""));
			if (from == null || to == null || from == to)
				return fail("发送失败");
			if (st.blocked.getOrDefault(to.id, new LinkedHashSet<>()).contains(from.id))
				return fail("对方已将你拉黑");
			State.Letter l = new State.Letter();
			l.id = st.nextId();
			l.from = from.id;
			l.to = to.id;
			l.content = p.getOrDefault("content", "");
			l.randId = Long.toHexString(Double.doubleToLongBits(Math.random()));
			l.dateline = now;
			st.letters.add(l);
			return ok("发送成功");
		}
		case "letter_list": {
			if (me == null)
				return fail("用户不存在");
			Map<String, State.Letter> last = new LinkedHashMap<>();
			for (State.Letter l : st.letters)
				if (visible(l, me.id)) {
					String other = l.from.equals(me.id) ? l.to : l.from;
					last.remove(other);
					last.put(other, l);
				}
			List<Object> rows = new ArrayList<>();
			for (Map.Entry<String, State.Letter> e : last.entrySet()) {
				State.User other = st.users.get(e.getKey());
				State.Letter l = e.getValue();
				long unread = st.letters.stream().filter(x -> visible(x, me.id) && !x.read && x.from.equals(other.id) && x.to.equals(me.id)).count();
				rows.add(0, m("content", l.content, "status", l.read ? "1" : "0", "to_id", other.id, "from_id", l.from, "msgnew", unread,
						"dateline", l.dateline, "from_name", other.name, "from_avatar", other.image));
			}
			return ok(page(rows, p));
		}
		case "letter_info": {
			String other = p.getOrDefault("to", ""), mine = p.getOrDefault("from", "");
			if (!st.users.containsKey(other) || !st.users.containsKey(mine))
				return fail("用户不存在");
			List<Object> rows = new ArrayList<>();
			for (State.Letter l : st.letters)
				if (visible(l, mine) && (l.from.equals(other) || l.to.equals(other))) {
					if (l.to.equals(mine))
						l.read = true;
					State.User f = st.users.get(l.from), t = st.users.get(l.to);
					rows.add(m("letter_id", l.id, "content", l.content, "from_id", l.from, "to_id", l.to, "rand_id", l.randId, "status", l.read ? "1" : "0",
							"dateline", l.dateline, "to_avatar", t.image, "to_name", t.name, "from_name", f.name, "from_avatar", f.image));
				}
			return ok(rows);
		}
		case "letter_del": {
			String other = p.getOrDefault("to", ""), mine = p.getOrDefault("from", "");
			for (State.Letter l : st.letters)
				if (visible(l, mine) && (l.from.equals(other) || l.to.equals(other)))
					l.hiddenFor.add(mine);
			return ok("删除成功");
		}
		case "defriend_add":
		case "defriend_del": {
			State.User other = st.users.get(p.getOrDefault("defriend", ""));
			if (me == null || other == null || me == other)
				return fail("操作失败");
			LinkedHashSet<String> set = st.blocked.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
			if (ep.equals("defriend_add")) {
				set.add(other.id);
				return ok("已拉黑");
			}
			return set.remove(other.id) ? ok("已取消拉黑") : fail("不在黑名单中");
		}
		case "defriend_list": {
			if (me == null)
				return fail("用户不存在");
			List<Object> rows = new ArrayList<>();
			for (String id : st.blocked.getOrDefault(me.id, new LinkedHashSet<>())) {
				State.User u = st.users.get(id);
				rows.add(m("defriend", u.id, "avatar", u.image, "user_name", u.name));
			}
			return ok(page(rows, p));
		}
		case "report":
			if (me == null)
				return fail("用户不存在");
			st.reports.add(new String[] { me.id, String.valueOf(now) });
			return ok("举报成功");
		case "response":
			if (me == null || p.getOrDefault("content", "").trim().isEmpty())
				return fail("反馈失败");
			st.feedback.add(new String[] { me.id, p.get("content") });
			return ok("感谢您的反馈");
		default:
			return null;
		}
	}

	static boolean visible(State.Letter l, String user) {
		return (l.from.equals(user) || l.to.equals(user)) && !l.hiddenFor.contains(user);
	}

	List<State.User> fansOf(String id) {
		List<State.User> fans = new ArrayList<>();
		for (Map.Entry<String, LinkedHashMap<String, String>> e : st.follows.entrySet())
			if (e.getValue().containsKey(id))
				fans.add(st.users.get(e.getKey()));
		return fans;
	}

	Map<String, Object> userInfo(State.User u) {
		long unread = st.letters.stream().filter(l -> visible(l, u.id) && l.to.equals(u.id) && !l.read).count();
		String live = "";
		int praise = 0, sum = 0;
		for (State.Show s : st.shows.values())
			if (s.userId.equals(u.id)) {
				praise += st.likes(s.id);
				sum++;
				if (s.live())
					live = s.id;
			}
		long watched = st.shows.values().stream().filter(s -> s.viewers.contains(u.id)).count();
		return m("user_id", u.id, "user_name", u.name, "image", u.image, "pre_sign", u.sign, "froms", u.froms, "msgnew", unread,
				"register_time", u.registerTime, "login_time", u.loginTime, "sex", u.sex, "watch", watched, "video_id", live, "praise", praise,
				"video_sum", sum, "openid", u.openid, "fan", fansOf(u.id).size(), "following", st.follows(u.id).size());
	}

	Map<String, Object> showRow(State.Show s) {
		State.User u = st.users.get(s.userId);
		long reports = st.reports.stream().filter(r -> r[0].equals(s.userId)).count();
		return m("video_id", s.id, "ip", s.ip, "start_time", s.start, "image", s.image, "report", reports, "praise", st.likes(s.id),
				"title", s.title, "user_id", s.userId, "views", s.viewers.size(), "video_name", s.videoName, "ipinfo", s.ipinfo,
				"avatar", u.image, "user_name", u.name, "socket_info", socketInfo, "rtmp", RTMP + s.videoName, "sex", u.sex);
	}
}
