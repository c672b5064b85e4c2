package com.meldenex.social;

import android.app.Application;
import android.content.Context;

import app.startup.InitJobManager;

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
        new InitJobManager(this).initJobs(this);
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
