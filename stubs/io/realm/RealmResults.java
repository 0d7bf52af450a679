/*
 * Stand-in for Realm's io.realm.RealmResults (see Realm): a live list that reads the realm's
 * current contents each time it is read.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String fieldName;
    private final Sort sortOrder;

    RealmResults(RealmQuery<E> query, String fieldName, Sort sortOrder) {
        this.query = query;
        this.fieldName = fieldName;
        this.sortOrder = sortOrder;
    }

    public void addChangeListener(RealmChangeListener listener) {
        query.realm.addChangeListener(listener);
    }

    @Override
    public E get(int location) {
        return query.findSorted(fieldName, sortOrder).get(location);
    }

    @Override
    public int size() {
        return query.find().size();
    }
}
