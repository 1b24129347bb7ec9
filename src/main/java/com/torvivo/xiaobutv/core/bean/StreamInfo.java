/*
 * Describes a live stream by its candidate hosts, per-stream statistics and app path. From these
 * it derives the viewer count and the play URL, using only the first host.
 */
package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;

public class StreamInfo extends BaseBean {
	public static class Host {
		public String address;
		public int    port;
	}

	public static class Stat {
		public String label;
		public long   count;
	}

	public long                  timestamp;
	public String                stream;
	public String                channel;
	public ArrayList<Host>       hosts   = new ArrayList<Host>();
	/**
	 * Keyed by stream name; getStreamStat reads the entry for this object's stream.
	 */
	public HashMap<String, Stat> stats   = new HashMap<String, Stat>();

	public String                app;
	public String                extra;

	/**
	 * 流量
	 */
	public long                  fileSize;

	/**
	 * 返回实时人数
	 */
	public long getStreamStat() {
		// Returns 0 when no Stat is keyed by the current stream.
		Stat stat = stats.get(stream);
		return stat != null ? stat.count : 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getUrl() {
		// Returns an empty string, not null, when there are no hosts; getHost does the same.
		if (hosts.size() == 0) {
			return "";
		}
		// Adds no separator between address and app, so one of them must carry it. For example,
		// address "a/", app "live" and stream "s1" give "a/live/s1".
		return hosts.get(0).address + app + "/" + stream;
	}

	public String getHost() {
		if (hosts.size() == 0) {
			return "";
		}
		return hosts.get(0).address;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getApp() {
		return app;
	}
}
