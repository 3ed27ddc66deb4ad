/*
 * Collects the app's shared fixed values in one interface: preference and Bundle key names,
 * broadcast Intent action strings, category and lottery codes, default region codes and small
 * numeric constants. Every field is implicitly public, static and final and has a constant
 * initializer, so the compiler copies each value into the classes that read it, and a changed
 * value only takes effect in classes that are recompiled. Classes reach the fields by qualified
 * name or by implementing the interface. Keys are matched by their text alone, so two fields
 * holding equal strings are interchangeable wherever they are used as keys.
 */
package com.mivaro.service.ebuy.config;

public interface SuningConstants {
    /**
     * CONFIG_CHANNEL is a bare file name and LOCAL_CHANNEL_PATH has no leading slash, so the code
     * that opens them decides the base directory each is resolved against.
     */
    String CONFIG_CHANNEL = "config_channel.txt";
    String LOCAL_CHANNEL_PATH = "system/etc/snebuy/SNEbuy_channel_config";

    /**
     * Data already saved under one of these keys is found only by that exact string, so editing a
     * value here leaves entries written by an older build unread rather than migrated.
     */
    String CATEGORY_TIMES = "category_times";
    String CMSHOMEFLOORVERSION = "currentfloorversion";
    String HOME_CITY_INITIAL_VERSION = "currentCityInitialVersion";
    String HOMESWITCHVERSION = "currentswitchversion";
    String IS_SETCITYFLOOR = "is_setcityfloor";
    String LOCAL_APKDIR_CACHE = "local_apkdir_cache";
    String CATEGORYVERSION = "categoryCacheVersion";

    String STORE_CACHE_CITY_ID = "storeCacheCityId";
    String STORE_CACHE_CITY_NAME = "storeCacheCityName";
    String STORE_FIRST_SOUND = "storeFirstSound";

    String PACKAGENAME = "packageName";
    String PACKAGEACTION = "packageAction";

    String STREET = "street";
    String DISTRICT = "district";
    String CITY = "city";
    String PROVINCE = "province";
    String NOTIFICATION_ID = "notificationId";
    String NOTYFICATION_SET = "notificationSet";
    /**
     * These digits are Strings, separate from the int NUMBERn constants below:
     * "1".equals(Integer.valueOf(1)) is false, so pick the constant whose type matches the value
     * being compared.
     */
    String STRING_NUMNER_ZERO  = "0";
    String STRING_NUMNER_ONE  = "1";
    String STRING_NUMNER_TWO  = "2";
    String STRING_NUMNER_THREE  = "3";
    String STRING_NUMNER_FIVE  = "5";
    /**
     * Each name is its own value, so editing one, say NUMBER5 to 6, changes the meaning at every
     * use site without any compile error.
     */
    int NUMBER0 = 0;
    int NUMBER1 = 1;
    int NUMBER2 = 2;
    int NUMBER3 = 3;
    int NUMBER4 = 4;
    int NUMBER5 = 5;
    int NUMBER6 = 6;
    int NUMBER7 = 7;
    int NUMBER8 = 8;
    int NUMBER9 = 9;
    int NUMBER10 = 10;
    int NUMBER20 = 20;
    int NUMBER50 = 50;
    int NUMBER99 = 99;
    int NUMBER120 = 120;
    int NUMBER160 = 160;
    int NUMBER240 = 240;
    /**
     * Multiplying a count by this gives a value a thousand times larger, e.g. NUMBER3 * SECOUND is
     * 3000.
     */
    int SECOUND = 1000;
    String NOTIFICATION_JINGZHUN_ID = "notificationIds_jingzhun";

    String SWID="swid";
    String DATA_UPDATE_COUNT = "update_count";
    String LISTVIEW_CUR_POSITION = "listview_cur_position";

    /**
     * Broadcast senders and receivers match actions only by exact string equality, so both sides
     * must use the same field rather than retyping the text.
     */
    String ACTION_PAGER_CHANGE = "android.intent.action.PAGER_CHANGE";

    String ACTION_FINISH_ACTIVITY = "android.intent.action.FINISH";
    String ACTION_FINISH_SUB_ACTIVITY="android.intent.action.FINISHSUB";
    String ACTION_AUTOLOGIN = "android.intent.action.AUTOLOGIN";
    String ACTION_CATEGTORY_INIT = "android.intent.action.CATEGORY_INIT";
    String ACTION_HAS_LOCAL_UPDATE="action_has_local_update";
    String ACTION_HOME_UPDIALOG_SHOW="android.intent.action.VERSION_DIALOG_SHOW";
    String ACTION_HOME_GUESS_LIKE="android.intent.action.HOME_GUESS_LIKE";
    String GPSCITYCODE="gpsCityCode";
    String LOGON_PASSWORD = "logonPassword";
    String LOGONID = "logonId";

    String ACTION_RECYCLE_BITMAP = "android.intent.action.RECYCLE";

    String ACTION_GETHOMECONTENT_ACTION="android.intent.action.HOMEFLOORMODELS";
    String ACTION_CITY_CHANGED = "com.mivaro.mobile.ebuy.CITY_CHANGED";
    String ACTION_CLEAR_CART = "android.intent.action.CLEARCART";

    /**
     * Same text as the platform's connectivity-change action, so a receiver filtered on it gets
     * the system's network-state broadcasts, not only ones the app sends itself.
     */
    String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    String ACTION_SUCCESS_NETWORK = "android.intent.ebuy.action_success_network";
    String ACTION_FAIL_NETWORK = "android.intent.ebuy.action_fail_network";

    String ACTION_GROUPANDRUSH_REQUEST="android.intent.action.GROUPANDRUSH";
    String ACTION_SWITCH_REQUEST="android.intent.action.SWITCH";
    String ACTION_AUTO_LOGIN_FAIL="android.intent.action.AUTO_LOGIN_FAIL";
    String ACTION_AUTO_LOGIN_SUCCESS="android.intent.action.AUTO_LOGIN_SUCCESS";
    /**
     * Bundle getters return a default (null, 0 or false) for a missing key or for a value stored
     * under another type, so sender and reader must agree on both the key and the type.
     */
    String BUNDLE_PARAM_DFPTOKEN_EXPIRED = "dfpTokenExpired";
    String BUNDLE_PARAM_ERRORCODE = "loginFailErrorcode";
    String BUNDLE_PARAM_FAIL_TYPE = "loginFailType";
    String BUNDLE_PARAM_NEED_VERIFY = "loginFailNeedVerify";
    String BUNDLE_PARAM_REMAIM_TIMES = "loginFailRemainTimes";
    String BUNDLE_PARAM_SLIDER_VERIFY = "loginFailSliderVerify";
    String BUNDLE_PARAM_SNAPSHOTID = "loginFailSnapshotId";
    String ACTION_HIDEIMM="android.intent.action.hideImm";
    /**
     * Because AUTO_INSTALL and LOAD_ICON are compile-time constant booleans, an if on either is
     * settled when the caller is compiled and the unreachable branch can be left out of its
     * bytecode.
     */
    boolean AUTO_INSTALL = true;
    String PRES_VERSION_UPDATE_NO_FLOW = "updateNoFlow";
    String PRES_VERSION_UPDATE_NO_FLOW_DOWNLOADED = "updateNoFlow_downloaded";
    String PRES_VERSION_UPDATE_NO_FLOW_CONFIRM = "updateNoFlow_confirm";
    boolean LOAD_ICON = true;
    String PUSH_APP_CODE = "PUSH_APP_CODE_PLACEHOLDER";
    String PUSH_MSG_SWITCH = "push_msg_switch";
    String PUSH_MSG_SUB = "push_msg_sub";
    String PUSH_MSG_START_TIME = "push_msg_start_time";
    String PUSH_MSG_END_TIME = "push_msg_end_time";
    String PUSH_MSG_SELECT_AD = "push_msg_select_ad";
    String PUSH_MSG_SELECT_MY = "push_msg_select_my";
    String PUSH_MSG_SELECT_DELIVER = "push_msg_select_deliver";
    String PUSH_MSG_SELECT_WHOLE = "push_msg_select_whole";
    /**
     * Names a whole preferences file rather than a key within it; pointing this at a new name
     * makes readers open a different file, where entries written under the old name are not found.
     */
    String PREFS_NAME = "EbuyPreferences";
    String PREFS_HISTORY_PHONE_NUMBER = "historyPhoneNumber";
    String PREFS_LOGON_PWD = "logonPassword";
    String PREFS_LOGON_TGC= "TGC";
    String PREFS_LOGON_REM_ME= "ids_r_me";
    String PREFS_LOGON_TRADE_MA = "tradeMA";
    String PREFS_LOGON_ROLLOUTLDC = "rolloutLdc";
    String PREFS_LOGON_AUTH_ID = "authId";
    String PREFS_LOGON_CUST_NO = "custno";
    String PREFS_LOGON_CUSTLEVEL = "logonCustLevel";
    String PREFS_LOGON_NEW_ACCOUNT = "logonNewAccount";
    String PREFS_REGISTER_NEW_ACCOUNT = "registerNewAccount";
    String PREFS_REGISTER_ACCOUNT = "register_account";
    String PREFS_IS_REGISTER_LOGIN = "is_Register_Login";
    String PREFS_IS_FPRGET_PWD_LOGIN = "is_Forget_Pwd_Login";
    String PREFS_HAS_ENTER_LOGIN = "has_Enter_Login";
    String PREFS_CIPHER = "cipher_order";
    String PREFS_PHONE_IMEI = "imei";
    String PREFS_CUR_UER_CIPHER = "curUerCipher";
    String PREFS_AUTO_LOGON = "isAutoLogon";
    String PREFS_INVOICE = "invoice";
    String PREFS_GROUP_CITYLIST = "group_citylist";

    String PREFS_IS_SEND_DEVICE_INFO = "push_send_device_info";

    String PREFS_UPDATE_TIME = "isUpdateTime";
    String PREFS_TIME_MILLIS = "timeMillis";
    String PREFS_USER = "userInfo";
    String PREFS_USER_NAME = "name";
    String PREFS_USER_ADDRESS = "address";
    String PREFS_USER_ID = "userId";
    String PREFS_USER_PHONE_NUMBER = "phonenumber";

    String PREFS_LOGON_ACCOUNT = "logonAccount";
    String PREFS_LOGON_CUSTNUM = "logonCustnum";
    String DOWNLOAD_DATA = "downloadData";
    int SAMETIME_DOWNLOAD_NUM = 2;

    String REFRESH_COMMENT_LIST = "RefreshCommentList";
    String ACCOUNT_KEY1 = "key1";
    String ACCOUNT_KEY2 = "key2";
    String ACCOUNT_KEY3 = "key3";
    String ACCOUNT_KEY4 = "key4";
    String PRES_VERSION_UPDATE_CANCEL_NUM = "updateCancelNum";
    String PRES_LOGIN_PASSPORT = "pref_switch_login_passport";
    String PRES_GET_RED_PACK_HOME_TK_GO = "pref_get_red_pack_home_tk_go";
    String RED_PACKAGE_SHOW = "myebuy_redpackage_show";
    String PREFS_WORD_KEY = "word_key";
    String PREFS_SAFESCORE_SHOWTIME = "safescore_showtime";
    String PREFS_REDUCTION_SHOWTIME = "reduction_showtime";
    String EXIT_TO_BACK_TIME = "exit_to_back_time";
    String KEY_AUTH_ID = "authId";
    String KEY_IDS_R_ME = "idrme";
    String KEY_UNREAD_NUM = "unreadNum";
    String KEY_TGC = "tgc";
    String KEY_TRADE_MA = "tradeMA";
    String KEY_ROLLOUT_LDC = "rolloutLdc";
    String KEY_PUSH_NOTIFY_CHANNELID = "pushChannelId";
    String KEY_PUSH_NOTIFY_LAST_MSGID = "pushLastMsgId";

    String EXIT_BROADCAST_ACTION = "android.intent.action.SUNINGEXIT";

    String SETCITY = "setcity";

    String SUBCATALOGID = "10051";//百货二级分类
    String BEAUTYCATALOGID = "14656";//美妆个护
    String REDBABYCATALOGID = "14655";

    //自提客户如果没选择地址，则需要传前台默认地址
    String PROVINCECODE_DEFAULT = "100";
    String CITY_DEFAULT = "9173";
    String DISTRICT_DEFAULT = "11365";

    /**
     * Codes are kept as Strings so leading zeros survive: "07" and "7" are different values, while
     * parsing both to int would make them equal.
     */
    String LOTTO = "50";//彩票
    String SEVEN_HAPPY_COLOR = "07";//快乐彩
    String DOUBLE_COLOR_BALL = "01";//双色球
    String SEVEN_STAR_COLOR = "51";//七星彩
    String ARRANGE_THREE = "53";//排列3
    String ARRANGE_FIVE = "52";//排列5
    String WELFARE = "03";//福彩3D

    String IS_OPEN_TELE_BOOK = "openTeleBook";  //判断是否开通移动通信业务
    String PREFS_CARD_PHONE = "card_phone";    //手机充值
    String PREFS_PHONE_RECHARGE_HIS_MONEY = "phone_recharge_his_money";    //手机充值



    String GPSCITY = "gpsCity";

    String UPDATADISTRICT = "UpdataDistrict";
    String UPDATACITY = "UpdataCity";
    String CITYCODE = "cityCode";
    String DISTRICTCODE = "districtCode";
    String PROVINCECODE = "provinceCode";
    String STREETCODE = "streetCode";
    String NICKNAME = "nickname";
    String BOOKCATALOGID = "22001";//图书-图书二级分类
    String EBOOKCATALOGID = "22002";//图书-动漫二级分类

    String LOCALCITY = "localCity";
    String GPSLCFAILTIME = "gpsLcFailTime";

    String USERID = "userId";

    String INSTALL_APP = "installApp";

    String PREFS_SELF_USER_NAME="selfUserName";
    String PREFS_SELF_USER_SHOP_NAME="selfUserShopName";
    String PREFS_SELF_PHONE_NUMBER="selfUserPhoneNumber";
    String PREFS_SELF_USER_SITE_ID="selfUserSiteId";
    String PREFS_ADDRESS_ID="addressId";
    String PREFS_DEFAULT_CITY = "default_city";

    String ACTION_UPDATE_ALL_DATA="action_update_all_data";
    String ACTION_DATA_UPDATE="action_data_update";
    String ACTION_ADDED_APP="action_added_app";
    String ACTION_REMOVED_APP="action_removed_app";
    String ACTION_INSTALLED_APP_CHANGE="action_installed_app_change";

    /**
     * A 720 by 1280 reference size, an aspect ratio of 9:16; dividing the two as ints truncates,
     * so 720 / 1280 gives 0, and a float cast is needed before the division to get 0.5625.
     */
    int HIFI_WIDTH = 720;
    int HIFI_HEIGHT = 1280;
    String ACTION_DATA_INIT_FINISH="action_data_init_finish";

    String STORE="shop";//门店
    String STORECODE="shopCode";
    String EIGHTAVDS_BROADCAST_ACTION = "android.intent.action.EIGHTAVDS";
    String SALES_PROMOTION_BROADCAST_ACTION = "android.intent.action.SALESPROMOTION";

    String ACTION_STARTDOWNLOAD = "action_start_download";
    /**
     * The explicit modifiers change nothing, since interface fields carry them anyway; the two
     * codes differ (1 and 2), so a result handler can tell them apart by value.
     */
    public static final int REQUEST_MYLOTTERY_LOGIN = 1;// 用拉起后台登录页面
    public static final int RESULTCODE_LOGIN_OK = 2; // 登录成功
    String IMAGE_MODEL = "imageModel";
    String ACTION_UPDATE_FILE_MAN_CHECK = "action_update_file_man_check";
    String DELIVER_CITYCODE = "deliver_cityCode";

    String ACTION_LOCATE_COMPLETED = "com.mivaro.mobile.ebuy.LOCATE_COMLETED";
    String ON_SOMSG = "on_somsg";
    String ON_INTERNET_LOCATION = "on_gps_location";
    String ON_GPS_LOCATION = "on_gps_location";

    String LOCATION_CITY = "locationCity";

    String ACTION_CHECK_STATE = "action_check_state";
    String ACTION_LIST_CHECKBOX = "action_list_checkbox";

    String PREFS_DM_DATA = "dm_history_data";

    //    时间间隔
    long PUSH_MSG_TIME_DELAY = 15 * 60 * 1000;
    String PUSH_START_SP = "sp_push_msg_start_time";
    String PUSH_END_SP = "sp_push_msg_end_time";

    //    云信内容配置
    String SP_IS_LOGON_COOKIE_SAVED = "is_cookie_saved";//是否保存云信cookie登录成功标志
    String SP_IS_FIRST_INSTALL = "isFirstInstall";//是否第一次安装标志
    /**
     * 是否已经显示过分享提示弹框
     */
    String PREFS_IS_SHARE_REMINDER_HAS_SHOWED = "isShareReminderShowed";


    String DM_ID = "dmId";
    String LAST_USERPICTURE_UPDATE_TIME = "lastUpdateTime";

    String ACTION_CHECK_ALL_UPDATE_FINISH = "action_check_all_update_finish";

    // 下载数据完成
    String ACTION_DOWNLOAD_FINISH = "action_download_finish";
    // 数据下载状态改变时
    String ACTION_DOWNLOAD_STATUS_CHANGE = "action_download_status_change";
    // 数据下载状态改变时 web调用
    String ACTION_DOWNLOAD_STATUS_CHANGE_ONWEB = "action_download_status_change_onweb";

    String DM_ID_ALARM = "dm_id_alarm";
    String ACTION_CLEAR_DM_ID = "action_clear_dm_id";


    /**********************
     * 推送
     *********************************/
    String INTENT_ACTION_GET_MSG_UNREAD_NUM = "intent.action.message.get.unread.num";
    /**
     * The request and change actions differ only in wording ("request.unread.num" against
     * "message.unread.num"), so a receiver filtered on the wrong field never hears the other side.
     */
    String INTENT_ACTION_REQUEST_UNREAD_NUM = "intent.action.request.unread.num";// "未读消息中心获取未读消息数量" intent action
    String INTENT_ACTION_MSG_UNREAD_NUM = "intent.action.message.unread.num";// "未读消息中心未读消息数量变化" intent action
    String INTENT_ACTION_OTHER_MSG_CENTER_UNREAD_NUM = "intent.action.message.unread.num.other";
    String INTENT_ACTION_UNREAD_NUM_CHANGED = "intent.action.unread.num.changed";

    String INTENT_EXTRA_KEY_SECURE_TYPE = "sucureType";// 拉起消息中心登录需要传的参数
    String INTENT_EXTRA_KEY_SECURE_URL = "sucureUrl";// 拉起消息中心登录需要传的参数
    String INTENT_EXTRA_KEY_IS_MSG_FROM_YUNXIN = "isMsgFromYunxin";// 拉起消息中心登录需要传的参数,是否是云信推送消息

    String SP_SECRET_CODE_SELF_CAN_SEE = "secretCodeSelfCanSee";

    /**
     * 用于存储后台返回的消息消息是否接收,聊天提示音和聊天震动是否开启
     */
    String SP_YUNXIN_MESSAGE_TYPE = "yunxin_message_type";
    /**
     * 用于存储后台返回的消息循环文案
     */
    String SP_YUNXIN_MESSAGE_NUM_TEXT = "yunxin_message_num_text";
    /**
     * 用于存储app内的消息提示声音是否开启
     */
    String SP_SETTING_CHAT_VOICE = "chatVoiceSetting";
    /**
     * 用于存储app内的消息提示震动是否开启
     */
    String SP_SETTING_CHAT_VIBRATE = "chatVibrateSetting";
    /**
     * 存储未读数总和
     */
    String SP_UNREAD_MSG_TOTAL = "unread_msg_total";
    /**
     * 存储云信消息未读数
     */
    String SP_UNREAD_MSG_CHAT = "unread_msg_chat";
    /**
     * 存储其他类型未读数
     */
    String SP_UNREAD_MSG_OTHER = "unread_msg_other";
    /**
     * 存储上次请求未读数量的时间，用于判断是否需要重新请求
     */
    String SP_LAST_UNREAD_NUM_REQUEST_TIME = "last_request_unread_num_time";

    /**
     * 是否提示非WiFi环境下无法下载
     */
    String TELL_CAN_NOT_DOWNLOAD_WITHOUT_WIFI = "tell_can_not_download_without_wifi";
    String DOWNLOAD_IN_WIFI = "download_in_wifi";

    /**
     * 分类相关数据更新次数
     */
    String REDBABY_CATEGORY_TIMES = "redbaby_category_times";
    /**
     * 分类相关数据更新次数
     */
    String MAKEUP_CATEGORY_TIMES = "makeup_category_times";
    /**
     * 分类相关数据更新次数
     */
    String BOOK_CATEGORY_TIMES = "book_category_times";

    /**
     * webview中获取是否是匿名用户的tag
     */
    String IS_SILENT = "isSilent";

    String GOODS_DETIAL_GPS_SUCCESS = "goodsDetialGpsSucess";

    int PUBLIC_ZERO = 0;

    int PUBLIC_ONE = 1;

    String SP_SHOW_IS_REFLUSH = "sp_show_is_reflush";

    /**
     * The stored key text is the same as the field name in capitals, so a value read back with the
     * literal "CHANNEL_ID" finds the same entry.
     */
    String CHANNEL_ID = "CHANNEL_ID";
    String CHANNEL_NAME = "CHANNEL_NAME";
}
