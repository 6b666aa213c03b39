/*
 * Host activity that places HomeFragment in the content area on first creation only, and after
 * recreation keeps the fragment the system restored. It also provides static analytics calls that
 * only write to logcat, the rate sheet, and the store-page helper that NewAppDialog uses as well.
 * Pressing Rate stores KEY_SHOW_RATE as false in the shared preferences, and the tests check that
 * the rate icon is gone on the next start.
 */
package com.brivadex.video.downloader.tiktok.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.brivadex.video.downloader.tiktok.R;
import com.brivadex.video.downloader.tiktok.ui.fragment.HomeFragment;
import com.brivadex.video.downloader.tiktok.util.Preferences;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the fragment manager has already restored HomeFragment; replacing
        // it again would discard that fragment's state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new HomeFragment()).commit();
        }
    }

    /** The analytics services are not part of this build: events are logged. */
    public static void sendAnalytics(String category, String action, String label) {
        // Goes to logcat only, under a tag of its own that separates it from the other method
        // below.
        Log.d("Analytics", category + " / " + action + " / " + label);
    }

    public static void sendAnalyticsGoogle(String category, String action, String label) {
        Log.d("AnalyticsGoogle", category + " / " + action + " / " + label);
    }

    /** A sheet at the bottom: Rate opens the store page and hides the rate icon from the next start on. */
    public void showBottomSheetRateAppFragment() {
        AlertDialog sheet = new AlertDialog.Builder(this)
                .setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    // apply writes to disk later but updates the in-memory preferences at once, so
                    // a start later in the same process already reads false.
                    Preferences.instance.prefs.edit().putBoolean("KEY_SHOW_RATE", false).apply();
                    openStorePage(this, getPackageName());
                })
                .setNegativeButton(R.string.later, null)
                .create();
        // The window exists once create() has run, and gravity is set before show so the sheet
        // first appears at the bottom.
        sheet.getWindow().setGravity(Gravity.BOTTOM);
        sheet.show();
    }

    /** The store app's page of the package, or the web store page where no store app answers. */
    public static void openStorePage(Context context, String packageName) {
        try {
            // The market scheme is handled by a store app; when none is installed, startActivity
            // throws ActivityNotFoundException and the web store page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
