/*
 * Stand-in for the call SDK's media settings (com.cyvabex.cloud.lemon.MtcMdm). The stand-in's audio
 * (zmf.ZmfAudio) uses no gain control of the OS.
 */
package com.cyvabex.cloud.lemon;

public class MtcMdm {
	public static boolean Mtc_MdmGetOsAgc() {
		return false;
	}
}
