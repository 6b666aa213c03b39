// Stand-in for the ad network, which is not part of this build: no ad is loaded or shown.
package com.brivadex.video.downloader.tiktok.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivadex.video.downloader.tiktok.R;
import com.brivadex.video.downloader.tiktok.ui.activity.MainActivity;

public class Ads {

    /** The interstitial: onClosed runs at once, as when the user closes it. */
    public static void chowBigBanner(MainActivity activity, Runnable onClosed) {
        onClosed.run();
    }

    /** The native ad: a plain "Ad" placeholder in the screen's adContainerView. */
    public static void showNative(Activity activity, Context context) {
        FrameLayout container = activity.findViewById(R.id.adContainerView);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        container.removeAllViews();
        container.addView(placeholder);
    }
}
