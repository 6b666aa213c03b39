// Stand-in for the object store (Realm, which runs only on Android devices), under the name HomeFragment
// calls: AndroidCapabilities.
package e.d.z0.r;

import android.os.Looper;

public class a_2 {

    /** checkCanDeliverNotification: change listeners are delivered on a looper, so the thread needs one. */
    public void b(String message) {
        if (Looper.myLooper() == null) throw new IllegalStateException(message);
    }
}
