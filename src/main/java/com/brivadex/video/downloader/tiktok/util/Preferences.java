/*
 * Wraps the app's private "preferences" file. App.onCreate creates the single instance that the
 * rest of the code reads through Preferences.instance, using keys such as api_url and
 * KEY_SHOW_RATE.
 */
package com.brivadex.video.downloader.tiktok.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static Preferences instance;
    public final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }
}
