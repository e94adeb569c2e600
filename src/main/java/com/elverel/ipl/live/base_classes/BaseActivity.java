package com.elverel.ipl.live.base_classes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.elverel.ipl.live.application.MyApplication;

/**
 * Base of every screen: gives the subclasses the application, the activity itself as their
 * context and a main-thread handler, all set before a subclass's onCreate code runs.
 */
public class BaseActivity extends AppCompatActivity {
    protected MyApplication application;
    protected Activity context;
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        context = this;
        handler = new Handler();
    }
}
