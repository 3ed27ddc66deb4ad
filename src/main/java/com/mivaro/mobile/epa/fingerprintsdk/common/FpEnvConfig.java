/*
 * Builds the fingerprint-pay endpoint by appending the paytype handler path to the base URL from
 * Environment_Config, behind a lazily created singleton. The fpPayUrl field keeps that URL as it
 * stood when the singleton was built, while getFpPayUrl rebuilds it on every call.
 */
package com.mivaro.mobile.epa.fingerprintsdk.common;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.HashMap;
import java.util.Map;

public final class FpEnvConfig {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile FpEnvConfig instance = null;
    public String fpPayUrl;
    private static Object lock = new Object();

    @Deprecated
    public enum NetType {
        PRD("PRD"), PRE("PRE"), SIT("SIT"), DEV("DEV");

        private String type;
        private static final Map<String, NetType> stringToEnum = new HashMap<String, NetType>();
        static { for (NetType env : values()) { stringToEnum.put(env.toString(), env); } }

        private NetType(String type) { this.type = type; }

        public final static NetType fromString(String type) { return stringToEnum.get(type); }

        public final String getText() { return this.type; }

        @Override
        public final String toString() { return this.type; }

    }

    @Deprecated
    public static NetType mNetType = NetType.PRE;

    private FpEnvConfig() {
        setUrl();
    }

    // 获取单例
    public static FpEnvConfig getInstance() {
        if (instance == null) {
            synchronized (lock){
                if (instance == null) {
                    instance = new FpEnvConfig();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static void initNetWord(NetType type) {}

    private void setUrl() { fpPayUrl=Environment_Config.getInstance().getFtisUrl() + "paytype/paytypeHandler.do?"; }

    /**
     * Reads the base URL afresh each time, so it follows later changes in Environment_Config that
     * the cached fpPayUrl field would miss.
     */
    public final String getFpPayUrl() {
        return Environment_Config.getInstance().getFtisUrl()
                + "paytype/paytypeHandler.do?";
    }

}
