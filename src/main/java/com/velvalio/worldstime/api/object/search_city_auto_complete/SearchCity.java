package com.velvalio.worldstime.api.object.search_city_auto_complete;

import com.velvalio.worldstime.api.auto_complete.responses.PredictionResponse;

/**
 * GoogleApi's name for the place autocomplete answer.
 */
public class SearchCity extends PredictionResponse {
}
