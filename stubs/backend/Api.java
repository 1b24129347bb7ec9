/*
 * Stand-in for the app's backend (the real service can't be had): the intf.php methods. Every
 * answer is computed from the state kept here (users and tokens, captchas, rooms and members,
 * messages, subscriptions, watch history) and the schedule of the seed data.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Api {
	/** A refused call: errno and errmsg of the envelope. */
	static class Fail extends RuntimeException {
		final int errno;

		Fail(int errno, String msg) {
			super(msg);
			this.errno = errno;
		}
	}

	static class User {
		String uid, nickname, phone = "", sex = "0", head, token;
		final LinkedHashMap<Integer, Long> history = new LinkedHashMap<>();
		final LinkedHashSet<String> rss = new LinkedHashSet<>();
	}

	static class Room {
		String id, name = "", key, owner, talkUrl = "";
		int chid, ptid, pushId, talkId;
		boolean pub;
		final LinkedHashMap<String, Boolean> members = new LinkedHashMap<>();
		final Set<String> kicked = new HashSet<>();
		final LinkedList<JSONObject> msgs = new LinkedList<>();
		final Map<String, String> chatTokens = new HashMap<>();
	}

	/** What a request carries: method, signed body fields, files, and the user of the token cookie. */
	static class Req {
		String method;
		Map<String, String> p = new LinkedHashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		User user;

		String s(String k) {
			String v = p.get(k);
			if (v == null) {
				throw new Fail(10030, "缺少参数 " + k);
			}
			return v;
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				throw new Fail(10030, "参数错误 " + k);
			}
		}

		User user() {
			if (user == null) {
				throw new Fail(10011, "请先登录");
			}
			return user;
		}
	}

	static final String IMG = "http://img.tv.example";
	final Schedule sch;
	Push push;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> byUid = new HashMap<>(), byToken = new HashMap<>(), byLogin = new HashMap<>();
	private final Map<String, String[]> captchas = new HashMap<>();
	final Map<String, Room> rooms = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, Integer> anonRss = new HashMap<>(), views = new HashMap<>();
	private int nextUid = 10001, nextRoom = 1, nextPush = 1000;

	Api(Schedule sch) {
		this.sch = sch;
	}

	synchronized User byToken(String token) {
		return token == null ? null : byToken.get(token);
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	synchronized Room byPush(int pushId) {
		for (Room r : rooms.values()) {
			if (r.pushId == pushId) {
				return r;
			}
		}
		return null;
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static JSONObject o(Object... kv) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
			return o;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	static List<Integer> ids(String joined) {
		List<Integer> out = new ArrayList<>();
		for (String s : joined.split("\\|")) {
			if (!s.trim().isEmpty()) {
				out.add(Integer.parseInt(s.trim()));
			}
		}
		return out;
	}

	static <T> List<T> page(List<T> list, int start, int count) {
		int from = Math.min(Math.max(start, 0), list.size());
		return list.subList(from, count <= 0 ? list.size() : Math.min(list.size(), from + count));
	}

	/** Runs one method; the result is the envelope's data object. */
	synchronized JSONObject call(Req r) throws Exception {
		switch (r.method) {
		case "User.getCaptcha": {
			String phone = r.s("phone"), sn = hex(8), code = String.format("%06d", random.nextInt(1000000));
			if (!phone.matches("1\\d{10}")) {
				throw new Fail(10032, "手机号格式错误");
			}
			captchas.put(sn, new String[]{phone, code});
			return o("captcha_sn", sn, "captcha", code, "phone", phone);
		}
		case "User.loginByPhone": {
			String phone = r.s("phone");
			checkCaptcha(phone, r.s("captcha"), r.s("captcha_sn"));
			User u = login("phone:" + phone, "用户" + phone.substring(phone.length() - 4));
			u.phone = phone;
			return user(u);
		}
		case "User.loginByWechat":
			return user(login("wechat:" + r.s("authcode"), null));
		case "User.setInfo": {
			User u = r.user();
			JSONObject info = new JSONObject(r.s("info"));
			if (info.has("phone")) {
				checkCaptcha(info.getString("phone"), info.optString("captcha"), info.optString("captcha_sn"));
				u.phone = info.getString("phone");
			}
			if (!info.optString("nickname").isEmpty()) {
				u.nickname = info.getString("nickname");
			}
			if (info.has("")) {
				u.sex = String.valueOf(info.getInt(""));
			}
			if (!info.optString("headimgurl").isEmpty()) {
				u.head = info.getString("headimgurl");
			}
			return user(u);
		}
		case "User.uploadPhoto": {
			User u = r.user();
			byte[] png = r.files.get("headimg");
			if (png == null || png.length == 0) {
				throw new Fail(10030, "缺少头像文件");
			}
			String name = u.uid + "_" + hex(4) + ".png";
			uploads.put(name, png);
			u.head = IMG + "/upload/" + name;
			return user(u).put("url", u.head);
		}
		case "Category.getNavCategoryList":
			return o("category_list", cats("program_categories"));
		case "Category.getChannelNavCategoryList":
			return o("category_list", cats("channel_categories"));
		case "Channel.getChList": {
			Map<Integer, JSONArray> groups = new LinkedHashMap<>();
			for (JSONObject ch : page(channelList(), r.i("start"), r.i("count"))) {
				groups.computeIfAbsent(ch.getInt("category"), k -> new JSONArray()).put(channel(ch.getInt("chid"), true));
			}
			JSONArray out = new JSONArray();
			groups.forEach((cat, infos) -> out.put(o("category_id", cat, "infos", infos)));
			return o("channel_infos", out);
		}
		case "Channel.getChInfos": {
			JSONArray out = new JSONArray();
			for (int chid : ids(r.s("chids"))) {
				if (sch.channels.containsKey(chid)) {
					out.put(channel(chid, true));
				}
			}
			return o("channel_infos", out);
		}
		case "User.getChannelHistory": {
			List<Integer> h = new ArrayList<>(r.user().history.keySet());
			java.util.Collections.reverse(h);
			List<Integer> part = page(h, r.i("start"), r.i("count"));
			JSONArray out = new JSONArray();
			for (int chid : part) {
				out.put(channel(chid, false));
			}
			return o("channel", out, "has_next", r.i("start") + part.size() < h.size() ? 1 : 0);
		}
		case "User.addChannelHistory":
			for (int chid : ids(r.s("chid"))) {
				chan(chid);
				r.user().history.remove(chid);
				r.user().history.put(chid, System.currentTimeMillis());
			}
			return o();
		case "User.deleteChannelHistory":
			for (int chid : ids(r.s("chids"))) {
				r.user().history.remove(chid);
			}
			return o();
		case "Program.getCurrentHotList":
		case "Program.getRelativeHotProgList": {
			long now = System.currentTimeMillis();
			boolean related = r.method.endsWith("RelativeHotProgList");
			List<Schedule.Prog> list = new ArrayList<>();
			for (Schedule.Prog p : sch.between(now - Schedule.DAY, now + (related ? 6 * 3600000L : 1))) {
				if (p.end > now && (r.i("category") == 0 || p.category == r.i("category"))) {
					list.add(p);
				}
			}
			list.sort(Comparator.comparingLong((Schedule.Prog p) -> p.begin > now ? 1 : 0)
					.thenComparing(p -> -viewing(p.chid)).thenComparingLong(p -> p.begin));
			return o("programs", progs(page(list, r.i("start"), r.i("count"))), "update_key", r.p.getOrDefault("update_key", ""));
		}
		case "Recommend.getListByCategoryId": {
			long now = System.currentTimeMillis();
			List<Schedule.Prog> list = new ArrayList<>();
			for (Schedule.Prog p : sch.between(now, now + Schedule.DAY)) {
				if (r.i("category") == 0 || p.category == r.i("category")) {
					list.add(p);
				}
			}
			list.sort(Comparator.comparingInt((Schedule.Prog p) -> -subscribers(p)).thenComparingLong(p -> p.begin));
			return o("programs", progs(page(list, r.i("start"), r.i("count"))), "update_key", r.p.getOrDefault("update_key", ""));
		}
		case "Program.getPeriodHotList": {
			Map<Long, JSONArray> groups = new java.util.TreeMap<>();
			List<Schedule.Prog> list = sch.between(Schedule.parseTime(r.s("begin_date")), Schedule.parseTime(r.s("end_date")));
			list.sort(Comparator.comparingInt((Schedule.Prog p) -> -subscribers(p)));
			for (Schedule.Prog p : list) {
				JSONArray g = groups.computeIfAbsent(p.begin / 3600000L * 3600000L, k -> new JSONArray());
				if (p.category == r.i("category") || r.i("category") == 0) {
					if (r.i("per_count") <= 0 || g.length() < r.i("per_count")) {
						g.put(prog(p));
					}
				}
			}
			JSONArray out = new JSONArray();
			groups.forEach((t, g) -> {
				if (g.length() > 0) {
					out.put(o("timeline", Schedule.time(t), "prog_list_info", g));
				}
			});
			return o("prog_group_list_info", out, "update_key", r.p.getOrDefault("update_key", ""));
		}
		case "Program.getCurrentProgramInfo":
			return o("program_infos", prog(current(r.i("chid"))));
		case "Program.getProgramList": {
			List<Schedule.Prog> list = new ArrayList<>();
			for (int chid : ids(r.s("chids"))) {
				chan(chid);
				for (long d = Schedule.today(); d < Schedule.today() + sch.days(); d++) {
					list.addAll(sch.day(chid, d));
				}
			}
			return o("programs", progs(list));
		}
		case "Program.getProgramInfoByTimelineId": {
			Schedule.Prog p = sch.byId(r.i("timeline_id"));
			if (p == null) {
				throw new Fail(10040, "节目不存在");
			}
			return o("infos", prog(p));
		}
		case "Program.getProgramListInfos":
			return o("programs", progs(byKeys(r.s("data").split("\\|"))));
		case "User.rssProgram":
		case "User.cancelRssProgram":
			for (String key : r.s("").split("\\|")) {
				if (key.contains(":")) {
					if (r.method.equals("User.rssProgram")) {
						r.user().rss.add(key);
					} else {
						r.user().rss.remove(key);
					}
				}
			}
			return o();
		case "User.getRssProgramList":
			return o("rss_info", progs(byKeys(r.user().rss.toArray(new String[0]))));
		case "User.getRssProgramIds":
			return o("rss_ids", new JSONArray(r.user().rss));
		case "User.updateProgramRssCount":
			for (String key : r.s("data").split("\\|")) {
				anonRss.put(key, Math.max(0, anonRss.getOrDefault(key, 0) + r.i("count")));
			}
			return o();
		case "Search.searchByKeyword":
			return o("result", search(r.s("keyword").trim(), r.i("type")));
		case "setting.getConfig":
			return o("config", o("base_view_count", sch.seed.optInt("base_view_count"),
					"base_video_url_format", b64(sch.seed.getString("video_url_format"))));
		case "Chat.getPubRoomByChid":
			return o("roomid", pubRoom(r.i("chid")).id);
		case "Chat.createPriRoom": {
			User u = r.user();
			chan(r.i("chid"));
			Room room = new Room();
			room.id = "r" + nextRoom++;
			room.key = hex(6);
			room.owner = u.uid;
			room.chid = r.i("chid");
			Schedule.Prog p = sch.byId(r.i("ptid"));
			room.ptid = p != null && p.chid == room.chid ? p.id : current(room.chid).id;
			room.pushId = nextPush++;
			room.members.put(u.uid, false);
			rooms.put(room.id, room);
			return room(room);
		}
		case "Chat.checkInPubRoom":
		case "Chat.checkInPriRoom":
			return checkIn(r, room(r.s("roomid"), r.method.endsWith("PubRoom")));
		case "Chat.getRoomListByUid": {
			JSONArray out = new JSONArray();
			for (Room room : rooms.values()) {
				if (!room.pub && room.members.containsKey(r.user().uid)) {
					out.put(room(room));
				}
			}
			return o("list", out);
		}
		case "Chat.getUserByRoom": {
			Room room = member(r, false);
			JSONArray out = new JSONArray();
			room.members.forEach((uid, online) -> out.put(o("uid", uid, "nickname", byUid.get(uid).nickname,
					"headimage", byUid.get(uid).head, "user_status", online ? 1 : 0, "is_owner", uid.equals(room.owner) ? 1 : 0)));
			return o("list", out);
		}
		case "Chat.sendMessageInRoom": {
			Room room = room(r.s("roomid"), null);
			User u = r.user();
			if (!room.pub && !room.members.containsKey(u.uid)) {
				throw new Fail(10050, "不是房间成员");
			}
			if (r.s("msg").trim().isEmpty()) {
				throw new Fail(10030, "消息为空");
			}
			JSONObject msg = o("type", 0, "time", Schedule.time(System.currentTimeMillis()), "user", who(u), "content", r.s("msg"));
			room.msgs.addFirst(msg);
			if (room.msgs.size() > 500) {
				room.msgs.removeLast();
			}
			push(room, msg, u.uid);
			return o("local_message_id", Long.parseLong(r.s("local_message_id")), "ret", 0);
		}
		case "Chat.getMessageInPubRoom":
		case "Chat.getMessageInPriRoom": {
			Room room = r.method.endsWith("PubRoom") ? room(r.s("roomid"), true) : member(r, false);
			return o("msg", new JSONArray(page(new ArrayList<>(room.msgs), r.i("start"), r.i("count"))));
		}
		case "Chat.checkoutRoom": {
			Room room = room(r.s("roomid"), null);
			if (r.user != null && room.members.containsKey(r.user.uid)) {
				room.members.put(r.user.uid, false);
				if (room.pub) {
					room.members.remove(r.user.uid);
				}
				notice(room, 1, r.user, o());
			}
			return o();
		}
		case "Chat.quitRoom": {
			Room room = member(r, false);
			room.members.remove(r.user.uid);
			notice(room, 3, r.user, o());
			if (room.members.isEmpty() && !room.pub) {
				rooms.remove(room.id);
			} else if (r.user.uid.equals(room.owner)) {
				room.owner = room.members.keySet().iterator().next();
			}
			return o();
		}
		case "Chat.switchChannel": {
			Room room = member(r, false);
			chan(r.i("new_chid"));
			if (room.pub) {
				throw new Fail(10050, "公共房间不能切换频道");
			}
			room.chid = r.i("new_chid");
			room.ptid = current(room.chid).id;
			notice(room, 0, r.user, o("chid", room.chid));
			return o();
		}
		case "Chat.kickUser": {
			Room room = member(r, true);
			String kicked = r.s("kicked_uid");
			if (!room.members.containsKey(kicked) || kicked.equals(room.owner)) {
				throw new Fail(10040, "成员不存在");
			}
			notice(room, 2, r.user, o("kicked_uid", kicked, "kicked_nickname", byUid.get(kicked).nickname));
			room.members.remove(kicked);
			room.kicked.add(kicked);
			return o();
		}
		case "Chat.updatePriRoomName":
			member(r, true).name = r.s("name");
			return o();
		case "Chat.deletePriRoom":
			rooms.remove(member(r, true).id);
			return o();
		case "Chat.getInviteInfo": {
			for (Room room : rooms.values()) {
				if (!room.pub && room.key.equals(r.s("key"))) {
					Schedule.Prog p = prog(room);
					return o("user", who(byUid.get(room.owner)), "roomid", room.id, "prog_info", o("prog_name", p.title,
							"prog_image", cover(p, 'h'), "channel_name", p.channel.getString("name"), "playtime", playtime(p)));
				}
			}
			throw new Fail(10040, "邀请已失效");
		}
		case "Chat.initTalkSign":
			r.user();
			return o("sign", Main.md5(r.s("") + ":" + r.s("nonce") + ":" + r.user.uid));
		case "Chat.updateTalkidInRoom": {
			Room room = member(r, false);
			if (room.talkId == 0 || room.talkId == r.i("old_talkid")) {
				room.talkId = r.i("new_talkid");
				room.talkUrl = r.s("talkurl");
			}
			return o("talkid", room.talkId, "talkurl", room.talkUrl);
		}
		default:
			throw new Fail(10060, "未知方法 " + r.method);
		}
	}

	private void checkCaptcha(String phone, String captcha, String sn) {
		String[] c = captchas.get(sn);
		if (c == null || !c[0].equals(phone) || !c[1].equals(captcha)) {
			throw new Fail(10031, "验证码错误");
		}
		captchas.remove(sn);
	}

	private User login(String login, String nickname) {
		User u = byLogin.get(login);
		if (u == null) {
			u = new User();
			u.uid = String.valueOf(nextUid++);
			u.nickname = nickname != null ? nickname : "用户" + u.uid;
			u.head = IMG + "/avatar/" + u.uid + ".png";
			u.token = hex(16);
			byLogin.put(login, u);
			byUid.put(u.uid, u);
			byToken.put(u.token, u);
		}
		return u;
	}

	private static JSONObject user(User u) {
		return o("uid", u.uid, "nickname", u.nickname, "phone", u.phone, "sex", u.sex, "headimgurl", u.head, "token", u.token);
	}

	private static JSONObject who(User u) {
		return o("uid", u.uid, "nickname", u.nickname, "headimage", u.head);
	}

	private JSONArray cats(String key) throws Exception {
		JSONArray out = new JSONArray(), in = sch.seed.getJSONArray(key);
		for (int i = 0; i < in.length(); i++) {
			out.put(o("id", in.getJSONArray(i).getInt(0), "name", in.getJSONArray(i).getString(1)));
		}
		return out;
	}

	private List<JSONObject> channelList() {
		List<JSONObject> list = new ArrayList<>(sch.channels.values());
		list.sort(Comparator.comparingInt(c -> c.optInt("chid")));
		return list;
	}

	private JSONObject chan(int chid) throws Exception {
		JSONObject ch = sch.channels.get(chid);
		if (ch == null) {
			throw new Fail(10040, "频道不存在 " + chid);
		}
		return ch;
	}

	private Schedule.Prog current(int chid) throws Exception {
		chan(chid);
		return sch.at(chid, System.currentTimeMillis());
	}

	private JSONObject channel(int chid, boolean withProgram) throws Exception {
		JSONObject ch = chan(chid);
		JSONObject o = o("chid", chid, "name", ch.getString("name"), "cover", IMG + "/cover/c" + chid + ".png",
				"description", ch.getString("description"), "viewing_count", viewing(chid));
		if (withProgram) {
			Schedule.Prog p = current(chid);
			o.put("current_program", o("pid", p.pid, "title", p.title));
		}
		return o;
	}

	/** Users watching a channel: online room members and devices on the rooms' push channels. */
	int viewing(int chid) {
		Set<String> who = new HashSet<>();
		for (Room room : rooms.values()) {
			if (room.chid == chid) {
				room.members.forEach((uid, online) -> {
					if (online) {
						who.add(uid);
					}
				});
				if (push != null) {
					who.addAll(push.users(room.pushId));
				}
			}
		}
		return who.size();
	}

	private int subscribers(Schedule.Prog p) {
		String key = p.chid + ":" + p.pid;
		int n = anonRss.getOrDefault(key, 0);
		for (User u : byUid.values()) {
			n += u.rss.contains(key) ? 1 : 0;
		}
		return n;
	}

	static String cover(Schedule.Prog p, char kind) {
		return IMG + "/cover/p" + p.pid + kind + ".png";
	}

	static String playtime(Schedule.Prog p) {
		return Schedule.time(p.begin).substring(11, 16) + "-" + Schedule.time(p.end).substring(11, 16);
	}

	private JSONObject prog(Schedule.Prog p) throws Exception {
		long now = System.currentTimeMillis();
		String ua = b64("User-Agent:" + sch.seed.optString("user_agent") + "\r\nReferer:http://api.tv.example/");
		JSONObject url = o("sd", new JSONArray().put(o("src", 1, "url", "c" + p.chid + "sd", "ua", ua)),
				"hd", new JSONArray().put(o("src", 2, "url", "c" + p.chid + "hd", "ua", ua)));
		return o("id", p.id, "pid", p.pid, "category_id", p.category, "chid", p.chid, "title", p.title, "name", p.title,
				"channel_name", p.channel.getString("name"), "btime", Schedule.time(p.begin), "hcover", cover(p, 'h'),
				"vcover", cover(p, 'v'), "subscribe_cnt", subscribers(p), "view_cnt", views.getOrDefault(p.chid + ":" + p.pid, 0),
				"viewing_count", p.begin <= now && now < p.end ? viewing(p.chid) : 0, "playtime", playtime(p),
				"description", p.description, "url", url);
	}

	private JSONArray progs(Collection<Schedule.Prog> list) throws Exception {
		JSONArray out = new JSONArray();
		for (Schedule.Prog p : list) {
			out.put(prog(p));
		}
		return out;
	}

	/** The airing now on or next of each "chid:pid" key. */
	private List<Schedule.Prog> byKeys(String[] keys) throws Exception {
		List<Schedule.Prog> out = new ArrayList<>();
		for (String key : keys) {
			String[] k = key.split(":");
			if (k.length == 2 && sch.channels.containsKey(Integer.parseInt(k[0].trim()))) {
				Schedule.Prog p = sch.next(Integer.parseInt(k[0].trim()), Integer.parseInt(k[1].trim()), System.currentTimeMillis());
				if (p != null) {
					out.add(p);
				}
			}
		}
		return out;
	}

	/** type: 0 all, 1 programmes, 2 channels, 3 users (the Category2 type codes). */
	private JSONArray search(String word, int type) throws Exception {
		JSONArray out = new JSONArray();
		if (word.isEmpty()) {
			return out;
		}
		long now = System.currentTimeMillis();
		if (type == 0 || type == 2) {
			for (JSONObject ch : channelList()) {
				if (ch.getString("name").contains(word)) {
					Schedule.Prog p = current(ch.getInt("chid"));
					out.put(o("id", p.chid, "title", ch.getString("name"), "picture", IMG + "/cover/c" + p.chid + ".png", "type", 2,
							"ext", o("pid", p.pid, "chid", p.chid, "btime", p.begin / 1000)));
				}
			}
		}
		if (type == 0 || type == 1) {
			Set<Integer> seen = new HashSet<>();
			for (Schedule.Prog p : sch.between(now - Schedule.DAY, now + Schedule.DAY)) {
				if (p.end > now && p.title.contains(word) && seen.add(p.pid)) {
					out.put(o("id", p.id, "title", p.title, "picture", cover(p, 'v'), "type", 1,
							"ext", o("pid", p.pid, "chid", p.chid, "btime", p.begin / 1000)));
				}
			}
		}
		if (type == 0 || type == 3) {
			for (User u : byUid.values()) {
				if (u.nickname.contains(word)) {
					out.put(o("id", Integer.parseInt(u.uid), "title", u.nickname, "picture", u.head, "type", 3, "ext", o()));
				}
			}
		}
		return out;
	}

	private Room pubRoom(int chid) throws Exception {
		chan(chid);
		for (Room room : rooms.values()) {
			if (room.pub && room.chid == chid) {
				return room;
			}
		}
		Room room = new Room();
		room.pub = true;
		room.id = "p" + chid;
		room.chid = chid;
		room.pushId = nextPush++;
		rooms.put(room.id, room);
		return room;
	}

	private Room room(String id, Boolean pub) {
		Room room = rooms.get(id);
		if (room == null || pub != null && room.pub != pub) {
			throw new Fail(10040, "房间不存在");
		}
		return room;
	}

	/** The private room of the request, which the user must be in (and own, if owner is set). */
	private Room member(Req r, boolean owner) {
		Room room = room(r.s("roomid"), null);
		if (!room.members.containsKey(r.user().uid) || owner && !r.user.uid.equals(room.owner)) {
			throw new Fail(10050, owner ? "只有房主可以操作" : "不是房间成员");
		}
		return room;
	}

	/** The airing a room shows: the current one of its channel (a private room keeps its own until it ends). */
	private Schedule.Prog prog(Room room) throws Exception {
		Schedule.Prog p = room.pub ? null : sch.byId(room.ptid);
		return p != null && p.chid == room.chid && p.end > System.currentTimeMillis() ? p : current(room.chid);
	}

	private JSONArray defaultName(Room room) {
		JSONArray out = new JSONArray();
		for (String uid : room.members.keySet()) {
			out.put(byUid.get(uid).nickname);
		}
		return out;
	}

	private int online(Room room) throws Exception {
		return room.pub ? viewing(room.chid) : (int) room.members.values().stream().filter(b -> b).count();
	}

	private JSONObject room(Room room) throws Exception {
		Schedule.Prog p = prog(room);
		return o("roomid", room.id, "name", room.name, "chid", room.chid, "pid", p.pid, "ptid", p.id, "talkid", room.talkId,
				"pushid", room.pushId, "invite_url", b64("http://share.tv.example/invite/" + room.key),
				"channel_name", p.channel.getString("name"), "program_name", p.title, "program_cover", cover(p, 'h'),
				"room_user_num", online(room), "default_name", defaultName(room));
	}

	private JSONObject checkIn(Req r, Room room) throws Exception {
		User u = room.pub ? r.user : r.user();
		if (u != null && room.kicked.contains(u.uid)) {
			throw new Fail(10050, "你已被移出该房间");
		}
		String token = "";
		if (u != null) {
			token = room.chatTokens.computeIfAbsent(u.uid, k -> hex(8));
			boolean wasOnline = Boolean.TRUE.equals(room.members.get(u.uid));
			room.members.put(u.uid, true);
			if (!wasOnline) {
				notice(room, 4, u, o());
			}
		}
		Schedule.Prog p = prog(room);
		views.merge(p.chid + ":" + p.pid, 1, Integer::sum);
		JSONObject info = room(room);
		info.remove("roomid");
		info.remove("invite_url");
		JSONObject out = o("roomid", room.id, "connect_info", o("pushid", room.pushId, "talkid", room.talkId,
				"uid", u != null ? u.uid : "", "talkurl", room.talkUrl, "chat_token", token, "source", "miop",
				"dispatch_url", "http://push.tv.example/dispatch?pushid=" + room.pushId), "room_info", info);
		if (!room.pub) {
			out.put("invite_url", b64("http://share.tv.example/invite/" + room.key));
		}
		return out;
	}

	/** Room notice (cmd 0 channel, 1 leave, 2 kick, 3 quit, 4 enter) to the room's push channel. */
	private void notice(Room room, int cmd, User u, JSONObject params) {
		push(room, o("type", 1, "cmd", cmd, "time", Schedule.time(System.currentTimeMillis()), "user", who(u), "params", params), null);
	}

	private void push(Room room, JSONObject msg, String exceptUid) {
		if (push != null) {
			push.send(room.pushId, msg.toString(), exceptUid);
		}
	}
}
