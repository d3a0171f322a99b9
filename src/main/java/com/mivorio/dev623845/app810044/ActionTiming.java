/*
 * Four int codes, 0 to 3, naming moments around an interstitial's display.
 */
package com.mivorio.dev623845.app810044;

/** When an interstitial's pending action runs. */
public final class ActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_SHOWN = 2;
    public static final int ON_DISMISSED = 3;

    /**
     * Private, so the class only carries constants.
     */
    private ActionTiming() {
    }
}
