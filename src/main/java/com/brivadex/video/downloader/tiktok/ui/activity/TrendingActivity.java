/*
 * Fills a list with the service's trending videos. A new DownloadRequester fetches them, and its
 * answers arrive on the main looper, so the callbacks can touch the views directly. Success hides
 * the status text and sets the adapter; failure replaces the status text. Only the two trend
 * callbacks are overridden, and the other listener methods keep their empty defaults.
 */
package com.brivadex.video.downloader.tiktok.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivadex.video.downloader.tiktok.R;
import com.brivadex.video.downloader.tiktok.download.DownloadRequester;
import com.brivadex.video.downloader.tiktok.model.trend.TrendVideoModel;
import com.brivadex.video.downloader.tiktok.util.listener.DownloadListener;

import java.util.ArrayList;

/** Lists the trending videos of the video service. */
public class TrendingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);
        ListView list = findViewById(R.id.list_trending);
        TextView status = findViewById(R.id.tv_trending_status);
        new DownloadRequester(new DownloadListener() {
            @Override
            public void onTrendVideosLoaded(ArrayList<TrendVideoModel> videos) {
                status.setVisibility(View.GONE);
                // simple_list_item_1 shows each item's toString, which is TrendVideoModel's
                // "description · author" line; rows get no click handling here.
                list.setAdapter(new ArrayAdapter<>(TrendingActivity.this, android.R.layout.simple_list_item_1, videos));
            }

            @Override
            public void onTrendVideosFailed() {
                // The status stays visible and the list stays empty; nothing retries.
                status.setText(R.string.trending_failed);
            }
        }).requestTrendVideos();
    }
}
