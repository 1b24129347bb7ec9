/*
 * Checks ApkChannelReader.getExtChannel against zip files written in place of the app's APK. The
 * tag after qch_ in the zip comment is returned, and the first case shows that an np_ part is
 * dropped from it. qch_default, another prefix and an empty comment all give an empty string. A
 * file whose last change is older than the age limit given as the second argument also gives an
 * empty string.
 */
package com.torvivo.xiaobutv.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelReaderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Writes an APK-like zip whose comment carries the tag, as the app's sourceDir. */
	private File apk(String tag) throws Exception {
		// Each call overwrites the same base.apk in the cache directory and points the
		// application's sourceDir at it, which is where the reader is expected to find the
		// package.
		File file = new File(app.getCacheDir(), "base.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			// The entry's few bytes only make the zip non-empty; the reader is tested on the
			// comment alone.
			zip.write(new byte[] {3, 0, 8, 0});
			zip.setComment(tag);
		}
		app.getApplicationInfo().sourceDir = file.getPath();
		return file;
	}

	@Test
	public void readsTheQchTagOfTheApk() throws Exception {
		apk("qch_np_abc123");
		assertEquals("abc123", ApkChannelReader.getExtChannel(app, 0L));
		apk("qch_wx");
		assertEquals("wx", ApkChannelReader.getExtChannel(app, 60 * 1000L));
		for (String refused : new String[] {"qch_default", "channel_wx", ""}) {
			apk(refused);
			// The refused value doubles as the assertion message, so a failure names its case.
			assertEquals(refused, "", ApkChannelReader.getExtChannel(app, 0L));
		}
		// an APK older than the threshold is not read
		apk("qch_wx").setLastModified(System.currentTimeMillis() - 120 * 1000L);
		// The file was back-dated by 120 seconds, which is past the 60 second limit, so the reader
		// must refuse it even though the tag is valid.
		assertEquals("", ApkChannelReader.getExtChannel(app, 60 * 1000L));
	}
}
