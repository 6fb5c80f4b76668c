/*
 * Runs the Twitter OAuth sign-in step in a full-screen WebView. The caller passes a
 * PreFlightDataResponse through start, and onCreate loads Twitter's authenticate page with its
 * pre-flight token. Every navigation stays inside the WebView until a URL on the access-token
 * callback path appears. That URL's query is parsed, and oauth_token and oauth_verifier are
 * returned with the pre-flight token and secret as RESULT_OK. Back navigation, or a callback URL
 * that cannot be parsed, gives RESULT_CANCELED instead.
 */
package com.melredex.dap.ui.social;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melredex.dap.services.response.model.PreFlightDataResponse;
import com.melredex.dap.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class TwitterAuthActivity extends AppCompatActivity {
    public static final String PRE_FLIGHT_EXTRA = "pre_flight_extra";
    private PreFlightDataResponse preFlightData;

    private void deliverResult (String url) {
        try {
            // For a callback ending in ?oauth_token=a&oauth_verifier=b, the extras become "a" and
            // "b"; a key absent from the query gives a null extra.
            final Map<String, String> params = UrlUtils.parseQuery(new URL(url));
            final Intent intent = new Intent();
            intent.putExtra("oauth_token", params.get("oauth_token"));
            intent.putExtra("oauth_verifier", params.get ("oauth_verifier"));
            intent.putExtra("tkn", preFlightData.preFlightToken);
            intent.putExtra("tkns", preFlightData.preFlightTokenSecret);
            setResult(RESULT_OK, intent);
            finish();
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Reuses onBackPressed so a bad callback URL ends the same way as the user backing
            // out, with RESULT_CANCELED.
            onBackPressed ();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preFlightData = (PreFlightDataResponse) getIntent().getSerializableExtra(PRE_FLIGHT_EXTRA);

        final WebView wv = new WebView(this);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation out of other apps; URLs that are
                // not the callback are reloaded here by hand.
                if (url.contains("social/twitter/accessToken")) {
                    deliverResult(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("https://api.twitter.com/oauth/authenticate?oauth_token=" + preFlightData.preFlightToken);
        setContentView(wv);
    }

    public static void start(final Fragment fragment, final PreFlightDataResponse preFlightDataResponse, final int requestCode){
        Intent intent = new Intent(fragment.getContext(), TwitterAuthActivity.class);
        // The activity reads this extra in onCreate to build the authenticate URL and to return
        // the token and secret.
        intent.putExtra(PRE_FLIGHT_EXTRA, preFlightDataResponse);
        fragment.startActivityForResult(intent, requestCode);
    }
}
