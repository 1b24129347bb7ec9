/*
 * Stand-in for the player's native library (libmediaplayer-armeabi*.so) behind the native methods of
 * com.qihoo.qplayer.QMediaPlayer. It decodes and draws nothing: it reads the FLV stream it is given over
 * HTTP, takes the video size and duration from the FLV metadata, runs a play clock over the timestamps of
 * the tags it has read, and posts the events QMediaPlayer's EventHandler handles: prepared, video size,
 * buffering begin/progress/end, network jitter, stream end, completion, stream error, seek complete, and
 * stop complete after every stop.
 */
package com.qihoo.qplayer.engine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NativePlayer {

	/** Receives the events that the native code posts through postEventFromNative. */
	public interface EventSink {
		void post(int what, int arg1, int arg2, Object obj);
	}

	private static final int PREPARED = 1, COMPLETE = 2, BUFFERING = 3, SEEK_COMPLETE = 4, VIDEO_SIZE = 5,
			BUFFERING_BEGIN = 1005, BUFFERING_END = 1006, STREAM_END = 1007, STREAM_ERROR = 1009,
			NETWORK_JITTER = 1012, STOP_COMPLETE = 1013;
	/** Media buffered ahead of the play position before buffering ends (ms). */
	private static final int PREROLL = 1000;
	/** The reader waits while it is this far ahead of the play position (ms). */
	private static final int READ_AHEAD = 10000;
	/** No data for this long while buffering counts as network jitter (ms). */
	private static final int STALL = 5000;

	private static int lastId;
	private static String userAgent = "";

	private final Map<String, Integer> params = new HashMap<String, Integer>();
	private final Map<String, String> headers = new HashMap<String, String>();
	private EventSink sink;
	private String url;
	private Object surface;
	private byte[] encryptKey;
	private long maxCacheSize;
	private Object audioTrack;

	/** Bumped by every prepare, stop and release: events of an older read are dropped. */
	private int session;
	private HttpURLConnection connection;
	private boolean prepared, eof, playing, buffering, started;
	private int width, height, duration;
	/** Timestamp of the first audio/video tag, and the newest one read, relative to it (ms). */
	private int firstTs = -1, bufferedTo;
	/** Play position at {@link #since} (ms), while the clock runs. */
	private int position;
	private long since, lastData;
	private int lastPercent = -1;

	public static synchronized int init(String ua, String qua, String cacheName, int version) {
		userAgent = ua == null ? "" : ua;
		return 1;
	}

	/** Returns the native context, never 0. */
	public synchronized int setup(EventSink sink) {
		this.sink = sink;
		synchronized (NativePlayer.class) {
			return ++lastId;
		}
	}

	public synchronized void setParam(String key, int value) {
		params.put(key, value);
	}

	public synchronized void setSurface(Object surface) {
		this.surface = surface;
	}

	public synchronized void detachSurface() {
		surface = null;
	}

	public synchronized void setEncryptKey(byte[] key) {
		encryptKey = key;
	}

	public synchronized void setMaxCacheSize(long size) {
		maxCacheSize = size;
	}

	public synchronized void audioTrackReady(Object track) {
		audioTrack = track;
	}

	/** Takes "json://{header:{...},videos:[{url}...]}" as QMediaPlayer writes it, or a plain URL. */
	public synchronized void setDataSource(String source, String[] keys, String[] values) {
		url = null;
		headers.clear();
		try {
			if (source.startsWith("json://")) {
				JSONObject json = new JSONObject(source.substring(7));
				JSONObject header = json.optJSONObject("header");
				if (header != null) {
					for (Iterator<String> it = header.keys(); it.hasNext();) {
						String k = it.next();
						headers.put(k, header.getString(k));
					}
				}
				JSONArray videos = json.getJSONArray("videos");
				url = videos.getJSONObject(0).getString("url");
			} else {
				url = source;
			}
		} catch (Exception e) {
			url = null;
		}
		for (int i = 0; keys != null && i < keys.length; i++) {
			headers.put(keys[i], values[i]);
		}
	}

	/** Returns 0 when there is nothing to read; else the result comes later as PREPARED. */
	public synchronized int prepareAsync(int flags) {
		if (url == null) {
			return 0;
		}
		final int s = ++session;
		prepared = eof = playing = buffering = started = false;
		width = height = duration = bufferedTo = position = 0;
		firstTs = lastPercent = -1;
		lastData = System.currentTimeMillis();
		final String source = url;
		final Map<String, String> h = new HashMap<String, String>(headers);
		start(new Runnable() {
			public void run() {
				read(s, source, h);
			}
		});
		start(new Runnable() {
			public void run() {
				clock(s);
			}
		});
		return 1;
	}

	public synchronized void start() {
		started = true;
		if (!playing) {
			playing = true;
			buffering = true;
			post(session, BUFFERING_BEGIN, 0, 0, null);
		}
	}

	public synchronized void pause() {
		position = getCurrentPosition();
		playing = false;
	}

	public synchronized void stop() {
		close();
		playing = false;
		if (sink != null) {
			sink.post(STOP_COMPLETE, 0, 0, null);
		}
	}

	public synchronized void release() {
		close();
		playing = false;
		sink = null;
	}

	public synchronized void seekTo(int msec) {
		position = Math.max(0, Math.min(msec, bufferedTo));
		since = System.currentTimeMillis();
		post(session, SEEK_COMPLETE, 0, 0, null);
	}

	public synchronized int getCurrentPosition() {
		if (playing && !buffering) {
			return (int) Math.min(bufferedTo, position + System.currentTimeMillis() - since);
		}
		return position;
	}

	public synchronized int getBufferedPosition() {
		return bufferedTo;
	}

	public synchronized int getDuration() {
		return duration;
	}

	public synchronized int getVideoWidth() {
		return width;
	}

	public synchronized int getVideoHeight() {
		return height;
	}

	/** Set only once started, from the "hardware" parameter. */
	public synchronized boolean isUseHardware() {
		Integer hardware = params.get("hardware");
		return started && hardware != null && hardware == 1;
	}

	/** The engine makes no HLS addresses. */
	public static String getHLSUrl(String newUrl, String resultedUrl) {
		return "";
	}

	/** Reads the stream's FLV metadata: {"duration": ms, "fileformat": "flv"}, or null. */
	public static String getVideoInfo(String url, String other) {
		HttpURLConnection c = null;
		try {
			c = open(url, new HashMap<String, String>());
			DataInputStream in = flv(c.getInputStream());
			if (in.read() != 18) {
				return null;
			}
			Map<String, Object> meta = metadata(tag(in));
			return new JSONObject().put("duration", seconds(meta, "duration") * 1000).put("fileformat", "flv").toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r, "NativePlayer");
		t.setDaemon(true);
		t.start();
	}

	private void close() {
		session++;
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private synchronized boolean post(int s, int what, int arg1, int arg2, Object obj) {
		if (s != session || sink == null) {
			return false;
		}
		sink.post(what, arg1, arg2, obj);
		return true;
	}

	private void read(int s, String source, Map<String, String> h) {
		HttpURLConnection c = null;
		try {
			c = open(source, h);
			synchronized (this) {
				if (s != session) {
					c.disconnect();
					return;
				}
				connection = c;
			}
			DataInputStream in = flv(c.getInputStream());
			for (int type; (type = in.read()) >= 0;) {
				byte[] data = tag(in);
				int ts = (data[3] & 0xff) << 24 | (data[0] & 0xff) << 16 | (data[1] & 0xff) << 8 | (data[2] & 0xff);
				synchronized (this) {
					if (s != session) {
						return;
					}
					lastData = System.currentTimeMillis();
					if (type == 18 && !prepared) {
						Map<String, Object> meta = metadata(data);
						width = (int) seconds(meta, "width");
						height = (int) seconds(meta, "height");
						duration = (int) (seconds(meta, "duration") * 1000);
					} else if (type == 8 || type == 9) {
						if (firstTs < 0) {
							firstTs = ts;
						}
						bufferedTo = Math.max(bufferedTo, ts - firstTs);
					}
					if (!prepared) {
						prepared = true;
						post(s, PREPARED, 1, 0, null);
						if (width > 0 && height > 0) {
							post(s, VIDEO_SIZE, width, height, null);
						}
					}
				}
				while (aheadOfPlay(s) > READ_AHEAD) {
					Thread.sleep(100);
				}
			}
			synchronized (this) {
				if (!prepared) {
					post(s, PREPARED, 0, 0, null);
				} else {
					eof = true;
					post(s, STREAM_END, 0, 0, null);
				}
			}
		} catch (Exception e) {
			synchronized (this) {
				post(s, prepared ? STREAM_ERROR : PREPARED, 0, 0, prepared ? e.toString() : null);
			}
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private synchronized int aheadOfPlay(int s) {
		return s != session ? 0 : bufferedTo - getCurrentPosition();
	}

	/** Every 100 ms while this session lasts: buffering begin/end, completion and jitter. */
	private void clock(int s) {
		try {
			while (true) {
				synchronized (this) {
					if (s != session) {
						return;
					}
					long now = System.currentTimeMillis();
					if (playing && buffering) {
						int ahead = bufferedTo - position;
						if (eof || ahead >= PREROLL) {
							buffering = false;
							since = now;
							lastPercent = -1;
							post(s, BUFFERING_END, 100, ahead, null);
						} else if (ahead * 100 / PREROLL != lastPercent) {
							lastPercent = ahead * 100 / PREROLL;
							post(s, BUFFERING, lastPercent, ahead, null);
						}
					} else if (playing && getCurrentPosition() >= bufferedTo) {
						position = bufferedTo;
						if (eof) {
							playing = false;
							post(s, COMPLETE, 0, 0, null);
						} else {
							buffering = true;
							post(s, BUFFERING_BEGIN, 0, 0, null);
						}
					}
					if (playing && buffering && !eof && now - lastData > STALL) {
						lastData = now;
						post(s, NETWORK_JITTER, 0, 0, null);
					}
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			// the session ends with the thread
		}
	}

	private static HttpURLConnection open(String source, Map<String, String> h) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
		c.setConnectTimeout(10000);
		if (!userAgent.isEmpty()) {
			c.setRequestProperty("User-Agent", userAgent);
		}
		for (Map.Entry<String, String> e : h.entrySet()) {
			c.setRequestProperty(e.getKey(), e.getValue());
		}
		if (c.getResponseCode() / 100 != 2) {
			throw new IOException("HTTP " + c.getResponseCode());
		}
		return c;
	}

	/** Checks the FLV header and skips it and the first previous-tag-size field. */
	private static DataInputStream flv(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
		byte[] header = new byte[9];
		in.readFully(header);
		if (header[0] != 'F' || header[1] != 'L' || header[2] != 'V') {
			throw new IOException("not FLV");
		}
		in.skipBytes(readInt(header, 5) - 9 + 4);
		return in;
	}

	/**
	 * Reads the rest of a tag whose type byte was read: returns timestamp (3 bytes), extended timestamp,
	 * stream id (3 bytes) and the data, and skips the previous-tag-size field.
	 */
	private static byte[] tag(DataInputStream in) throws IOException {
		int size = in.readUnsignedByte() << 16 | in.readUnsignedShort();
		byte[] tag = new byte[7 + size];
		in.readFully(tag);
		in.readInt();
		return tag;
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	private static double seconds(Map<String, Object> meta, String key) {
		Object v = meta.get(key);
		return v instanceof Double ? (Double) v : 0;
	}

	/** The AMF0 "onMetaData" script tag's properties. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> metadata(byte[] tag) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(tag, 7, tag.length - 7));
			amf(in);
			Object value = amf(in);
			if (value instanceof Map) {
				return (Map<String, Object>) value;
			}
		} catch (IOException e) {
			// no usable metadata
		}
		return new HashMap<String, Object>();
	}

	private static Object amf(DataInputStream in) throws IOException {
		int type = in.readUnsignedByte();
		switch (type) {
		case 0:
			return in.readDouble();
		case 1:
			return in.readUnsignedByte() != 0;
		case 2:
			return string(in, in.readUnsignedShort());
		case 3:
		case 8:
			if (type == 8) {
				in.readInt();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			for (String key; !(key = string(in, in.readUnsignedShort())).isEmpty();) {
				map.put(key, amf(in));
			}
			in.readUnsignedByte();
			return map;
		case 10:
			Object[] list = new Object[in.readInt()];
			for (int i = 0; i < list.length; i++) {
				list[i] = amf(in);
			}
			return list;
		case 11:
			in.skipBytes(10);
			return null;
		case 12:
			return string(in, in.readInt());
		default:
			return null;
		}
	}

	private static String string(DataInputStream in, int length) throws IOException {
		byte[] b = new byte[length];
		in.readFully(b);
		return new String(b, "UTF-8");
	}
}
