/*
 * Plain data holder filled by Gson from the service's JSON. Field names must match the JSON keys
 * exactly, because there are no annotations, and any missing key stays null. Counts and duration
 * are kept as the strings received, not as numbers. The tests store and query the same class
 * through Realm by these field names, such as url_video, local_url_video and music_link_local.
 * Only the two setters change anything from outside, recording where a download was saved.
 */
package com.brivadex.video.downloader.tiktok.model.db;

/**
 * A video as the video service describes it (the fields take the answer's names), and the local
 * files of a finished download. realmGet$ and realmSet$ are the object store's accessors.
 */
public class VideoModel {

    private String url_video;
    private String video_without_watermark_url;
    private String no_watermark_link_hd;
    private String music_link;
    private String description;
    private String author_nickname;
    private String author_unique_id;
    private String play_count;
    private String like_count;
    private String comment_count;
    private String share_count;
    private String duration;
    private String origin_cover;
    private String cover_link;
    /**
     * Not filled from the answer: the setter below writes it after a video download, and the tests
     * query stored rows by it.
     */
    private String local_url_video;
    /**
     * Has no getter here; the tests reach it only through a Realm query on music_link_local.
     */
    private String music_link_local;

    public String realmGet$url_video() { return url_video; }
    public String realmGet$video_without_watermark_url() { return video_without_watermark_url; }
    public String realmGet$no_watermark_link_hd() { return no_watermark_link_hd; }
    public String realmGet$music_link() { return music_link; }
    public String realmGet$description() { return description; }
    public String realmGet$author_nickname() { return author_nickname; }
    public String realmGet$author_unique_id() { return author_unique_id; }
    public String realmGet$play_count() { return play_count; }
    public String realmGet$like_count() { return like_count; }
    public String realmGet$comment_count() { return comment_count; }
    public String realmGet$share_count() { return share_count; }
    public String realmGet$duration() { return duration; }
    public String realmGet$origin_cover() { return origin_cover; }
    public String realmGet$cover_link() { return cover_link; }
    public String realmGet$local_url_video() { return local_url_video; }

    public void realmSet$local_url_video(String value) { local_url_video = value; }
    public void realmSet$music_link_local(String value) { music_link_local = value; }
}
