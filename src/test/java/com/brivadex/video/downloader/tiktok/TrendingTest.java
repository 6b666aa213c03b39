/*
 * Opens the trending screen from the main screen's icon and checks it against the video service.
 * Two details files are expected to give two list rows, each as "description · nickname". A
 * stopped service is expected to give the trending_failed status text.
 */
package com.brivadex.video.downloader.tiktok;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.brivadex.video.downloader.tiktok.ui.activity.TrendingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrendingTest extends AppTest {

    private TrendingActivity openTrending() {
        start();
        click(R.id.iv_trade_app);
        // setup() takes the activity through create, start and resume before the list is read.
        return Robolectric.buildActivity(TrendingActivity.class, started()).setup().get();
    }

    @Test
    public void listsTheTrendingVideos() throws Exception {
        // The service lists every ID.json sorted by file name, so 1.json ("A cat", "kitty") is row
        // 0 and gives "A cat · kitty".
        write("1.json", "{\"description\":\"A cat\",\"author_nickname\":\"kitty\"}");
        write("2.json", "{\"description\":\"A dog\",\"author_nickname\":\"rex\"}");
        ListView list = openTrending().findViewById(R.id.list_trending);
        // The test waits for an adapter to be set before it counts the rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("A cat · kitty", list.getAdapter().getItem(0).toString());
    }

    @Test
    public void saysSoWhenTheServiceFails() throws Exception {
        // With the server stopped, the trending request gets no answer, and the status is expected
        // to turn to trending_failed.
        service.stop(0);
        TextView status = openTrending().findViewById(R.id.tv_trending_status);
        waitFor(() -> status.getText().toString().equals(App.instance.getString(R.string.trending_failed)));
    }
}
