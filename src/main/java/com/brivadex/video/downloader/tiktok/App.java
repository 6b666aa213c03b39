/*
 * Publishes itself as App.instance and creates Preferences.instance at start, before any screen or
 * test reads either static.
 */
package com.brivadex.video.downloader.tiktok;

import android.app.Application;

import com.brivadex.video.downloader.tiktok.util.Preferences;

public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Preferences.instance = new Preferences(this);
    }
}
