package com.elverel.ipl.live.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;

/**
 * Keeps the application's live streaming screen: set while a LiveStreamingActivity is showing and
 * cleared when it stops showing, so that a push message can start the live screen again from it.
 */
public class ApplicationActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    private final MyApplication application;

    public ApplicationActivityLifeCycle(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof LiveStreamingActivity)
            application.setLiveStreaming((LiveStreamingActivity) activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (application.getLiveStreaming() == activity)
            application.setLiveStreaming(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
