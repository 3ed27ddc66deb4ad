/*
 * Resolves server base URLs for the selected network environment. The static mNetType chooses the
 * environment. The constructor fills ftisUrl, fitsHttpsUrl and helpCenterUrl through setUrl, and
 * sets isPrd false for every type except PRD or null. getInstance creates the instance lazily, and
 * initNetWord sets the type and replaces the instance. getFTIS2Url builds gateway URLs from
 * mNetType at call time. Every URL built by setUrl or getFTIS2Url passes through toServer, which
 * replaces scheme and host when the mivaro.server system property is set.
 */
package com.mivaro.mobile.epa.kits.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class Environment_Config {
    private static final String HELP_CENTER_URL_PRD = "https://help.example/fipces/help/route.htm?";
    private static final String HELP_CENTER_URL_PRE = "https://help-pre.example/fipces/help/route.htm?";
    private static final String HELP_CENTER_URL_PREXG = "https://help-prexg.example/fipces/help/route.htm?";
    private static final String HELP_CENTER_URL_SIT = "https://help-sit.example/fipces/help/route.htm?";
    //网络环境： 生产环境PRD， 生产预发环境PRE，SIT测试环境
    public static NetType mNetType = NetType.PRD;
    private static final String prdFTIS2HeadUrl = "https://gateway.example/ftpgs/";
    private static final String prdHeadUrl = "https://app.example/phonepad/";

    private static final String prdHttpsHeadUrl = "https://app.example/phonepad/";
    private static final String preFTIS2HeadUrl = "https://gateway-pre.example/ftpgs/";
    private static final String preHeadUrl = "https://app-pre.example/phonepad/";
    private static final String preHttpsHeadUrl = "https://app-pre.example/phonepad/";
    private static final String preJbossHeadUrl = "https://app-pre.example/phonepad/";
    private static final String preJbossHttpsHeadUrl = "https://app-pre.example/phonepad/";
    private static final String prexgFTIS2HeadUrl = "https://gateway-prexg.example/ftpgs/";
    private static final String prexgHeadUrl = "https://app-prexg.example/phonepad/";
    private static final String prexgHttpsHeadUrl = "https://app-prexg.example/phonepad/";
    private static final String sdbHeadUrl = "https://app-sdb.example/phonepad/";
    private static final String sdbHttpsHeadUrl = "https://app-sdb.example/phonepad/";

    private static final String sitFTIS2HeadUrl = "https://gateway-sit.example/ftpgs/";
    private static final String sitHeadUrl = "https://app-sit.example/phonepad/";

    private static final String sitHttpsHeadUrl = "https://app-sit.example/phonepad/";
    private static String dev_ip = "app-sit.example";
    /**
     * Built once at class load from dev_ip, so later changes to dev_ip do not reach this value.
     */
    private static final String devHeadUrl = "https://" + dev_ip + "/phonepad/";
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile Environment_Config instance;

    private static Object lock = new Object();

    public String ftisUrl;
    public String fitsHttpsUrl;
    public String helpCenterUrl;
    public boolean isPrd;

    /**
     * Example: SDB is in the list, so isPrd becomes false; PRD, and a null mNetType, match none of
     * the checks and leave it true.
     */
    private Environment_Config() {
        setUrl(mNetType);
        isPrd = true;
        if (NetType.PRE.equals(mNetType) || NetType.SIT.equals(mNetType)
                || NetType.DEV.equals(mNetType) || NetType.PREXG.equals(mNetType) || NetType.PREJB.equals(mNetType)
                || NetType.SDB.equals(mNetType)) {
            isPrd = false;
        }
    }

    /**
     * Replaces the instance unconditionally and without the lock. References obtained earlier keep
     * the URLs of the old environment.
     */
    public static void initNetWord(NetType netType) {
        mNetType = netType;
        instance = new Environment_Config();
    }

    public static Environment_Config getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new Environment_Config();
                }
            }
        }
        return instance;
    }

    /**
     * A null or unrecognized type falls through to the PRD values. DEV has no https URL, and
     * several types share the SIT or PRE help-center URL.
     */
    private void setUrl(NetType netType) {
        String fitsUrl = "";
        String fitsHttpsUrl = "";
        String helpCenterUrl = "";


        if (NetType.PRD.equals(netType)) {  //生产

            fitsUrl = prdHeadUrl;
            fitsHttpsUrl = prdHttpsHeadUrl;
            helpCenterUrl = HELP_CENTER_URL_PRD;

        } else if (NetType.PRE.equals(netType)) {  //预发布
            fitsUrl = preHeadUrl;
            fitsHttpsUrl = preHttpsHeadUrl;
            helpCenterUrl = HELP_CENTER_URL_PRE;

        } else if (NetType.SIT.equals(netType)) {  //SIT

            fitsUrl = sitHeadUrl;
            fitsHttpsUrl = sitHttpsHeadUrl;
            helpCenterUrl = HELP_CENTER_URL_SIT;

        } else if (NetType.DEV.equals(netType)) {  //DEV
            fitsUrl = devHeadUrl;
            fitsHttpsUrl = "";
            helpCenterUrl = HELP_CENTER_URL_SIT;

        } else if (NetType.SDB.equals(netType)) { //SDB
            fitsUrl = sdbHeadUrl;
            fitsHttpsUrl = sdbHttpsHeadUrl;
            helpCenterUrl = HELP_CENTER_URL_SIT;

        } else if (NetType.PREXG.equals(netType)) {
            fitsUrl = prexgHeadUrl;
            fitsHttpsUrl = prexgHttpsHeadUrl;
            helpCenterUrl = HELP_CENTER_URL_PREXG;

        } else if (NetType.PREJB.equals(netType)) {  //预发布Jboss环境
            fitsUrl = preJbossHeadUrl;
            fitsHttpsUrl = preJbossHttpsHeadUrl;
            helpCenterUrl = HELP_CENTER_URL_PRE;

        } else {
            fitsUrl = prdHeadUrl;
            fitsHttpsUrl = prdHttpsHeadUrl;
            helpCenterUrl = HELP_CENTER_URL_PRD;

        }
        this.ftisUrl = toServer(fitsUrl);
        this.fitsHttpsUrl = toServer(fitsHttpsUrl);
        this.helpCenterUrl = toServer(helpCenterUrl);
    }

    /**
     * With the setting mivaro.server (a base URL) present, the hosts are that server's: the path
     * stays, the scheme and host are replaced.
     */
    private static String toServer(String url) {
        String server = System.getProperty("mivaro.server");
        if (TextUtils.isEmpty(server) || !url.startsWith("https://")) {
            return url;
        }
        int pathStart = url.indexOf('/', "https://".length());
        return (server.endsWith("/") ? server : server + "/") + url.substring(pathStart + 1);
    }

    public enum NetType {
        PRD("PRD"), PRE("PRE"), PREXG("PREXG"), PREJB("PREJB"), SIT("SIT"), DEV("DEV"), SDB("SDB");

        /**
         * Keyed by each constant's text. fromString returns null for null or unknown text.
         */
        private static final Map<String, NetType> stringToEnum = new HashMap<String, NetType>();

        static {
            // Initialize map from constant name to enum constant
            for (NetType type : values()) {
                stringToEnum.put(type.toString(), type);
            }
        }

        private String type;

        NetType(String type) {
            this.type = type;
        }

        public final String getText() {
            return type;
        }

        @Override
        public final String toString() {
            return type;
        }

        /**
         * Returns Enum corresponding to the specified string.
         */
        public static NetType fromString(String desc) {
            return stringToEnum.get(desc);
        }

    }

    public enum FTIS2ServerName {
        /**
         * The text can differ from the constant name: apiGateWay has the text "apiGateway", so
         * fromString("apiGateway") finds it and fromString("apiGateWay") returns null.
         */
        trade("trade"), basic("basic"), mgmt("mgmt"), apiGateWay("apiGateway");

        private static final Map<String, FTIS2ServerName> stringToEnum = new HashMap<String, FTIS2ServerName>();

        static {
            FTIS2ServerName[] values = values();
            for (FTIS2ServerName type : values) {
                stringToEnum.put(type.toString(), type);
            }
        }

        private String name;

        FTIS2ServerName(String type) {
            this.name = type;
        }

        public final String getText() {
            return name;
        }

        @Override
        public final String toString() {
            return name;
        }

        public static FTIS2ServerName fromString(String serverName) {
            return stringToEnum.get(serverName);
        }
    }


    public final String getFTIS2Url(boolean useFtis2, FTIS2ServerName serverName) {
        if (!useFtis2) {
            return ftisUrl;
        }
        String url = "";
        if (null == serverName) {
            return url;
        }
        if (NetType.PRD.equals(mNetType)) {
            url = prdFTIS2HeadUrl;
        } else if (NetType.PRE.equals(mNetType) || NetType.PREJB.equals(mNetType)) {
            url = preFTIS2HeadUrl;
        } else if (NetType.PREXG.equals(mNetType)) {
            url = prexgFTIS2HeadUrl;
        } else if (NetType.SIT.equals(mNetType)) {
            url = sitFTIS2HeadUrl;
        } else if (NetType.DEV.equals(mNetType)) {
            url = "";
        } else {
            url = prdFTIS2HeadUrl;
        }

        url = url + serverName.getText() + "/";

        return toServer(url);
    }

    /**
     * An empty stored URL falls back to the PRD constant, and that fallback is returned without
     * going through toServer.
     */
    public final String getFtisUrl() {
        return TextUtils.isEmpty(ftisUrl) ? prdHeadUrl : ftisUrl;
    }

    public final String getFitsHttpsUrl() {
        return TextUtils.isEmpty(fitsHttpsUrl) ? prdHttpsHeadUrl : fitsHttpsUrl;
    }

    public final String getHelpCenterUrl() {
        return TextUtils.isEmpty(helpCenterUrl) ? HELP_CENTER_URL_PRD : helpCenterUrl;
    }

    interface ServiceUrl {
        String versionCheckUrl = "config/";
    }

}
