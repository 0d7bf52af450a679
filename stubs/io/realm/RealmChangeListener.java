/*
 * Stand-in for Realm's io.realm.RealmChangeListener (see Realm): told after a commit that changed
 * the realm's contents.
 */
package io.realm;

public interface RealmChangeListener {

    void onChange();
}
