/*
 * Carries one of the user constants below as its event type, which subscribers read through
 * getEventType.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * 用户事件：登录、自动登录、登出
 */
public class UserEvent extends SuningEvent {
    /**
     * Values 1 to 5 are passed as the base event type; 0, the base default, matches none of them.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_AUTO_LOGIN = 2;
    public static final int TYPE_AUTO_LOGIN_FAIL = 3;
    public static final int TYPE_LOGOUT = 4;
    public static final int TYPE_LOGIN_CANCEL = 5;

    public UserEvent(int eventType) {
        super(eventType);
    }
}
