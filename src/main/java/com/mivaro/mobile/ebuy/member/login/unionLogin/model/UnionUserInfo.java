/*
 * Serializable holder for a third-party account profile; screens pass it as the "model" intent
 * extra, and the registration task reads it to link the new account.
 */
package com.mivaro.mobile.ebuy.member.login.unionLogin.model;

import java.io.Serializable;

public final class UnionUserInfo implements Serializable {

    private static final long serialVersionUID = -215876073952807236L;
    /**
     * 用户openID
     */
    public String unionId;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 用户性别
     */
    public String gender;
    /**
     * 用户头像的地址
     */
    public String headimgUrl;
    public String providerType;


}
