/*
 * Sets up shared services once when the process starts. It stores itself in a static field,
 * enables multidex, registers an activity lifecycle callback, updates the security provider,
 * builds the Retrofit API client and creates the preferences wrapper. Other code reaches these
 * through getInstance, getClient and getPrefs. registerFCMToken sends the Firebase token to the
 * server and records success in SharedPrefs, so later calls skip the request. It also holds a
 * BaseActivity reference that other code sets and reads.
 */
package com.elverel.ipl.live.application;

import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseActivity;
import com.elverel.ipl.live.service_response.ResGeneral;
import com.elverel.ipl.live.utils.AppUtils;
import com.elverel.ipl.live.web_services.ApiMethods;
import com.elverel.ipl.live.web_services.ServerConstants;
import com.elverel.ipl.live.web_services.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in init, so getInstance returns null until onCreate has run.
     */
    private static MyApplication instance;
    private ApiMethods client;
    private Call<ResGeneral> request;
    private SharedPrefs prefs;
    private BaseActivity liveStreamingActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        instance = this;
        MultiDex.install(this);
        registerActivityLifecycleCallbacks(new ApplicationActivityLifeCycle(this));
        configureRetrofit();
        // The prefs wrapper is created last; registerFCMToken reads prefs, so it depends on
        // onCreate having finished.
        initPrefs();
    }

    private void initPrefs() {
        prefs = new SharedPrefs(this);
    }

    public SharedPrefs getPrefs() {
        return prefs;
    }

    private void configureRetrofit() {
        try {
            // Updates the Google Play services security provider before the network client is
            // built. If Play services is missing or needs repair, the error is only printed and
            // the client is still created.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        client = ServiceGenerator.createService(ApiMethods.class);
    }

    public ApiMethods getClient() {
        return client;
    }

    public void registerFCMToken() {
        if (AppUtils.isNetworkAvailable(this) && !prefs.isFCMTokenReg()) {
            // Cancels any earlier registration still in flight, so only one request is pending at
            // a time.
            if (request != null)
                request.cancel();

            String token = FirebaseInstanceId.getInstance().getToken();
            request = getClient().registerFCMToken(getPackageName(), token, getString(R.string.firebase_server_key));
            request.enqueue(new Callback<ResGeneral>() {
                @Override
                public void onResponse(@NonNull Call<ResGeneral> call, @NonNull Response<ResGeneral> response) {
                    // A failed HTTP status, or a status other than SUCCESS_CODE, leaves the stored
                    // flag unchanged. Only a body whose responseCode equals SUCCESS_CODE marks the
                    // token as registered.
                    if (response.isSuccessful() && response.code() == ServerConstants.SUCCESS_CODE) {
                        ResGeneral registerResponse = response.body();
                        if (registerResponse != null) {
                            if (registerResponse.responseCode == ServerConstants.SUCCESS_CODE)
                                prefs.setFcmTokenReg(true);
                            else prefs.setFcmTokenReg(false);
                        } else prefs.setFcmTokenReg(false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResGeneral> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    // A failed call keeps the flag false, so the next call to this method tries
                    // again.
                    prefs.setFcmTokenReg(false);
                }
            });
        }
    }

    public BaseActivity getLiveStreaming() {
        return liveStreamingActivity;
    }

    public void setLiveStreaming(BaseActivity liveStreaming) {
        this.liveStreamingActivity = liveStreaming;
    }
}
