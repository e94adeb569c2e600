/*
 * Wraps a private SharedPreferences file named after the package and stores whether the FCM token
 * has been registered.
 */
package com.elverel.ipl.live.application;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private final String FCM_TOKEN_REG = "app_fcm_token";
    private final String IS_LIVE_STREAMING = "app_is_live_Streaming";
    private final SharedPreferences preferences;

    public SharedPrefs(MyApplication application) {
        preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setFcmTokenReg(boolean param) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FCM_TOKEN_REG, param);
        // apply writes to disk in the background, but isFCMTokenReg sees the new value at once.
        editor.apply();
    }

    public boolean isFCMTokenReg() {
        // Returns false if the flag has never been set.
        return preferences.getBoolean(FCM_TOKEN_REG, false);
    }

}
