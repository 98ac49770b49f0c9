/*
 * onCreate sets the static instance and the preferences before any activity can ask for them. It
 * then starts a named thread that loads the icon list first and the wallpaper categories second.
 */
package com.lornetro.vibion;

import android.app.Application;

import app.util.AppPreferences;

import l2.IconDatabase;

import q2.DataCache;

/**
 * The application: holds the preferences and loads the icon list and the wallpaper categories off
 * the main thread.
 */
public class ThemeApp extends Application {

    /** The name of the thread that loads the icon list and the wallpaper categories. */
    public static final String LOADER = "vibion-loader";

    private static ThemeApp instance;
    private AppPreferences preferences;

    public static ThemeApp getInstance() {
        return instance;
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new AppPreferences(this);
        // Screens that need icons sooner call IconDatabase.load themselves; that method is
        // synchronized, so they either wait for this load or reuse its result.
        new Thread(() -> {
            IconDatabase.load(this);
            DataCache.load(this);
        }, LOADER).start();
    }
}
