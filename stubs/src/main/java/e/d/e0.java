// Stand-in for the object store (Realm, which runs only on Android devices), under the name HomeFragment
// calls: RealmChangeListener.
package e.d;

public interface e0<T> {

    void a(T results);
}
