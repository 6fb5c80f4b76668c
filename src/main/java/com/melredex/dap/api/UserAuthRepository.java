/*
 * Turns UserAuthApi calls into RxJava results and keeps AppPreferences current: each successful
 * login, refresh or registration writes the returned access and refresh tokens before emitting.
 * Registration and password reset build their request bodies here, and isClientError sorts
 * failures for callers.
 */
package com.melredex.dap.api;

import android.graphics.Bitmap;

import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.services.request.RecoverPasswordRequest;
import com.melredex.dap.services.request.RegistrationRequest;
import com.melredex.dap.services.response.model.LoginResponse;
import com.melredex.dap.util.BitmapUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.HttpException;

/**
 * Used for logging in, registering, and other operations that require the {@link UserAuthApi}.
 */
public class UserAuthRepository extends ApiRepository {

    private final UserAuthApi authApi = createService(UserAuthApi.class, null);

    /**
     * Returns a Single rather than a Completable so that TokenAuthenticator can block on it. The
     * tokens are saved before the value is emitted.
     */
    public Single<LoginResponse> refreshSession(String refreshToken) {
        return authApi.refreshToken(refreshToken, "refresh_token").doOnSuccess(this::saveTokens);
    }

    public Completable login(String email, String password) {
        return authApi.login(email, password, "password").doOnSuccess(this::saveTokens).ignoreElement();
    }

    /**
     * region must not be null because toString is called on it, while profilePicture may be null,
     * in which case no image is sent.
     */
    public Completable register(String email, String username, String password, Region region, Bitmap profilePicture) {
        RegistrationRequest request = new RegistrationRequest(email, username, password, region.toString());
        if (profilePicture != null) {
            request.imageData = BitmapUtils.encodeToBase64(profilePicture);
        }
        return authApi.register(request).doOnSuccess(this::saveTokens).ignoreElement();
    }

    public Completable resetPassword(String email) {
        RecoverPasswordRequest request = new RecoverPasswordRequest(email);
        return authApi.resetPassword(request).doOnSuccess(response -> {
        }).ignoreElement();
    }

    private void saveTokens(LoginResponse result) {
        AppPreferences.setAccessToken(result.accessToken);
        AppPreferences.setRefreshToken(result.refreshToken);
    }

    /**
     * True only for an HttpException with status 400 through 403 inclusive. For example, 401 gives
     * true, 404 or 500 gives false, and a network IOException gives false.
     */
    public static boolean isClientError(Throwable throwable) {
        return throwable instanceof HttpException && ((HttpException) throwable).code() >= 400 &&
                ((HttpException) throwable).code() <= 403;
    }
}
