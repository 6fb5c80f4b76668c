package com.melredex.dap.api;

import com.melredex.dap.services.response.CausesResponse;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.services.response.model.StickyHashtagResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Provides cause endpoints; the region query holds a locale string such as "en_US".
 */
public interface CauseService {

    /**
     * Active causes of the region.
     */
    @GET("cause")
    Single<StatusResponse<CausesResponse>> getCauses(@Query("region") final String region);

    /**
     * Completed and retired causes of the region.
     */
    @GET("cause/ended")
    Single<StatusResponse<CausesResponse>> getEndedCauses(@Query("region") final String region);

    @GET("cause/{causeId}/stickyHashtags")
    Single<StatusResponse<StickyHashtagResponse>> getStickyHashtags(@Path("causeId") final int causeId,
                                                                    @Query("region") final String region);
}
