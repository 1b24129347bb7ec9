package com.qihoo.qplayer.util;

/**
 * Whether a video view pauses and detaches its player when its surface is destroyed, and attaches
 * and resumes it on the next surface of the video's size.
 */
public class SurfacePolicy {

	public static boolean detachOnSurfaceLoss() {
		return true;
	}
}
