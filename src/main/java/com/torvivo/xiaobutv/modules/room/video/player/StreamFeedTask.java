/*
 * Feeds a live FLV stream into a PipedOutputStream, one second-numbered segment at a time, until
 * the VideoProxyServer reports it stopped. It first settles the source URL and three timing
 * offsets, taking them from the given StreamInfo or from a cached CdnEntry, and stores them in
 * static fields of VideoProxyServer that every task shares. Each pass of the loop queues downloads
 * for the seconds in a window behind the current time. It then takes the segment for the second
 * being played and passes it through rewriteFlvStream into the pipe, and once caught up it paces
 * itself to about one segment per second.
 */
package com.torvivo.xiaobutv.modules.room.video.player;

import android.text.TextUtils;

import com.torvivo.xiaobutv.core.bean.StreamInfo;
import com.torvivo.xiaobutv.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;

/**
 * 视频下载任务逻辑类
 */
class StreamFeedTask implements Runnable {
    final VideoProxyServer server;
    final String videoKey;
    final StreamInfo timeInfo;
    final String sourceName;
    final PipedOutputStream pipe;

    StreamFeedTask(VideoProxyServer server, String videoKey, StreamInfo timeInfo, String sourceName, PipedOutputStream pipe) {
        this.server = server;
        this.videoKey = videoKey;
        this.timeInfo = timeInfo;
        this.sourceName = sourceName;
        this.pipe = pipe;
    }

    @Override
    public void run() {
        long currentTime = server.currentTimeSeconds();
        String targetUrl = server.buildClusterUrl(videoKey, server.clusterIndex);
        // Without a URL for the current cluster the task ends before it touches any shared state.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        boolean acquiredNewUrl = false;

        if (timeInfo != null) {
            // Fresh stream info replaces the cached entry and the shared offsets; updateTime is
            // the device clock in seconds minus the info's timestamp.
            VideoProxyServer.CdnEntry entry = new VideoProxyServer.CdnEntry();
            entry.expireTime = timeInfo.getTimestamp() -
                    timeInfo.getStreamStat();
            entry.updateTime = System.currentTimeMillis() / 1000
                    - timeInfo.getTimestamp();
            entry.loadedTime = timeInfo.getFileSize();
            entry.url = timeInfo.getUrl();
            VideoProxyServer.defaultDiffUpdateTime = entry.expireTime;
            VideoProxyServer.diffUpdateTime = entry.updateTime;
            VideoProxyServer.defaultLiveDelay = entry.loadedTime;
            targetUrl = entry.url;
            String updatedHost = timeInfo.getHost();
            if (!TextUtils.isEmpty(updatedHost)) {
                server.updateBaseUrl(updatedHost);
            }
            // The entry is keyed by the app value, so a later task without stream info reuses it
            // only when its videoKey equals that value.
            VideoProxyServer.cdnEntries.put(timeInfo.getApp(),entry);
        } else {
            VideoProxyServer.CdnEntry entry = VideoProxyServer.cdnEntries.get(videoKey);
            if (entry != null) {
                VideoProxyServer.defaultDiffUpdateTime = entry.expireTime;
                VideoProxyServer.diffUpdateTime = entry.updateTime;
                VideoProxyServer.defaultLiveDelay = entry.loadedTime;
                targetUrl = entry.url;
            } else {
                // With nothing cached, the task rebuilds the cluster URL before each submission,
                // so a change to clusterIndex takes effect during the loop.
                acquiredNewUrl = true;
            }
        }
        // Both cursors start at the back of the window. Example: currentTime 1000 with offsets 5,
        // 10 and 30 gives 955.
        long currentLiveTime = currentTime - VideoProxyServer.diffUpdateTime - VideoProxyServer.defaultDiffUpdateTime -  VideoProxyServer.defaultLiveDelay;
        long expectedSeconds = currentTime - VideoProxyServer.diffUpdateTime - VideoProxyServer.defaultDiffUpdateTime -  VideoProxyServer.defaultLiveDelay;

        Logger.debug("VideoServer", "current time is " + currentTime +
                " timePointData is " + currentLiveTime +
                " timePointPlay is " + expectedSeconds);

        // The timestamp state and the header flag are reset for this response; the flag is handed
        // to rewriteFlvStream and replaced by its return value.
        server.baseTimestamp = 0;
        server.lastTimestampOffset = 0;
        boolean headersPrinted = false;
        while (!server.isStopped()) {
            long loopStartTime = System.currentTimeMillis();
            currentTime = server.currentTimeSeconds();
            // The window runs from minLiveTime to minPlayTime. With the numbers above, 30/3 is 10,
            // so downloads may go up to second 975 while the oldest kept second is 955.
            long minPlayTime = currentTime - VideoProxyServer.diffUpdateTime - VideoProxyServer.defaultDiffUpdateTime -  VideoProxyServer.defaultLiveDelay/3L;

            long minLiveTime = currentTime - VideoProxyServer.diffUpdateTime - VideoProxyServer.defaultDiffUpdateTime -  VideoProxyServer.defaultLiveDelay;

            // When the download cursor has fallen behind the window, older segments are dropped
            // and the cursor jumps to the window's start.
            if (currentLiveTime < minLiveTime) {
                server.removeSegmentsBefore(minLiveTime);
                currentLiveTime = minLiveTime;
            }
            if (expectedSeconds < minLiveTime) {
                expectedSeconds = minLiveTime;
            }

            // keep at most 3 segment downloads running
            while (server.getActiveCount() < 3
                    && currentLiveTime <= minPlayTime && !server.isStopped()
                    && !server.isCacheFull()) {
                if (acquiredNewUrl) {
                    targetUrl = server.buildClusterUrl(videoKey, server.clusterIndex);
                }
                server.submitTask(targetUrl, currentLiveTime, sourceName);
                currentLiveTime ++;
            }

            ByteArrayOutputStream buffer = null;
            // wait up to 50 x 100 ms for the next segment
            int attempts = 0;
            // The loop waits only while the play cursor is behind minPlayTime; once caught up it
            // breaks at once with no buffer.
            while (attempts < 50) {
                if (expectedSeconds < minPlayTime) {
                    buffer = server.takeSegment(expectedSeconds);

                    if (buffer != null) {
                        break;
                    }
                    attempts++;
                    server.waitMillis(100);
                } else {
                    break;
                }
            }

            if (buffer == null) {

                // A segment still missing after the wait is skipped; when caught up, the cursor
                // stays where it is and the outer loop tries again.
                if (expectedSeconds < minPlayTime) {
                    expectedSeconds ++;
                }
                continue;
            }

            try {
                headersPrinted = server.rewriteFlvStream(buffer, pipe,
                        headersPrinted);
            } catch (IOException e) {
                e.printStackTrace();
                // Any failure writing to the pipe ends the feed.
                break;
            }

            long loopDuration = System.currentTimeMillis() - loopStartTime;
            // Once caught up, each pass is padded to one second, so playback advances one second
            // per second; for example, a 300 ms pass then waits 700 ms.
            if (expectedSeconds >= minPlayTime && loopDuration < 1000) {
                server.waitMillis(1000 - loopDuration);
                Logger.debug("VideoServer", "sleep time is " + (1000 - loopDuration));
            }
            expectedSeconds ++;
        }
        Logger.debug("VideoServer", "response end!!!!!!!!!!!!!!");
    }
}
