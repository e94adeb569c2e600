/*
 * Stand-in for the YouTube Android Player API (see YouTubePlayer): why a player could not start.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING("The YouTube app is missing on this device. Install it to play this video.");

    private final String message;

    YouTubeInitializationResult(String message) {
        this.message = message;
    }

    /**
     * A dialog that tells the user what is wrong; requestCode is kept for the caller's sake only.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
