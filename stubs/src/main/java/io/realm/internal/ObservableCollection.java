// Stand-in for the object store Realm, whose real library runs only on Android devices: ObservableCollection
// with its observer pair and listener wrapper.
package io.realm.internal;

import io.realm.RealmChangeListener;

public interface ObservableCollection {

    class CollectionObserverPair<T> {
        final T collection;
        final RealmChangeListenerWrapper<T> wrapper;

        public CollectionObserverPair(T collection, RealmChangeListenerWrapper<T> wrapper) {
            this.collection = collection;
            this.wrapper = wrapper;
        }
    }

    class RealmChangeListenerWrapper<T> {
        final RealmChangeListener<T> listener;

        public RealmChangeListenerWrapper(RealmChangeListener<T> listener) {
            this.listener = listener;
        }
    }
}
