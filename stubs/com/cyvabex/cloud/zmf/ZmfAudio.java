/*
 * Stand-in for the call SDK's audio devices (com.cyvabex.cloud.zmf.ZmfAudio). A device is not
 * rebuilt: there is no audio engine, so starting and stopping the microphone and speaker streams
 * does nothing.
 */
package com.cyvabex.cloud.zmf;

public class ZmfAudio {
	public static void outputStart(String device, int channels, int sampleRate) {
	}

	public static void inputStart(String device, int channels, int sampleRate, int aec, int agc) {
	}

	public static void inputStopAll() {
	}

	public static void outputStopAll() {
	}
}
