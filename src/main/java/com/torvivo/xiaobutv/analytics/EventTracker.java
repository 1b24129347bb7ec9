/*
 * Holds the analytics event names as public static strings and sends them to Umeng through
 * MobclickAgent, logging each at verbose level first. Callers pass a name to reportEvent, or a
 * zero-based list position to reportClickEvent, which maps positions 0 to 9 onto the ten
 * click_prog names and ignores any other position.
 */
package com.torvivo.xiaobutv.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.torvivo.xiaobutv.logging.Logger;

public class EventTracker {

	/**
	 * Simple class name, used as the tag on every verbose line this class logs.
	 */
	private static final String TAG = EventTracker.class.getSimpleName();
	
	/**
	 * The names are plain static fields, not final, so the string sent is whatever the field holds
	 * at the moment of the call.
	 */
	public static String bookProgram = "book_program";
	
	public static String enterPrivateRoom = "enter_private_room";
	
	public static String enterPublicRoom = "enter_public_room";
	
	public static String enterPublicRoomFromChannel = "enter_public_room_from_channel";
	
	public static String enterPublicRoomFromNotification = "enter_public_room_from_notification";
	
	public static String jumpToAnotherDay = "jump_to_another_day";
	
	public static String playCurrentProgram = "play_current_program";
	
	public static String playWith4G = "play_with_4G";
	
	public static String programEnded = "program_ended";
	
	public static String programNotStarted = "program_not_started";
	
	public static String searchAll = "search_all";
	
	public static String searchChannel = "search_channel";
	
	public static String sendMessage = "send_message";
	
	public static String sendMessageFromPrivateRoom = "send_message_from_private_room";
	
	public static String sendMessageFromPublicRoom = "send_message_from_public_room";
	
	public static String succeededToInviteFriends = "succeeded_to_invite_friends";
	
	public static String succeededToLogin = "succeeded_to_login";
	
	public static String switchToEntertainment = "switch_to_entertainment";
	
	public static String switchToMovie = "switch_to_movie";
	
	public static String switchToNews = "switch_to_news";
	
	public static String switchToOthers = "switch_to_others";
	
	public static String switchToSport = "switch_to_sport";
	
	public static String tryToInviteFriends = "try_to_invite_friends";
	
	public static String tryToLogin = "try_to_login";
	
	public static String tryToLoginFromChatting = "try_to_login_from_chatting";
	
	public static String viewMoreHotPrograms = "view_more_hot_programs";
	
	public static String viewMorePrograms = "view_more_programs";
	
	public static String failedToJoinMeeting = "failed_to_join_meeting";
	
	public static String installedFromShare = "installed_from_share";
	
	public static String openedFromShare = "opened_from_share";
	
	/**
	 * Numbered from 1 while list positions start at 0, so reportClickEvent sends position n under
	 * the name numbered n + 1.
	 */
	public static String clickProg1 = "click_prog_1";
	public static String clickProg2 = "click_prog_2";
	public static String clickProg3 = "click_prog_3";
	public static String clickProg4 = "click_prog_4";
	public static String clickProg5 = "click_prog_5";
	public static String clickProg6 = "click_prog_6";
	public static String clickProg7 = "click_prog_7";
	public static String clickProg8 = "click_prog_8";
	public static String clickProg9 = "click_prog_9";
	public static String clickProg10 = "click_prog_10";
	
	public static String clickInviteFriends = "click_invite_friends";
	
	public static String openXiaobutv = "open_xiaobutv";

	public static String playWithFullScreen = "play_with_full_screen";

	public static String switchToChannel = "switch_to_channle";

	public static String switchToRoom = "switch_to_room";

	public static String quitOnEnter = "quit_on_enter";

	public static String playVideoOver3mins = "play_video_over_3mins";

	public static String laggyOnPlaying = "laggy_on_playing";

	public static String playVideo = "play_video";

	public static String readVideoConfigFailed = "read_video_config_failed";

	public static String newUser = "new_user";

	public static String oldUser = "old_user";

    /**
     * Logs the name, then passes it unchanged to MobclickAgent.onEvent with the given context; the
     * name itself is not checked here.
     */
    public static void reportEvent(Context context, String event) {
		Logger.verbose(TAG, "reportEvent " + event);
		
    	MobclickAgent.onEvent(context, event);
    }

	/**
	 * Maps a zero-based position to a click event: pos 0 gives click_prog_1 and pos 3 gives
	 * click_prog_4, while pos -1 or 10 matches no case and nothing is logged or sent.
	 */
	public static void reportClickEvent(Context context, int pos) {
		// The empty default marks "no matching position" for the isEmpty check below.
		String event = "";
		switch (pos) {
			case 0:
				event = clickProg1;
				break;
			case 1:
				event = clickProg2;
				break;
			case 2:
				event = clickProg3;
				break;
			case 3:
				event = clickProg4;
				break;
			case 4:
				event = clickProg5;
				break;
			case 5:
				event = clickProg6;
				break;
			case 6:
				event = clickProg7;
				break;
			case 7:
				event = clickProg8;
				break;
			case 8:
				event = clickProg9;
				break;
			case 9:
				event = clickProg10;
				break;
		}
		// Skips both logging and reporting when no case matched.
		if(!TextUtils.isEmpty(event)){
			Logger.verbose(TAG, "reportEvent " + event);

			MobclickAgent.onEvent(context, event);
		}
	}

}
