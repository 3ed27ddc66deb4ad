package com.mivaro.mobile.epa.riskcheckmanager.strategy;

/**
 * 描述：占位符
 */
public final class Placeholder {
}
