/*
 * Loads the native player library in the static initializer, which runs once, on first use of the
 * class; calling the empty ensureLoaded triggers it. QMediaPlayer.staticInit runs only if the load
 * succeeds. LibLoader.initLibDir must run before this, or the load fails and this class does not
 * retry it.
 */
package com.qihoo.qplayer.util;

import com.qihoo.qplayer.QMediaPlayer;

public class LibLoadUtil {
    
    public static void ensureLoaded() {}
    
    static {
        boolean isLibLoaded = LibLoader.loadCommonLibrary();
        LogUtil.debug("LibLoadUtil", "loadCommonLibrary", "loadSuccess:" + isLibLoaded);
        if (isLibLoaded) {
            // load mediaplayer
            QMediaPlayer.staticInit();
        }
    }
}
