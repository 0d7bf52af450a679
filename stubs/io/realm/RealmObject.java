/*
 * Stand-in for Realm's io.realm.RealmObject (see Realm): a stored object knows its realm.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {

    transient Realm realm;

    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not stored in a realm");
        }
        realm.objects.remove(this);
        realm = null;
    }
}
