// Stand-in for the object store (Realm, which runs only on Android devices), under the names HomeFragment
// calls: RealmQuery.
package io.realm;

import e.d.b0;
import e.d.y;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final b0 realm;
    private final Class<E> type;
    private Predicate<Object> condition = row -> true;

    public RealmQuery(b0 realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /** equalTo */
    public RealmQuery<E> c(String fieldName, String value) {
        condition = condition.and(row -> Objects.equals(read(row, fieldName), value));
        return this;
    }

    /** findAll */
    public y<E> d() {
        return new y<>(realm, type, condition);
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
