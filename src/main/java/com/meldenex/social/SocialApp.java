package com.meldenex.social;

import android.app.Application;
import android.content.Context;

import app.startup.BaiduInitJob;
import app.startup.ConfigJob;
import app.startup.MmkvInitJob;
import app.startup.QtInitJob;
import app.startup.SchedulerInitJob;
import app.startup.UtilInitJob;

/**
 * The application. Callers reach it statically, under several accessor names, wherever they need
 * the app Context (strings, resources, cache dir, content resolver, starting activities).
 */
public class SocialApp extends Application {

    /** Milliseconds since the epoch at which the app started. */
    public static long initTime;

    private static SocialApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initTime = System.currentTimeMillis();
        // The startup jobs in InitJobManager's order; the ones not yet in the build join there.
        new MmkvInitJob().init(this);
        new QtInitJob().init(this);
        new ConfigJob().init(this);
        new UtilInitJob().init(this);
        new BaiduInitJob().init(this);
        new SchedulerInitJob().init(this);
    }

    public static SocialApp getInstance() {
        return instance;
    }

    public static SocialApp a() {
        return instance;
    }

    public static SocialApp getApp() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
