/*
 * Holds the user's profile and token and persists them to SharedPreferences under "account." keys.
 * save, load and clear cover the same six fields, and extra is never stored. An account counts as
 * logged in only when both token and uid are non-empty.
 */
package com.torvivo.xiaobutv.core.bean;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvivo.xiaobutv.base.BaseBean;

public class UserAccount extends BaseBean {
	public String uid;
	public String nickname;
	public String phone;
	public int    sex;
	public String imageUrl;
	public String token;
	public String extra;

	/**
	 * Multi-line dump that leaves out extra.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("user:").append('\n');
		sb.append("uid=").append(uid).append("\n");
		sb.append("nickname=").append(nickname).append('\n');
		sb.append("phone=").append(phone).append('\n');
		sb.append("sex=").append(sex).append('\n');
		sb.append("imageUrl=").append(imageUrl).append('\n');
		sb.append("token=").append(token);
		return sb.toString();
	}

	/**
	 * Null and empty string both count as missing.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid);
	}

	@SuppressLint("TrulyRandom")
	public void save(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("account.uid", uid);
		editor.putString("account.nickname", nickname);
		editor.putString("account.phone", phone);
		editor.putInt("account.sex", sex);
		editor.putString("account.imageUrl", imageUrl);
		editor.putString("account.token", token);
		// commit is synchronous, and its result is ignored.
		editor.commit();
	}

	public static UserAccount load(SharedPreferences preferences) {
		UserAccount account = new UserAccount();
		// Fields are read only if a uid was saved. Otherwise the strings stay null and sex stays
		// 0, so isLoggedIn returns false.
		if (preferences.contains("account.uid")) {
			account.uid = preferences.getString("account.uid", null);
			account.nickname = preferences.getString("account.nickname", null);
			account.phone = preferences.getString("account.phone", null);
			account.sex = preferences.getInt("account.sex", 0);
			account.imageUrl = preferences.getString("account.imageUrl", null);
			account.token = preferences.getString("account.token", null);
		}
		return account;
	}

	/**
	 * Removes exactly the keys that save writes, so a later load returns an empty account.
	 */
	public static void clear(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("account.uid");
		editor.remove("account.nickname");
		editor.remove("account.phone");
		editor.remove("account.sex");
		editor.remove("account.imageUrl");
		editor.remove("account.token");
		editor.commit();
	}

	/**
	 * Only 1 and 2 map to the two labels. Any other value, including the default 0, gives the
	 * unknown label.
	 */
	public String getSexText() {
		String sexText = "未知";
		if (sex == 1) {
			sexText = "男";
		} else if (sex == 2) {
			sexText = "女";
		}
		return sexText;
	}

	/**
	 * Replaces null with "" in the field itself, so later direct reads of uid also see "".
	 * getExtra does the same for extra.
	 */
	public String getUid() {
		if (uid == null) {
			uid = "";
		}
		return uid;
	}

	public String getExtra() {
		if (extra == null) {
			extra = "";
		}
		return extra;
	}
}
