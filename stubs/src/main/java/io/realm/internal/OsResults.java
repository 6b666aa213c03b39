// Stand-in for the object store Realm, whose real library runs only on Android devices: OsResults, which
// tells the listeners of a result list when a commit has changed it.
package io.realm.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class OsResults {

    private static final List<OsResults> listening = new ArrayList<>();

    /** The native pointer of the real store; the stand-in has none. */
    public final long nativePtr = 0;
    public final ObserverPairList observerPairs = new ObserverPairList();
    private final List<?> results;
    private Handler handler;
    private List<Object> seen;

    public OsResults(List<?> results) {
        this.results = results;
    }

    /** From now on the listeners hear, on this thread's looper, of each commit that changes the results. */
    public void nativeStartListening(long pointer) {
        handler = new Handler(Looper.myLooper());
        seen = new ArrayList<>(results);
        synchronized (listening) {
            listening.add(this);
        }
    }

    /** Called after each commit. */
    public static void notifyListeners() {
        synchronized (listening) {
            for (OsResults osResults : listening) osResults.handler.post(osResults::deliverIfChanged);
        }
    }

    private void deliverIfChanged() {
        List<Object> now = new ArrayList<>(results);
        if (now.equals(seen)) return;
        seen = now;
        for (ObservableCollection.CollectionObserverPair pair : new ArrayList<>(observerPairs.pairs)) {
            pair.wrapper.listener.onChange(pair.collection);
        }
    }

    public static class ObserverPairList {
        private final List<ObservableCollection.CollectionObserverPair> pairs = new ArrayList<>();

        public boolean isEmpty() {
            return pairs.isEmpty();
        }

        public void add(ObservableCollection.CollectionObserverPair pair) {
            pairs.add(pair);
        }
    }
}
