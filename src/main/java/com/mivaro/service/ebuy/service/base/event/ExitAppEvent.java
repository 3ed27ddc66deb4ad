package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * 退出应用事件
 */
public class ExitAppEvent extends SuningEvent {
}
