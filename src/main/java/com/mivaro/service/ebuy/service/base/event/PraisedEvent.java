package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * 点赞事件: a content (and the discussion of a user) was praised or un-praised.
 */
public class PraisedEvent extends SuningEvent {
    public final String contentId;
    public final String userId;
    public final boolean isPraised;

    public PraisedEvent(String contentId, String userId, boolean isPraised) {
        this.contentId = contentId;
        this.userId = userId;
        this.isPraised = isPraised;
    }
}
