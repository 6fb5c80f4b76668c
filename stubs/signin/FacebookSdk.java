/*
 * Stands in for the Facebook Android SDK (LoginManager with the access token and its granted
 * permissions, ShareApi, AppEventsLogger). Facebook is a service that is not rebuilt here: each
 * sign-in or share gets at once the answer that a test set, which is an opaque access token, a
 * cancel or an error. A share succeeds when the answer is a token.
 */
package signin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {

    public interface Callback {
        void onSuccess(String accessToken);

        void onCancel();

        void onError(Throwable error);
    }

    private static String answerToken = "facebook-token";
    private static Throwable answerError;

    private static Bitmap sharedPhoto;

    private static String accessToken;
    private static final Set<String> grantedPermissions = new HashSet<>();

    private FacebookSdk() {
    }

    /**
     * Sign-ins from now on hand out this token; null makes the user cancel.
     */
    public static void answerWithToken(String token) {
        answerToken = token;
        answerError = null;
    }

    public static void answerWithError(Throwable error) {
        answerError = error;
    }

    /**
     * Forgets the signed-in token and its permissions.
     */
    public static void logOut() {
        accessToken = null;
        grantedPermissions.clear();
    }

    public static void logIn(Collection<String> permissions, Callback callback) {
        if (answerError != null) {
            callback.onError(answerError);
        } else if (answerToken == null) {
            callback.onCancel();
        } else {
            accessToken = answerToken;
            grantedPermissions.addAll(permissions);
            callback.onSuccess(accessToken);
        }
    }

    public static boolean isGranted(String permission) {
        return accessToken != null && grantedPermissions.contains(permission);
    }

    public static void share(Bitmap photo, Callback callback) {
        if (answerError != null) {
            callback.onError(answerError);
        } else if (answerToken == null) {
            callback.onCancel();
        } else {
            sharedPhoto = photo;
            callback.onSuccess(answerToken);
        }
    }

    /**
     * The photo of the last share that succeeded.
     */
    public static Bitmap sharedPhoto() {
        return sharedPhoto;
    }

    /**
     * App events go nowhere.
     */
    public static void logEvent(Context context, String eventName, Bundle parameters) {
    }
}
