package com.mivaro.service.ebuy.service.statistics.custom;

/**
 * 自定义日志: one log line of a module and a type, written as JSON.
 */
public abstract class CustomLog {
    /** log type of an HTTP performance log */
    public static final int TYPE_HTTP = 1;

    private String moduleId;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public abstract int getLogType();

    public abstract String getLogJSONString();

    /**
     * 日志过滤器: which logs are kept and uploaded, how often, and for whom.
     */
    public static class Filter {
        /** module to keep; empty keeps every module */
        public String moduleId;
        /** type to keep; -1 keeps every type */
        public int logType = -1;
        /** upload period in ms; 0 or less uploads never */
        public long uploadDuration;
        /** whether the app's version is one the filter asks for */
        public boolean appVersionHit;
        /** whether the member is one the filter asks for */
        public boolean memberIdHit;
        /** whether the uploads went over the allowed size */
        public boolean overMaxSize;

        public boolean filter(CustomLog log) {
            if (log == null) {
                return false;
            }
            boolean moduleHit = moduleId == null || moduleId.length() == 0 || moduleId.equals(log.getModuleId());
            return moduleHit && (logType == -1 || logType == log.getLogType());
        }

        public boolean isOverMaxSize() {
            return overMaxSize;
        }

        public boolean isMemberIdHit() {
            return memberIdHit;
        }
    }
}
