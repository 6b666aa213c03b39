/*
 * Retrofit callback for ApiService.downloadFileHeader that resolves a link to the address it
 * finally lands on, then starts the video-info lookup. Each call leads to exactly one
 * requestVideoInfo, from either onResponse or onFailure.
 */
package com.brivadex.video.downloader.tiktok.download;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the address the header request ended at, after redirects, to requestVideoInfo; on failure
 * the link itself.
 */
public class HeaderCallback implements Callback<ResponseBody> {

    private final DownloadRequester downloadRequester;
    private final String link;

    public HeaderCallback(DownloadRequester downloadRequester, String link) {
        this.downloadRequester = downloadRequester;
        this.link = link;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The streamed body is never needed, and closing it releases the connection.
        if (response.body() != null) response.body().close();
        // raw().request() is the last request OkHttp made after following redirects, so its URL is
        // the final address. This path also runs for error statuses, because Retrofit calls
        // onResponse for any HTTP answer.
        downloadRequester.requestVideoInfo(response.raw().request().url().toString());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On a network failure the original link is looked up unchanged.
        downloadRequester.requestVideoInfo(link);
    }
}
