package com.velvalio.worldstime.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

//class used to handle db migration
public class Migration implements RealmMigration {

    @Override
     public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {}
}
