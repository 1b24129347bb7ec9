package com.torvivo.xiaobutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The start, with Robolectric as the host: the backend stand-in, then the app as Android starts it
 * (App from the manifest, the launcher activity, then the activity it hands over to while the main
 * looper runs). Prints the visible texts by view id and saves target/screen.png.
 * Run by the README's start command; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class Start {

	@Test
	public void run() throws Exception {
		Activity screen = launch();
		settle(() -> false, 3000);
		View root = screen.getWindow().getDecorView();
		for (String line : texts(root, new ArrayList<String>())) {
			System.out.println(line);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/screen.png");
	}

	/**
	 * Starts the backend stand-in, then the app: the Application (created lazily, on first use),
	 * the launcher activity and, as the system does, the activity that one starts; returns it.
	 */
	public static Activity launch() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> launcher = build(intent).setup();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("the launcher activity handed over to nothing");
		}
		launcher.pause();
		ActivityController<? extends Activity> screen = build(next).setup();
		launcher.stop();
		settle(() -> launcher.get().isFinishing(), 10000);
		if (launcher.get().isFinishing()) {
			launcher.destroy();
		}
		return screen.get();
	}

	/** Runs the main looper, in real time for the network replies, until done or time is up. */
	public static void settle(BooleanSupplier done, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The texts of the TextViews under v that are on the screen, each as "id: text". */
	public static List<String> texts(View v, List<String> out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = "-";
			try {
				id = v.getId() == View.NO_ID ? id : v.getResources().getResourceEntryName(v.getId());
			} catch (Resources.NotFoundException e) {
				// an id made in code
			}
			out.add(id + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}
}
