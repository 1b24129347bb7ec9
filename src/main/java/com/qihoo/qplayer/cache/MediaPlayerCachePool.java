/*
 * Keeps a process-wide, lazily created list of QMediaPlayer instances. Both methods take the class
 * lock, so adds and removes from different threads do not interleave. Membership is decided by the
 * list's contains check, so the pool holds a player at most once.
 */
package com.qihoo.qplayer.cache;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerCachePool {
	private static List<QMediaPlayer> players;
	
	/**
	 * Returns true only when the player was newly added; a player that is already held gives
	 * false.
	 */
	public static synchronized boolean putPlayer(QMediaPlayer p) {
		LogUtil.debug("MediaPlayerCachePool", "putMediaPlayer", "begin...");
		boolean isSurccess = false;
		if (players == null) {
			players = new ArrayList<QMediaPlayer>();
		}
		if (!players.contains(p)) {
			isSurccess = players.add(p);
		}
		LogUtil.debug("MediaPlayerCachePool", "putMediaPlayer", "isSurccess = " + isSurccess);
		LogUtil.debug("MediaPlayerCachePool", "putMediaPlayer", "end...");
		return isSurccess;
	}

	public static synchronized boolean removePlayer(QMediaPlayer p) {
		LogUtil.debug("MediaPlayerCachePool", "removeMediaPlayer", "begin...");
		boolean isSurccess = false;
		// With no list yet, nothing has ever been put, and false is returned.
		if (players != null) {
			if (players.contains(p)) {
				isSurccess = players.remove(p);
			}else {
				LogUtil.warn("MediaPlayerCachePool", "removeMediaPlayer", "pool not found this mediaPlayer");
				// a player that is not in the pool counts as removed
				isSurccess = true;
			}
		}
		LogUtil.debug("MediaPlayerCachePool", "removeMediaPlayer", "isSurccess = " + isSurccess);
		LogUtil.debug("MediaPlayerCachePool", "removeMediaPlayer", "end...");
		return isSurccess;
	}
}
