package com.mivaro.mobile.epa.NetworkKits.net.basic;

/**
 * The logged-in user that NetKitApplication's deprecated setUser once took.
 */
public class UserBean {
}
