/*
 * Base for Robolectric tests. Before each test it starts VideoService on a free port, serving
 * files from a temporary folder, and points api_url at it; after each test it drains the main
 * looper and stops the server. Helpers start the app from its launcher intent, click views and
 * poll until a condition holds. Polling is needed because the network answers arrive on OkHttp
 * threads and reach the views only when the main looper is idled. lookUp combines these steps into
 * the usual start of a download test.
 */
package com.brivadex.video.downloader.tiktok;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivadex.video.downloader.tiktok.ui.activity.MainActivity;
import com.brivadex.video.downloader.tiktok.ui.fragment.HomeFragment;
import com.brivadex.video.downloader.tiktok.util.Preferences;
import com.brivadex.video.service.VideoService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The app as it starts from its launcher intent, with the video service stand-in over a test folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public HttpServer service;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public HomeFragment home;

    @Before
    public void startService() throws IOException {
        // Port 0 lets the system choose a free port, and server() reads back the one actually
        // bound.
        service = VideoService.start(0, folder.getRoot());
        // commit writes synchronously, so the setting is in place before start() launches any
        // request.
        Preferences.instance.prefs.edit().putString("api_url", server() + "/api").commit();
    }

    @After
    public void stopService() {
        // Runs anything still queued on the main looper while the server is up, then stops it
        // without delay.
        idle();
        service.stop(0);
    }

    public String server() {
        return "http://127.0.0.1:" + service.getAddress().getPort();
    }

    /** A link that the app takes for a video link and the service answers for. */
    public String link(String id) {
        // Builds a video-style path on the local server, so the app's link check accepts it while
        // requests still go to 127.0.0.1.
        return server() + "/tiktok.com/@someone/video/" + id;
    }

    public File write(String name, String content) throws IOException {
        // Files written here are what VideoService serves for the matching id.
        return Files.writeString(new File(folder.getRoot(), name).toPath(), content).toFile();
    }

    public void start() {
        // Launching through the package's launcher intent depends on the manifest declaring a
        // launcher entry; without one this intent would be null.
        Intent launcher = App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName());
        // setup() drives the activity through create, start, resume and visible, so the fragment's
        // views exist afterwards.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        home = (HomeFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    public void click(int id) {
        // performClick returns false when a view has no click listener, so clicking such a view
        // fails the test.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    public void idle() {
        // Runs every task queued on the main looper, including listener calls posted from
        // DownloadRequester's threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the service answers on other threads. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks every 10 ms for up to 10 s, idling the looper each round so that posted callbacks
        // can change the views.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    public boolean shown(int id) {
        // Checks only the view's own visibility, unlike isShown, which also requires every
        // ancestor to be visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Puts the text on the clipboard, as when the user copies it. */
    public void copy(String text) {
        ((ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    public Intent started() {
        // Pops the next intent the app passed to startActivity, or null when none is left.
        return shadowOf(App.instance).getNextStartedActivity();
    }

    /** Starts the app, enters the link of the video id and presses download until an answer shows. */
    public void lookUp(String id) throws InterruptedException {
        start();
        ((TextView) activity.findViewById(R.id.edit_url)).setText(link(id));
        click(R.id.button_download);
        // Stops waiting when either the preview or the error view appears, so a test can check
        // either outcome.
        waitFor(() -> shown(R.id.download_preview) || shown(R.id.error_view));
    }
}
