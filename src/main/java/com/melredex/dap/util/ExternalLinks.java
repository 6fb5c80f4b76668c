/*
 * Opens fixed web pages in whichever app handles them. Each public method passes a string resource
 * holding a URL to open, which parses it and starts an ACTION_VIEW intent.
 */
package com.melredex.dap.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melredex.dap.R;

/**
 * Opens the Donate a Photo web pages (contact, legal, data request) in the browser.
 */
public class ExternalLinks {

    /**
     * The public openers differ only in the string resource they pass.
     */
    public static void openContactUs(Context context) {
        open(context, R.string.contact_us_url);
    }

    public static void openCookiePolicy(Context context) {
        open(context, R.string.cookie_policy_url);
    }

    public static void openDataRequest(Context context) {
        open(context, R.string.data_request_url);
    }

    public static void openPrivacyPolicy(Context context) {
        open(context, R.string.privacy_policy_url);
    }

    public static void openTermsOfUse(Context context) {
        open(context, R.string.terms_of_use_url);
    }

    private static void open(Context context, int urlResource) {
        // No handler is looked up first, so startActivity throws ActivityNotFoundException when no
        // app can view the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlResource)));
        context.startActivity(intent);
    }
}
