/*
 * Drives the main screen against the video service. Each test writes files in the service's folder
 * layout: ID.json for the details, ID_nowm.mp4 and ID.mp3 for the media, and new_app.json for an
 * announcement. It then looks up a link for that id and checks the views, the dialog or the toast
 * that result. One test removes the network first and checks that the lookup is refused before any
 * request.
 */
package com.brivadex.video.downloader.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.brivadex.video.downloader.tiktok.ui.dialog.NewAppDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LookupTest extends AppTest {

    @Test
    public void lookUpShowsTheVideoAndItsLinks() throws Exception {
        // The details carry a duration of 15300, which the screen is expected to show as "15.30
        // sec".
        write("7.json", "{\"description\":\"A cat\",\"author_nickname\":\"kitty\",\"play_count\":\"100\",\"like_count\":\"20\","
                + "\"comment_count\":\"3\",\"share_count\":\"\",\"duration\":\"15300\"}");
        // Only the no-watermark video and the sound are written, so the service links just those
        // two. With no 7_hd.mp4, the HD button is expected to stay hidden.
        write("7_nowm.mp4", "video");
        write("7.mp3", "sound");
        lookUp("7");
        assertEquals("A cat", text(R.id.item_title));
        assertEquals("kitty", text(R.id.item_description));
        assertEquals("100 20 3", text(R.id.tv_count_showing) + " " + text(R.id.tv_count_likes) + " " + text(R.id.tv_count_comments));
        assertFalse(shown(R.id.tv_count_sharing));
        assertEquals("15.30 sec", text(R.id.item_time));
        assertTrue(shown(R.id.bt_download_witchout_watermark));
        assertFalse(shown(R.id.bt_no_watermark_link_hd));
        assertTrue(shown(R.id.bt_download_audio_mp3));
    }

    @Test
    public void unknownLinkShowsTheError() throws Exception {
        // No 8.json exists, so the service answers 404, and the error view is expected in place of
        // the preview.
        lookUp("8");
        assertTrue(shown(R.id.error_view));
        assertFalse(shown(R.id.download_preview));
    }

    @Test
    public void noNetworkSendsNothing() {
        // With no active network, the download click only shows the no_internet toast, and the
        // preview's progress bar never appears.
        shadowOf((ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        ((TextView) activity.findViewById(R.id.edit_url)).setText(link("7"));
        click(R.id.button_download);
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.progress_preview_download));
    }

    @Test
    public void newAppIsAnnounced() throws Exception {
        // Empty details are enough here, because the service adds the contents of new_app.json to
        // every answer as new_app.
        write("7.json", "{}");
        write("new_app.json", "{\"name\":\"Photo Editor\",\"text\":\"Try it\",\"package_name\":\"com.example.photo\"}");
        lookUp("7");
        // The test polls until the latest dialog is the announcement, then checks that it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewAppDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
