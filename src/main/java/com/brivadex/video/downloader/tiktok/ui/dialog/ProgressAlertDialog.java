/*
 * Message-only dialog whose text is R.string.download_progress formatted with a percentage; each
 * setProgress call replaces the whole message.
 */
package com.brivadex.video.downloader.tiktok.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.brivadex.video.downloader.tiktok.R;

/** Shows how far a download has come, in percent. */
public class ProgressAlertDialog extends AlertDialog {

    public ProgressAlertDialog(Context context) {
        super(context);
        // Sets a message before the dialog is first shown, so it opens reading 0.
        setProgress(0);
    }

    /**
     * DownloadRequester reports values from 0 to 100, and 0 throughout when the length is unknown.
     */
    public void setProgress(int percent) {
        setMessage(getContext().getString(R.string.download_progress, percent));
    }
}
