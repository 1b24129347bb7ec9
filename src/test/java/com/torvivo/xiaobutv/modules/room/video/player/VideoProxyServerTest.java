/*
 * Checks that VideoProxyServer.rewriteFlvStream joins FLV segments into one continuous stream: two
 * hand-built segments are written through a pipe and the bytes read back must equal a single
 * expected stream. The helpers build the header, tags and a script payload, so input and expected
 * output share one format.
 */
package com.torvivo.xiaobutv.modules.room.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class VideoProxyServerTest {

    /**
     * Written at the start of every segment by segment(), yet expected only once in the joined
     * output.
     */
    private static final byte[] FLV_HEADER = {0x46, 0x4c, 0x56, 0x01, 0x05, 0, 0, 0, 0x09, 0, 0, 0, 0};

    /** One FLV tag: type, 24-bit size, 24-bit timestamp + extension byte, stream id 0, data, previous tag size. */
    private static byte[] tag(int type, int timestamp, byte[] data) {
        // 11 bytes of tag header, the data, then the 4-byte trailing size; 5 bytes of video make a
        // 20-byte tag ending in 16.
        ByteBuffer b = ByteBuffer.allocate(11 + data.length + 4);
        b.put((byte) type).put((byte) (data.length >> 16)).put((byte) (data.length >> 8)).put((byte) data.length);
        b.put((byte) (timestamp >> 16)).put((byte) (timestamp >> 8)).put((byte) timestamp).put((byte) (timestamp >> 24));
        b.put(new byte[3]).put(data).putInt(11 + data.length);
        return b.array();
    }

    private static byte[] script(double duration) {
        // The duration double sits at byte 29 of the 40-byte payload; the rest stays zero.
        byte[] data = new byte[40];
        ByteBuffer.wrap(data).putDouble(29, duration);
        return data;
    }

    private static ByteArrayOutputStream segment(byte[]... tags) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FLV_HEADER);
        for (byte[] t : tags) {
            out.write(t);
        }
        return out;
    }

    @Test
    public void segmentsBecomeOneFlvStreamWithRebasedTimestampsAndOneHeader() throws Exception {
        VideoProxyServer server = new VideoProxyServer(0);
        // Both writes finish before the read, on one thread, so the whole output must fit the
        // pipe's default 1024-byte buffer.
        PipedInputStream in = new PipedInputStream();
        PipedOutputStream pipe = new PipedOutputStream(in);
        byte[] video = {1, 2, 3, 4, 5};
        byte[] audio = {6, 7, 8};

        // Only rewriteFlvStream is called; the server is never started.
        boolean first = server.rewriteFlvStream(segment(tag(0x12, 5000, script(12)), tag(9, 5000, video),
                tag(8, 5040, audio)), pipe, false);
        assertTrue(first);
        // The next segment's own script tag is dropped; its media continues on the same clock.
        server.rewriteFlvStream(segment(tag(0x12, 6000, script(12)), tag(9, 6000, video)), pipe, first);

        // Timestamps are rebased to the first tag: 5000 and 5040 become 0 and 40, the next
        // segment's 6000 becomes 1000, and the kept script tag's duration becomes 100000.
        ByteArrayOutputStream expected = segment(tag(0x12, 0, script(100000)), tag(9, 0, video),
                tag(8, 40, audio), tag(9, 1000, video));
        byte[] actual = new byte[in.available()];
        in.read(actual);
        assertArrayEquals(expected.toByteArray(), actual);
    }
}
