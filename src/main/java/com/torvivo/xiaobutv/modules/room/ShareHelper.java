/*
 * Static helpers for creating a room for a program and inviting friends to it.
 * loadProgramAfterLogin starts a user fetch when nobody is logged in; otherwise loadProgram
 * requests the room, whose callback sends the invite and calls shareRoomLink. shareRoomLink gets a
 * share image, either from a URL through a Picasso target or from the launcher icon.
 * shareInviteContent hands the invite page to WeChatHelper.
 */
package com.torvivo.xiaobutv.modules.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.squareup.picasso.Target;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.core.callback2.WeChatHelper;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class ShareHelper {
	static final String TAG = ShareHelper.class.getName();
	/**
	 * Holds the latest share target strongly, because Picasso keeps only a weak reference to a
	 * Target and an unreferenced one could be collected before the image arrives; each share call
	 * replaces it.
	 */
	private static Target picassoTarget;

	public interface ProgramLoadListener {
		void onStart();

		void onFailure(ApiException e);

		void onFinish();
	}

	public static void loadProgram(Activity activity, ProgramInfo info,
			ProgramLoadListener listener, boolean privateRoom) {
		ProgramManager2.getInstance().fetchRoomByParams(
				new ProgramLoadSuccessCallback(activity, info, listener,
						privateRoom), info);
	}

	/**
	 * Does nothing for a logged-out user, and the page request carries no callback, so its result
	 * is never observed.
	 */
	public static void inviteFriends(String roomId) {
		UserAccount userInfo = AppDataManager.getInstance().getUserInfo();
		if (userInfo.isLoggedIn()) {
			ProgramManager2.getInstance().fetchRoomPage(null, userInfo, roomId,
					1911);
		}
	}

	/**
	 * Sent only for a logged-in user and with a null callback, so the outcome is not reported.
	 */
	public static void sendInviteMessage(String roomId) {
		UserAccount userInfo = AppDataManager.getInstance().getUserInfo();
		if (userInfo.isLoggedIn()) {
            ProgramManager2.getInstance().submitRequest((DoneCallback) null, userInfo,
                    roomId);
        }
	}

	public static void shareRoomLink(final Context activity, String title,
			String imgUrl, String roomId, WeChatHelper.ShareListener shareListener) {
		EventTracker.reportEvent(activity, EventTracker.tryToInviteFriends);

		picassoTarget = new BitmapTarget(activity, roomId, title, shareListener);
		// A null or empty image URL skips loading and shares at once with the app icon.
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader.withDefaultPlaceholder().loadTarget(activity, imgUrl,
					picassoTarget);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.ic_launcher);
			ShareHelper.shareInviteContent(activity, bitmap, roomId, title,
					shareListener);
		}
	}

	/**
	 * Needs logged-in user info whose nickname fills the invite text together with roomId.
	 */
	public static void shareInviteContent(Context c, Bitmap bm, String roomId,
			String title, WeChatHelper.ShareListener shareListener) {
		UserAccount userInfo = AppDataManager.getInstance().getUserInfo();
		String recTitle = c.getString(R.string.invite_friend_title);
		String recPath = c.getString(R.string.invite_friend_content,
				userInfo.nickname, roomId);
		WeChatHelper.getInstance(c).shareWebPage(shareListener, bm, title,
				recTitle, recPath, false);
	}

	/**
	 * A logged-in user goes straight to loadProgram; otherwise the user is fetched first, and
	 * WechatLoginCallback receives the result along with the same arguments.
	 */
	public static void loadProgramAfterLogin(Activity activity,
			ProgramInfo info, ProgramLoadListener listener, boolean privateRoom) {
		if (AppDataManager.getInstance().isLoggedIn()) {
			ShareHelper.loadProgram(activity, info, listener,
					privateRoom);
		} else {
			AppDataManager.getInstance().fetchUser(
					new WechatLoginCallback(listener, activity, info,
							privateRoom));
		}
	}
}
