package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for io.realm.RealmResults of realm-android-library (see io.realm.Realm): the records a
 * query found, in the order they were first saved. A snapshot; it does not follow later writes.
 */
public final class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> records;

    RealmResults(List<E> records) {
        this.records = records;
    }

    @Override
    public E get(int index) {
        return records.get(index);
    }

    @Override
    public int size() {
        return records.size();
    }
}
