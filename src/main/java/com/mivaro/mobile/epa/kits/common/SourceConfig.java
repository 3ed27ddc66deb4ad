/*
 * Holds one process-wide SourceType, stored by setSourceType and read by getSourceType; it is null
 * until a caller sets it. The single instance is created lazily under a class-level lock with a
 * double check.
 */
package com.mivaro.mobile.epa.kits.common;

import java.util.HashMap;
import java.util.Map;

public class SourceConfig {

    private static SourceConfig instance;

    private SourceType mSourceType;

    private SourceConfig() {
    }

    public static SourceConfig getInstance() {

        if (instance == null) {
            synchronized (SourceConfig.class) {
                if (instance == null) {
                    instance = new SourceConfig();
                }
            }
        }
        return instance;
    }


    public SourceType getSourceType() {
        return mSourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.mSourceType = sourceType;
    }

    public enum SourceType {
        SDK_ANDROID("SDK_ANDROID"), EPP_ANDROID("EPP_ANDROID"), SN_ANDROID("SN_ANDROID"), OTHER_ANDROID("OTHER_ANDROID");

        /**
         * Keyed by each constant's text, which matches its name. fromString returns null for null
         * or unknown text, so callers must handle a missing type.
         */
        private static final Map<String, SourceType> stringToEnum = new HashMap<String, SourceType>();

        static {
            // Initialize map from constant name to enum constant
            for (SourceType type : values()) {
                stringToEnum.put(type.toString(), type);
            }
        }

        private String result;

        SourceType(String result) {
            this.result = result;
        }


        public final String getResult() {
            return result;
        }


        @Override
        public final String toString() {
            return result;
        }

        /**
         * Returns Enum corresponding to the specified string.
         */
        public static SourceType fromString(String response) {
            return stringToEnum.get(response);
        }

    }

}
