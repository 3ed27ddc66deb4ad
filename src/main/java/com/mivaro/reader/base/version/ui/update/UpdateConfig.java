package com.mivaro.reader.base.version.ui.update;

/**
 * 升级配置: SuningSP keys of the update check's result and of the user's cancel counters.
 */
public final class UpdateConfig {
	public static final String PACK_TYPE = "update_pack_type";
	public static final String SWITCH_TYPE = "update_switch_type";
	public static final String PACK_ID = "update_pack_id";
	public static final String RESOURCE_ADDR = "update_resource_addr";
	public static final String PACK_VERSION = "update_pack_version";
	public static final String PACK_N_VERSION = "update_pack_n_version";
	public static final String APP_NAME = "update_app_name";
	public static final String APP_PACKAGE = "update_app_package";
	public static final String REMARK = "update_remark";
	public static final String MAX_CANCEL_TIMES = "update_max_cancel_times";
	public static final String DAY_TIMES = "update_day_times";
	public static final String CURRENT_TIME = "update_current_time";
	public static final String CANCEL_COUNT = "update_cancel_count";
	public static final String DAY_CANCEL_COUNT = "update_day_cancel_count";
	/** the signature of the offered APK: stored as SIGN, checked as apkSign */
	public static final String SIGN = "apkSign";
	public static final String apkSign = SIGN;

	private UpdateConfig() {
	}
}
