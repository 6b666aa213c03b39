/*
 * Retrofit interface for one raw GET whose full address is passed through @Url; @Streaming keeps
 * the body unread so that HeaderCallback can close it.
 */
package com.brivadex.video.downloader.tiktok.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /** Requests the link itself; only where it ends up after redirects is used, not the body. */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileHeader(@Header("User-Agent") String userAgent, @Url String url);
}
