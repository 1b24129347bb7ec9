/*
 * Static entry points for the native player libraries. initialize rejects a null context, sets up
 * the library directory for "4.6.3", and loads the libraries only if that setup succeeds. It then
 * returns LibLoader's load state. isAvailable checks only ARM compatibility.
 */
package com.qihoo.qplayer;

import android.content.Context;

import com.qihoo.qplayer.util.LibLoadUtil;
import com.qihoo.qplayer.util.LibLoader;

public class PlayerInitializer {

    /**
     * 初始化播放器，并进行 so 加载
     * @param context Android Context
     * @return 返回 so 库加载是否成功
     */
    public static boolean initialize(Context context) throws IllegalArgumentException{
        if(context == null){
            throw new IllegalArgumentException("context param Illegal");
        }
        if (LibLoader.initLibDir(context, "4.6.3")) {
            LibLoadUtil.ensureLoaded();
        }
        return LibLoader.isLoaded();
    }
    
    /**
     * 获得播放器是否可用
     */
	public static boolean isAvailable(){
		return LibLoader.isArmCompatible();
	}
}
