/*
 * Declares start, a seek in milliseconds, and stop for a player.
 */
package com.qihoo.qplayer.control;

public interface PlayerControl {
	void start() throws IllegalStateException;

	void seekTo(int msec) throws IllegalStateException;

	void stop() throws IllegalStateException;

}
