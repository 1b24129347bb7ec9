/*
 * Reads a channel name from extra data attached to the installed APK and strips its prefixes. It
 * returns an empty string whenever nothing usable is found or reading fails.
 */
package com.torvivo.xiaobutv.util;

import android.content.Context;
import android.text.TextUtils;

import com.torvivo.xiaobutv.logging.Logger;

import java.io.File;

public class ApkChannelReader {

	
	public static String getExtChannel(Context context,long file_modify_time_threshold){
		String channel = "";
		try {
			String apkSourceDir = context.getApplicationInfo().sourceDir;
			File apkFile = new File(apkSourceDir);
			if(null!=apkFile && apkFile.exists()){
				boolean timeFlag=false;
				// A threshold of zero or less disables the age check. Otherwise the APK's
				// modification time must lie within that many milliseconds of now, in either
				// direction.
				if(file_modify_time_threshold<=0)
					timeFlag=true;
				else{
					long detla= Math.abs( apkFile.lastModified() - System.currentTimeMillis() );
					if( detla <= file_modify_time_threshold )
						timeFlag=true;
				}
				if(timeFlag){
					long exe_startTime=System.currentTimeMillis();
					String extInfo = com.qihoo.a.b_2.a(apkSourceDir);
					Logger.info("AppInfoReader", "AppInfoReader.getPackageExtInfo "+ (System.currentTimeMillis() - exe_startTime)+ "extInfo ");
					// Only values that start with qch_ and do not start with qch_default are
					// accepted; the empty branch leaves channel as "".
					if (TextUtils.isEmpty(extInfo) || (extInfo.startsWith("err") && extInfo.length() > "err".length()) || extInfo.startsWith("qch_" + "default") || (TextUtils.isEmpty(extInfo) ||!extInfo.startsWith("qch_"))){
					}else{
						Logger.info("AppInfoReader", "apk ext info =" + extInfo);
						// The first qch_ is removed, then a leading np_, so qch_np_abc yields abc
						// and qch_xyz yields xyz.
						channel = extInfo.replaceFirst("qch_", "");
						if( channel.startsWith( "np_" ) )
							channel = channel.replaceFirst("np_", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}
}
