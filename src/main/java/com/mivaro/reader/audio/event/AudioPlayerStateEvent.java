package com.mivaro.reader.audio.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * The player is to pause (1: headset unplugged, Bluetooth gone, a call) or may resume (0).
 */
public class AudioPlayerStateEvent extends SuningEvent {

    private final int state;

    public AudioPlayerStateEvent(int state) {
        super(1000);
        this.state = state;
    }

    public final int getState() {
        return state;
    }
}
