/*
 * Plays a generated FLV stream from a local HTTP server through QMediaPlayer and checks its states
 * and listener events. serve runs before each test and sends one copy of the stream for each
 * connection on an ephemeral port; close shuts the server down after the test. player registers
 * every listener, so each callback lands in events as a string. await idles the main looper, where
 * those callbacks run, until a condition holds. The second test closes the server before
 * preparing, so the connect fails.
 */
package com.qihoo.qplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.qplayer.QMediaPlayer.PlayerState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QMediaPlayer's state machine over the engine that stands in for its native library. */
@RunWith(RobolectricTestRunner.class)
public class QMediaPlayerTest {
	/**
	 * Bound to port 0 for each test. Closing it in close also ends the serving thread, through the
	 * IOException that accept throws.
	 */
	private ServerSocket server;
	private final List<String> events = new ArrayList<String>();

	/** An FLV stream: metadata 320x240, 2 s, then video tags at 0, 500, 1000 and 1500 ms. */
	static byte[] flv() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// This is the 9-byte FLV header (version 1, flags 1 for video only, header length 9),
		// followed by the four zero bytes of the first previous-tag-size field.
		out.write(new byte[] {'F', 'L', 'V', 1, 1, 0, 0, 0, 9, 0, 0, 0, 0});
		ByteArrayOutputStream meta = new ByteArrayOutputStream();
		DataOutputStream m = new DataOutputStream(meta);
		// The script tag body is AMF0: string marker 2 with "onMetaData", then ECMA array marker 8
		// with a count of 3. writeUTF writes the 16-bit length prefix that AMF0 strings use.
		m.writeByte(2);
		m.writeUTF("onMetaData");
		m.writeByte(8);
		m.writeInt(3);
		for (Object[] p : new Object[][] {{"width", 320.0}, {"height", 240.0}, {"duration", 2.0}}) {
			m.writeUTF((String) p[0]);
			// 0 is the AMF0 number marker, so each value follows as a big-endian double.
			m.writeByte(0);
			m.writeDouble((Double) p[1]);
		}
		// An empty key followed by marker 9 ends the array.
		m.write(new byte[] {0, 0, 9});
		tag(out, 18, 0, meta.toByteArray());
		for (int ts = 0; ts <= 1500; ts += 500) {
			// 0x17 marks a keyframe with codec id 7 (AVC), and 1 is an AVC NALU packet. The last
			// tag, at 1500 ms, gives the position the test expects after playback.
			tag(out, 9, ts, new byte[] {0x17, 1});
		}
		return bytes.toByteArray();
	}

	static void tag(DataOutputStream out, int type, int ts, byte[] data) throws IOException {
		// Packs the one-byte tag type above the 24-bit data size, so data longer than 0xFFFFFF
		// would spill into the type byte.
		out.writeInt(type << 24 | data.length);
		// Writes the 24-bit timestamp followed by an extended-timestamp byte of 0; for example,
		// 1500 is written as 00 05 DC 00.
		out.writeInt(ts << 8);
		// Stream id, always three zero bytes.
		out.write(new byte[] {0, 0, 0});
		out.write(data);
		// The previous-tag size is the 11-byte tag header plus the data, so a two-byte video tag
		// gives 13.
		out.writeInt(11 + data.length);
	}

	@Before
	public void serve() throws Exception {
		server = new ServerSocket(0);
		final byte[] body = flv();
		Thread t = new Thread() {
			public void run() {
				try {
					// Loops so that every prepare, including the second one in the first test,
					// gets its own connection.
					while (true) {
						Socket s = server.accept();
						InputStream in = s.getInputStream();
						// Reads the request until the CRLFCRLF that ends its headers, or until
						// EOF. n counts how much of that sequence has matched in a row.
						for (int n = 0, c; n < 4 && (c = in.read()) >= 0;) {
							// An expected character advances n. A mismatching '\r' restarts the
							// match at 1 and anything else restarts it at 0, so "\r\n\rx" resets n
							// to 0.
							n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : c == '\r' ? 1 : 0;
						}
						OutputStream out = s.getOutputStream();
						// The reply is HTTP/1.0 with no Content-Length, so closing the socket
						// marks the end of the body.
						out.write("HTTP/1.0 200 OK\r\nContent-Type: video/x-flv\r\n\r\n".getBytes());
						out.write(body);
						s.close();
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		// Marked daemon so a thread still blocked in accept never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	@After
	public void close() throws IOException {
		server.close();
	}

	private void await(Callable<Boolean> condition) throws Exception {
		// Runs up to 500 rounds of about 10 ms each. The final assert reports a condition that
		// never held.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	private QMediaPlayer player(String url) {
		QMediaPlayer p = new QMediaPlayer(RuntimeEnvironment.getApplication());
		p.setOnPreparedListener(mp -> events.add("prepared"));
		p.setOnVideoSizeChangedListener((mp, w, h) -> events.add("size " + w + "x" + h));
		p.setOnBufferingUpdateListener((mp, percent) -> events.add("buffering " + percent));
		p.setOnCompletionListener(mp -> events.add("completion"));
		p.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
		p.setDataSource(url, null);
		return p;
	}

	@Test
	public void preparesPlaysStopsPreparesAgainAndReleases() throws Exception {
		final QMediaPlayer p = player("http://127.0.0.1:" + server.getLocalPort() + "/live");
		p.prepareAsync();
		// prepareAsync switches the state to Preparing before it returns.
		assertEquals(PlayerState.Preparing, p.getState());
		await(() -> p.getState() == PlayerState.Prepared && events.contains("size 320x240"));
		// The metadata duration of 2.0 s becomes 2000 ms.
		assertEquals(2000, p.getDuration());

		p.start();
		await(() -> events.contains("completion"));
		assertEquals(PlayerState.PlaybackCompleted, p.getState());
		assertTrue(events.indexOf("buffering 0") < events.indexOf("buffering 100"));
		// This is the timestamp of the last video tag.
		assertEquals(1500, p.getCurrentPosition());

		// A prepare right after stop waits for the engine's stop-complete; then it prepares anew.
		p.stop();
		p.prepareAsync();
		// A prepare issued while the player is stopping leaves the state at Stopped.
		assertEquals(PlayerState.Stopped, p.getState());
		// Cleared so that the "prepared" awaited below comes from the second prepare.
		events.clear();
		await(() -> !p.mIsStoping);
		p.prepareAsync();
		await(() -> p.getState() == PlayerState.Prepared && events.contains("prepared"));

		p.stop();
		p.release();
		// release returns before the engine is freed; End is reached asynchronously.
		assertEquals(PlayerState.Stopped, p.getState());
		await(() -> p.getState() == PlayerState.End);
	}

	@Test
	public void unreachableSourceFailsThePrepare() throws Exception {
		int port = server.getLocalPort();
		// Closed before the prepare so the connection is refused; this close also makes the
		// serving thread exit.
		server.close();
		final QMediaPlayer p = player("http://127.0.0.1:" + port + "/live");
		p.prepareAsync();
		// An unreachable source is reported with what equal to 1.
		await(() -> events.contains("error 1"));
		assertEquals(PlayerState.Error, p.getState());
		// released after the failure, the engine is freed
		p.release();
		await(() -> p.getState() == PlayerState.End);
	}
}
