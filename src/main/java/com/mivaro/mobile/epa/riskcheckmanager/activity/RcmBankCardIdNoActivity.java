package com.mivaro.mobile.epa.riskcheckmanager.activity;

/**
 * 银行卡身份证验证页 (scene 0000100): the bank-card check screen, which asks for the card, the ID
 * number and the mobile number; the strategy then continues with the SMS check.
 */
public class RcmBankCardIdNoActivity extends RcmBankCheckActivity {
}
