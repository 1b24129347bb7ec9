package com.torvivo.xiaobutv.core.bean;

/**
 * A member of a voice call, as JusCallUserCreator reads it from a Parcel.
 */
public class JusCallUser {
	public String uid;
	public String displayName;
	public int    state;
	public int    role;
	public int    audioState;
	public int    videoState;
	public int    netState;
}
