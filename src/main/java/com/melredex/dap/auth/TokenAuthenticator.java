/*
 * Lets OkHttp recover from an authentication challenge by refreshing the session and retrying with
 * the new access token. It blocks the network thread on UserAuthRepository.refreshSession, which
 * stores the new tokens, then rebuilds the failed request with a fresh Bearer header. If the
 * refresh fails in any way, it records a non-manual log-out event, reports the exception and logs
 * the user out. It then returns null, so OkHttp stops retrying and hands back the original
 * response.
 */
package com.melredex.dap.auth;

import android.util.Log;

import com.melredex.dap.DAPApplication;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.CrashReporter;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.api.UserAuthRepository;
import com.melredex.dap.services.response.model.LoginResponse;

import io.reactivex.Single;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * This class authenticates the current user.
 */
public final class TokenAuthenticator implements Authenticator {
    private static final String TAG = TokenAuthenticator.class.getSimpleName();

    @Override
    public synchronized Request authenticate(final Route route, final Response response) throws IOException {
        Log.d(TAG, "authenticate()");

        // Refresh the tokens
        Single<LoginResponse> retrofitCall = new UserAuthRepository().refreshSession(
                AppPreferences.getRefreshToken());

        try {
            // pauses a thread until tokens are retrieved
            retrofitCall.blockingGet();
            // The old header is removed first so the retried request carries exactly one
            // Authorization value. The access token is read after blockingGet, so it is the one
            // just saved.
            return response
                    .request()
                    .newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization",
                            "Bearer " + AppPreferences.getAccessToken())
                    .build();

        } catch (Exception ex) {
            LocalyticsEvent logOutEvent = Analytics.getInstance().newEvent("Log Out");
            logOutEvent.addBooleanAttribute("Manual", false);
            logOutEvent.send();
            CrashReporter.logExceptionWithLocation(ex, "Token Refresh");

            // The user is logged out after a failed refresh.
            DAPApplication.getInstance().logOut();

            return null;
        }
    }
}
