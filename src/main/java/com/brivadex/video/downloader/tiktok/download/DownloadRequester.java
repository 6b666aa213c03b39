/*
 * Wraps one shared OkHttp client and one Gson for three requests: video info, the trending list
 * and a file download. Each request is enqueued asynchronously and answered through the private
 * Answer callback, which separates success from failure and always closes the body. Parsing
 * happens on OkHttp's thread, and every result is then posted as a listener call through
 * mainHandler. The service address is read from preferences on each request, so a changed api_url
 * takes effect on the next call. createService builds Retrofit services on the same client.
 */
package com.brivadex.video.downloader.tiktok.download;

import android.os.Handler;
import android.os.Looper;

import com.brivadex.video.downloader.tiktok.App;
import com.brivadex.video.downloader.tiktok.R;
import com.brivadex.video.downloader.tiktok.model.db.VideoModel;
import com.brivadex.video.downloader.tiktok.model.trend.NewAppModel;
import com.brivadex.video.downloader.tiktok.model.trend.TrendVideoModel;
import com.brivadex.video.downloader.tiktok.util.Preferences;
import com.brivadex.video.downloader.tiktok.util.listener.DownloadListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * Talks to the video service, whose address is the api_url setting, and downloads media files to
 * the app's external files dir. Every listener call is delivered on the main looper.
 */
public class DownloadRequester {

    private final DownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Direct calls and services from createService share this client and so its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public DownloadRequester(DownloadListener listener) {
        this.listener = listener;
    }

    /** A service whose base address is the link, so that a request to "" goes to the link. */
    public <T> T createService(Class<T> service, String link) {
        return new Retrofit.Builder()
                .baseUrl(link.endsWith("/") ? link : link + "/")
                .client(client)
                .build()
                .create(service);
    }

    public void requestVideoInfo(String link) {
        HttpUrl url = HttpUrl.get(apiUrl() + "/info").newBuilder().addQueryParameter("url", link).build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Answer() {
            @Override
            void onAnswer(ResponseBody body) throws IOException {
                // The body is parsed once into a tree, so the same tree yields the VideoModel and
                // the optional new_app member; a body can be read only once.
                JsonObject json = gson.fromJson(body.string(), JsonObject.class);
                VideoModel model = gson.fromJson(json, VideoModel.class);
                // Both posts go through the same handler in order, so onVideoLoaded always arrives
                // before onNewAppAvailable.
                post(() -> listener.onVideoLoaded(model));
                if (json.has("new_app")) {
                    NewAppModel newApp = gson.fromJson(json.get("new_app"), NewAppModel.class);
                    post(() -> listener.onNewAppAvailable(newApp));
                }
            }

            @Override
            void onFailed(String error) {
                post(() -> listener.onVideoError(error));
            }
        });
    }

    public void requestTrendVideos() {
        client.newCall(new Request.Builder().url(apiUrl() + "/trending").build()).enqueue(new Answer() {
            @Override
            void onAnswer(ResponseBody body) throws IOException {
                // The TypeToken keeps the element type, so Gson builds TrendVideoModel items
                // instead of generic maps.
                ArrayList<TrendVideoModel> list = gson.fromJson(body.string(),
                        new TypeToken<ArrayList<TrendVideoModel>>() {}.getType());
                post(() -> listener.onTrendVideosLoaded(list));
            }

            @Override
            void onFailed(String error) {
                // The error text is dropped, and the listener only learns that the list failed.
                post(listener::onTrendVideosFailed);
            }
        });
    }

    /** Streams url to a file named after the title made safe, with .mp4 for a video. */
    public void downloadFile(String url, String title, boolean isTypeMusic) {
        // Each run of characters other than letters, digits, "_", "." and "-" becomes one "_": "My
        // cat: 2!" becomes "My_cat_2_". Music gets no extension, so its title keeps whatever
        // ending the caller gave it. An existing file of the same name is overwritten.
        File file = new File(App.instance.getExternalFilesDir(null),
                title.replaceAll("[^\\w.-]+", "_") + (isTypeMusic ? "" : ".mp4"));
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Answer() {
            @Override
            void onAnswer(ResponseBody body) throws IOException {
                // This is reached only after a successful status, and it is posted before the
                // first byte is read.
                post(listener::onDownloadStarted);
                // contentLength is -1 when the server sends no length, and progress then stays at
                // 0.
                long length = body.contentLength();
                long done = 0;
                // Starting at -1 makes the first chunk always report, even when it computes 0.
                int percent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        // The math is done in long, so large files cannot overflow before the
                        // division. With length 10000, reading 8192 bytes gives 81, and reading
                        // all 10000 gives 100.
                        int now = length > 0 ? (int) (done * 100 / length) : 0;
                        // Posting only on change limits progress posts to at most 101, however
                        // many chunks arrive.
                        if (now != percent) {
                            percent = now;
                            post(() -> listener.onDownloadProgress(now));
                        }
                    }
                }
                // This is posted only after the try block has closed the file, so the path names a
                // fully written file. An exception mid-stream reaches Answer, which reports it
                // through onFailed instead.
                post(() -> listener.onDownloadFinished(file.getAbsolutePath(), isTypeMusic));
            }

            @Override
            void onFailed(String error) {
                // A failed download is reported as onVideoError, the same way as a failed info
                // lookup.
                post(() -> listener.onVideoError(error));
            }
        });
    }

    private String apiUrl() {
        // A stored api_url wins over the bundled R.string.api_url; the tests point it at their
        // local server.
        return Preferences.instance.prefs.getString("api_url", App.instance.getString(R.string.api_url));
    }

    private void post(Runnable runnable) {
        // Posts to one handler run in the order they were made, so started, progress and finished
        // arrive in sequence.
        mainHandler.post(runnable);
    }

    /** A successful answer goes to onAnswer; a failed request, an error status or a throw to onFailed. */
    private abstract static class Answer implements Callback {

        abstract void onAnswer(ResponseBody body) throws IOException;

        abstract void onFailed(String error);

        @Override
        public void onFailure(Call call, IOException e) {
            // toString gives the exception class plus its message, and that becomes the listener's
            // error text.
            onFailed(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) {
            // try-with-resources closes the body on every path, including after onAnswer has
            // consumed it.
            try (ResponseBody body = response.body()) {
                if (response.isSuccessful()) onAnswer(body);
                else onFailed("HTTP " + response.code());
            } catch (Exception e) {
                onFailed(e.toString());
            }
        }
    }
}
