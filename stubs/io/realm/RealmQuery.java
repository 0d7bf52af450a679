/*
 * Stand-in for Realm's io.realm.RealmQuery (see Realm): conditions on field names, read from the
 * realm's objects each time the query is run.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {

    final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    static Object valueOf(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        equalTo.put(fieldName, value);
        return this;
    }

    List<E> find() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.objects) {
            if (!clazz.isInstance(object)) continue;
            boolean matches = true;
            for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
                matches &= condition.getValue().equals(valueOf(object, condition.getKey()));
            }
            if (matches) found.add(clazz.cast(object));
        }
        return found;
    }

    List<E> findSorted(final String fieldName, final Sort sortOrder) {
        List<E> found = find();
        Collections.sort(found, new Comparator<E>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(E a, E b) {
                int order = ((Comparable<Object>) valueOf(a, fieldName)).compareTo(valueOf(b, fieldName));
                return sortOrder == Sort.ASCENDING ? order : -order;
            }
        });
        return found;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Live, as Realm's results are: each read runs the query again.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, fieldName, sortOrder);
    }

    public long count() {
        return find().size();
    }

    /**
     * The largest value of a numeric field, or null when nothing matches.
     */
    public Number max(String fieldName) {
        List<E> found = findSorted(fieldName, Sort.DESCENDING);
        return found.isEmpty() ? null : (Number) valueOf(found.get(0), fieldName);
    }
}
