// Stand-in for a class of the closed Umeng feedback SDK kept under its obfuscated name
// (com.umeng.fb.util.c), with the one member com/umeng/fb/image/a_2 calls: c(url) tells whether a
// string is an http(s) URL.
package com.umeng.fb.util;

import android.webkit.URLUtil;

public class c {

    public static boolean c(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
