package com.melredex.dap.auth;

import com.melredex.dap.services.request.GlobalCitizenRequest;
import com.melredex.dap.services.response.GlobalCitizenResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Global Citizen voucher for a user who donated to a Global Citizen cause; the response is not
 * wrapped in a StatusResponse.
 */
public interface GlobalCitizenApi {
    @POST("globalCitizen/voucher")
    Single<GlobalCitizenResponse> requestVoucher(@Body final GlobalCitizenRequest request);
}
