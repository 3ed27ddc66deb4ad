package com.mivaro.mobile.download;

public final class R {

	public static final class string {
		public static final int app_name = 2131231057;
		public static final int no_sdcard_permission = 2131231756;
		public static final int no_sdcard_volume = 2131231757;
	}

}
