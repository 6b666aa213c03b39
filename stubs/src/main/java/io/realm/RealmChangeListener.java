// Stand-in for the object store Realm, whose real library runs only on Android devices: RealmChangeListener.
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T results);
}
