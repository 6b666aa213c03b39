/*
 * Static helpers shared by the screens: a short toast, a connectivity check, the device's first
 * non-loopback address, the device name, an installed-package check and image loading. The package
 * check goes through App.instance, so it only works after App.onCreate has run. Image loading
 * decodes on a fresh background thread and hands the bitmap back to the main looper, because views
 * may only be touched there. Every failure is swallowed, and the view keeps whatever image it had.
 */
package com.brivadex.video.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivadex.video.downloader.tiktok.App;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo gives null, so the method returns false
        // rather than throwing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The first non-loopback address of this device, IPv4 or IPv6 as asked; "" when there is none. */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The instanceof test is compared with useIPv4, so true lets only Inet4Address
                    // through and false lets every other address through. Interfaces and their
                    // addresses are walked in enumeration order, and the first match wins.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // NameNotFoundException is the only sign of absence here; flags 0 asks for no extra
            // package details.
            App.instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void loadImage(ImageView view, String url) {
        loadImageWithFallback(view, url, null);
    }

    /** Loads url off the main thread; fallback is fetched only when url gives no image. */
    public static void loadImageWithFallback(ImageView view, String url, String fallback) {
        new Thread(() -> {
            Bitmap bitmap = fetchBitmap(url);
            if (bitmap == null && fallback != null) bitmap = fetchBitmap(fallback);
            // bitmap may be reassigned on the line above, so it is copied into an effectively
            // final local that the posted lambda can capture.
            Bitmap image = bitmap;
            // When neither address decodes, nothing is posted and the view is left unchanged.
            if (image != null) new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(image));
        }).start();
    }

    private static Bitmap fetchBitmap(String url) {
        // try-with-resources closes the stream on every path; a bad URL, an I/O error or data that
        // decodeStream cannot read all end in null.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
