/*
 * Stand-in for Realm's io.realm.DynamicRealm (see Realm): handed to a migration; the stand-in
 * never migrates, so it has no members.
 */
package io.realm;

public class DynamicRealm {
}
