/*
 * Records uncaught exceptions to a crash log, then hands them to the handler that was installed
 * before. init saves the existing default handler, notes the start time and installs this object.
 * On a crash, uncaughtException sets a flag in preferences, renames any earlier crash file and
 * writes a new report built by buildCrashReport. It then delegates to the saved handler. init must
 * run first, since the saved handler is called unconditionally.
 */
package com.torvivo.xiaobutv.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.logging.Logger;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private long startTime;

	public void init(Context ctx)
	{
		this.context = ctx;
		this.startTime = System.currentTimeMillis();
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * The flag and the file are written before delegating, because the default handler normally
	 * ends the process. commit stores the flag synchronously for the same reason.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Logger.error("crash",
				"##################### App Crashed, Exception Caught By Exception Handler ############################");
		ex.printStackTrace();
		this.onCrashPrepare();

		if (this.context != null)
		{
			SharedPreferences sp = this.context.getSharedPreferences("crash_log",Context.MODE_PRIVATE);
			sp.edit().putBoolean("is_crash", true).commit();
		}

		if (!AppConfig.logDir.exists())
			AppConfig.logDir.mkdirs();

		if (AppConfig.crashFile.isFile())
		{
			// The existing crash file is renamed using its own last-modified time, so every crash
			// keeps a separate file.
			File file = new File(AppConfig.logDir, "crash_"+ new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",Locale.getDefault()).format(new Date(AppConfig.crashFile.lastModified()))+ ".txt");
			AppConfig.crashFile.renameTo(file);
		}
		String error = buildCrashReport(this.context, ex, this.startTime);
		try
		{
			FileWriter writer = new FileWriter(AppConfig.crashFile);
			writer.write(error);
			writer.close();
		} catch (Throwable th)
		{
			th.printStackTrace();
		}
		this.defaultHandler.uncaughtException(thread, ex);
	}

	private void onCrashPrepare()
	{
	}

	/** 获取可用内存大小，单位Byte */
	@SuppressWarnings("deprecation")
	public static long getAvailableInternalMemory()
	{
		// Returns the free bytes on the data partition, or -1 if StatFs fails.
		long size = -1L;
		try
		{
			android.os.StatFs fs = new android.os.StatFs(
					Environment.getDataDirectory().getPath());
			long blockSize = fs.getBlockSize();
			size = fs.getAvailableBlocks() * blockSize;
		} catch (Throwable e)
		{

		}
		return size;
	}

	private static String buildCrashReport(Context cxt, Throwable ex, long crashTime)
	{
		if (ex == null)
		{
			return "\n\n Exception is null \n\n";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n####################### CRASH INFO ("	+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date()) + ") #########################\n\n");
		sb.append("## App info\n");
		sb.append("PACKAGE=").append(cxt.getPackageName()).append("\n");
		sb.append("VERSION=").append(AppConfig.versionName).append("\n");
		sb.append("VERSIONCODE=").append(AppConfig.versionCode).append("\n");
		sb.append("BUILD=").append("104").append("\n");
		sb.append("DEVICEID=").append(AppConfig.deviceId).append("\n");
		// TIME is the number of milliseconds elapsed since init.
		sb.append("TIME=")
				.append(System.currentTimeMillis() - crashTime)
				.append("\n");
		if (cxt != null)
		{
			sb.append("## Memory info\n");
			ActivityManager am = (ActivityManager) cxt
					.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am.getMemoryClass();
			sb.append("heap_mem_class=").append(memoryClass).append("\n");
			android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
			android.os.Debug.getMemoryInfo(memoryInfo);
			// getTotalPss reports kilobytes, so dividing by 1024 gives megabytes.
			sb.append("totalPss=").append(memoryInfo.getTotalPss() / 1024)
					.append("\n");
			sb.append("InternalStorageAvailable=")
					.append(getAvailableInternalMemory() / 1048576)
					.append(" MB\n");
		}
		sb.append("## Build values\n");
		// Passing the classes makes dumpFields print their static fields.
		AppUtils.dumpFields(android.os.Build.class, sb);
		sb.append("## Build.VERSION values\n");
		AppUtils.dumpFields(android.os.Build.VERSION.class, sb);
		sb.append("## Stack trace\n").append(AppUtils.getStackTraceString(ex))
				.append("\n\n\n\n");
		return sb.toString();
	}
}
