package com.mivaro.mobile.faceid;

/**
 * Told when the ID-card scan has captured both sides (read them from IDCardUtil).
 */
public interface IIdCard {
    void confirm();
}
