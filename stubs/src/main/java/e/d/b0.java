// Stand-in for the object store (Realm, which runs only on Android devices), under the name HomeFragment
// calls: Realm. Rows are kept in memory for the process.
package e.d;

import android.os.Handler;
import android.os.Looper;

import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b0 {

    static final Map<Class<?>, List<Object>> rows = new HashMap<>();
    public final OsSharedRealm o = new OsSharedRealm();

    /** getDefaultInstance */
    public static b0 s0() {
        return new b0();
    }

    static List<Object> table(Class<?> type) {
        return rows.computeIfAbsent(type, key -> new ArrayList<>());
    }

    /** checkIfValid: the in-memory store is never closed. */
    public void v() {
    }

    /** close: an instance holds nothing of the in-memory store. */
    public void close() {
    }

    /** copyToRealm: adds the object as a new row. */
    public void q0(Object object) {
        synchronized (rows) {
            table(object.getClass()).add(object);
        }
    }

    /**
     * executeTransactionAsync: runs the transaction off the calling thread; its callbacks and the
     * change listeners are delivered on the calling thread's looper.
     */
    public void r0(a_2 transaction, a_2.b_2 onSuccess, a_2.a_3 onError) {
        Handler caller = new Handler(Looper.myLooper());
        new Thread(() -> {
            try {
                synchronized (rows) {
                    transaction.a(this);
                }
            } catch (Throwable error) {
                if (onError != null) caller.post(() -> onError.a(error));
                return;
            }
            if (onSuccess != null) caller.post(onSuccess::a);
            OsResults.notifyListeners();
        }).start();
    }

    /** Transaction */
    public interface a_2 {

        void a(b0 realm);

        /** OnSuccess */
        interface b_2 {
            void a();
        }

        /** OnError */
        interface a_3 {
            void a(Throwable error);
        }
    }
}
