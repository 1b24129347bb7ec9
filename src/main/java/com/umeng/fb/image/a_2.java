/*
 * Loads bitmaps into ImageViews through a singleton that holds a memory cache and a Handler that
 * applies results. A request tags the view with its URL, then either posts a cached bitmap at once
 * or starts a thread that loads the image via b_2.a, caches it and posts it. The Handler sets the
 * bitmap only if the view's tag still equals the request's URL, so a view reused for another URL
 * keeps its newer image.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.umeng.fb.util.c;

/**
 * 图片加载器
 * 
 * 内存缓存+本地缓存
 * 
 */
public class a_2 {

  private static a_2 b;
  private LruCache<String, Bitmap> c_3;
  private Handler d;
  private static final String a = a_2.class.getName();

  private a_2() {
    b();
  }

  public static a_2 a() {
    if (b == null) {
      synchronized (a_2.class) {
        if (b == null) {
          b = new a_2();
        }
      }
    }
    return b;
  }

  private void b() {
    int size = (int)Runtime.getRuntime().maxMemory();
    // Cache size is counted in bytes through sizeOf; for example, a 256 MB maximum heap gives a 32
    // MB cache.
    c_3 = new LruCache<String, Bitmap>(size / 8) {
      protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
      }

    };
    // Created without a Looper argument, so it binds to the looper of the thread that first calls
    // a(), and every setImageBitmap runs on that thread.
    d = new Handler() {
      public void handleMessage(final Message msg) {
        a_3 lm = (a_3) msg.obj;
        if (lm.c.equals(lm.b.getTag())) {
          lm.b.setImageBitmap(lm.a);
        }
      }
    };
  }

  public void a(String url, ImageView view, int defaltImageRid) {
    // Returns without touching the view when url or view is null or c.c(url) is false.
    if (url == null || !c.c(url) || view == null) {
      return;
    }
    view.setTag(url);
    Bitmap b = a(url);
    if (b != null) {
      a(url, view, b);
    } else {
      b(url, view, defaltImageRid);
    }
  }

  private void b(final String url, final ImageView view, final int defaltImageRid) {
    Thread t = new Thread(new Runnable() {
      public void run() {
        // Each cache miss starts its own thread. A null result is not cached but is still posted,
        // so a matching view gets a null bitmap.
        Bitmap b = a(url, defaltImageRid);
        a(url, b);
        a(url, view, b);
      }
    });

    t.start();
  }

  private Bitmap a(String url, int resId) {
    return b_2.a(url, resId);
  }

  class a_3 {
    Bitmap a;
    ImageView b;
    String c;

    private a_3() {
    }
  }

  private void a(String key, ImageView view, Bitmap bitmap) {
    Message msg = Message.obtain();
    a_3 lm = new a_3();
    lm.a = bitmap;
    lm.c = key;
    lm.b = view;
    msg.obj = lm;
    d.sendMessage(msg);
  }

  private void a(String key, Bitmap value) {
    // An existing entry for the key is kept rather than replaced, which matters when two threads
    // load the same URL.
    if (a(key) == null && value != null) {
      c_3.put(key, value);
    }
  }

  private Bitmap a(String key) {
    return c_3.get(key);
  }

}
