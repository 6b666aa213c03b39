/*
 * Gson fills these from the new_app object; package_name selects the store page that NewAppDialog
 * opens.
 */
package com.brivadex.video.downloader.tiktok.model.trend;

/** Another app of ours that the video service announces. */
public class NewAppModel {

    public String name;
    public String text;
    public String package_name;
}
