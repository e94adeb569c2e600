/*
 * When Firebase reports a refreshed instance-ID token, calls the superclass and then the
 * application's registerFCMToken.
 */
package com.elverel.ipl.live.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elverel.ipl.live.application.MyApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        ((MyApplication) getApplication()).registerFCMToken();
    }
}
