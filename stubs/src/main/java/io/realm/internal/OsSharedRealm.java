// Stand-in for the object store (Realm, which runs only on Android devices): OsSharedRealm.
package io.realm.internal;

import e.d.z0.r.a_2;

public class OsSharedRealm {

    public final a_2 capabilities = new a_2();
}
