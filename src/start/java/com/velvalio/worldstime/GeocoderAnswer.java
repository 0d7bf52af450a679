package com.velvalio.worldstime;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder under Robolectric: every Geocoder the app creates answers with the locality
 * set here (none while it is null), as a device's geocoding service would.
 */
@Implements(Geocoder.class)
public class GeocoderAnswer {

    public static String locality;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        if (locality != null) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(locality);
            addresses.add(address);
        }
        return addresses;
    }
}
