// Stand-in for the object store Realm, whose real library runs only on Android devices: Realm. Rows are kept
// in memory for the process.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    static final Map<Class<?>, List<Object>> rows = new HashMap<>();
    public final OsSharedRealm sharedRealm = new OsSharedRealm();

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    static List<Object> table(Class<?> type) {
        return rows.computeIfAbsent(type, key -> new ArrayList<>());
    }

    /** The in-memory store is never closed. */
    public void checkIfValid() {
    }

    /** An instance holds nothing of the in-memory store. */
    public void close() {
    }

    /** Adds the object as a new row. */
    public void copyToRealm(Object object) {
        // Unlike Realm, where copyToRealm throws outside a transaction and returns a managed copy,
        // this stub stores the given object itself and returns nothing.
        synchronized (rows) {
            table(object.getClass()).add(object);
        }
    }

    /**
     * Runs the transaction off the calling thread; its callbacks and the change listeners are delivered on the
     * calling thread's looper.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
            Transaction.OnError onError) {
        Handler caller = new Handler(Looper.myLooper());
        new Thread(() -> {
            try {
                synchronized (rows) {
                    transaction.execute(this);
                }
            } catch (Throwable error) {
                if (onError != null) caller.post(() -> onError.onError(error));
                return;
            }
            if (onSuccess != null) caller.post(onSuccess::onSuccess);
            OsResults.notifyListeners();
        }).start();
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
