// Stand-in for a class of the closed Umeng feedback SDK kept under its obfuscated name
// (com.umeng.fb.image.b_2), with the one member com/umeng/fb/image/a_2 calls: a(url, resId)
// downloads and decodes the image, or returns null (the caller keeps resId as its default image).
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class b_2 {

    public static Bitmap a(String url, int resId) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
