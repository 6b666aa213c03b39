// Stand-in for the object store Realm, whose real library runs only on Android devices: OsSharedRealm.
package io.realm.internal;

import io.realm.internal.android.AndroidCapabilities;

public class OsSharedRealm {

    public final AndroidCapabilities capabilities = new AndroidCapabilities();
}
