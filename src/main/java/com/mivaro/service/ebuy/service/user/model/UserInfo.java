package com.mivaro.service.ebuy.service.user.model;

import org.json.JSONObject;

/**
 * 会员信息: customer number, user id, level and names of the logged-in member, with the wallet flags.
 */
public class UserInfo {
    public String custNum = "";
    public String userId = "";
    public String custLevelNum = "";
    public String nickName = "";
    public String logonName = "";
    private boolean eppBindState;
    private boolean eppRealNameState;

    public static UserInfo fromJSON(JSONObject json) {
        UserInfo info = new UserInfo();
        info.custNum = json.optString("custNum");
        info.userId = json.optString("userId");
        info.custLevelNum = json.optString("custLevelNum");
        info.nickName = json.optString("nickName");
        info.logonName = json.optString("logonName");
        return info;
    }

    /** whether the member has bound a wallet */
    public boolean getEppBindState() {
        return eppBindState;
    }

    public void setEppBindState(boolean eppBindState) {
        this.eppBindState = eppBindState;
    }

    /** whether the member's real name is verified */
    public boolean getEppRealNameState() {
        return eppRealNameState;
    }

    public void setEppRealNameStat(boolean eppRealNameState) {
        this.eppRealNameState = eppRealNameState;
    }
}
