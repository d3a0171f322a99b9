/*
 * Holds a Status enum with one constant, Paused; no instances.
 */
package com.mivorio.dev623845.app810044;

public final class PlaybackEvents {
    public enum Status {
        Paused
    }

    private PlaybackEvents() {
    }
}
