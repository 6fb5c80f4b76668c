/*
 * Declares Retrofit calls for credential login, token refresh, registration and password reset.
 * login and refreshToken both post form-encoded fields to the same path, and the grant_type value
 * tells the server which flow is meant.
 */
package com.melredex.dap.api;

import com.melredex.dap.services.request.RecoverPasswordRequest;
import com.melredex.dap.services.request.RegistrationRequest;
import com.melredex.dap.services.response.RecoverPasswordResponse;
import com.melredex.dap.services.response.model.LoginResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Endpoints for logging in, registering, and other authentication features.
 */
public interface UserAuthApi {
    // post credentials here to get a new auth token
    @FormUrlEncoded
    @POST("user/login")
    Single<LoginResponse> login(@Field("username") String email,
                                @Field("password") String password,
                                @Field("grant_type") String grantType);

    /**
     * UserAuthRepository sends "refresh_token" as grant_type, and TokenAuthenticator reaches this
     * call through that repository.
     */
    @FormUrlEncoded
    @POST("user/login")
    Single<LoginResponse> refreshToken(@Field("refresh_token") String refreshToken,
                                       @Field("grant_type") String grantType);

    /**
     * Shares its path with the social registration calls in SocialApi; the body type decides which
     * fields are sent.
     */
    @POST("user")
    Single<LoginResponse> register(@Body final RegistrationRequest userRegisterRequest);

    @POST("user/resetPassword")
    Single<RecoverPasswordResponse> resetPassword(@Body final RecoverPasswordRequest recoverPasswordRequest);
}
