/*
 * Finds and loads the native media player library that matches the device CPU. CPU features are
 * parsed from /proc/cpuinfo once and cached; they choose the file-name suffix, which is also
 * cached. initLibDir must run first, choosing libDir as either the app's lib directory or a
 * per-project private directory, depending on which one holds the matching file. loadCommonLibrary
 * then loads that file and records the outcome in loaded.
 */
package com.qihoo.qplayer.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class LibLoader {
    private static CpuInfo              cpuInfo   = null;

    private static String               videoLibDir;
    /**
     * Set by initLibDir; while it is null, loadCommonLibrary fails without attempting a load.
     */
    private static String               libDir;
    private static String               abiSuffix;
    private static boolean loaded = false;

    /**
     * Loading is attempted only when the CPU reports ARMv6 or newer, since ARMv7 and later markers
     * also set armv6.
     */
    public static synchronized boolean isArmCompatible() {
        if (cpuInfo == null) {
            cpuInfo = getCpuInfo();
        }
        return cpuInfo.armv6;
    }

    public static class CpuInfo {
        public boolean  neon;
        public boolean  vfp;
        public boolean  armv6;
        public boolean  armv7;
        public boolean  hasTimers;
        public boolean  clflush;
        public float    bogomips;
        public int      processorCount;
    }

    /**
     * Parses the file only on the first call; later calls return the cached object.
     */
    public static CpuInfo getCpuInfo() {
        if (cpuInfo == null) {
            try {
                cpuInfo = readCpuInfo();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cpuInfo;
    }

    private static CpuInfo readCpuInfo() throws IOException {
        int processorCount = 0;
        float bogomips = -1;
        boolean clflush = false;
        boolean hasTimers = false;

        boolean neon = false;
        boolean vfp = false;
        boolean armv7 = false;
        boolean armv6 = false;
        BufferedReader reader = null;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fr);
            String line;
            // Markers are checked in this order. AArch64 and AArch32 set ARMv7, ARMv6 and NEON;
            // ARMv8 and ARMv7 set ARMv7 and ARMv6; ARMv6 alone sets only armv6. Once armv7 is set,
            // later architecture markers are skipped.
            while ((line = reader.readLine()) != null) {
                if (!armv7 && line.contains("AArch64")) {
                    armv7 = true;
                    armv6 = true;
                    neon = true;
                }
                if (!armv7 && line.contains("AArch32")) {
                    armv7 = true;
                    armv6 = true;
                    neon = true;
                }
                if (!armv7 && line.contains("ARMv8")) {
                    armv7 = true;
                    armv6 = true;
                }
                if (!armv7 && line.contains("ARMv7")) {
                    armv7 = true;
                    armv6 = true;
                }
                if (!armv7 && !armv6 && line.contains("ARMv6")) {
                    armv6 = true;
                }
                if (!clflush && line.contains("clflush size")) {
                    clflush = true;
                }
                if (!hasTimers && line.contains("microsecond timers")) {
                    hasTimers = true;
                }
                if (!neon && line.contains("neon")) {
                    neon = true;
                }
                if (!vfp && line.contains("vfp")) {
                    vfp = true;
                }
                if (line.startsWith("processor")) {
                    processorCount++;
                }
                // Parses the text after the first colon of the first bogomips line. If that text
                // does not parse, the value stays -1, so the next bogomips line is tried.
                if (bogomips < 0 && line.toLowerCase(Locale.ENGLISH).contains("bogomips")) {
                    String[] pieces = line.split(":");
                    try {
                        bogomips = Float.parseFloat(pieces[1].trim());
                    } catch (NumberFormatException e) {
                        bogomips = -1;
                    }
                }
            }
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        CpuInfo info = new CpuInfo();
        info.armv6 = armv6;
        info.armv7 = armv7;
        info.vfp = vfp;
        info.hasTimers = hasTimers;
        info.neon = neon;
        info.clflush = clflush;
        info.bogomips = bogomips;
        info.processorCount = processorCount;
        return info;
    }

    public static boolean isLoaded() {
        return loaded;
    }
    
    /**
     * The first result is cached, so a later call with a different prjid returns the directory
     * built from the first id, named "videolib_" plus that id.
     */
    public static String getVideoLibDir(Context context, String prjid) {
    	if(videoLibDir == null) {
    		String name = "videolib_" + prjid;
			videoLibDir = context.getDir(name, Context.MODE_PRIVATE).toString() + "/";
    	}
        return videoLibDir;
    }
    
    /**
     * Returns the app's lib directory beside its files directory, ending in a slash so that file
     * names can be appended.
     */
    public static String getLibDir(Context context) {
    	return context.getFilesDir().getParent() + "/lib/";
    }
    
    /**
     * Computed once from the CPU flags. ARMv7 with NEON gives "-v7a-neon", ARMv7 without NEON
     * gives "-v7a", and ARMv6 gives no suffix.
     */
    static String getAbiSuffix() {
    	if(abiSuffix == null) {
	        CpuInfo info = getCpuInfo();
	        if(info.armv7) {
	            if (info.neon) {
	            	abiSuffix = "-v7a-neon";
	            }else {
	            	abiSuffix = "-v7a";
            	}
	        }else if(info.armv6) {
	        	abiSuffix = "";
	        }
    	}
    	return abiSuffix;
    }
    
    static void loadLibrary(String libName) {
		// libName is a full path; for example, a libDir of /x/lib/ on a NEON CPU yields
		// /x/lib/libmediaplayer-armeabi-v7a-neon.so.
		System.load(libName + getAbiSuffix() + ".so");
		Log.e("CNL", "lib = " + libName + getAbiSuffix() + ".so");
    }
    
    /**
     * Returns false when libDir is unset, when the CPU is not ARM-compatible, or when the load
     * throws UnsatisfiedLinkError; loaded mirrors the result.
     */
    public static synchronized boolean loadCommonLibrary() {
    	boolean isSuccess = false;
    	if(libDir == null) {
            loaded = false;
    	} else if(isArmCompatible()) {
	        // load general lib
            try {
                loadLibrary(libDir + "libmediaplayer-armeabi");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                loaded = false;
                return isSuccess;
            }
            loaded = true;
            isSuccess = true;
        } else {
            loaded = false;
        }
        
        return isSuccess;
    }
    /**
     * 
     * 初始化so目录，优先使用lib dir，其次使用video lib dir
     * @return 找到so文件返回true，否则false
     */
    public static boolean initLibDir(Context context, String prjId) {
    	// Returns false only when neither directory holds the file. In that case libDir still
    	// points at the per-project directory, so a later loadCommonLibrary tries to load from
    	// there.
    	boolean isSuccess = true;
		if(isLibraryExist(getLibDir(context))) {
			libDir = getLibDir(context);
		}else if(isLibraryExist(getVideoLibDir(context, prjId))) {
			libDir = getVideoLibDir(context, prjId);
		}else {
			libDir = getVideoLibDir(context, prjId);
			isSuccess = false;
		}
    	return isSuccess;
    }
    
    public static boolean isLibraryExist(String soDirPath) {
      String suffix = LibLoader.getAbiSuffix();
      // Builds the same file name that loadLibrary loads, including the cached ABI suffix.
      String libName = soDirPath +  "libmediaplayer-armeabi" + suffix + ".so";
      LogUtil.debug("LibUtils", "isLibraryExist", "libName:"+libName);
      File f = new File(libName);
      if(f != null && f.exists()) {// lib exist
          return true;
      }
      return false;
  }
}
