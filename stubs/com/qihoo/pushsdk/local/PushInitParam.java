/*
 * Stand-in for the push SDK's start parameters: the app that receives the pushes.
 */
package com.qihoo.pushsdk.local;

public class PushInitParam {
	public final String appId;

	public PushInitParam(String appId) {
		this.appId = appId;
	}
}
