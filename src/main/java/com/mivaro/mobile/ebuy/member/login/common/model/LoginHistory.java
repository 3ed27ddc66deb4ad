package com.mivaro.mobile.ebuy.member.login.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An account that logged in on this device, offered again by the login screen's account list.
 */
@DatabaseTable(tableName = "login_history")
public class LoginHistory {

    @DatabaseField(id = true, columnName = "user_name")
    private String userName;

    @DatabaseField(columnName = "login_time")
    private long loginTime;

    public LoginHistory() {
    }

    public LoginHistory(String userName, long loginTime) {
        this.userName = userName;
        this.loginTime = loginTime;
    }

    public String getUserName() {
        return userName;
    }
}
