/*
 * Serves a live stream to a local player over HTTP. A request for "/" loads the channel config,
 * opens a pipe and starts a StreamFeedTask thread on its write end, while the read end goes back
 * as a video/mp4 body of unknown length. Segments are downloaded by SegmentFetchTask jobs on a
 * three-thread pool and kept by segment time in segmentCache, shared through the synchronized put,
 * take, trim and check methods. stop shuts the pool and wakes any fetch pausing in waitMillis.
 */
package com.torvivo.xiaobutv.modules.room.video.player;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.core.bean.StreamInfo;
import com.torvivo.xiaobutv.core.bean.StreamResolver;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.util.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoProxyServer
        extends HttpServer {

    public static long defaultDiffUpdateTime = 120;
    public static long diffUpdateTime = 0;

    public static long defaultLiveDelay = 120;


    public static class CdnEntry {
        public String url;
        public long loadedTime;
        public long expireTime;
        public long updateTime;
    }

    static HashMap<String, CdnEntry> cdnEntries = new HashMap<String, CdnEntry>();
    /**
     * A String.format pattern with one %d for the cluster number; static, so it is shared by all
     * servers and reset by each new one's constructor.
     */
    private static String baseUrlFormat;
    private StreamResolver streamInfo;
    private boolean stopped = false;
    /**
     * Host name of the first stream source, set by fetchConfig and used only in buildUrl's log
     * labels.
     */
    private String cdnHost = "";
    /**
     * All access is synchronized on this instance.
     */
    private Map<Long, ByteArrayOutputStream> segmentCache = new HashMap<Long, ByteArrayOutputStream>();
    /**
     * First positive FLV timestamp seen; zero means none yet. It and lastTimestampOffset persist
     * across rewriteFlvStream calls, so rebasing continues from one segment to the next.
     */
    int baseTimestamp = 0;
    int lastTimestampOffset = 0;
    private int activeTaskCount = 0;
    /**
     * Cluster number cycling from 1 to 5, advanced after a fetch ends on a 404.
     */
    int clusterIndex = 1;
    private Object lock = new Object();

    private ExecutorService executor;

    public VideoProxyServer(int port) {
        super(port);
        baseUrlFormat = AppDataManager.getInstance().getConfigName();
        executor = Executors.newFixedThreadPool(3);
    }


    /**
     * Silently drops the task once the pool is shut down; otherwise the active count is raised
     * here and lowered by the task when it ends.
     */
    void submitTask(String baseUrl, long segmentTime, String host) {
        if (executor.isShutdown() || executor.isTerminated()) {
            return;
        }
        executor.submit(new SegmentFetchTask(baseUrl, segmentTime, host));
        updateActiveCount(true);
    }

    public class SegmentFetchTask
            implements Runnable {

        private String baseUrl;

        private long segmentTime;

        private String host;

        SegmentFetchTask(String baseUrl, long segmentTime, String host) {
            this.baseUrl = baseUrl;
            this.segmentTime = segmentTime;
            this.host = host;
        }

        /**
         * Makes up to five attempts, stopping early when the segment is already cached or a
         * download succeeds. Each failed attempt is followed by a pause of up to 500 ms, and any
         * exception ends the loop; both ways out lower the active count.
         */
        @Override
        public void run() {
            final String segmentUrl = buildSegmentUrl(baseUrl, segmentTime);
            try {
                for (int i = 0; i < 5; i++) {
                    if (hasSegment(segmentTime)) {
                        break;
                    }
                    long time = System.currentTimeMillis();
                    final okhttp3.Response response = ApiRequests.HttpRequests.executeGet(
                            segmentUrl, host);
                    try {
                        time = System.currentTimeMillis() - time;
                        if (response != null && response.isSuccessful()) {
                            // The whole body is buffered before putSegment, so the cache only ever
                            // receives complete segments.
                            InputStream stream = response.body().byteStream();

                            byte[] buffer = new byte[1024];
                            int count;
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            while ((count = stream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, count);
                            }
                            stream.close();
                            putSegment(segmentTime, outputStream);

                            if (time > 1000) {
                                try {
                                    Logger.writeToFile("VideoServer",
                                            "url: " + buildUrl(segmentUrl, segmentTime) + " used time: " + time + " retry count: " + i);
                                } catch (Throwable e) {
                                    //ignore
                                }
                            }
                            break;
                        }else if(response != null && response.code() == 404 && i >= 4){
                            // switch to the next cluster after the last failed retry
                            if(clusterIndex < 5){
                                // Only a 404 on the fifth attempt moves clusterIndex: 3 becomes 4,
                                // and 5 wraps back to 1.
                                clusterIndex++;
                            }else {
                                clusterIndex = 1;
                            }
                        }
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }

                    // Reached only after an unsuccessful attempt; stop's notifyWaiters cuts the
                    // pause short.
                    waitMillis(500);

                    try {
                        Logger.writeToFile("VideoServer",
                                "url: " + buildUrl(segmentUrl, segmentTime) + " used time: " + time + " retry count: " + i +
                                "current time: " + System.currentTimeMillis() / 1000  + " defaultDiffUpdateTime: " + defaultDiffUpdateTime  + " defaultLiveDelay: " + defaultLiveDelay + " clusterIdx:" + clusterIndex);
                    } catch (Throwable e) {
                        //ignore
                    }
                }
                updateActiveCount(false);
            } catch (Exception ex) {
                updateActiveCount(false);
            }
        }
    }

    private synchronized void updateActiveCount(boolean inc) {
        if (inc) {
            activeTaskCount++;
        } else {
            activeTaskCount--;
        }
    }

    synchronized final int getActiveCount() {
        return activeTaskCount;
    }

    /**
     * Builds a log label, not an address: the characters at indices 7 to 9 of the given URL,
     * cdnHost and the segment time joined by "|". A URL shorter than 10 characters throws, which
     * the calls in run catch and ignore.
     */
    public String buildUrl(String baseUrl, long segmentTime) {
        String url = "";
        if (!TextUtils.isEmpty(baseUrl)) {
            url = baseUrl.substring(7, 10) + "|";
            url += cdnHost;
            url += "|";
            url += segmentTime;
        }
        return url;
    }


    synchronized void putSegment(long segmentIndex, ByteArrayOutputStream data) {
        segmentCache.put(segmentIndex, data);
    }

    /**
     * Drops every segment strictly older than timePoint, using the iterator's remove so the map
     * can change during the walk.
     */
    synchronized void removeSegmentsBefore(long timePoint) {
        Iterator<Map.Entry<Long, ByteArrayOutputStream>> it = segmentCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ByteArrayOutputStream> entry = it.next();
            if (entry.getKey() < timePoint) {
                it.remove();
                Logger.verbose("VideoServer",
                        "clear data timepoint is " + entry.getKey() + "cache count is " + segmentCache.size());
            }
        }
    }

    /**
     * Removes what it returns, so each cached segment is handed out once; null when the time is
     * not cached.
     */
    synchronized ByteArrayOutputStream takeSegment(long segmentIndex) {
        ByteArrayOutputStream data = null;
        if (segmentCache.containsKey(segmentIndex)) {
            data = segmentCache.get(segmentIndex);
            segmentCache.remove(segmentIndex);
        }
        return data;
    }

    synchronized boolean hasSegment(long segmentIndex) {
        return segmentCache.containsKey(segmentIndex);
    }

    synchronized boolean isCacheFull() {
        return segmentCache.size() >= 60;
    }

    /**
     * Segments of the previous stream are discarded under the cache lock before the new resolver
     * is stored.
     */
    public void setStreamInfo(StreamResolver streamInfo) {
        synchronized (this) {
            segmentCache.clear();
        }
        this.streamInfo = streamInfo;
    }

    @Override
    public WebResponse serve(HttpSession session) {
        Log.d("VideoServer","OnRequest: " + session.getUri());
        if ("/".equals(session.getUri())) {
            return serveIndex(session);
        } else {
            return serveNotFound(session, session.getUri());
        }
    }

    /**
     * Uses the first stream source and its user agent. A failed config load is reported but
     * streaming still starts with a null config; any error is logged and a null response returned.
     */
    public WebResponse serveIndex(HttpSession session) {
        WebResponse response = null;
        try {
            String hostUrl = streamInfo.sources.get(0).name;
            String headers = streamInfo.getUserAgent(0);
            StreamInfo info = fetchConfig();
            if (info == null) {
                EventTracker.reportEvent(App.getInstance(), EventTracker.readVideoConfigFailed);
            }
            PipedInputStream inputStream = new PipedInputStream();
            PipedOutputStream outputStream = new PipedOutputStream(inputStream);
            // The feed runs on its own thread because writing to and reading from a connected pipe
            // on one thread can deadlock once the pipe buffer fills.
            new Thread(new StreamFeedTask(this, hostUrl, info, headers, outputStream)).start();
            response = newStreamResponse(WebResponse.ResponseStatus.OK, "video/mp4",
                    inputStream, -1);
        } catch (Throwable e) {
            Logger.verbose("VideoServer", e.getMessage());
        }
        return response;
    }

    public WebResponse serveNotFound(HttpSession session, String info) {
        Log.d("VideoServer","OnRequest: " + "response404" + info);
        // The page names the requested path and is sent with status OK.
        final String html = "Sorry, Can't Found " + info + " !";
        return newTextResponse(WebResponse.ResponseStatus.OK, "text/plain",
                "<!DOCTYPE html><html><body>" + html + "</body></html>\n");
    }

    /**
     * Appends the segment time in lowercase hex, so time 255 gives baseUrl + "/ff.pp".
     */
    public String buildSegmentUrl(String baseUrl, long segmentTime) {
        return baseUrl + "/" + Long.toString(segmentTime, 16) + ".pp";
    }

    /**
     * Fills the cluster number into the pattern and appends the host and "/UHD"; null when no
     * pattern is set. With the pattern "a%d.b.c", host "x" and index 3 the result is
     * "a3.b.cx/UHD".
     */
    public String buildClusterUrl(String host, int index){
        return TextUtils.isEmpty(baseUrlFormat) ? null : String.format(baseUrlFormat, index) + host + "/UHD";
    }

    /**
     * Copies whole FLV tags from one segment into the pipe with rebased timestamps. The first flag
     * carries state between calls: while false, tags are dropped until a script tag, which is
     * written after the header and sets it true; once true, audio and video tags are kept and
     * later script tags dropped.
     */
    public boolean rewriteFlvStream(ByteArrayOutputStream inputStream, PipedOutputStream outputStream, boolean first) throws IOException {
        byte[] buffer = inputStream.toByteArray();
        int length = buffer.length;
        ByteArrayOutputStream outputStream1 = new ByteArrayOutputStream();
        for (int i = 4; i < length - 10; i++) {
            // A candidate tag has type byte 8, 9 or 18 and zero bytes at offsets 8 to 10; the loop
            // bound keeps the read at i + 10 inside the buffer.
            if ((buffer[i] == 0x08 || buffer[i] == 0x09 || buffer[i] == 0x12)
                    && buffer[i + 8] == 0 && buffer[i + 9] == 0 && buffer[i + 10] == 0) {
                boolean scriptFlag = false;
                if (buffer[i] == 0x12) {
                    scriptFlag = true;
                }
                // 24-bit big-endian payload size; a full tag spans 11 header bytes, the payload
                // and a 4-byte trailer.
                int bSize = ((buffer[i + 1] & 0xff) << 16)
                        | ((buffer[i + 2] & 0xff) << 8)
                        | (buffer[i + 3] & 0xff);
                // Tags that would run past the buffer are skipped, as are script tags too short
                // for the 8-byte write at offset 40.
                if (i + bSize + 11 + 4 > length || (scriptFlag && i + 40 + 8 > length)) {
                    continue;
                }
                // Bytes 4 to 6 hold the low 24 bits and byte 7 the top 8 bits of the timestamp.
                int timestamp = ((buffer[i + 7] & 0xff) << 24)
                        | ((buffer[i + 4] & 0xff) << 16)
                        | ((buffer[i + 5] & 0xff) << 8)
                        | ((buffer[i + 6] & 0xff));

                if(baseTimestamp == 0 && timestamp > 0){
                    baseTimestamp = timestamp;
                }

                // With base 5000, a tag at 5400 is written as 400. A zero timestamp becomes
                // lastTimestampOffset once output has started; every other case, the base tag
                // included, becomes 0.
                int currentOffset = 0;
                if(timestamp > baseTimestamp && baseTimestamp > 0){
                    currentOffset = timestamp - baseTimestamp;
                    lastTimestampOffset = currentOffset;
                }

                if(timestamp == 0 && first){
                    currentOffset = lastTimestampOffset;
                }

                // write the rebased timestamp back into the tag header
                buffer[i + 7] = (byte) ((currentOffset >> 24) & 0xff);
                buffer[i + 4] = (byte) ((currentOffset >> 16) & 0xff);
                buffer[i + 5] = (byte) ((currentOffset >> 8) & 0xff);
                buffer[i + 6] = (byte) ((currentOffset >> 0) & 0xff);

                if (scriptFlag && !first) {
                    //Flv头信息
                    outputStream1.write(new byte[]{0x46, 0x4c, 0x56, 0x01, 0x05, 00, 00, 00, 0x09, 00, 00, 00, 00});
                    //修改时间
                    byte[] time = doubleToBytes(100000);
                    // Fills offsets 40 to 47 of the tag, which the length check above keeps inside
                    // the buffer.
                    int i1 = 0;
                    for (byte b1 : time) {
                        buffer[i + 40 + i1++] = b1;
                    }

                    outputStream1.write(buffer, i, bSize + 11 + 4);
                    first = true;
                } else if (first && !scriptFlag) {
                    outputStream1.write(buffer, i, bSize + 11 + 4);
                }
                // Jumps to the last trailer byte so the loop's increment lands on the next tag: a
                // tag at 13 with size 100 moves i to 127, and the next check is at 128.
                i = i + bSize + 11 + 3;
            }
        }
        // Nothing reaches the pipe until a script tag has started the output.
        if (first) {
            outputStream.write(outputStream1.toByteArray());
        }
        return first;
    }

    /**
     * WifiInfo gives the address as an int whose lowest byte is the first octet, so the octets are
     * read from low byte to high.
     */
    public static String getLocalIp(Context paramContext) {
        int i = ((WifiManager) paramContext.getSystemService("wifi"))
                .getConnectionInfo().getIpAddress();
        return ((i & 0xFF) + "." + (0xFF & i >> 8) + "." + (0xFF & i >> 16) + "."
                + (0xFF & i >> 24));
    }

    public static byte[] doubleToBytes(double d) {
        byte[] bytes = new byte[8];
        long l = Double.doubleToLongBits(d);
        bytes[0] = (byte) (l >>> 56);
        bytes[1] = (byte) (l >>> 48);
        bytes[2] = (byte) (l >>> 40);
        bytes[3] = (byte) (l >>> 32);
        bytes[4] = (byte) (l >>> 24);
        bytes[5] = (byte) (l >>> 16);
        bytes[6] = (byte) (l >>> 8);
        bytes[7] = (byte) (l >>> 0);
        return bytes;
    }

    /**
     * Loads the channel config from the first stream source, recording its host in cdnHost, and
     * maps the decoded JSON into a StreamInfo, leaving absent keys at their defaults. The
     * do-while(false) lets an empty source list break straight to returning null; any exception,
     * such as a null response, an oversized body or malformed JSON, also yields null, since exist
     * is set only after parsing completes.
     */
    public StreamInfo fetchConfig() {
        StreamInfo exist = null;
        String key = "";
        do {
            if (streamInfo.sources.size() == 0) {
                break;
            }
            StreamResolver.Source source = streamInfo.sources.get(0);
            cdnHost = source.name;
            String userAgent = source.headers;
            okhttp3.Response response = ApiRequests.HttpRequests.fetchChannelConf(cdnHost, userAgent);
            try {
                InputStream inputStream = response.body().byteStream();
                byte[] resultBytes = new byte[256 * 1024];
                byte[] buffer = new byte[1024];
                int bytesRead;
                // repeating XOR key of the config response
                byte[] xorKey = new byte[]{0x00, 0x00, 0x00};
                int keyIndex = 0;
                int index = 0;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // Rejects a chunk that no longer fits: with 261900 of 262144 bytes used, a
                    // 1024-byte read exceeds the 244 left and throws.
                    if (bytesRead > resultBytes.length - index) {
                        inputStream.close();
                        throw new IOException("config response exceeds " + resultBytes.length + " bytes");
                    }
                    for (int i = 0; i < bytesRead; i++) {
                        // keyIndex keeps counting across reads, so the key position continues
                        // where the previous chunk stopped.
                        resultBytes[index + i] = (byte) (buffer[i] ^ (xorKey[keyIndex % 3]));
                        keyIndex++;
                    }
                    index += bytesRead;
                }

                key = new String(resultBytes, 0, index);
                StreamInfo data = new StreamInfo();
                JSONObject jsonObject;
                JSONObject jsonDate;
                JSONObject result;
                JSONArray array;
                JSONObject obj;

                jsonObject = new JSONObject(key);
                if (jsonObject != null && jsonObject.has("cconf")) {
                    jsonDate = jsonObject.getJSONObject("cconf");
                    if (jsonDate != null && jsonDate.has("cdns")) {
                        Object cdns = jsonDate.get("cdns");
                        // A cdns value that is not an array is ignored; each element's cdn goes to
                        // address and weight to port.
                        if (cdns instanceof JSONArray) {
                            array = (JSONArray) cdns;
                            for (int i = 0; i < array.length(); i++) {
                                obj = array.getJSONObject(i);
                                StreamInfo.Host host = new StreamInfo.Host();
                                if (obj.has("cdn")) {
                                    host.address = obj.getString("cdn");
                                }
                                if (obj.has("weight")) {
                                    host.port = obj.getInt("weight");
                                }
                                data.hosts.add(host);
                            }
                        }

                    }

                    if (jsonDate != null && jsonDate.has("channelId")) {
                        data.app = jsonDate.getString("channelId");
                    }
                    if (jsonDate != null && jsonDate.has("primary_res")) {
                        data.stream = jsonDate.getString("primary_res");
                    }
                    if (jsonDate != null && jsonDate.has("verifyTime")) {
                        data.timestamp = jsonDate.getLong("verifyTime");
                    }

                    if (jsonDate != null && jsonDate.has("res")) {
                        result = jsonDate.getJSONObject("res");
                        Iterator<?> it = result.keys();
                        String key2;
                        while (it.hasNext()) {
                            key2 = it.next().toString();
                            // Every value under res must be an object, otherwise getJSONObject
                            // throws and the whole config load returns null.
                            JSONObject metaData = result.getJSONObject(key2);
                            StreamInfo.Stat stat = new StreamInfo.Stat();
                            if (metaData != null && metaData.has("metadata")) {
                                stat.label = metaData.getString("metadata");
                            }
                            if (metaData != null && metaData.has("updateTime")) {
                                stat.count = metaData.getLong("updateTime");
                            }
                            data.stats.put(key2, stat);
                        }
                    }
                }

                if (jsonObject != null && jsonObject.has("pconf")) {
                    result = jsonObject.getJSONObject("pconf");
                    if (result != null && result.has("tracker")) {
                        data.channel = result.getString("tracker");
                    }
                    if (result != null && result.has("backtracker")) {
                        data.extra = result.getString("backtracker");
                    }
                    if (result != null && result.has("livedelay_w")) {
                        data.fileSize = result.getLong("livedelay_w");
                    }

                }

                exist = data;

                Logger.verbose("VideoServer", key);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } while (false);
        return exist;
    }


    /**
     * Shutting the pool lets already-submitted tasks run but accepts no more, and the wake-up
     * makes tasks pausing between attempts continue at once.
     */
    @Override
    public void stop() {
        super.stop();
        stopped = true;
        executor.shutdown();
        notifyWaiters();
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Turns a host name into a cluster pattern by replacing the trailing digits of its first label
     * with %d, so "a7.b.c" becomes "a%d.b.c". A label without trailing digits gets %d appended, an
     * all-digit label keeps all but its last digit, and a URL without dots ends with "%d.".
     */
    void updateBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] parts = url.split("\\.");
        if (parts.length > 0) {
            String part = parts[0];
            int index = part.length() - 1;
            for (int i = part.length() - 1; i >= 0; i--) {
                if (!TextUtils.isDigitsOnly(part.substring(i))) {
                    index = i + 1;
                    break;
                }
            }
            String builder = part.substring(0, index) +
                    "%d" + ".";
            for (int i = 1; i < parts.length; i++) {
                builder += parts[i];
                if (i < parts.length - 1) {
                    builder += ".";
                }
            }

            baseUrlFormat = builder;
        }
    }

    /**
     * Returns after the timeout or when notifyWaiters runs; an interrupt is printed and swallowed,
     * leaving the thread's interrupt flag cleared.
     */
    final void waitMillis(long timeout) {
        try {
            if (lock != null) {
                synchronized (lock) {
                    lock.wait(timeout);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void notifyWaiters() {
        if (lock != null) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * serverTimeDiff is always 0, so this is plain epoch seconds.
     */
    final long currentTimeSeconds() {
        long serverTimeDiff = 0;
        return (System.currentTimeMillis() / 1000) - serverTimeDiff;
    }


}
