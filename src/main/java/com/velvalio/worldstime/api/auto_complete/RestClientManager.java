/*
 * Builds a single Retrofit client for the autocomplete server and keeps it in a static field. init
 * must run before getApiService, which returns null until then.
 */
package com.velvalio.worldstime.api.auto_complete;

import android.content.Context;

import com.velvalio.worldstime.api.auto_complete.service.ApiService;

import retrofit.RestAdapter;

public class RestClientManager {

    private static ApiService sApiService;

    public static void init(Context context) {
        sApiService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(ServerParams.BASE_SERVER_URL)
                .build()
                .create(ApiService.class);
    }

    public static ApiService getApiService() {
        return sApiService;
    }
}
