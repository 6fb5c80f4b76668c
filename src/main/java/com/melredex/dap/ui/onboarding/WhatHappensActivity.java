/*
 * Shows a fixed explanation screen whose body text comes from an HTML string resource. onCreate
 * sets up a toolbar with no title and an up arrow, then passes the HTML to setHtmlText.
 * setHtmlText parses it and hands each link to replaceUrlSpan, which swaps the link for a span
 * that opens the terms-of-use or privacy-policy page through ExternalLinks.
 */
package com.melredex.dap.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.CustomTextView;
import com.melredex.dap.util.ExternalLinks;

public class WhatHappensActivity extends BaseActivity {
    @BindView(R.id.gallery_text)
    CustomTextView galleryText;

    /**
     * Starts the screen with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WhatHappensActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_happens);
        setupToolbar(findViewById(R.id.toolbar));
        if (getActionBarCompat() != null) {
            getActionBarCompat().setTitle("");
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        }

        // LinkMovementMethod is what lets the TextView pass taps on to its clickable spans.
        galleryText.setMovementMethod(LinkMovementMethod.getInstance());
        setHtmlText(galleryText, getString(R.string.what_happens_gallery_text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed to the base class, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    // Swaps a link span for one that opens the matching in-app page
    protected void replaceUrlSpan(SpannableStringBuilder content, URLSpan urlSpan) {

        // Bounds and flags are read before the swap so that the new span covers exactly the same
        // text and behaves the same at its edges.
        int start = content.getSpanStart(urlSpan);
        int end = content.getSpanEnd(urlSpan);
        int spanFlags = content.getSpanFlags(urlSpan);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Only these two fragment URLs are matched. A tap on any other link does nothing,
                // because the original URLSpan is removed below.
                switch (urlSpan.getURL()) {
                    case "#terms_of_use":
                        ExternalLinks.openTermsOfUse(WhatHappensActivity.this);
                        break;
                    case "#privacy_policy":
                        ExternalLinks.openPrivacyPolicy(WhatHappensActivity.this);
                        break;
                }
            }
        };
        content.setSpan(clickableSpan, start, end, spanFlags);
        // Removing the URLSpan keeps the default URL handling from also firing on the same text.
        content.removeSpan(urlSpan);
    }

    protected void setHtmlText(TextView textView, String htmlText) {

        // From API 24 the parse takes a mode flag, and LEGACY is passed here. Older releases only
        // have the single-argument parse.
        Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(htmlText);

        // The text is copied into a builder because spans can't be added to or removed from the
        // parsed Spanned.
        SpannableStringBuilder content = new SpannableStringBuilder(spanned);

        // The spans are collected into an array first, so the loop can edit content without
        // walking spans it is changing.
        URLSpan[] urlSpans = content.getSpans(0, spanned.length(), URLSpan.class);

        for (URLSpan urlSpan : urlSpans)
            replaceUrlSpan(content, urlSpan);

        textView.setText(content);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
