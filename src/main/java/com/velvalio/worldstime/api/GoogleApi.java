/*
 * Retrofit interface for three asynchronous Maps web API requests: city autocomplete, place
 * details by id, and the time zone at a location and timestamp. Each request hands its parsed
 * result to a Callback instead of returning it. The constants supply the base URL, the cities type
 * filter, the key placeholder and the request language.
 */
package com.velvalio.worldstime.api;

import com.velvalio.worldstime.api.object.TimeLocation;
import com.velvalio.worldstime.api.object.place_detail.PlaceDetail;
import com.velvalio.worldstime.api.object.search_city_auto_complete.SearchCity;

import java.util.Locale;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GoogleApi {

    /**
     * LANGUAGE is read from the default locale once, when the interface is initialised, so later
     * locale changes are not picked up.
     */
    String API_KEY = "YOUR_GOOGLE_API_KEY",
            BASE_URL = "https://maps.googleapis.com/maps/api/",
            TYPES = "(cities)",
            LANGUAGE = Locale.getDefault().getLanguage();

    @GET("/place/autocomplete/json")
    void getCities(
            @Query("input") String address,
            @Query("types") String types,
            @Query("language") String language,
            @Query("key") String api_key,
            Callback<SearchCity> response);

    @GET("/place/details/json")
    void getDetails(
            @Query("placeid") String placeId,
            @Query("key") String api_key,
            Callback<PlaceDetail> response);

    /**
     * The caller formats location as a string, and timestamp is passed through as a long.
     */
    @GET("/timezone/json")
    void getTime(
            @Query("location") String location,
            @Query("timestamp") long timestamp,
            @Query("key") String api_key,
            Callback<TimeLocation> response);
}
