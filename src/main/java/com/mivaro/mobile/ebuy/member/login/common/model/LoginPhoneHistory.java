package com.mivaro.mobile.ebuy.member.login.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A phone number that logged in by SMS code on this device, offered again by the phone list.
 */
@DatabaseTable(tableName = "login_phone_history")
public class LoginPhoneHistory {

    @DatabaseField(id = true, columnName = "phone")
    private String phone;

    @DatabaseField(columnName = "login_time")
    private long loginTime;

    public LoginPhoneHistory() {
    }

    public LoginPhoneHistory(String phone, long loginTime) {
        this.phone = phone;
        this.loginTime = loginTime;
    }

    public String getPhone() {
        return phone;
    }
}
