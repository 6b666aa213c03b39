/*
 * Drives the screen where a user pastes or types a video page link, fetches that video's details,
 * previews them and downloads the video or its audio. A link enters edit_url from the clipboard in
 * onStart or through pasteLink, and every edit resets videoModel and hides the preview through the
 * text watcher set up in initUi. The download button checks the link with isValidUrl and asks
 * downloadRequester for the video info; its listener fills videoModel and the preview in
 * onVideoLoaded. The media buttons then go through downloadMedia, progress comes back through the
 * same listener, and onDownloadFinished records the local path and saves videoModel to the default
 * Realm. Most listener callbacks act only while isActive is set, which happens between onStart and
 * onStop, and while the fragment is not hidden.
 */
package com.brivadex.video.downloader.tiktok.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivadex.video.common.util.Utils;
import com.brivadex.video.downloader.tiktok.App;
import com.brivadex.video.downloader.tiktok.R;
import com.brivadex.video.downloader.tiktok.ads.Ads;
import com.brivadex.video.downloader.tiktok.api.ApiService;
import com.brivadex.video.downloader.tiktok.download.DownloadRequester;
import com.brivadex.video.downloader.tiktok.download.HeaderCallback;
import com.brivadex.video.downloader.tiktok.model.db.VideoModel;
import com.brivadex.video.downloader.tiktok.model.trend.NewAppModel;
import com.brivadex.video.downloader.tiktok.model.trend.TrendVideoModel;
import com.brivadex.video.downloader.tiktok.ui.activity.MainActivity;
import com.brivadex.video.downloader.tiktok.ui.activity.TrendingActivity;
import com.brivadex.video.downloader.tiktok.ui.base.BaseFragment;
import com.brivadex.video.downloader.tiktok.ui.dialog.FaqDialog;
import com.brivadex.video.downloader.tiktok.ui.dialog.NewAppDialog;
import com.brivadex.video.downloader.tiktok.ui.dialog.ProgressAlertDialog;
import com.brivadex.video.downloader.tiktok.util.Preferences;
import com.brivadex.video.downloader.tiktok.util.listener.DownloadListener;

import io.realm.OrderedRealmCollectionImpl;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.ObservableCollection;
import io.realm.internal.OsResults;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The view fields below are filled by ButterKnife binding rather than by this class, so initUi and
 * the click handler rely on that binding having happened first.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Passed as the flags argument of hideSoftInputFromWindow; 0 sets neither of the platform's
     * conditional hide flags, so the keyboard is hidden however it was opened.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Assigned only in initUi but read by onStart and pasteLink, so initUi must have run before
     * the fragment starts, or those reads hit null.
     */
    public ClipboardManager clipboardManager;
    /**
     * Created in initUi together with the listener that drives the whole preview and download
     * flow; clickBt and downloadMedia call it, so they too depend on initUi having completed.
     */
    public DownloadRequester downloadRequester;

    @BindView(R.id.nested_scroll)
    public ScrollView nested_scroll;
    @BindView(R.id.buttons_download_preview)
    public View buttons_download_preview;
    @BindView(R.id.bt_download_witchout_watermark)
    public AppCompatButton bt_download_witchout_watermark;
    @BindView(R.id.bt_no_watermark_link_hd)
    public TextView bt_no_watermark_link_hd;
    @BindView(R.id.bt_download_audio_mp3)
    public AppCompatButton bt_download_audio_mp3;
    @BindView(R.id.buttons_share_preview)
    public View buttons_share_preview;
    @BindView(R.id.tv_download_complete)
    public TextView tv_download_complete;
    @BindView(R.id.iv_rate_the_app)
    public View iv_rate_the_app;
    @BindView(R.id.button_download)
    public AppCompatButton button_download;
    @BindView(R.id.iv_share)
    public ImageView iv_share;
    @BindView(R.id.adContainerView)
    public FrameLayout adContainerView;

    @BindView(R.id.tv_count_showing)
    public TextView tv_count_showing;
    @BindView(R.id.tv_count_likes)
    public TextView tv_count_likes;
    @BindView(R.id.tv_count_comments)
    public TextView tv_count_comments;
    @BindView(R.id.tv_count_sharing)
    public TextView tv_count_sharing;
    @BindView(R.id.tv_description_error)
    public TextView tv_description_error;
    @BindView(R.id.view_progress_preview_download)
    public ProgressBar view_progress_preview_download;
    @BindView(R.id.image_view_progress_preview_download)
    public View image_view_progress_preview_download;
    @BindView(R.id.progress_preview_download)
    public View progress_preview_download;
    @BindView(R.id.edit_url)
    public EditText edit_url;
    @BindView(R.id.error_view)
    public View error_view;
    @BindView(R.id.download_preview)
    public View download_preview;
    @BindView(R.id.item_time)
    public TextView item_time;
    @BindView(R.id.item_view)
    public ImageView item_view;
    @BindView(R.id.item_title)
    public TextView item_title;
    @BindView(R.id.item_description)
    public TextView item_description;
    @BindView(R.id.tv_text_downloading)
    public TextView tv_text_downloading;
    @BindView(R.id.ll_download_success)
    public View ll_download_success;
    /**
     * Shows the download percentage: opened by onDownloadStarted, updated by onDownloadProgress
     * and dismissed by onDownloadFinished.
     */
    public ProgressAlertDialog progressAlertDialog;
    /**
     * The video whose info was last loaded, or null. onVideoLoaded sets it, while any edit of
     * edit_url and an error callback with text present reset it. The download, share and delete
     * branches of clickBt do nothing while it is null.
     */
    public VideoModel videoModel;

    /**
     * Indeterminate wait dialog that downloadMedia opens while the ad and the download start; the
     * listener callbacks that move the flow on dismiss it before doing anything else.
     */
    public ProgressDialog progressDialog;
    /**
     * Gate for listener callbacks: true between onStart and onStop, so results arriving while the
     * fragment is stopped are dropped instead of being applied to views.
     */
    public boolean isActive = false;

    /**
     * One handler for every listed view, dispatching on the clicked view's id; the field text is
     * read up front because several branches use it for analytics or as the request link.
     */
    @OnClick({R.id.bt_download_audio_mp3, R.id.bt_delete, R.id.bt_share, R.id.iv_share, R.id.tv_faq_bt,
            R.id.iv_rate_the_app, R.id.iv_trade_app, R.id.button_download, R.id.bt_download_witch_watermark,
            R.id.bt_download_witchout_watermark, R.id.bt_no_watermark_link_hd, R.id.tv_click_tt, R.id.button_paste})
    public void clickBt(View view) {
        String text = "";
        try {
            text = edit_url.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case R.id.bt_download_audio_mp3:
                if (videoModel != null) {
                    // Only a non-empty music link starts a download, and it is sent with
                    // isTypeMusic true, so the name gets the .mp3 suffix and the finished path
                    // lands in music_link_local.
                    if (videoModel.realmGet$music_link() != null && !videoModel.realmGet$music_link()
                            .isEmpty())
                        downloadMedia(videoModel.realmGet$music_link(), true);
                }
                break;
            case R.id.bt_delete:
                // Deletes every stored VideoModel row whose url_video equals the loaded one, and
                // clears the screen once the query shows none left.
                if (videoModel != null) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.checkIfValid();
                    RealmQuery query = new RealmQuery<>(realm, VideoModel.class);
                    query.equalTo("url_video", videoModel.realmGet$url_video());
                    RealmResults results = query.findAll();
                    // Runs when the results change. An empty list means the rows are gone, and
                    // clearing edit_url also fires the text watcher, which nulls videoModel and
                    // resets the remaining views.
                    RealmChangeListener listener = new RealmChangeListener() {
                        @Override
                        public void onChange(Object o) {
                            AbstractList result = (OrderedRealmCollectionImpl) o;
                            if (result != null && result.isEmpty()) {
                                edit_url.setText("");
                                download_preview.setVisibility(View.GONE);
                                buttons_share_preview.setVisibility(View.GONE);
                                buttons_download_preview.setVisibility(View.GONE);
                            }
                        }
                    };
                    // register the listener on the results so the preview is cleared once the row is gone
                    results.baseRealm.checkIfValid();
                    // Throws with this message when the current thread cannot receive Realm
                    // notifications, such as a thread without a looper, so the delete never starts
                    // there.
                    results.baseRealm.sharedRealm.capabilities.checkCanDeliverNotification("Listeners cannot be used on current thread.");
                    OsResults osResults = results.osResults;
                    ObservableCollection.RealmChangeListenerWrapper listenerWrapper = new ObservableCollection.RealmChangeListenerWrapper<>(listener);
                    // Native change tracking is started only when the first observer pair is
                    // added; later listeners on the same results reuse it.
                    if (osResults.observerPairs.isEmpty()) {
                        osResults.nativeStartListening(osResults.nativePtr);
                    }
                    ObservableCollection.CollectionObserverPair observerPair = new ObservableCollection.CollectionObserverPair<>(results, listenerWrapper);
                    osResults.observerPairs.add(observerPair);
                    // The delete runs on a Realm background thread, and the listener above sees
                    // its effect once the commit reaches this thread's instance. No success
                    // callback is given and errors are ignored, so a delete that fails leaves the
                    // preview as it was.
                    realm.executeTransactionAsync(new Realm.Transaction() {

                        @Override
                        public void execute(Realm realm) {
                            // This realm is the transaction's own instance, not the outer one, so
                            // the query is rebuilt here instead of reusing the results above.
                            realm.checkIfValid();
                            RealmQuery deleteQuery = new RealmQuery<>(realm, VideoModel.class);
                            deleteQuery.equalTo("url_video", videoModel.realmGet$url_video());
                            deleteQuery.findAll().deleteAllFromRealm();
                        }

                    }, null, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {}

                    });
                }
                break;
            case R.id.bt_share:
                if (videoModel != null) {
                    try {
                        Intent shareVideo = new Intent(Intent.ACTION_SEND);
                        // new File throws NullPointerException when no local path was stored; the
                        // catch below absorbs it, so sharing a video that was never downloaded
                        // does nothing.
                        File file = new File(videoModel.realmGet$local_url_video());
                        if (file.exists()) {
                            shareVideo.setType("video/*");
                            // The file is exposed as a content URI through the FileProvider with
                            // this authority. A file outside that provider's configured paths
                            // makes getUriForFile throw IllegalArgumentException, which is also
                            // caught below.
                            shareVideo.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                                    "com.brivadex.video.downloader.tiktok.provider", file));
                            // Lets the app picked in the chooser read the content URI without
                            // needing any storage permission of its own.
                            shareVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareVideo.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_video));
                            shareVideo.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                            startActivity(Intent.createChooser(shareVideo, "Share File"));
                        } else {
                            Utils.showToast(getActivity(), "File not found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_share:
                // Shares a plain-text recommendation that includes the app's store page; a null
                // chooser title leaves the system's default title.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application: https://play.google.com/store/apps/details?id=com.brivadex.video.downloader.tiktok");
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, null));
                break;
            case R.id.tv_faq_bt:
                // Returning while a FAQ dialog is open stops repeated taps from stacking dialogs;
                // faqDialog holds only the latest one.
                if (faqDialog != null && faqDialog.isShowing()) {
                    return;
                }
                faqDialog = new FaqDialog(getActivity());
                faqDialog.show();
                break;
            case R.id.iv_rate_the_app:
                // Fails with ClassCastException when the fragment is hosted by another activity,
                // or with NullPointerException when it is detached; both are caught and the tap is
                // ignored.
                try{
                    ((MainActivity) getActivity()).showBottomSheetRateAppFragment();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_trade_app:
                startActivity(new Intent(getActivity(), TrendingActivity.class));
                break;
            case R.id.button_download:

                // A video already loaded only brings the download buttons back. Because any edit
                // of the field nulls videoModel, reaching this branch means the text has not
                // changed since the info arrived.
                if (videoModel != null && videoModel.realmGet$url_video() != null && !videoModel.realmGet$url_video()
                        .isEmpty()) {
                    hideKeyboard();
                    buttons_download_preview.setVisibility(View.VISIBLE);
                    return;
                }
                // Invalid text only sends analytics here; the text watcher has already shown the
                // no-downloading message for it.
                if (isValidUrl(text)) {
                    hideKeyboard();
                    tv_text_downloading.setText( R.string.downloading );
                    if (Utils.isNetworkAvailable(getActivity())) {
                        error_view.setVisibility(View.GONE);
                        progress_preview_download.setVisibility(View.VISIBLE);
                        view_progress_preview_download.setVisibility(View.VISIBLE);
                        image_view_progress_preview_download.setVisibility(View.VISIBLE);
                        Log.d("IP_ADDRESS","ip " + Utils.getIpAddress(true));
                        // The field is read again and falls back to an empty string on failure;
                        // that value is the analytics payload and the request link.
                        try {
                            text = edit_url.getText()
                                    .toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            text = "";
                        }
                        MainActivity.sendAnalytics("main", "main" , text);
                        MainActivity.sendAnalyticsGoogle("main", "submit_link_correct" , text);
                        try {
                            // First tries a header request built for this link. When the service
                            // returns no call, or building it throws, the info request goes
                            // straight to requestVideoInfo.
                            ApiService service = downloadRequester.createService(ApiService.class, text);
                            // Build.VERSION.SDK is the API level as a string and the device name
                            // comes from Utils, so the header describes a mobile browser on this
                            // device.
                            String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.SDK + "; "
                                    + Utils.getDeviceName()
                                    + ") AppleWebKit/{WebKit Rev} (KHTML, like Gecko) Chrome/{Chrome Rev} Mobile Safari/{WebKit Rev}";
                            Call<ResponseBody> call = service.downloadFileHeader(userAgent, "");
                            if (call == null) {
                                downloadRequester.requestVideoInfo(text);
                            } else {
                                // HeaderCallback receives the requester and the link, so the
                                // header call's result is handled there and not in this fragment.
                                call.enqueue(new HeaderCallback(downloadRequester, text));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            downloadRequester.requestVideoInfo(text);
                        }
                    } else {
                        Utils.showToast(getActivity(), getString(R.string.no_internet));
                    }
                } else {
                    try {
                        MainActivity.sendAnalytics("submit_link_incorrect", "submit_link_incorrect" , edit_url.getText()
                                .toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainActivity.sendAnalyticsGoogle("main", "submit_link_incorrect" , text);
                }
                break;
            case R.id.bt_download_witch_watermark:
                // getTime() is in milliseconds, so dividing by 1000L sends whole seconds; 5,432 ms
                // becomes "5".
                MainActivity.sendAnalytics("download_with_watermark_click", "download_with_watermark_click" , String.valueOf(new Date().getTime() / 1000L));
                MainActivity.sendAnalyticsGoogle("main", "download_with_watermark_click" , text);
                if (videoModel != null) {
                    if (videoModel.realmGet$url_video() != null && !videoModel.realmGet$url_video()
                            .isEmpty())
                        downloadMedia(videoModel.realmGet$url_video(), false);
                }
                break;
            // Downloads the no-watermark variant. This button and the HD one below log the same
            // analytics event name, so analytics cannot tell them apart.
            case R.id.bt_download_witchout_watermark:
                MainActivity.sendAnalytics("download_without_watermark_click", "download_without_watermark_click" , String.valueOf(new Date().getTime() / 1000L));
                MainActivity.sendAnalyticsGoogle("main", "download_without_watermark_click" , text);
                if (videoModel != null) {
                    if (videoModel.realmGet$video_without_watermark_url() != null && !videoModel.realmGet$video_without_watermark_url()
                            .isEmpty())
                        downloadMedia(videoModel.realmGet$video_without_watermark_url(), false);
                }
                break;
            // Same flow as the button above but with the HD link; onVideoLoaded shows this view
            // only when that link is non-empty.
            case R.id.bt_no_watermark_link_hd:
                MainActivity.sendAnalytics("download_without_watermark_click", "download_without_watermark_click" , String.valueOf(new Date().getTime() / 1000L));
                MainActivity.sendAnalyticsGoogle("main", "download_without_watermark_click" , text);
                if (videoModel != null) {
                    if (videoModel.realmGet$no_watermark_link_hd() != null && !videoModel.realmGet$no_watermark_link_hd()
                            .isEmpty())
                        downloadMedia(videoModel.realmGet$no_watermark_link_hd(), false);
                }
                break;
            case R.id.tv_click_tt:
                // When either listed package is reported installed, its launch intent is used; the
                // second package is checked last, so it wins when both are present.
                if (Utils.isAppInstalled("com.ss.android.ugc.trill") || Utils.isAppInstalled("com.zhiliaoapp.musically")) {
                    try {
                        Intent intent = getActivity().getPackageManager()
                                .getLaunchIntentForPackage("com.ss.android.ugc.trill");
                        if (Utils.isAppInstalled("com.zhiliaoapp.musically")) {
                            intent = getActivity().getPackageManager()
                                    .getLaunchIntentForPackage("com.zhiliaoapp.musically");
                        }
                        // getLaunchIntentForPackage returns null for a package with no launchable
                        // activity, so a web address is opened instead.
                        if (intent == null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vm.tiktok.com/"));
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    // Reached when neither package is reported installed; a null launch intent
                    // falls back to the store app's market: address.
                    Intent intent = App.instance.getPackageManager()
                            .getLaunchIntentForPackage("com.zhiliaoapp.musically");
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + "com.zhiliaoapp.musically"));
                    }
                    // App.instance is an application context, and starting an activity from a
                    // non-activity context requires FLAG_ACTIVITY_NEW_TASK, hence the flag here
                    // and in the fallback below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.instance.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If no app handles the market: scheme, startActivity throws
                    // ActivityNotFoundException and the https store page is opened instead; a
                    // failure there too is only logged.
                    try {
                        Intent intent_s = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                + "com.zhiliaoapp.musically"));
                        intent_s.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.instance.startActivity(intent_s);
                    } catch (Exception d) {
                        d.printStackTrace();
                    }
                }
                break;
            case R.id.button_paste:
                pasteLink();
                break;
        }
    }

    /**
     * Layout resource this fragment hands to BaseFragment.
     */
    @Override
    public int getFragmentRes() {
        return R.layout.fragment_home;
    }

    /**
     * Sets up the ad, the clipboard, the text watcher and downloadRequester inside one try block,
     * so a failure part way leaves the later parts, downloadRequester included, unset and only
     * logged.
     */
    @Override
    public void initUi() {
        try {
            // Posting defers the native ad until the container is attached and laid out, and a
            // failure inside the ad call is caught on its own without affecting the setup that
            // follows.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Ads.showNative(getActivity(), getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Makes web, email, phone and map addresses in the error description clickable.
            Linkify.addLinks(tv_description_error, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
            clipboardManager = (ClipboardManager) getActivity().getSystemService(Context
                    .CLIPBOARD_SERVICE);
            tv_text_downloading.setText( R.string.downloading );

            // Every change of the field, whether typed or set by pasteLink, resets the screen to
            // its empty state before deciding what to show for the new text.
            edit_url.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Dropping videoModel here forces a fresh info request after any edit and
                    // makes the download, share and delete branches inert until one arrives.
                    videoModel = null;
                    view_progress_preview_download.setVisibility(View.GONE);
                    image_view_progress_preview_download.setVisibility(View.GONE);
                    error_view.setVisibility(View.GONE);
                    download_preview.setVisibility(View.GONE);
                    buttons_share_preview.setVisibility(View.GONE);
                    buttons_download_preview.setVisibility(View.GONE);
                    progress_preview_download.setVisibility(View.GONE);
                    tv_download_complete.setVisibility(View.GONE);
                    // The button is disabled and half transparent for an empty field and enabled
                    // at full opacity for any non-empty text, valid or not.
                    button_download.setEnabled(false);
                    button_download.setAlpha(0.5f);
                    if (s.length() > 0) {
                        button_download.setEnabled(true);
                        button_download.setAlpha(1.0f);
                        // Valid links keep the progress area hidden until the download button is
                        // pressed. Invalid text shows that area with the no-downloading message
                        // and logs one analytics event per change, so typing invalid text sends
                        // one event per keystroke.
                        if (isValidUrl(s.toString())) {
                            tv_text_downloading.setText( R.string.downloading );
                        } else {
                            progress_preview_download.setVisibility(View.VISIBLE);
                            tv_text_downloading.setText( R.string.no_downloading );
                            try {
                                MainActivity.sendAnalytics("submit_link_incorrect", "submit_link_incorrect" , edit_url.getText()
                                        .toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nested_scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    }
                });
            }
            // Created once here and reused for every download; the listener below shows it and
            // updates its percentage.
            progressAlertDialog = new ProgressAlertDialog(getActivity());
            // Every callback of this listener belongs to the preview and download flow; most
            // return early when the fragment is hidden or isActive is false.
            downloadRequester = new DownloadRequester(new DownloadListener() {

                @Override
                public void onDownloadStarted() {
                    try {
                        if (isHidden()) return;
                        if (!isActive) return;
                        if (isVisible()) {
                            // Swaps the wait dialog from downloadMedia for the progress dialog,
                            // but only when the fragment is visible, and isHidden is checked once
                            // more right before showing it.
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            if (progressAlertDialog != null && progressAlertDialog.isShowing())
                                return;
                            if (isHidden()) return;
                            progressAlertDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoLoaded(VideoModel model) {
                    // Both analytics calls fire before the isHidden and isActive checks, so a load
                    // is counted even when its result is then dropped.
                    MainActivity.sendAnalytics("vidacha_show", "vidacha_show" , String.valueOf(new Date().getTime() / 1000L));
                    MainActivity.sendAnalyticsGoogle("vidacha_show", "vidacha_show" , String.valueOf(new Date().getTime() / 1000L));
                    // A result dropped here leaves videoModel as it was, so if it was null, the
                    // next onStart pastes from the clipboard again as if nothing had loaded.
                    if (isHidden()) return;
                    if (!isActive) return;
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    videoModel = model;
                    String bt_download_witchout_watermark_url = videoModel.realmGet$video_without_watermark_url();
                    String no_watermark_link_hd_url = videoModel.realmGet$no_watermark_link_hd();
                    String music_link_url = videoModel.realmGet$music_link();
                    String url_video_url = videoModel.realmGet$url_video();
                    // Each optional button is shown only for a non-null, non-empty link; the flags
                    // start false, so a missing link or a failing check hides its button.
                    boolean showBt_download_witchout_watermark_flag = false;
                    boolean showNo_watermark_link_hd_flag = false;
                    boolean showMusic_link_flag = false;
                    try {
                        if (bt_download_witchout_watermark_url != null) {
                            if (!bt_download_witchout_watermark_url.isEmpty())
                                showBt_download_witchout_watermark_flag = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainActivity.sendAnalytics("show_error ", "show_error " , "134::" + e.getMessage());
                    }
                    try {
                        if (no_watermark_link_hd_url != null) {
                            if (!no_watermark_link_hd_url.isEmpty())
                                showNo_watermark_link_hd_flag = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainActivity.sendAnalytics("show_error ", "show_error " , "134::" + e.getMessage());
                    }
                    try {
                        if (music_link_url != null) {
                            if (!music_link_url.isEmpty())
                                showMusic_link_flag = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainActivity.sendAnalytics("show_error " , "show_error " , "134::" + e.getMessage());

                    }

                    if (showBt_download_witchout_watermark_flag)
                        bt_download_witchout_watermark.setVisibility(View.VISIBLE);
                    else bt_download_witchout_watermark.setVisibility(View.GONE);
                    bt_no_watermark_link_hd.setVisibility(showNo_watermark_link_hd_flag ? View.VISIBLE : View.GONE);
                    bt_download_audio_mp3.setVisibility(showMusic_link_flag ? View.VISIBLE : View.GONE);

                    // Switches from the progress area to the preview with its download buttons;
                    // the share buttons and the complete label wait for onDownloadFinished.
                    progress_preview_download.setVisibility(View.GONE);
                    download_preview.setVisibility(View.VISIBLE);
                    buttons_download_preview.setVisibility(View.VISIBLE);
                    buttons_share_preview.setVisibility(View.GONE);
                    tv_download_complete.setVisibility(View.GONE);
                    // The description serves as the title, with "..." when it is empty. The author
                    // nickname serves as the subtitle, falling back to the unique id when the
                    // nickname is empty.
                    String title = videoModel.realmGet$description();
                    if (title == null || title.isEmpty()) title = "...";
                    item_title.setText(title);
                    String description = videoModel.realmGet$author_nickname();
                    if (description == null || description.isEmpty()) {
                        description = videoModel.realmGet$author_unique_id();
                        item_description.setText(description);
                    }
                    else {
                        item_description.setText(description);
                    }


                    // Each count is shown only when present and its view is hidden otherwise, so a
                    // video without statistics hides all four.
                    bindTextOrHide(videoModel.realmGet$play_count(), tv_count_showing);
                    bindTextOrHide(videoModel.realmGet$like_count(), tv_count_likes);
                    bindTextOrHide(videoModel.realmGet$comment_count(), tv_count_comments);
                    bindTextOrHide(videoModel.realmGet$share_count(), tv_count_sharing);

                    // A missing or empty duration hides the time label after setting a placeholder
                    // "0".
                    if (videoModel.realmGet$duration() == null || videoModel.realmGet$duration()
                            .isEmpty()) {
                        item_time.setText("0");
                        item_time.setVisibility(View.GONE);
                    } else {
                        String duration = videoModel.realmGet$duration();
                        // Float.parseFloat accepts forms such as "15" or "15.5", and text it
                        // cannot parse makes it throw. "15" shows "15 sec", "15000" shows 15000 /
                        // 1000 as "15.00 sec", and exactly "1000" stays "1000 sec" because the
                        // test is strictly greater. String.format uses the default locale, so the
                        // decimal separator can be a comma.
                        float duration_float = Float.parseFloat(duration);
                        // values above 1000 are taken as milliseconds
                        if (duration_float > 1000) {
                            item_time.setText(String.format("%.2f sec", duration_float / 1000));
                        } else {
                            item_time.setText(duration + " sec");
                        }
                        item_time.setVisibility(View.VISIBLE);
                    }

                    try {
                        // Prefers origin_cover, passing cover_link as the fallback argument;
                        // without origin_cover only cover_link is loaded. Image loading errors are
                        // only logged.
                        String origin_cover = videoModel.realmGet$origin_cover();
                        if (origin_cover != null && !origin_cover.isEmpty()) {
                            Utils.loadImageWithFallback(item_view, origin_cover, videoModel
                                    .realmGet$cover_link());
                        }
                        else Utils.loadImage(item_view, videoModel.realmGet$cover_link());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Dismisses both dialogs, then, when a video is loaded, shows the success state,
                // records the local path and saves the model.
                @Override
                public void onDownloadFinished(String uri, boolean isTypeMusic) {
                    if (isHidden()) return;
                    if (!isActive) return;
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    if (progressAlertDialog != null && progressAlertDialog.isShowing())
                        progressAlertDialog.dismiss();
                    // The dialogs are closed even without a model; everything after this needs
                    // videoModel to write the path into.
                    if (videoModel == null) return;
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                    tv_download_complete.setVisibility(View.VISIBLE);
                    buttons_share_preview.setVisibility(View.VISIBLE);
                    buttons_download_preview.setVisibility(View.GONE);

                    ll_download_success.setVisibility(View.VISIBLE);
                    // Pops the success banner from 20% to full size around its centre over 600 ms.
                    // The handler hides it 2700 ms after the start, so it stays fully grown for
                    // about 2100 ms.
                    ScaleAnimation anim = new ScaleAnimation(0.2f, 1.0f,
                            0.2f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(600);
                    ll_download_success.startAnimation(anim);
                    // new Handler() binds to the looper of the thread running this callback, so
                    // the hide runs on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_download_success.setVisibility(View.GONE);
                        }
                    }, 2700);

                    MainActivity.sendAnalytics("download_finished" , "download_finished" , String.valueOf(new Date().getTime() / 1000L));
                    // Opened before the early return, so that path closes it there; otherwise the
                    // transaction's success and error callbacks close it once the async work has
                    // reported back.
                    Realm realm = Realm.getDefaultInstance();

                    // A null path is stored as an empty string, and isTypeMusic picks the field,
                    // so a model keeps its audio and video paths separately.
                    if (uri == null) uri = "";
                    if (isTypeMusic) {
                        videoModel.realmSet$music_link_local(uri);
                    } else {
                        videoModel.realmSet$local_url_video(uri);
                    }
                    // Without url_video the model is not handed to copyToRealm, and only the analytics
                    // event records the case.
                    if (videoModel.realmGet$url_video() == null || videoModel.realmGet$url_video().isEmpty()) {
                        MainActivity.sendAnalytics("download_finished" , "download_finished" , "body local_url_video == null" );
                        realm.close();
                        return;
                    }
                            // Success and failure of this block are only logged; either closes the instance.
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // Writes the model, including the local path just set,
                                            // through the background transaction's realm.
                                            realm.copyToRealm(videoModel);

                                        }

                                    }, new Realm.Transaction.OnSuccess() {
                                        @Override
                                        public void onSuccess() {
                                            Log.d("SAVE_SOUND", "onSuccess");
                                            realm.close();
                                        }

                                    }, new Realm.Transaction.OnError() {

                                        @Override
                                        public void onError(Throwable error) {
                                            Log.d("SAVE_SOUND", "onError " + error
                                                    .getMessage());
                                            realm.close();
                                        }

                                    }
                            );
                }

                @Override
                public void onTrendVideosLoaded(ArrayList<TrendVideoModel> list) {}

                // Unlike the other callbacks, this one shows its dialog without the isHidden and
                // isActive checks; only a fragment without a live activity skips it.
                @Override
                public void onNewAppAvailable(NewAppModel newAppModel) {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    new NewAppDialog(getActivity() , newAppModel).show();
                }

                @Override
                public void onTrendVideosFailed() {}

                // Only updates a progress dialog that is already showing; percentages arriving
                // before onDownloadStarted has shown it are dropped.
                @Override
                public void onDownloadProgress(int downloadPercent) {
                    if (isHidden()) return;
                    if (!isActive) return;
                    if (progressAlertDialog != null && progressAlertDialog.isShowing())
                        progressAlertDialog.setProgress(downloadPercent);
                }

                // Shows the error view only while the field still has text; if the field was
                // emptied in the meantime, the error view stays hidden.
                @Override
                public void onVideoError(String error) {
                    if (isHidden()) return;
                    if (!isActive) return;
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    if (edit_url.getText().length() > 0) {
                        videoModel = null;
                        error_view.setVisibility(View.VISIBLE);
                        download_preview.setVisibility(View.GONE);
                        tv_download_complete.setVisibility(View.GONE);
                        buttons_share_preview.setVisibility(View.GONE);
                        buttons_download_preview.setVisibility(View.GONE);

                        progress_preview_download.setVisibility(View.GONE);
                        view_progress_preview_download.setVisibility(View.GONE);
                        image_view_progress_preview_download.setVisibility(View.GONE);
                    } else {
                        error_view.setVisibility(View.GONE);
                    }
                }
            });

            // The error view starts hidden; this line runs after the listener has been created.
            error_view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view for a null or empty value and otherwise sets and shows the text; used for the
     * four counters.
     */
    public void bindTextOrHide(String val, TextView tv) {
        if (val == null || val.isEmpty()) tv.setVisibility(View.GONE);
        else {
            tv.setText(val);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a media download in three steps: the wait dialog, the ad, then downloadFile with the
     * link and a name built from the field. Offline, it only shows a toast.
     */
    public final void downloadMedia(String uri, boolean isTypeMusic) {
        if (Utils.isNetworkAvailable(getActivity())) {
            // The earlier dialog is dismissed before the reference is replaced; otherwise it would
            // stay on screen with nothing left to dismiss it.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so it stays until a listener callback dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(isTypeMusic ? R.string.your_audio_is_getting_ready : R
                    .string.your_video_is_getting_ready));
            progressDialog.show();
            // The name is the current field text, with ".mp3" appended for audio: a field holding
            // "abc" gives "abc.mp3" for music and "abc" for video.
            String title_media = "";
            try {
                title_media = edit_url.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lambdas may capture only effectively final locals, and title_media is reassigned in
            // the try, so this copy is what the lambda captures.
            String finalTitle_media = title_media;
            // the download starts once the interstitial is closed
            Ads.chowBigBanner((MainActivity) getActivity(), () ->
                    downloadRequester.downloadFile(uri, finalTitle_media + (isTypeMusic ? ".mp3" : ""), isTypeMusic));

        } else {
            Utils.showToast(getActivity(), getString(R.string.no_internet));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the clipboard check, so callbacks arriving from now on are applied to the
        // views.
        isActive = true;
        String text = "";
        try {
            text = edit_url.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("text", text);

        // Coming back to the fragment replaces the field with the clipboard link or empties it,
        // dropping any shown preview; a loaded video, and its download, stay unless another link
        // was copied.
        ClipData clipData = clipboardManager.getPrimaryClip();
        // String.valueOf turns null clip text into "null", which fails isValidUrl, so an empty or
        // non-text clip counts as no link.
        String clip = clipData != null && clipData.getItemCount() > 0 ? String.valueOf(clipData.getItemAt(0).getText()) : "";
        // && binds tighter than ||, so this pastes when no video is loaded, or when the clip is a
        // valid link that differs from the field. With a video loaded and a clip equal to the
        // field text, nothing changes.
        if (videoModel == null || isValidUrl(clip) && !clip.equals(text)) pasteLink();

        // Visibility of the rate button comes from the KEY_SHOW_RATE preference, which defaults to
        // shown when the key is unset.
        iv_rate_the_app.setVisibility(Preferences.instance.prefs.getBoolean("KEY_SHOW_RATE", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, so callbacks from this point on are dropped.
        isActive = false;
        super.onStop();
    }

    /**
     * Last FAQ dialog shown from clickBt, kept so an open one can be detected.
     */
    public AlertDialog faqDialog;

    public final void hideKeyboard() {
        // Moves focus to the share icon, taking it off the text field before the keyboard is
        // hidden through the field's window token.
        iv_share.clearFocus();
        iv_share.requestFocus();
        InputMethodManager imm = (InputMethodManager) edit_url.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_url.getWindowToken(), DEFAULT_FLAG);
    }
    
    /**
     * The whole text must match: http or https followed by ://, then anywhere one of the two
     * listed names directly followed by .com, then at least one more slash. A link that ends right
     * at .com fails for lack of that slash, and adding any path makes it pass. Because . does not
     * match line breaks, text spanning several lines fails, and a null link throws
     * NullPointerException.
     */
    public final boolean isValidUrl(String link) {
        return link.matches("^http(s|):\\/\\/.*(tiktok|xzcs3zlph)\\.com.*\\/.*$");
    }

    /**
     * Copies the first clipboard item into the field when it is a valid link and empties the field
     * otherwise; either way the text watcher then resets the screen.
     */
    public final void pasteLink() {
        ClipData clipData = clipboardManager.getPrimaryClip();
        boolean isPasteLink = false;
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item itemAt = clipData.getItemAt(0);
            if (itemAt != null && itemAt.getText() != null) {
                String paste = itemAt.getText()
                        .toString();
                isPasteLink = isValidUrl(paste);
                if (isPasteLink) {
                    edit_url.setText(paste);
                }
            }
        }
        if (!isPasteLink) edit_url.setText("");
    }
}
