package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for io.realm.RealmQuery of realm-android-library (see io.realm.Realm): equality
 * conditions on fields, all of which a record must meet.
 */
public final class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * A repeated field name replaces its earlier value, and an unknown name throws only when a
     * record is checked, unlike Realm, which throws here.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (E record : Realm.load(clazz)) {
            boolean matches = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                Object value = Realm.valueOf(Realm.field(clazz, condition.getKey()), record);
                if (!Objects.equals(value, condition.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(record);
            }
        }
        return found;
    }
}
