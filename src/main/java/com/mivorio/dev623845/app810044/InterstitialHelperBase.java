/*
 * Abstract base for interstitial ad helpers, whose subclasses supply loading, showing and
 * readiness checks. getState returns an ActionTiming value that decides when the Runnable given to
 * show runs: before the attempt, right after it, when the ad is shown or when it is dismissed.
 * runPendingAction clears the action after running it, so each action runs at most once. The
 * static fields hold audio state that AudioServiceReceiver fills in and that every subclass
 * shares.
 */
package com.mivorio.dev623845.app810044;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    static AudioItem pendingAudio = null;
    static Context appContext = null;
    static LocalBroadcastManager localBroadcastManager = null;
    static AudioServiceReceiver audioReceiver = null;
    static boolean awaitingAudio = false;
    boolean enabled = true;
    private Runnable pendingAction;

    /**
     * Handles only the Paused status: while awaitingAudio is set, it stores the intent's
     * parcelable extra as pendingAudio and clears the flag. Every other status is ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                switch (PlaybackEvents.Status.valueOf(intent.getStringExtra(""))) {
                    case Paused:
                        if (InterstitialHelperBase.awaitingAudio) {
                            InterstitialHelperBase.pendingAudio = (AudioItem) intent.getParcelableExtra("");
                            InterstitialHelperBase.awaitingAudio = false;
                        } else {
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    protected abstract void load();

    protected abstract boolean tryShow();

    protected abstract boolean isReady();

    protected abstract boolean isLoaded();

    /** Returns an {@link ActionTiming} value telling when the pending action runs. */
    protected abstract int getState();

    /**
     * Clearing after the run stops a later callback from running the same action again.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    /**
     * With BEFORE_SHOW, the action runs before tryShow. If tryShow fails, or the state is
     * AFTER_SHOW, it runs afterwards unless it has already run. ON_SHOWN and ON_DISMISSED leave it
     * for onShown or onDismissed. The return value is tryShow's result.
     */
    public final boolean show(Runnable action) {
        this.pendingAction = action;
        if (getState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        boolean success = tryShow();
        if (!success || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        return success;
    }

    protected abstract boolean showAd(Activity activity);

    /**
     * Reports onInterstitialDone whatever the state; it runs the pending action only for ON_SHOWN.
     */
    protected final void onShown() {
        if (getState() == ActionTiming.ON_SHOWN) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    /**
     * Reports onInterstitialDone whatever the state; it runs the pending action only for
     * ON_DISMISSED.
     */
    protected final void onDismissed() {
        if (getState() == ActionTiming.ON_DISMISSED) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }
}
