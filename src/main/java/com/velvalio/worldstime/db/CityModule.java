/*
 * Declares a Realm module whose schema holds only the City class.
 */
package com.velvalio.worldstime.db;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {City.class})
public class CityModule {
}
