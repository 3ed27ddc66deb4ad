package com.mivaro.statistics;

/**
 * 统计SDK的回调，由 {@link CloudytraceStatisticsProcessor.Build#setStatisticsListener} 传入
 */
public interface CloudytraceListener {
}
