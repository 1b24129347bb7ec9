/*
 * Holds primary and backup header sources, and extracts a User-Agent value from the Base64-encoded
 * header block of a primary source.
 */
package com.torvivo.xiaobutv.core.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.torvivo.xiaobutv.base.BaseBean;

import java.util.ArrayList;

public class StreamResolver extends BaseBean {
	public static class Source extends BaseBean {
		public String headers;
		public String name;
		public int priority;
	}

	public ArrayList<Source> sources = new ArrayList<Source>();

	/**
	 * 备用源
	 */
	public ArrayList<Source> backupSources = new ArrayList<Source>();

	/**
	 * id indexes sources only, never backupSources. Returns "" when id is beyond the list, the
	 * decoded headers are empty or no header matches.
	 */
	public String getUserAgent(int id){
		if (sources.size()>id){
			Source curs = sources.get(id);
			
			// Headers are stored Base64-encoded, and decoding uses the platform default charset.
			String headers = new String(Base64.decode(curs.headers.getBytes(), Base64.NO_WRAP));
			if (TextUtils.isEmpty(headers)) {
				return "";
			}
			String[] headerLines = headers.split("\r\n");
			if (headerLines != null) {
				for (int j = 0; j < headerLines.length; j++) {
					// Also strips literal backslash-r-backslash-n text left inside a line.
					String line = headerLines[j].replace("\\r\\n", "");
					int index = line.indexOf(":");
					// lines without a name/value separator are skipped
					if (index < 0) {
						continue;
					}
					String lname = line.substring(0, index);
					// Accepts either the underscore or the hyphen spelling, ignoring case; the
					// first match wins.
					if ((lname.compareToIgnoreCase("User_Agent") == 0) ||
						(lname.compareToIgnoreCase("User-Agent") == 0)) {
						// The value is everything after the first colon, untrimmed, so
						// "User-Agent: X" yields " X".
						return line.substring(line.indexOf(":")+1,line.length());
					}
				}
			}	
		}
		return "";
	}
	
}
