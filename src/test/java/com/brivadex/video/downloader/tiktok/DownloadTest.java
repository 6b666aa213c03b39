/*
 * Tests of the download flow. Before each test the folder gets the files for video id 7: its info
 * JSON, a video with a watermark, one without, and a sound file. lookUp then loads that video. The
 * tests press a download button, wait for the share buttons and check the saved file, the Realm
 * rows, sharing, deleting, a screen restart and the error view. Rows are written after the UI
 * updates, so row checks go through waitFor.
 */
package com.brivadex.video.downloader.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.brivadex.video.downloader.tiktok.model.db.VideoModel;
import com.brivadex.video.downloader.tiktok.ui.dialog.ProgressAlertDialog;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DownloadTest extends AppTest {

    @Before
    public void serveVideo() throws Exception {
        // Files are named by id and suffix; their distinct contents show which one a button
        // fetched, such as "video" as opposed to "video with watermark".
        write("7.json", "{\"description\":\"A cat\"}");
        write("7.mp4", "video with watermark");
        write("7_nowm.mp4", "video");
        write("7.mp3", "sound");
        lookUp("7");
    }

    /** The stored rows whose field has the value. */
    private static int rows(String field, String value) {
        // Counts the stored VideoModel rows whose field exactly equals the value.
        return new RealmQuery<>(Realm.getDefaultInstance(), VideoModel.class).equalTo(field, value).findAll().size();
    }

    private String download(int button) throws Exception {
        click(button);
        // The share buttons appear only when a download has finished.
        waitFor(() -> shown(R.id.buttons_share_preview));
        return home.videoModel.realmGet$local_url_video();
    }

    @Test
    public void videoIsDownloadedAndStored() throws Exception {
        String path = download(R.id.bt_download_witchout_watermark);
        // The content "video" proves that 7_nowm.mp4 was fetched, not 7.mp4.
        assertEquals("video", Files.readString(new File(path).toPath()));
        assertTrue(path.endsWith(".mp4"));
        assertTrue(shown(R.id.ll_download_success));
        // A ProgressAlertDialog must have been shown at some point during the download.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressAlertDialog));
        waitFor(() -> rows("local_url_video", path) == 1);
    }

    /** As when the interstitial stops and starts the screen: the loaded video stays, unless another link was copied. */
    @Test
    public void screenStartingAgainKeepsTheLoadedVideo() throws Exception {
        copy(link("7"));
        // A full pause, stop, restart cycle while the clipboard still holds the same link; the
        // loaded video must survive, and downloading must still work.
        controller.pause().stop().restart().start().resume();
        String path = download(R.id.bt_download_witchout_watermark);
        waitFor(() -> rows("local_url_video", path) == 1);
        // A different link on the clipboard must replace the field's text on restart and hide the
        // old video's share buttons.
        copy(link("8"));
        controller.pause().stop().restart().start().resume();
        assertEquals(link("8"), text(R.id.edit_url));
        assertTrue(!shown(R.id.buttons_share_preview));
    }

    @Test
    public void soundIsDownloadedAsMp3() throws Exception {
        click(R.id.bt_download_audio_mp3);
        File sound = new File(App.instance.getExternalFilesDir(null), link("7").replaceAll("[^\\w.-]+", "_") + ".mp3");
        waitFor(() -> rows("music_link_local", sound.getAbsolutePath()) == 1);
        assertEquals("sound", Files.readString(sound.toPath()));
    }

    @Test
    public void shareTheDownloadedVideo() throws Exception {
        File video = new File(download(R.id.bt_download_witchout_watermark));
        click(R.id.bt_share);
        // The started intent is a chooser that carries the real share intent in EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI from the app's provider under downloads, and the flag
        // lets the receiving app read it.
        assertEquals("content://com.brivadex.video.downloader.tiktok.provider/downloads/" + video.getName(), stream.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(video.delete());
        // With the file deleted, sharing must show a toast instead of starting anything.
        click(R.id.bt_share);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheRowsOfThatVideo() throws Exception {
        download(R.id.bt_download_witch_watermark);
        String url = home.videoModel.realmGet$url_video();
        Gson gson = new Gson();
        // Adds one row with the same url_video and one with a longer url, so the test can check
        // that delete matches the exact value only.
        Realm.getDefaultInstance().copyToRealm(gson.fromJson("{\"url_video\":\"" + url + "\"}", VideoModel.class));
        Realm.getDefaultInstance().copyToRealm(gson.fromJson("{\"url_video\":\"" + url + "/other\"}", VideoModel.class));
        click(R.id.bt_delete);
        // The field emptying marks that the delete has finished.
        waitFor(() -> text(R.id.edit_url).isEmpty());
        assertEquals(0, rows("url_video", url));
        assertEquals(1, rows("url_video", url + "/other"));
        assertTrue(!shown(R.id.download_preview) && !shown(R.id.buttons_share_preview));
    }

    @Test
    public void failedDownloadShowsTheError() throws Exception {
        // Without the no-watermark file the service cannot answer that download, so the app must
        // show error_view.
        assertTrue(new File(folder.getRoot(), "7_nowm.mp4").delete());
        click(R.id.bt_download_witchout_watermark);
        waitFor(() -> shown(R.id.error_view));
    }
}
