/*
 * Stands in for Twitter's web sign-in page, which TwitterAuthActivity shows in a WebView and which
 * cannot be reached here. Tests hand the page's answer to the app as TwitterAuthActivity's result:
 * the same extras it builds from the callback URL, where Twitter echoes the pre-flight token and
 * adds a verifier for the account that signed in.
 */
package signin;

import android.content.Intent;

import com.melredex.dap.services.response.model.PreFlightDataResponse;
import com.melredex.dap.ui.social.TwitterAuthActivity;

public final class TwitterWebSignIn {

    private TwitterWebSignIn() {
    }

    /**
     * The result for the TwitterAuthActivity intent that the app started; oauthVerifier names the
     * Twitter account.
     */
    public static Intent result(Intent twitterAuthIntent, String oauthVerifier) {
        PreFlightDataResponse preFlightData = (PreFlightDataResponse) twitterAuthIntent
                .getSerializableExtra(TwitterAuthActivity.PRE_FLIGHT_EXTRA);
        Intent intent = new Intent();
        intent.putExtra("oauth_token", preFlightData.preFlightToken);
        intent.putExtra("oauth_verifier", oauthVerifier);
        intent.putExtra("tkn", preFlightData.preFlightToken);
        intent.putExtra("tkns", preFlightData.preFlightTokenSecret);
        return intent;
    }
}
