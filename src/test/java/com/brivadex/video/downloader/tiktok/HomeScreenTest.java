/*
 * Tests of the home screen: the first view, which prints its texts and saves an image, the
 * clipboard paste filter, link checking while typing, sharing the app, the FAQ, the rate flow and
 * opening the video app or its store page. Each test starts the app through AppTest.start, then
 * inspects views, shown dialogs and the intents Robolectric recorded.
 */
package com.brivadex.video.downloader.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivadex.video.downloader.tiktok.ui.dialog.FaqDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

public class HomeScreenTest extends AppTest {

    /** The start: prints the home screen's visible texts and saves a PNG of it as target/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeScreen() throws IOException {
        start();
        View screen = activity.getWindow().getDecorView();
        assertTrue(activity.findViewById(R.id.edit_url).isShown());
        assertTrue(activity.findViewById(R.id.button_download).isShown());
        printTexts(screen);
        // The decor view has its size from the layout pass that setup() ran.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, which skips whole hidden
        // branches.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void pasteTakesOnlyVideoLinks() {
        // The clipboard is filled before start, and the field must take the link on start.
        copy(link("1"));
        start();
        assertEquals(link("1"), text(R.id.edit_url));
        copy("https://example.com/video/1");
        click(R.id.button_paste);
        // A link that is not a video link must leave the field empty after paste.
        assertEquals("", text(R.id.edit_url));
    }

    @Test
    public void typingChecksTheLink() {
        start();
        View download = activity.findViewById(R.id.button_download);
        // The button is disabled while the field is empty; any text enables it.
        assertFalse(download.isEnabled());
        ((TextView) activity.findViewById(R.id.edit_url)).setText("a cat");
        assertTrue(download.isEnabled());
        // Text that is not a video link shows the preview with the no_downloading text, and a
        // video link hides it.
        assertTrue(shown(R.id.progress_preview_download));
        assertEquals(activity.getString(R.string.no_downloading), text(R.id.tv_text_downloading));
        ((TextView) activity.findViewById(R.id.edit_url)).setText(link("1"));
        assertFalse(shown(R.id.progress_preview_download));
    }

    @Test
    public void shareTheApp() {
        start();
        click(R.id.iv_share);
        // The chooser carries the share intent, whose text must end with this app's store id.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + App.instance.getPackageName()));
    }

    @Test
    public void faqOpensOnce() {
        start();
        click(R.id.tv_faq_bt);
        click(R.id.tv_faq_bt);
        // A second click must not open another dialog; getShownDialogs counts every dialog shown
        // in the test.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FaqDialog);
    }

    @Test
    public void rateHidesTheIconFromTheNextStart() {
        start();
        assertTrue(shown(R.id.iv_rate_the_app));
        click(R.id.iv_rate_the_app);
        // The positive button is Rate, and idle runs the work that its click queued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The market intent is recorded without being resolved, so openStorePage's first branch is
        // the one seen.
        assertEquals("market://details?id=" + App.instance.getPackageName(), started().getDataString());
        // A second start in the same process reads KEY_SHOW_RATE as false and hides the icon.
        start();
        assertFalse(shown(R.id.iv_rate_the_app));
    }

    @Test
    public void openTheVideoApp() {
        start();
        click(R.id.tv_click_tt);
        // With the video app not installed, the click opens its store page by package name.
        assertEquals("market://details?id=com.zhiliaoapp.musically", started().getDataString());
        ComponentName videoApp = new ComponentName("com.zhiliaoapp.musically", "com.zhiliaoapp.musically.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for that package makes it installed and launchable, so
        // the next click starts it directly.
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(videoApp);
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(videoApp, launcher);
        click(R.id.tv_click_tt);
        assertEquals(videoApp, started().getComponent());
    }
}
