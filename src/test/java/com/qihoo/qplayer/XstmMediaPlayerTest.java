/*
 * Drives XstmMediaPlayer against the backend started from the seed file, first with xstm addresses
 * and then with a DRM description. setUp starts the backend and gives the app's package a signing
 * certificate before any player exists. player records info objects, prepared and error events
 * into events. await idles the main looper until a condition holds or about ten seconds pass.
 */
package com.qihoo.qplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.qihoo.qplayer.QMediaPlayer.PlayerState;
import com.qihoo.qplayer.model.DrmInfo;
import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.request.XstmRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's xstm and DRM sources against the backend stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public class XstmMediaPlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> events = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		// HttpClientFactory hashes the first signing certificate, which Robolectric leaves out.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("30820122")};
	}

	private void await(Callable<Boolean> condition) throws Exception {
		// Runs up to 1000 rounds of roughly 10 ms each; the final assert reports a condition that
		// never held.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	private XstmMediaPlayer player() {
		XstmMediaPlayer p = new XstmMediaPlayer(app);
		// Info objects are stored as they arrive; the test expects the first one to be the
		// resolved JSON string.
		p.setOnInfoListener((mp, info) -> events.add(info));
		p.setOnPreparedListener(mp -> events.add("prepared"));
		p.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
		return p;
	}

	@Test
	public void xstmSourceIsResolvedByTheServedLuaLibrariesAndPrepares() throws Exception {
		// sd: the site library builds the address; hd: the site library declines and the robot resolves it
		for (String quality : new String[] {"sd", "hd"}) {
			// Cleared each round so that events.get(0) is this player's first info.
			events.clear();
			final XstmMediaPlayer p = player();
			p.setDataSource("http://xstm.v.example/xstm?site=live&id=3&q=" + quality);
			p.prepareAsync();
			await(() -> p.getState() == PlayerState.Prepared);
			// Reads the url of the first entry in that JSON's videos array.
			String url = new JSONObject((String) events.get(0)).getJSONArray("videos").getJSONObject(0).getString("url");
			// The quality from the query string reappears as a path segment, followed by a hex
			// file name with a .pp suffix.
			assertTrue(url, url.matches("http://pp1\\.media\\.example/live/c3/" + quality + "/[0-9a-f]+\\.pp"));
			// For either quality, both android.lua and the site library are cached under script in
			// filesDir.
			assertTrue(new File(app.getFilesDir(), "script/android.lua").isFile() && new File(app.getFilesDir(), "script/site/live.lua").isFile());
			// robot.lua is written only in the hd round, where the site library declines.
			assertEquals(quality.equals("hd"), new File(app.getFilesDir(), "script/robot.lua").isFile());
			// Stopped and released each round so the next quality starts with a fresh player.
			p.stop();
			p.release();
		}

		// a page the server does not serve: its refusal page (HTML) is error code 1
		final XstmInfo[] result = new XstmInfo[1];
		XstmRequest request = new XstmRequest(app);
		// The one-element array lets the lambda store the callback's result, which await then
		// polls.
		request.setCallback((loader, info) -> result[0] = (XstmInfo) info);
		// The seed has no entry for id 999.
		request.executeTask("http://xstm.v.example/xstm?site=live&id=999");
		await(() -> result[0] != null);
		assertEquals(1, result[0].errorCode);
	}

	@Test
	public void drmSourceIsRefusedByTheLicenceServerAndDoesNotPlay() throws Exception {
		final XstmMediaPlayer p = player();
		// needDrm returning true sends the player through the licence step. The xstm JSON points
		// at a url of the same shape the sd round resolves.
		p.setDataSource(new DrmInfo() {
			public String getVid() {
				return "c3";
			}

			public String getDrmType() {
				return "1";
			}

			public boolean needDrm() {
				return true;
			}

			public String getXstmJson() {
				return "{\"videos\":[{\"url\":\"http://pp1.media.example/live/c3/sd/1.pp\"}]}";
			}
		});
		p.prepareAsync();
		// The licence refusal arrives as error 1.
		await(() -> events.contains("error 1"));
		assertEquals(PlayerState.Error, p.getState());
		// Once refused, the player never reports prepared.
		assertFalse(events.contains("prepared"));
	}
}
