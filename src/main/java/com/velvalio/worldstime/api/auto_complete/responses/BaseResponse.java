/*
 * Carries the status and error message of an autocomplete response, and decides success by
 * comparing the status with ServerParams.STATUS_SUCCEEDED.
 */
package com.velvalio.worldstime.api.auto_complete.responses;

import com.velvalio.worldstime.api.auto_complete.ServerParams;

public class BaseResponse {

    private String status;

    private String error_message;

    public String getStatus() {
        return status;
    }

    public boolean isSucceeded() {
        // The comparison is exact and case-sensitive, and a null status throws
        // NullPointerException here.
        return status.equals(ServerParams.STATUS_SUCCEEDED);
    }

    public boolean isFailure() {
        // Any status other than "OK" counts as a failure.
        return !isSucceeded();
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "mStatus='" + status + '\'' +
                ", mErrorMessage='" + error_message + '\'' +
                '}';
    }
}
