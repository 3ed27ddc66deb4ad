/*
 * Result types for callers: an empty callback interface and a status enum whose constants each
 * carry a text.
 */
package com.mivaro.mobile.faceid;

/**
 * face id 对外回调结果
 */
public final class FaceIdResult  {

    public interface ResultCallback {
    }

    /**
     * 回调结果状态枚举
     */
    public static enum ResultStatus{
        SUCCESS("success"),
        CANCEL("cancel"),
        ;

        private String result;

        ResultStatus(String status){
            result=status;
        }
        /**
         * Returns the text given to the constructor, so CANCEL prints as cancel rather than as its
         * constant name.
         */
        @Override
        public final String toString() {
            return result;
        }
    }
}
