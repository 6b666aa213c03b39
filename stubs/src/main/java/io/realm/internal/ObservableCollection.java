// Stand-in for the object store (Realm, which runs only on Android devices), under the names HomeFragment
// calls: ObservableCollection with its observer pair (b_2) and listener wrapper (c_2).
package io.realm.internal;

import e.d.e0;

public interface ObservableCollection {

    class b_2<T> {
        final T collection;
        final c_2<T> wrapper;

        public b_2(T collection, c_2<T> wrapper) {
            this.collection = collection;
            this.wrapper = wrapper;
        }
    }

    class c_2<T> {
        final e0<T> listener;

        public c_2(e0<T> listener) {
            this.listener = listener;
        }
    }
}
