/*
 * Dialog with a fixed title and message; its single button has a null listener, so pressing it
 * only closes the dialog.
 */
package com.brivadex.video.downloader.tiktok.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brivadex.video.downloader.tiktok.R;

/** How to copy a link, paste it and download, with a button to close. */
public class FaqDialog extends AlertDialog {

    public FaqDialog(Activity activity) {
        super(activity);
        setTitle(R.string.faq_title);
        setMessage(activity.getString(R.string.faq_text));
        // The cast picks the setButton overload that takes a click listener over the one taking a
        // Message; a bare null would be ambiguous.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.close), (DialogInterface.OnClickListener) null);
    }
}
