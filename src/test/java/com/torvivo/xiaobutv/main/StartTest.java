/*
 * Launches the app through Start.launch and checks that it lands on MainActivity with its four
 * tabs in order. It also checks that the program tab shows every category the seed file serves.
 * The expected labels come from the seed's program_categories, whose entries are arrays with the
 * name at index 1.
 */
package com.torvivo.xiaobutv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The start through the launcher activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

	@Test
	public void launcherHandsOverToTheFourTabsAndTheProgramTabShowsTheServedCategories() throws Exception {
		JSONArray served = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
				StandardCharsets.UTF_8)).getJSONArray("program_categories");
		List<String> categories = new ArrayList<String>();
		for (int i = 0; i < served.length(); i++) {
			// Start.texts prefixes each text with its view's id name, as the tab labels below
			// show; these category labels are expected with the prefix "-".
			categories.add("-: " + served.getJSONArray(i).getString(1));
		}

		Activity screen = Start.launch();
		assertTrue(screen instanceof MainActivity);
		View root = screen.getWindow().getDecorView();
		// The categories come from the backend, so the test waits for them with a bound of 20000
		// before asserting.
		Start.settle(() -> Start.texts(root, new ArrayList<String>()).containsAll(categories), 20000);

		List<String> texts = Start.texts(root, new ArrayList<String>());
		assertTrue(texts.toString(), texts.containsAll(categories));
		assertEquals(Arrays.asList("main_tab_text: 节目单", "main_tab_text: 频道", "main_tab_text: 房间", "main_tab_text: 我的"),
				Start.texts(root.findViewById(R.id.main_tab), new ArrayList<String>()));
	}
}
