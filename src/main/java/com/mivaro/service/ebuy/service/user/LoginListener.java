package com.mivaro.service.ebuy.service.user;

/**
 * 登录结果监听
 */
public interface LoginListener {
    /** logged in */
    int SUCCESS = 1;
    /** not logged in (failed or canceled) */
    int FAIL = 3;

    /**
     * @param result {@link #SUCCESS} or {@link #FAIL}
     */
    void onLoginResult(int result);
}
