/*
 * Stand-in for the app's backend (the real service can't be had): the seed data and the
 * programme schedule computed from it. Each channel repeats its list of programmes from local
 * midnight; the last one of a day is cut at midnight.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Schedule {
	static final long MIN = 60000L, DAY = 1440 * MIN;

	/** One airing of a programme. id is the timeline id, pid the programme within its channel. */
	static class Prog {
		int id, pid, chid, category;
		long begin, end;
		String title, description;
		JSONObject channel;
	}

	final JSONObject seed;
	final Map<Integer, JSONObject> channels = new HashMap<>();
	private final Map<Long, List<Prog>> days = new HashMap<>();

	Schedule(String path) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		JSONArray list = seed.getJSONArray("channels");
		for (int i = 0; i < list.length(); i++) {
			channels.put(list.getJSONObject(i).getInt("chid"), list.getJSONObject(i));
		}
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static long parseTime(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (Exception e) {
			throw new Api.Fail(10030, "时间格式错误: " + s);
		}
	}

	static long today() {
		return LocalDate.now().toEpochDay();
	}

	static long midnight(long day) {
		return LocalDate.ofEpochDay(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** The airings of a channel on a day (epoch day, local time). */
	synchronized List<Prog> day(int chid, long day) throws Exception {
		long key = chid * 100000L + day;
		List<Prog> out = days.get(key);
		if (out != null) {
			return out;
		}
		out = new ArrayList<>();
		JSONObject ch = channels.get(chid);
		if (ch != null) {
			JSONArray progs = ch.getJSONArray("programs");
			long t = midnight(day), end = midnight(day + 1);
			for (int slot = 0; t < end; slot++) {
				JSONArray p = progs.getJSONArray(slot % progs.length());
				Prog g = new Prog();
				g.id = chid * 10000000 + (int) (day % 1000) * 1000 + slot;
				g.pid = chid * 1000 + slot % progs.length();
				g.chid = chid;
				g.channel = ch;
				g.title = p.getString(0);
				g.category = p.getInt(2);
				g.description = p.optString(3, g.title + "，" + ch.getString("name") + "播出。");
				g.begin = t;
				g.end = t = Math.min(end, t + p.getInt(1) * MIN);
				out.add(g);
			}
		}
		days.put(key, out);
		return out;
	}

	/** The airing of a channel at time t. */
	Prog at(int chid, long t) throws Exception {
		for (long d = today() - 1; d <= today() + 1; d++) {
			for (Prog p : day(chid, d)) {
				if (p.begin <= t && t < p.end) {
					return p;
				}
			}
		}
		return null;
	}

	Prog byId(int id) throws Exception {
		int chid = id / 10000000, dmod = id % 10000000 / 1000, slot = id % 1000;
		long day = today() - Math.floorMod(today() - dmod, 1000L);
		if (today() - day > 500) {
			day += 1000;
		}
		List<Prog> list = day(chid, day);
		return slot < list.size() ? list.get(slot) : null;
	}

	/** The airing of programme pid now on or coming next, within the days served. */
	Prog next(int chid, int pid, long t) throws Exception {
		for (long d = today(); d < today() + days(); d++) {
			for (Prog p : day(chid, d)) {
				if (p.pid == pid && p.end > t) {
					return p;
				}
			}
		}
		return null;
	}

	/** Airings of all channels that begin in [from, to). */
	List<Prog> between(long from, long to) throws Exception {
		List<Prog> out = new ArrayList<>();
		for (int chid : channels.keySet()) {
			for (long d = today() - 1; d < today() + days(); d++) {
				for (Prog p : day(chid, d)) {
					if (p.begin >= from && p.begin < to) {
						out.add(p);
					}
				}
			}
		}
		return out;
	}

	int days() {
		return seed.optInt("days", 3);
	}
}
