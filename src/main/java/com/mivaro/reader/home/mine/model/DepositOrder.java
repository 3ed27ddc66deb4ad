/*
 * Serializable record of one deposit order with id, customer number, level, state, order time, pay
 * mode, payment, eponint, channel and update time. Only payment, pay mode, eponint and order time
 * have getters.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class DepositOrder implements Serializable {
    private int depositId;

    private String custno;

    private int depositLevel;

    private int depositState;

    private String orderTime;

    private int payMode;

    private int payment;

    private int eponint;

    private int channelType;

    private String updateTime;

    public int getPayment() {
        return payment;
    }

    public int getPayMode() {
        return payMode;
    }

    public int getEponint() {
        return eponint;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
