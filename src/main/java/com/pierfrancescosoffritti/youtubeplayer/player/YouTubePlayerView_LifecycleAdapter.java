/*
 * Relays lifecycle events from an owner to a YouTubePlayerView and calls its release method when
 * the owner is destroyed.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class YouTubePlayerView_LifecycleAdapter implements GeneratedAdapter {

    final YouTubePlayerView mReceiver;

    YouTubePlayerView_LifecycleAdapter(YouTubePlayerView receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;

        // Only the event-specific ON_DESTROY pass triggers release, not the on-any pass. When a
        // logger is present, approveCall prevents release from being called twice.
        if (!onAny && event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("release", 1))) {
            this.mReceiver.release();
        }
    }
}
