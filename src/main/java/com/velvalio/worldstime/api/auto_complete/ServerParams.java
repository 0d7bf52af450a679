/*
 * Constants used for autocomplete requests: the base URL, the query parameter names, the cities
 * type filter, the key placeholder, and the status string that marks a successful response.
 */
package com.velvalio.worldstime.api.auto_complete;

import java.util.Locale;

public class ServerParams {

    // The system property worldstime.maps.url points the app at another server (README).
    public static final String BASE_SERVER_URL = System.getProperty("worldstime.maps.url", "https://maps.googleapis.com/maps/api");
    /**
     * Read from the default locale once, when the class is loaded.
     */
    public static final String LANGUAGE = Locale.getDefault().getLanguage();
    public static final String YOUR_PLACES_KEY ="YOUR_GOOGLE_API_KEY";
    public static final String KEY = "key";
    public static final String INPUT = "input";
    public static final String TYPES = "types";
    public static final String TYPE_CITY = "(cities)";
    /**
     * BaseResponse.isSucceeded compares the response status against this exact string.
     */
    public static final String STATUS_SUCCEEDED = "OK";

}
