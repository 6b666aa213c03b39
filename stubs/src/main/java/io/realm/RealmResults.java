// Stand-in for the object store Realm, whose real library runs only on Android devices: RealmResults, a live
// view of the rows a query matches.
package io.realm;

import io.realm.internal.OsResults;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E> extends OrderedRealmCollectionImpl<E> {

    public final Realm baseRealm;
    public final OsResults osResults;
    private final Class<E> type;
    private final Predicate<Object> condition;

    public RealmResults(Realm realm, Class<E> type, Predicate<Object> condition) {
        baseRealm = realm;
        this.type = type;
        this.condition = condition;
        osResults = new OsResults(this);
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Removes the matching rows from the store. */
    public boolean deleteAllFromRealm() {
        // Unlike Realm, which throws when this is called outside a transaction, this stub deletes
        // at any time.
        synchronized (Realm.rows) {
            return Realm.table(type).removeIf(condition);
        }
    }

    private List<E> rows() {
        List<E> rows = new ArrayList<>();
        synchronized (Realm.rows) {
            for (Object row : Realm.table(type)) if (condition.test(row)) rows.add(type.cast(row));
        }
        return rows;
    }
}
