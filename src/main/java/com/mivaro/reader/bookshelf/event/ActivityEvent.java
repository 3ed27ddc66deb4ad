/*
 * Empty SuningEvent subtype that adds no fields, so only its type sets it apart.
 */
package com.mivaro.reader.bookshelf.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class ActivityEvent extends SuningEvent {
}
