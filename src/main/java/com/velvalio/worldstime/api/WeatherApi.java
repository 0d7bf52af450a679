/*
 * Retrofit interface for one asynchronous daily-forecast request by latitude and longitude, with
 * the number of days (cnt), the app id and a units string; the result arrives in a Callback.
 */
package com.velvalio.worldstime.api;

import com.velvalio.worldstime.api.object.weather.WeatherForecast;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface WeatherApi {

    String BASE_URL = "https://api.openweathermap.org/data/2.5/",
            API_KEY = "YOUR_OPENWEATHERMAP_APP_ID";

    @GET("/forecast/daily")
    void getWeather(
            @Query("lat") double lat,
            @Query("lon") double lon,
            @Query("cnt") int period,
            @Query("appid") String apiId,
            @Query("units") String units,
            Callback<WeatherForecast> response);

}
