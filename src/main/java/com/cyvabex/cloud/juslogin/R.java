package com.cyvabex.cloud.juslogin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f0200d7;
	}
	public static final class id {
		public static final int none=0x7f0d0011;
	}
	public static final class color {
	}
	public static final class integer {
	}
	public static final class string {
		public static final int app_name=0x7f070029;
	}
	public static final class styleable {
	}
}
