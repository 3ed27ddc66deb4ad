/*
 * Wraps an activity reply: the api, msg, code and v envelope fields are kept, but only the
 * ActivityInfo payload is exposed.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 活动接口实体
 */
public class ActivityResponse implements Serializable {

    private String api;
    private String msg;
    private String code;
    private String v;
    private ActivityInfo data;

    public final ActivityInfo getData() {
        return data;
    }


}
