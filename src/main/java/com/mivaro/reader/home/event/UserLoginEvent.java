/*
 * Declares an empty SuningEvent subtype with no fields or methods.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class UserLoginEvent extends SuningEvent {
}
