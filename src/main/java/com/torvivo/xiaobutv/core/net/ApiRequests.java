/*
 * Sends the app's requests to its backend API and to plain URLs over OkHttp. Two shared clients, a
 * patient one and a quick one, are built once by initClients; until then both fields are null and
 * every request method fails. Most nested classes only turn their arguments into alternating
 * name/value strings via asArray and pass them, with a method name such as "User.setInfo", to
 * ApiClient. ApiClient.execute blocks and hands back a Response, while executeAsync reports
 * through an OkHttp Callback. The base URL fields are blank at start and must be assigned before
 * API calls are made. HttpRequests handles raw GETs and a signed channel-configuration request.
 */
package com.torvivo.xiaobutv.core.net;

import static com.torvivo.xiaobutv.util.AppUtils.asArray;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;
import android.util.Base64;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.RawAttachment;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.Md5Util;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {

	/**
	 * Client with 30 s connect and 60 s read/write timeouts, used by every API call and by
	 * fetchChannelConf and getUrlAsync.
	 */
	private static OkHttpClient longTimeoutClient;
	/**
	 * Client with 5 s timeouts for connect, read and write, used only by executeGet.
	 */
	private static OkHttpClient shortTimeoutClient;

	/**
	 * Base URL for the UserApi login, captcha, profile and photo calls; every other group uses
	 * baseUrl.
	 */
	public static String userBaseUrl = "";
	public static String baseUrl = "";

	/**
	 * Must run before any request, because both client fields stay null until it does.
	 */
	public static void initClients() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		if (builder != null) {
			builder.connectTimeout(30, TimeUnit.SECONDS);
			builder.readTimeout(60, TimeUnit.SECONDS);
			builder.writeTimeout(60, TimeUnit.SECONDS);
			longTimeoutClient = builder.build();

			// The same builder is reused: OkHttpClient.build() takes a snapshot of the builder's
			// settings, so shortening the timeouts here leaves longTimeoutClient at 30/60/60
			// seconds.
			builder.connectTimeout(5, TimeUnit.SECONDS);
			builder.readTimeout(5, TimeUnit.SECONDS);
			builder.writeTimeout(5, TimeUnit.SECONDS);
			shortTimeoutClient = builder.build();
		}
	}

	/**
	 * A null user yields an empty uid, so calls that pass it still go out, just with an empty
	 * value.
	 */
	public static String getUid(UserAccount user) {
		return user != null ? user.getUid() : "";
	}

	/**
	 * The chat token is read from the account's extra field, with an empty string for a null user.
	 */
	public static String getChatToken(UserAccount user) {
		return user != null ? user.getExtra() : "";
	}

	public static class HttpRequests {
		/**
		 * Blocking GET on the 5-second client; on Android it must not run on the main thread. It
		 * returns null when building or executing the request throws, so callers must check for
		 * null and close any Response they get.
		 */
		public static Response executeGet(String url, String userAgent) {
			Logger.log("", "" + url);
			Response response = null;
			try {

				Request.Builder builder = new Request.Builder();
				// The User-Agent header is only set when a non-empty value is given; otherwise
				// OkHttp's default is used.
				if (!TextUtils.isEmpty(userAgent)) {
					builder.header("User-Agent", userAgent);
				}
				builder.url(url);

				Request request = builder.build();
				response = shortTimeoutClient.newCall(request).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		// HMAC-style construction: inner/outer pads derived from the digest of the key
		public static String computeHmac(String token, String secret) {
			// The key is the 16-byte MD5 of the secret. It fills the start of two 64-byte pads
			// that are otherwise zero, so bytes 16 to 63 become plain 0x36 and 0x5c after the XOR
			// loops.
			byte[] signKey = Md5Util.md5Bytes(secret.getBytes());
			byte[] ipad = new byte[64], opad = new byte[64];
			System.arraycopy(signKey, 0, ipad, 0, 16);
			System.arraycopy(signKey, 0, opad, 0, 16);
			for (int i = 0; i < ipad.length; ++i) {
				ipad[i] ^= 0x36;
			}
			for (int i = 0; i < opad.length; ++i) {
				opad[i] ^= 0x5c;
			}

			// Inner hash is MD5(ipad followed by the token bytes). For a 10-byte token, result1 is
			// 74 bytes long and result2 is 16 bytes.
			byte[] result1 = new byte[ipad.length + token.getBytes().length];
			System.arraycopy(ipad, 0, result1, 0, ipad.length);
			System.arraycopy(token.getBytes(), 0, result1, ipad.length,
					token.getBytes().length);
			byte[] result2 = Md5Util.md5Bytes(result1);
			// Outer step hashes opad (64 bytes) followed by the 16-byte inner digest, 80 bytes in
			// all. Its hex form is uppercased, so the result is always 32 uppercase hex
			// characters.
			byte[] result3 = new byte[opad.length + result2.length];
			System.arraycopy(opad, 0, result3, 0, opad.length);
			System.arraycopy(result2, 0, result3, opad.length, result2.length);

			String result = Md5Util.md5Hex(result3);

			return result.toUpperCase();
		}

		/**
		 * Blocking GET of a channel's configuration on the long-timeout client. It returns null if
		 * anything in the block throws, including a bad base64 string, which is decoded before the
		 * try.
		 */
		public static Response fetchChannelConf(String chid, String confb64) {
			String resp = new String(Base64.decode(confb64.getBytes(),
					Base64.NO_WRAP));

			String url = "http://channel.example/channel/channelconf/" + chid;
			Response response = null;
			try {
				Request.Builder builder = new Request.Builder();
				String random_str = "";
				SecureRandom random = new SecureRandom();
				// Nine draws of nextInt(9) give nine digits, each from 0 to 8, appended as text.
				for (int i = 0; i < 9; ++i) {
					random_str += random.nextInt(9);
				}
				// The token is the lowercased device id, the nine random digits, a colon and the
				// current Unix time in seconds. A 1000 ms clock gap changes the suffix by one.
				String token = AppConfig.deviceId.toLowerCase() + random_str
						+ ":" + System.currentTimeMillis() / 1000;

				String sign = computeHmac("", "" + token);
				// The header value is the token, then a closing quote, mac=", the base64 of the
				// 32-character signature, and a final quote added on the next line.
				String authHeader = token + "\" mac=\""
						+ new String(Base64.encode(sign.getBytes(),
								Base64.NO_WRAP));
				authHeader += "\"";
				builder.header("Authorization", authHeader);

				// the decoded configuration holds one "name:value" header per line
				if (!TextUtils.isEmpty(resp)) {
					// Lines are split only on CRLF; with bare LF endings the whole text is one
					// entry.
					String[] arr = resp.split("\r\n");
					if (arr != null) {
						for (int i = 0; i < arr.length; i++) {
							String confs = arr[i].replace("", "");
							// The key is the text before the first colon and the value is
							// everything after it, kept untrimmed, so "Accept: x" sends the value
							// " x". An entry without a colon makes substring throw, and the catch
							// then returns null with no request sent.
							int index = confs.indexOf(":");
							String key = confs.substring(0, index);
							// A key spelled User_Agent in any letter case is renamed to the
							// standard User-Agent header.
							if (key.compareToIgnoreCase("User_Agent") == 0) {
								key = "User-Agent";
							}
							String value = confs.substring(index + 1,
									confs.length());
							// header() replaces any earlier value of the same name, so a later
							// line wins, and a configured Authorization line would replace the
							// signed one set above.
							builder.header(key, value);
						}
					}
				}
				builder.url(url);
				Request request = builder.build();
				response = longTimeoutClient.newCall(request).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	public static class UserApi {
		/**
		 * Login and captcha calls pass no UserAccount, since no session exists yet.
		 */
		public static void loginByWechat(final Callback callback, String authCode) {
			ApiClient.executeAsync(longTimeoutClient, userBaseUrl,
					"User.loginByWechat", null, null,
					asArray("auth_type", "wechat", "authcode", authCode), null,
					null, false, callback);
		}

		public static void loginByPhone(final Callback callback, String phone,
				String captcha, String captchaSn) {
			ApiClient.executeAsync(longTimeoutClient, userBaseUrl,
					"User.loginByPhone", null, null, asArray("auth_type",
							"phone", "phone", phone, "captcha", captcha,
							"captcha_sn", captchaSn), null, null, false,
					callback);
		}

		public static void getCaptcha(final Callback callback, String phone) {
			ApiClient.executeAsync(longTimeoutClient, userBaseUrl,
					"User.getCaptcha", null, null, asArray("phone", phone),
					null, null, false, callback);
		}

		/**
		 * Unlike getUid, this dereferences user.imageUrl, so user must not be null. The profile
		 * fields are sent as one JSON string under "info".
		 */
		public static void setNicknameAndHead(final Callback callback,
				UserAccount user, String nickname, int sex) {
			String info = "";
			try {
				JSONObject infoObj = new JSONObject();
				infoObj.put("nickname", nickname);
				infoObj.put("", sex);
				infoObj.put("headimgurl", user.imageUrl);
				info = infoObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiClient.executeAsync(longTimeoutClient, userBaseUrl,
					"User.setInfo", user, null,
					asArray("uid", getUid(user), "info", info), null, null,
					false, callback);
		}

		/**
		 * Uses the same User.setInfo method as setNicknameAndHead, with the phone, captcha and
		 * captcha serial as the JSON info.
		 */
		public static void setPhoneLoginInfo(final Callback callback,
				UserAccount user, String phone, String captcha, String captchaSn) {
			String info = "";
			try {
				JSONObject infoObj = new JSONObject();
				infoObj.put("phone", phone);
				infoObj.put("captcha", captcha);
				infoObj.put("captcha_sn", captchaSn);
				info = infoObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiClient.executeAsync(longTimeoutClient, userBaseUrl,
					"User.setInfo", user, null,
					asArray("uid", getUid(user), "info", info), null, null,
					false, callback);
		}

		/**
		 * The photo bytes go as a single RawAttachment named "headimg" alongside the uid
		 * parameter.
		 */
		public static void uploadPhoto(final Callback callback,
				UserAccount user, byte[] photo) {
			RawAttachment raw = new RawAttachment();
			raw.data = photo;
			raw.mimeType = "";
			raw.name = "headimg";
			ApiClient.executeAsync(longTimeoutClient, userBaseUrl,
					"User.uploadPhoto", user, null,
					asArray("uid", getUid(user)), asArray(raw), null, false,
					callback);
		}
	}

	public static class ProgramApi {

		/**
		 * Blocking; the caller gets the raw Response and must parse and close it.
		 */
		public static Response getCurrentHotList(int category, int start,
				int count, String updateKey) {
			return ApiClient.execute(longTimeoutClient, baseUrl,
					"Program.getCurrentHotList", null, null, asArray(
							"category", String.valueOf(category), "start",
							String.valueOf(start), "count",
							String.valueOf(count), "update_key",
							updateKey), null, null, false);
		}

		/**
		 * Both bounds are millisecond epoch values, formatted as "yyyy-MM-dd HH:mm:ss" in the
		 * device's default time zone and locale before being sent.
		 */
		public static Response getPeriodHotList(int category,
				long timeStart, long timeEnd, int count, String updateKey) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String dateStart = dateFormat.format(new Date(timeStart));
			String dateEnd = dateFormat.format(new Date(timeEnd));

			return ApiClient.execute(longTimeoutClient, baseUrl,
					"Program.getPeriodHotList", null, null, asArray("category",
							String.valueOf(category), "per_count",
							String.valueOf(count), "begin_date", dateStart,
							"end_date", dateEnd, "update_key", updateKey),
					null, null, false);
		}

		public static void getNavCategoryList(final Callback callback) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Category.getNavCategoryList", null, null, null, null,
					null, true, callback);
		}

		public static Response getRecommendListByCategory(int category,
				int pageNo, int pageSize, String updateKey) {
			return ApiClient.execute(longTimeoutClient, baseUrl,
					"Recommend.getListByCategoryId", null, null, asArray(
							"category", String.valueOf(category), "start",
							String.valueOf(pageNo), "count",
							String.valueOf(pageSize), "update_key", updateKey),
					null, null, false);
		}

		public static void getCurrentProgramInfo(final Callback callback,
				int chid) {
			ApiClient
					.executeAsync(longTimeoutClient, baseUrl,
							"Program.getCurrentProgramInfo", null, null,
							asArray("chid", String.valueOf(chid)), null, null,
							false, callback);
		}

		/**
		 * The ids are joined with '|' into one "data" value. String.valueOf on a null result sends
		 * the text "null".
		 */
		public static void getProgramListInfos(final Callback callback,
				ArrayList<String> progIds) {
			String ids = AppUtils.joinStrings('|', progIds);
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Program.getProgramListInfos", null, null,
					asArray("data", String.valueOf(ids)), null, null, false,
					callback);
		}

		public static void getProgramList(int chid, Callback callback) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Program.getProgramList", null, null,
					asArray("chids", String.valueOf(chid)), null, null, false,
					callback);
		}

		/**
		 * Always asks for the first six entries: start 0, count 6.
		 */
		public static void getRelativeHotProgList(final Callback callback,
				int category) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Program.getRelativeHotProgList", null, null, asArray(
							"category", String.valueOf(category), "start",
							String.valueOf(0), "count", String.valueOf(6)),
					null, null, false, callback);
		}

		public static void getProgramInfoByTimelineId(final Callback callback,
				int timelineId) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Program.getProgramInfoByTimelineId", null, null, asArray(
							"timeline_id", String.valueOf(timelineId)), null,
					null, false, callback);
		}
	}

	public static class ChannelApi {
		public static void getChannelList(final Callback callback, int start,
				int count) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Channel.getChList", null, null, asArray("start",
							String.valueOf(start), "count",
							String.valueOf(count)), null, null, false, callback);
		}

		/**
		 * Channel ids are joined with '|' into the single "chids" parameter.
		 */
		public static void getChannelInfos(final Callback callback,
				ArrayList<Integer> chids) {
			String array2Str = AppUtils.joinIntegers('|', chids);
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Channel.getChInfos", null, null,
					asArray("chids", array2Str), null, null, false, callback);
		}

		/**
		 * Without a user that has a non-empty uid, no request is made; onFailure runs at once on
		 * the caller's thread with a null Call.
		 */
		public static void addChannelHistory(final Callback callback,
				UserAccount user, ArrayList<Integer> programIds) {
			if (user != null && !TextUtils.isEmpty(user.uid)) {
				// The joined ids are sent under the name "chid", not "chids".
				String array2Str = AppUtils.joinIntegers('|', programIds);
				ApiClient.executeAsync(longTimeoutClient, baseUrl,
						"User.addChannelHistory", user, null,
						asArray("uid", getUid(user), "chid", array2Str), null,
						null, false, callback);
			} else {
				callback.onFailure(null, new IOException("uid no exist"));
			}
		}

		/**
		 * Same uid guard as addChannelHistory; this one sends a single id under "chids".
		 */
		public static void deleteChannelHistory(final Callback callback,
				UserAccount user, int chid) {
			if (user != null && !TextUtils.isEmpty(user.uid)) {
				ApiClient.executeAsync(longTimeoutClient, baseUrl,
						"User.deleteChannelHistory", user, null, asArray("uid",
								getUid(user), "chids", String.valueOf(chid)),
						null, null, false, callback);
			} else {
				callback.onFailure(null, new IOException("uid no exist"));
			}
		}

		/**
		 * Same uid guard; start and count page through the stored history.
		 */
		public static void getChannelHistory(final Callback callback,
				UserAccount user, int start, int count) {
			if (user != null && !TextUtils.isEmpty(user.uid)) {
				ApiClient.executeAsync(longTimeoutClient, baseUrl,
						"User.getChannelHistory", user, null, asArray("uid",
								getUid(user), "start", String.valueOf(start),
								"count", String.valueOf(count)), null, null,
						false, callback);
			} else {
				callback.onFailure(null, new IOException("uid no exist"));
			}
		}

		public static void getChannelNavCategoryList(final Callback callback) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Category.getChannelNavCategoryList", null, null, null,
					null, null, true, callback);
		}
	}

	public static class RssApi {
		public static void addRssPrograms(final Callback callback,
				ArrayList<String> progIds, UserAccount user) {
			String array2Str = AppUtils.joinStrings('|', progIds);
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"User.rssProgram", user, null, asArray("uid", getUid(user),
							"", array2Str), null, null, false, callback);
		}

		public static void cancelRssPrograms(final Callback callback,
				ArrayList<String> progIds, UserAccount user) {
			String array2Str = AppUtils.joinStrings('|', progIds);
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"User.cancelRssProgram", user, null, asArray("uid",
							getUid(user), "", array2Str), null, null, false,
					callback);
		}

		public static void getRssProgramList(final Callback callback,
				UserAccount user) {
			// Sends start 0 and count 0 as fixed values.
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"User.getRssProgramList", user, null, asArray("uid",
							getUid(user), "start", "0", "count", "0"), null,
					null, false, callback);
		}

		/**
		 * Blocking. It returns the parsed set of subscribed program ids, or null when the request
		 * or parsing throws ApiException, so null means failure rather than an empty set.
		 */
		public static HashSet<String> getRssProgramIds(UserAccount user) {
			try {
				Response response = ApiClient.execute(longTimeoutClient,
						baseUrl, "User.getRssProgramIds", user, null,
						asArray("uid", getUid(user)), null, null, false);
				JSONObject data = ResponseParser.parseObject(response, true);
				return ResponseParser.ProgramParser.parseRssIds(data);
			} catch (ApiException e) {
			}
			return null;
		}

		/**
		 * Blocking; the Response is dropped without being read, so the caller learns nothing of
		 * the outcome.
		 */
		public static void updateProgramRssCount(ArrayList<String> progIds,
				int countAdd) {
			String array2Str = AppUtils.joinStrings('|', progIds);
			ApiClient.execute(longTimeoutClient, baseUrl,
					"User.updateProgramRssCount", null, null,
					asArray("count", String.valueOf(countAdd), "data",
							array2Str), null, null, false);
		}
	}

	public static class ChatRoomApi {
		public static void checkInRoom(final Callback callback,
				UserAccount user, String roomid, int chid) {
			// The room method depends on the channel: chid 1638 picks the public-room call, every
			// other value the private-room call. getMessageInRoom uses the same test.
			String method;
			if (chid == 1638) {
				method = "Chat.checkInPubRoom";
			} else {
				method = "Chat.checkInPriRoom";
			}
			// Unlike most chat calls, check-in sends no chat_token.
			ApiClient.executeAsync(longTimeoutClient, baseUrl, method, user,
					null,
					asArray("uid", getUid(user), "roomid", roomid),
					null, null, false, callback);
		}

		public static void checkoutRoom(final Callback callback,
				UserAccount user, String talkid, int chid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.checkoutRoom", user, null, asArray("uid",
							getUid(user), "roomid", talkid,
							"chat_token", getChatToken(user)), null, null,
					false, callback);
		}

		public static void getUserByRoom(final Callback callback,
				UserAccount user, String talkid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.getUserByRoom", user, null, asArray("uid",
							getUid(user), "roomid", talkid, "chat_token",
							getChatToken(user)), null, null, false, callback);
		}

		/**
		 * The item's local message id and text go with the request, so the reply can be matched to
		 * the locally shown message.
		 */
		public static void sendMessageInRoom(final Callback callback,
				UserAccount user, FriendItem item, String roomid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.sendMessageInRoom", user, null,
					asArray("uid", getUid(user), "roomid", roomid,
							"local_message_id",
							String.valueOf(item.localMessageId), "msg",
							item.messageContent, "chat_token",
							getChatToken(user)), null, null, false, callback);
		}

		public static void getMessageInRoom(final Callback callback,
				UserAccount user, String roomId, int chid, int pageNo,
				int pageSize) {
			String method;
			if (chid == 1638) {
				method = "Chat.getMessageInPubRoom";
			} else {
				method = "Chat.getMessageInPriRoom";
			}
			ApiClient.executeAsync(longTimeoutClient, baseUrl, method, user,
					null,
					asArray("uid", getUid(user), "roomid", roomId, "start",
							String.valueOf(pageNo), "count",
							String.valueOf(pageSize), "chat_token",
							getChatToken(user)), null, null, false, callback);
		}

		/**
		 * Plain GET with no headers; enqueue runs it on OkHttp's worker threads, and the callback
		 * is called there, not on the UI thread.
		 */
		public static void getUrlAsync(final Callback callback, String url) {
			Request.Builder builder = new Request.Builder();
			builder.url(url);
			Request request = builder.build();
			longTimeoutClient.newCall(request).enqueue(callback);
		}

		/**
		 * Passes the caller's nonce and mac with the uid and chat token.
		 */
		public static void initTalkSign(final Callback callback,
				UserAccount user, String mac, String nonce) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.initTalkSign", user, null, asArray("nonce", nonce,
							"", mac, "uid", getUid(user), "chat_token",
							getChatToken(user)), null, null, false, callback);
		}

		public static void createPriRoom(final Callback callback, int chid,
				int pid, int ptid, UserAccount user) throws ApiException {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.createPriRoom", user, null, asArray("uid",
							getUid(user), "chid", String.valueOf(chid), "pid",
							String.valueOf(pid), "ptid", String.valueOf(ptid)),
					null, null, false, callback);
		}

		/**
		 * oldTalkid goes as "roomid", while pid and ptid are sent as the "old_talkid" and
		 * "new_talkid" values.
		 */
		public static void updateTalkidInRoom(final Callback callback,
				UserAccount user, String oldTalkid, int pid, int ptid,
				String talkurl) {
			ApiClient
					.executeAsync(longTimeoutClient, baseUrl,
							"Chat.updateTalkidInRoom", user, null, asArray(
									"uid", getUid(user), "roomid",
									oldTalkid, "old_talkid",
									String.valueOf(pid), "new_talkid",
									String.valueOf(ptid), "talkurl", talkurl,
									"chat_token", getChatToken(user)), null,
									null, false, callback);
		}

		/**
		 * pid and ptid are sent as the old and new channel ids.
		 */
		public static void switchChannel(final Callback callback,
				UserAccount user, String oldTalkid, int pid, int ptid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.switchChannel", user, null, asArray("uid",
							getUid(user), "roomid", oldTalkid,
							"old_chid", String.valueOf(pid), "new_chid",
							String.valueOf(ptid), "chat_token",
							getChatToken(user)), null, null, false, callback);
		}

		public static void quitRoom(final Callback callback, UserAccount user,
				String roomid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl, "Chat.quitRoom",
					user, null,
					asArray("uid", getUid(user), "roomid", roomid,
							"chat_token", getChatToken(user)), null, null,
					false, callback);
		}

		public static void kickUser(final Callback callback, UserAccount user,
				String roomid, String kickedUid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl, "Chat.kickUser",
					user, null, asArray("uid", getUid(user), "roomid",
							roomid, "kicked_uid", kickedUid,
							"chat_token", getChatToken(user)), null, null,
					false, callback);
		}

		public static void getRoomListByUid(final Callback callback,
				UserAccount user) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.getRoomListByUid", user, null,
					asArray("uid", getUid(user)), null, null, false, callback);
		}

		/**
		 * Takes no user; the public room is looked up by channel id alone.
		 */
		public static void getPubRoomByChid(final Callback callback, int chid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.getPubRoomByChid", null, null,
					asArray("chid", String.valueOf(chid)), null, null, false,
					callback);
		}

		public static void updatePriRoomName(final Callback callback,
				UserAccount user, String talkid, String namePri) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.updatePriRoomName", user, null,
					asArray("uid", getUid(user), "roomid",
							talkid, "name", namePri), null,
					null, false, callback);
		}

		public static void deletePriRoom(final Callback callback,
				UserAccount user, String roomid) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"Chat.deletePriRoom", user, null,
					asArray("uid", getUid(user), "roomid", roomid),
					null, null, false, callback);
		}
	}

	public static class SearchApi {
		public static void searchByKeyword(Callback callback, String key, int type) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl, "Search.searchByKeyword",
					null, null, asArray("keyword", key, "type", String.valueOf(type)), null, null,
					false, callback);
		}
	}

	public static class InviteApi {
		public static void getInviteInfo(Callback callback, String key) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl, "Chat.getInviteInfo",
					null, null, asArray("key", key), null, null,
					false, callback);
		}
	}

	public static class SettingApi {
		/**
		 * Takes no parameters and no user, only the callback.
		 */
		public static void getSettingConfig(final Callback callback) {
			ApiClient.executeAsync(longTimeoutClient, baseUrl,
					"setting.getConfig", null, null, null, null, null, false,
					callback);
		}
	}

}
