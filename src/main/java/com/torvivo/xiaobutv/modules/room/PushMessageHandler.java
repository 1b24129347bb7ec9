/*
 * Parses push messages that arrive as JSON text and routes them to two listeners kept on one
 * shared instance: a ChatItemListener for the chat view and a PushMessageListener for the player
 * side. Type 0 messages are chat lines sent to both listeners. Type 1 messages carry a cmd, may
 * reach the chat view, and then reach the player listener. Messages of any other type are parsed
 * but notify nobody. Both listeners must be set before deliverMessage is called.
 */
package com.torvivo.xiaobutv.modules.room;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.detail.chat.ChatItemListener;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.util.AppUtils;

public class PushMessageHandler {
	private final static String TAG = PushMessageHandler.class.getSimpleName();
	/**
	 * Eagerly created singleton; each setter call replaces the listener any earlier caller
	 * registered.
	 */
	private static PushMessageHandler INSTANCE = new PushMessageHandler();
	private ChatItemListener chatListener;
	private PushMessageListener listener;

	public static PushMessageHandler getInstance() {
		return INSTANCE;
	}

	private PushMessageHandler() {
	}

	public void setChatListener(ChatItemListener chatListener) {
		this.chatListener = chatListener;
	}

	public void setListener(PushMessageListener listener) {
		this.listener = listener;
	}

	/**
	 * A missing time, user, cmd or params key ends processing through the JSONException catch
	 * below, while a time that fails to parse only leaves sendMessageTime null. Only JSONException
	 * is caught, so an unset listener makes this method throw.
	 */
	public void deliverMessage(String message) {
		Logger.debug(TAG, "push<!!!>onMessage:" + message);
		try {
			JSONObject messageObj = new JSONObject(message);
			if (!messageObj.has("type")) {
				Logger.debug(TAG, "deliverMessage-no type return");
				return;
			}
			int type = messageObj.getInt("type");

			Date sendMessageTime = null;
			try {
				sendMessageTime = AppUtils.secondFormat.parse((messageObj
						.getString("time")));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Logger.debug(TAG, "deliverMessage-type:" + type);
			// user is required for every type, even for types that notify nobody.
			JSONObject jsonUser = messageObj.getJSONObject("user");
			FriendItem friendItem = null;
			// type为1时是ui交互，为0时是聊天
			if (type == 0) {
				friendItem = parseUser(jsonUser);
				if (messageObj.has("content")) {
					// content is optional; without it messageContent keeps its default.
					friendItem.messageContent = messageObj
							.getString("content");
				}
				friendItem.sendMessageTime = sendMessageTime;
				// A chat line goes to the chat view's long-click handler and then to
				// onUserUpdated, both with the same item.
				chatListener.onItemLongClick(friendItem);
				listener.onUserUpdated(friendItem);
			} else if (type == 1) {
				int cmd = messageObj.getInt("cmd");
				// A fresh FriendItem is parsed in each branch, so for one message the chat view
				// and the player listener receive different objects.
				friendItem = parseUser(jsonUser);
				// cmd 2 never reaches the chat view; it is still handled in the player block
				// below.
				if (cmd == 2) {
					// 不处理
				} else {
					if (cmd == 0) {
						JSONObject jsonParams = messageObj
								.getJSONObject("params");
						// Without params.chid a channel change is dropped for the chat view, and
						// the player block below drops it too.
						if (jsonParams.has("chid")) {
							friendItem.chid = jsonParams.getInt("chid");
							chatListener.onItemClick(friendItem, cmd);
						}
					} else {
						// Every other cmd, unknown values included, reaches the chat view with cmd
						// passed through unchanged.
						chatListener.onItemClick(friendItem, cmd);
					}
				}
			}

			// type为1时同时通知播放层监听
			if (type == 1) {
				// cmd 4 means join, 1 leave, 0 channel change (needs params.chid), 3 quit and 2
				// kick. Any other cmd reaches only the chat view.
				int cmd = messageObj.getInt("cmd");
				if (cmd == 1) {
					friendItem = parseUser(jsonUser);
					listener.onUserLeave(friendItem);
				} else if (cmd == 4) {
					friendItem = parseUser(jsonUser);
					listener.onUserJoin(friendItem);
				} else if (cmd == 0) {
					// Example: type 1, cmd 0, params {chid: 12}. The chat view already got
					// onItemClick with chid 12, and here onChannelChanged(12, item) receives a new
					// item whose chid is not set.
					JSONObject jsonParams = messageObj.getJSONObject("params");
					if (jsonParams.has("chid")) {
						int channelId = jsonParams.getInt("chid");
						friendItem = parseUser(jsonUser);
						listener.onChannelChanged(channelId, friendItem);
					}
				} else if (cmd == 3) {
					friendItem = parseUser(jsonUser);
					listener.onUserQuit(friendItem);
				} else if (cmd == 2) {
					// A kick needs params with kicked_uid and kicked_nickname. The message's user
					// becomes the operator, and the kicked user is built from params alone, with
					// no head image.
					JSONObject jsonParams = messageObj.getJSONObject("params");
					String kickedUid = jsonParams.getString("kicked_uid");
					String kickedNick = jsonParams
							.getString("kicked_nickname");
					friendItem = parseUser(jsonUser);
					FriendItem kickedFriendItem = new FriendItem();
					kickedFriendItem.uid = kickedUid;
					kickedFriendItem.name = kickedNick;
					Logger.debug(TAG, "kickedFriendItem:"
							+ kickedFriendItem.toString());
					listener.onUserKicked(friendItem, kickedFriendItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.error("serious_error", "deliverMessage error:" + e.getMessage());
		}
	}

	/**
	 * A missing uid, nickname or headimage key leaves that field at its default.
	 */
	private FriendItem parseUser(JSONObject jsonObject) throws JSONException {
		FriendItem friendItem = new FriendItem();
		if (jsonObject.has("uid")) {
			friendItem.uid = jsonObject.getString("uid");
		}
		if (jsonObject.has("nickname")) {
			friendItem.name = jsonObject.getString("nickname");
		}
		if (jsonObject.has("headimage")) {
			friendItem.headImg = jsonObject.getString("headimage");
		}
		return friendItem;
	}

	public interface PushMessageListener {
		void onUserJoin(FriendItem friendItem);

		void onUserLeave(FriendItem friendItem);

		void onUserKicked(FriendItem operator, FriendItem friendItem);

		void onUserQuit(FriendItem friendItem);

		void onUserUpdated(FriendItem friendItem);

		void onChannelChanged(int channelId, FriendItem friendItem);
	}
}
