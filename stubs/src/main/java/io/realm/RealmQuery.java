// Stand-in for the object store Realm, whose real library runs only on Android devices: RealmQuery.
package io.realm;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> type;
    private Predicate<Object> condition = row -> true;

    public RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Unlike Realm, whose equalTo throws at once for an unknown field, this stub fails only
        // when a row is tested.
        condition = condition.and(row -> Objects.equals(read(row, fieldName), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, type, condition);
    }

    private static Object read(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }
}
