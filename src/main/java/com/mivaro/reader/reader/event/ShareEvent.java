package com.mivaro.reader.reader.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * The outcome of a share started from the reader (posted by the share screen): 1 success, 2 error,
 * 3 cancel.
 */
public class ShareEvent extends SuningEvent {

    private final int shareType;

    public ShareEvent(int shareType) {
        super(1000);
        this.shareType = shareType;
    }

    public final int getShareType() {
        return shareType;
    }
}
