/*
 * Pair of callbacks reporting success, or failure with its RetrofitError.
 */
package com.velvalio.worldstime.api.auto_complete.service;

import retrofit.RetrofitError;

public interface RequestListener {

    void onSuccess();

    void onFailed(RetrofitError error);
}
