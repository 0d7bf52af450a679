/*
 * Stores city records in Realm. init builds the shared configuration, and each other method opens
 * its own instance from it. addCity assigns ids and marks the first stored city as the user's
 * city, passing that city's raw offset to WorldTimeHelper. init must run before any other call,
 * because realmConfiguration stays null until then.
 */
package com.velvalio.worldstime.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.velvalio.worldstime.db.City;
import com.velvalio.worldstime.db.CityModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmException;

public class DataBaseHelper {


    /**
     * Set only by init and read by every getRealmInstance call.
     */
    private static RealmConfiguration realmConfiguration;

    public static void init(Context context) {
        realmConfiguration = new RealmConfiguration.Builder(context.getApplicationContext())
                .schemaVersion(0)
                .setModules(new CityModule())
                .build();
        // Opening and then closing an instance makes Realm create or open the file with this
        // schema before the configuration becomes the default.
        Realm r = Realm.getInstance(realmConfiguration);
        Realm.setDefaultConfiguration(realmConfiguration);
        r.close();
    }

    public static Realm getRealmInstance() {
        return Realm.getInstance(realmConfiguration);
    }

    public static void addCity(City city) {
        Realm realm = getRealmInstance();
        try {
            // The new id follows the highest stored one, so it is never in use after a deletion.
            Number maxId = realm.where(City.class).max("id");
            // An empty table gives a null max, so the first city gets id 1. With stored ids 1, 2
            // and 5, the next city gets 6.
            int key = maxId == null ? 1 : maxId.intValue() + 1;
            city.setId(key);
            // The new city takes the user-city role only when no stored city has it, so cities
            // added later keep the first one.
            if (getUserCity() == null) {
                city.setUserCity(true);
                WorldTimeHelper.setRawOffset(city.getRawOffset());
            }
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(city);
            realm.commitTransaction();
        } catch (RealmException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
    }

    public static void removeCity(City city) {
        Realm realm = getRealmInstance();
        try {
            realm.beginTransaction();
            // The city is deleted from the Realm that holds it, inside the write transaction that
            // Realm requires for deletions.
            city.removeFromRealm();
            realm.commitTransaction();
        } catch (RealmException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
    }

    public static City getUserCity() {
        Realm realm = getRealmInstance();
        realm.beginTransaction();
        City city = realm.where(City.class)
                .equalTo("isUserCity", true)
                .findFirst();
        realm.commitTransaction();
        return city;
    }

    public static RealmResults<City> getCitiesList() {
        Realm realm = getRealmInstance();
        realm.beginTransaction();
        RealmResults<City> results =
                realm.where(City.class).findAllSorted("rawOffset", Sort.ASCENDING);
        realm.commitTransaction();
        return results;
    }

    public static int getLength() {
        Realm realm = DataBaseHelper.getRealmInstance();
        int length = (int) realm.where(City.class).count();
        realm.close();
        return length;
    }

}
