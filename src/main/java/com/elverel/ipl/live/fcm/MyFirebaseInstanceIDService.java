/*
 * When Firebase reports a refreshed instance-ID token, calls the superclass, marks the token as
 * not registered and calls the application's registerFCMToken, which sends the new token.
 */
package com.elverel.ipl.live.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elverel.ipl.live.application.MyApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        ((MyApplication) getApplication()).getPrefs().setFcmTokenReg(false);
        ((MyApplication) getApplication()).registerFCMToken();
    }
}
