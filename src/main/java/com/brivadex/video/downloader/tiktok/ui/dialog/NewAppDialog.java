/*
 * Dialog built from the service's NewAppModel, using name as the title and text as the message.
 * Its button calls MainActivity.openStorePage for package_name, which tries the store app first
 * and then the web page, and the dialog closes as AlertDialog buttons do.
 */
package com.brivadex.video.downloader.tiktok.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.brivadex.video.downloader.tiktok.R;
import com.brivadex.video.downloader.tiktok.model.trend.NewAppModel;
import com.brivadex.video.downloader.tiktok.ui.activity.MainActivity;

/** Tells of another app of ours, with a button to its store page. */
public class NewAppDialog extends AlertDialog {

    public NewAppDialog(Activity activity, NewAppModel newAppModel) {
        super(activity);
        setTitle(newAppModel.name);
        setMessage(newAppModel.text);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.get_it),
                (dialog, which) -> MainActivity.openStorePage(activity, newAppModel.package_name));
    }
}
