/*
 * Static helpers used across the app: custom-layout toasts callable from any thread, string and
 * array joining, byte-count formatting, field and stack-trace dumps for logs, and small view,
 * cursor and receiver conveniences. All toast calls go through the three-argument showToast. It
 * keeps the last toast in a soft reference so that each new toast cancels the previous one, and it
 * re-posts off-main-thread calls through ToastRunnable. CrashHandler builds its report from
 * dumpFields and getStackTraceString. The date formats are shared static instances, and
 * SimpleDateFormat is not synchronized, so concurrent use needs outside locking.
 */
package com.torvivo.xiaobutv.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivo.xiaobutv.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

public class AppUtils {
	public static final SimpleDateFormat minuteFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());
	public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.getDefault());
	public static final SimpleDateFormat secondFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public static final SimpleDateFormat millisFormat = new SimpleDateFormat(
			"yyyy_MM_dd_HH_mm_ss_SS", Locale.getDefault());
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm", Locale.getDefault());
	public static final SimpleDateFormat timeMillisFormat = new SimpleDateFormat(
			"HH:mm:ss.SSS", Locale.getDefault());
	public static final SimpleDateFormat chineseShortDateFormat = new SimpleDateFormat(
			"MM月dd日 HH时mm分ss秒", Locale.getDefault());
	/**
	 * Holds the last toast that showToast displayed. The soft reference lets that toast be
	 * collected, after which cancelToast has nothing to cancel.
	 */
	private static  SoftReference<Toast> toastRef = null;

	/** 显示一个Toast */
	public static void showToastRes(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showLongToastRes(Context context, int resId) {
		showToast(context, context.getString(resId), true);
	}

	public static void showToast(Context context, String toast) {
		showToast(context, toast, false);
	}

	
	/**
	 * On the main thread, shows msg using the widget_toast layout. From another thread, it
	 * re-posts itself through the Activity's runOnUiThread. With a non-Activity context off the
	 * main thread, nothing is shown. A null context or null message is ignored.
	 */
	public static void showToast(Context c, String msg, boolean isDurationLong) {
		if (c == null || msg == null)
			return;
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast toast = Toast.makeText(c, msg,
					isDurationLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			View view = LayoutInflater.from(c).inflate(R.layout.widget_toast,
					null);
			// If inflation yields null, the toast keeps its default view, which already carries
			// msg from makeText.
			if (view != null) {
				TextView text = (TextView) view.findViewById(R.id.toast_text);
				if (text != null) {
					text.setText(msg);
				}
				toast.setView(view);
			}
			// Cancels the previous toast first, so rapid calls replace each other instead of
			// queueing.
			cancelToast();
			toast.show();
			toastRef = new SoftReference(toast);
		} else if (c instanceof Activity) {
			((Activity) c).runOnUiThread(new ToastRunnable(c, msg,
					isDurationLong));
		}
	}

	public static void cancelToast() {
		if (toastRef != null) {
			Toast toast = toastRef.get();
			if (toast != null) {
				toast.cancel();
			}
		}
	}

	/** 将传入的多个参数存入到一个数组中并返回 */
	public static final <T> T[] asArray(T... ts) {
		// Returns the varargs array itself, with no copy.
		return ts;
	}

	/** 将Cursor关闭 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/** 安全注销广播 */
	public static final void unregisterReceiverSafely(Context c,
			BroadcastReceiver receiver) {
		// Any failure, such as a receiver that was never registered, is printed and swallowed
		// rather than thrown. A null receiver is skipped.
		if (receiver != null) {
			try {
				c.unregisterReceiver(receiver);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * Appends one name=value line for each field declared directly on the class; inherited fields
	 * are not read. Passing a Class reads that class's fields with a null target, which prints
	 * static fields. Reading an instance field that way throws, and the loop moves on to the next
	 * field.
	 */
	public static void dumpFields(Object target, StringBuilder log) {
		Class objectcls;
		if (target instanceof Class<?>) {
			objectcls = (Class<?>) target;
			target = null;
		} else {
			objectcls = target.getClass();
		}
		Field[] fields = objectcls.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				log.append(field.getName());
				log.append("=");
				Object obj = field.get(target);
				log.append((obj == null) ? "null" : obj.toString());
				log.append("\n");
			} catch (Throwable th) {

			}

		}
	}

	/** 获取异常堆栈信息 */
	public static String getStackTraceString(Throwable th) {
		// Returns a fixed placeholder when th is null. Otherwise it returns the printed trace
		// followed by a newline.
		String trace = "WTF: Excpetion is null!!!";
		if (th != null) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			PrintStream err = new PrintStream(buf);
			// Common network failures are logged by their message alone, indented two spaces. The
			// full trace is printed only when such an exception has no message.
			if ((th instanceof SocketException)
					|| (th instanceof SocketTimeoutException)
					|| (th instanceof ConnectTimeoutException)
					|| (th instanceof HttpRetryException)
					|| (th instanceof UnknownHostException)) {
				String msg = th.getMessage();
				if (msg == null) {
					th.printStackTrace(err);
				} else {
					err.print("  " + msg);
				}
				err.println("");
			} else {
				th.printStackTrace(err);
				err.println("");
			}
			err.close();
			trace = buf.toString();
		}
		return trace;
	}

	/** 设置View的可见性 */
	public static boolean setViewVisibility(int visibility, View targetView) {
		// Returns true only when the view is non-null and its visibility actually changed.
		boolean modified = false;
		if (targetView != null && targetView.getVisibility() != visibility) {
			targetView.setVisibility(visibility);
			modified = true;
		}
		return modified;
	}

	public static boolean setViewsVisibility(int visibility,
			View... targetViews) {
		// Returns true if at least one view changed. There is no null check here, so a null
		// element throws NullPointerException.
		boolean modified = false;
		for (View view : targetViews) {
			if (view.getVisibility() != visibility) {
				view.setVisibility(visibility);
				modified = true;
			}
		}
		return modified;
	}

	/** 拼接字符串数组 */
	public static String[] concatArrays(String[] array1, String... array2) {
		// Both inputs non-null gives a new array, e.g. ({"a"}, "b", "c") gives {"a","b","c"}. If
		// one side is null, the other is returned as is when non-empty, or an empty array when
		// empty.
		String[] array3;
		if (array1 == null && array2 == null) {
			array3 = new String[0];
		} else if (array1 == null && array2.length == 0) {
			array3 = new String[0];
		} else if (array2 == null && array1.length == 0) {
			array3 = new String[0];
		} else if (array2 != null) {
			if (array1 == null) {
				array3 = array2;
			} else {
				array3 = new String[array1.length + array2.length];
				System.arraycopy(array1, 0, array3, 0, array1.length);
				System.arraycopy(array2, 0, array3, array1.length,
						array2.length);
			}
		} else {
			array3 = array1;
		}
		return array3;
	}

	public static String urlEncode(String str, String enc) {
		// An empty enc means UTF-8. An unsupported encoding name is printed and yields an empty
		// string instead of throwing.
		String encode = "";
		try {
			if (enc.equals("")) {
				encode = URLEncoder.encode(str, "utf-8");
			} else {
				encode = URLEncoder.encode(str, enc);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encode;
	}

	/** 获取手机分辨率 */
	public static final DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** 将字符串传入键值对拼接为一个字符串 */
	public static String joinPairs(String... pairs) {
		// Builds comma-separated "key value" entries, e.g. ("a","1","b","2") gives "a 1,b 2". The
		// argument count must be even: an odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder();
		final int count = pairs.length;
		for (int i = 0; i < count; i += 2) {
			sb.append(pairs[i]).append(' ').append(pairs[i + 1]);
			if (i != count - 2) {
				sb.append(',');
			}
		}
		return sb.toString();
	}

	/**
	 * @param splitChar
	 *            分割的字符
	 * @param ids
	 *            Integer集合
	 * @return 以splitChar为分隔的字符串
	 */
	public static String joinIntegers(char splitChar, ArrayList<Integer> ids) {
		// A null or empty list gives an empty string, and a single element gives just its value.
		// Otherwise each id is followed by splitChar and the final separator is trimmed, so [3, 7]
		// with ',' becomes "3,7".
		String strIds = "";
		if (isListEmpty(ids)) {
			strIds = "";
		} else if (ids.size() == 1) {
			strIds = String.valueOf(ids.get(0));
		} else {
			StringBuilder sb = new StringBuilder();
			for (int id : ids) {
				sb.append(id).append(splitChar);
			}
			if (sb.charAt(sb.length() - 1) == splitChar) {
				sb.deleteCharAt(sb.length() - 1);
			}
			strIds = sb.toString();
		}
		return strIds;
	}

	/**
	 * @param splitChar
	 *            分割的字符
	 * @param str
	 *            String集合
	 * @return 以splitChar为分隔的字符串
	 */
	public static String joinStrings(char splitChar, ArrayList<String> str) {
		// Follows the same rules as joinIntegers. A null element is written as the text "null".
		String strIds = "";
		if (isListEmpty(str)) {
			strIds = "";
		} else if (str.size() == 1) {
			strIds = String.valueOf(str.get(0));
		} else {
			StringBuilder sb = new StringBuilder();
			for (String id : str) {
				sb.append(id).append(splitChar);
			}
			if (sb.charAt(sb.length() - 1) == splitChar) {
				sb.deleteCharAt(sb.length() - 1);
			}
			strIds = sb.toString();
		}
		return strIds;
	}

	/** 格式化range */
	public static String toRangeString(int location, int length) {
		return location + ":" + length;
	}

	/** 返回文字高亮部分的Spannable */
	public static SpannableString highlightText(String str, int type,
			int start, int end) {
		// Only type 0 adds styling: characters from start up to end (exclusive) get a fixed color
		// and are drawn 1.5 times larger. Any other type returns unstyled text. Indexes outside
		// the string make setSpan throw.
		SpannableString ss = new SpannableString(str);
		if (type == 0) {
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.parseColor("#fed631"));
			ss.setSpan(span, start, end, 0);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
			ss.setSpan(sizeSpan, start, end, 0);
		}
		return ss;
	}

	/** List为空? */
	public static boolean isListEmpty(List<?> list) {
		// Null counts as empty, so callers need no separate null check.
		return list == null || list.size() <= 0;
	}

	/** 判断是否为手机号码 */
	public static boolean isPhoneNumber(String number) {
		// Matches exactly eleven digits, the first of which is 1.
		String checkPhone = "^1\\d{10}$";
		return Pattern.compile(checkPhone).matcher(number).matches();
	}

	/** 格式化文件尺寸 */
	public static String formatFileSize(long size) {
		// Picks KB, MB, GB or TB by powers of 1024 and uses fewer decimals as the value grows:
		// none above 100 units, otherwise one or two. Example: 1536 bytes gives tempSize 1, so
		// "##0.00" formats 1.5 as "1.50 KB". 512000 bytes gives 500, which prints "500 KB".
		String fileSizeString = "";
		DecimalFormat df;
		// Zero or negative sizes print "0 KB", and any size under 1024 bytes prints "1 KB".
		if (size <= 0) {
			fileSizeString = "0 KB";
		} else if (size < 1024) {
			fileSizeString = "1 KB";
		} else if (size < 1048576) {
			// tempSize is the whole-unit count and only chooses the pattern. The printed value
			// comes from the fractional division, rounded to one decimal.
			long tempSize = size / 1024;
			if (tempSize > 100) {
				df = new DecimalFormat("##0");
				fileSizeString = df.format(roundToOneDecimal(size / 1024.0))
						+ " KB";
			} else {
				if (tempSize > 10) {
					df = new DecimalFormat("##0.0");
					fileSizeString = df.format(roundToOneDecimal(size / 1024.0))
							+ " KB";
				} else {
					df = new DecimalFormat("##0.00");
					fileSizeString = df.format(roundToOneDecimal(size / 1024.0))
							+ " KB";
				}
			}
		} else if (size < 1073741824) {
			long tempSize = size / 1048576;
			if (tempSize > 100) {
				df = new DecimalFormat("##0");
				fileSizeString = df.format(roundToOneDecimal(size / 1048576.0))
						+ " MB";
			} else {
				if (tempSize > 10) {
					df = new DecimalFormat("##0.0");
					fileSizeString = df.format(roundToOneDecimal(size / 1048576.0))
							+ " MB";
				} else {
					df = new DecimalFormat("##0.00");
					fileSizeString = df.format(roundToOneDecimal(size / 1048576.0))
							+ " MB";
				}
			}
		} else if (size < 1099511627776L) {
			long tempSize = size / 1073741824;
			if (tempSize > 100) {
				df = new DecimalFormat("##0");
				fileSizeString = df.format(roundToOneDecimal(size / 1073741824.0))
						+ " GB";
			} else {
				if (tempSize > 10) {
					df = new DecimalFormat("##0.0");
					fileSizeString = df
							.format(roundToOneDecimal(size / 1073741824.0)) + " GB";
				} else {
					df = new DecimalFormat("##0.0");
					fileSizeString = df
							.format(roundToOneDecimal(size / 1073741824.0)) + " GB";
				}
			}
		} else {
			long tempSize = size / 1099511627776L;
			if (tempSize > 100) {
				df = new DecimalFormat("##0");
				// The TB branch formats the raw quotient without roundToOneDecimal, so the pattern
				// alone decides the rounding.
				fileSizeString = df.format(size / 1099511627776.0) + " TB";
			} else {
				if (tempSize > 10) {
					df = new DecimalFormat("##0.0");
					fileSizeString = df.format(size / 1099511627776.0) + " TB";
				} else {
					df = new DecimalFormat("##0.00");
					fileSizeString = df.format(size / 1099511627776.0) + " TB";
				}
			}
		}
		return fileSizeString;
	}

	/** 保留一位小数 */
	static public double roundToOneDecimal(double doubleNum) {
		// Rounds half up to one decimal, e.g. 1.25 becomes 1.3, then returns the value through a
		// float, so the result has float precision.
		BigDecimal bd = new BigDecimal(doubleNum);
		bd = bd.setScale(1, RoundingMode.HALF_UP);
		return bd.floatValue();
	}
	
	
	/** 发送退出app广播 */
	public static void sendFinishBroadcast(Context context){
		Intent intent = new Intent("torvivo.finish");
		// Goes through LocalBroadcastManager, so only in-process receivers registered there for
		// "torvivo.finish" receive it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
