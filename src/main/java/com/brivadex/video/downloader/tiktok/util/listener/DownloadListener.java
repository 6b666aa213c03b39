/*
 * Every method has an empty default, so a listener overrides only the answers it displays.
 */
package com.brivadex.video.downloader.tiktok.util.listener;

import com.brivadex.video.downloader.tiktok.model.db.VideoModel;
import com.brivadex.video.downloader.tiktok.model.trend.NewAppModel;
import com.brivadex.video.downloader.tiktok.model.trend.TrendVideoModel;

import java.util.ArrayList;

/**
 * Answers of DownloadRequester, each delivered on the main looper. A screen overrides the ones it
 * shows.
 */
public interface DownloadListener {

    default void onDownloadStarted() {}

    /**
     * Changes only when the whole-percent value changes; it stays 0 when the server sends no
     * length.
     */
    default void onDownloadProgress(int downloadPercent) {}

    /**
     * uri is an absolute file path, not a content URI, and isTypeMusic echoes the flag passed to
     * downloadFile.
     */
    default void onDownloadFinished(String uri, boolean isTypeMusic) {}

    default void onVideoLoaded(VideoModel model) {}

    /**
     * Also receives failures of downloadFile, not only failed info lookups.
     */
    default void onVideoError(String error) {}

    default void onNewAppAvailable(NewAppModel newAppModel) {}

    default void onTrendVideosLoaded(ArrayList<TrendVideoModel> list) {}

    default void onTrendVideosFailed() {}
}
