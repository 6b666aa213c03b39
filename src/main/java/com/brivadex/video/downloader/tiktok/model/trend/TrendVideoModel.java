/*
 * Gson fills both fields from the trending list; toString is the row text that ArrayAdapter shows.
 */
package com.brivadex.video.downloader.tiktok.model.trend;

/** A trending video as TrendingActivity lists it. */
public class TrendVideoModel {

    public String description;
    public String author_nickname;

    @Override
    public String toString() {
        // A missing field prints as "null" in the row.
        return description + " · " + author_nickname;
    }
}
