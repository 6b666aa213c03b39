// Stand-in for the object store (Realm, which runs only on Android devices), under the name HomeFragment
// calls: RealmResults, a live view of the rows a query matches.
package e.d;

import io.realm.RealmQuery;
import io.realm.internal.OsResults;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class y<E> extends n0<E> {

    /** The store the results belong to. */
    public final b0 k;
    public final OsResults n;
    private final Class<E> type;
    private final Predicate<Object> condition;

    public y(b0 realm, Class<E> type, Predicate<Object> condition) {
        k = realm;
        this.type = type;
        this.condition = condition;
        n = new OsResults(this);
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** deleteAllFromRealm: removes the matching rows from the store. */
    public boolean e() {
        synchronized (b0.rows) {
            return b0.table(type).removeIf(condition);
        }
    }

    private List<E> rows() {
        List<E> rows = new ArrayList<>();
        synchronized (b0.rows) {
            for (Object row : b0.table(type)) if (condition.test(row)) rows.add(type.cast(row));
        }
        return rows;
    }
}
