package com.torvivo.xiaobutv.modules.account;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.error.ApiException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTmpTest {
	@Test
	public void t() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		final StringBuilder sb = new StringBuilder();
		AppDataManager.getInstance().fetchBean(new ValueCallback<Category>() {
			public void onValue(Category c) { sb.append("ok " + c.id); }
			public void onError(ApiException e) { sb.append("err " + e.code + " " + e.reason); e.printStackTrace(System.out); }
		}, "13800000000");
		for (int i = 0; i < 200 && sb.length() == 0; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
		System.out.println("DBG " + sb);
	}
}
