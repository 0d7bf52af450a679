/*
 * Response body of the autocomplete request, filled from JSON by field name, so place_id keeps the
 * key's spelling; isSucceeded comes from BaseResponse.
 */
package com.velvalio.worldstime.api.auto_complete.responses;

import java.util.List;

/**
 * Place autocomplete answer: one prediction per matching city.
 */
public class PredictionResponse extends BaseResponse {

    private List<Prediction> predictions;

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public static class Prediction {

        private String description;
        private String place_id;

        public String getDescription() {
            return description;
        }

        public String getPlace_id() {
            return place_id;
        }
    }
}
