/*
 * Declares the one Retrofit call that fetches statistics, asking for all connections through a
 * fixed query string.
 */
package com.melredex.dap.api;

import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.services.response.model.StatsResponse;

import io.reactivex.Single;

import retrofit2.http.GET;

/**
 * Provides stats endpoints.
 */
public interface StatsApi {
    @GET("stats?connections=all")
    Single<StatusResponse<StatsResponse>> getStats();
}
