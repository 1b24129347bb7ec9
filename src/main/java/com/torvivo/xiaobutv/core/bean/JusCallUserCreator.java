/*
 * Rebuilds JusCallUser objects from a Parcel for the Parcelable mechanism. The raw Creator type
 * makes the interface methods return Object, so they delegate to typed helpers.
 */
package com.torvivo.xiaobutv.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class JusCallUserCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readUser(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newUserArray(size);
	}

	/**
	 * Reads seven fields in a fixed order: two strings, then five ints. This order must match the
	 * order the fields were written, or values land in the wrong fields.
	 */
	public JusCallUser readUser(Parcel source) {
		JusCallUser user = new JusCallUser();
		user.uid = source.readString();
		user.displayName = source.readString();
		user.state = source.readInt();
		user.role = source.readInt();
		user.audioState = source.readInt();
		user.videoState = source.readInt();
		user.netState = source.readInt();

		return user;
	}

	public JusCallUser[] newUserArray(int size) {
		return new JusCallUser[size];
	}

}
