/*
 * Retrofit interface for the autocomplete request in two forms: one blocks and returns the
 * response, the other returns at once and delivers the response to a Callback. Both take all query
 * parameters as one map.
 */
package com.velvalio.worldstime.api.auto_complete.service;

import com.velvalio.worldstime.api.auto_complete.responses.PredictionResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface ApiService {

    @GET("/place/autocomplete/json")
    PredictionResponse getPredictions(@QueryMap Map<String, String> params);

    @GET("/place/autocomplete/json")
    void getPredictions(@QueryMap Map<String, String> params, Callback<PredictionResponse> callback);

}
