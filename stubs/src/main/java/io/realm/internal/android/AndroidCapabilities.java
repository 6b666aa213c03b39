// Stand-in for the object store Realm, whose real library runs only on Android devices: AndroidCapabilities.
package io.realm.internal.android;

import android.os.Looper;

public class AndroidCapabilities {

    /** Change listeners are delivered on a looper, so the thread needs one. */
    public void checkCanDeliverNotification(String message) {
        if (Looper.myLooper() == null) throw new IllegalStateException(message);
    }
}
