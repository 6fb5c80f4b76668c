/*
 * Small view helpers for showing and hiding the soft keyboard and for rendering HTML in a TextView
 * whose links call back into the app. setHtmlWithLinks parses the HTML, passes each link span
 * through replaceLinkSpan and makes the text tappable, so a tap hands the link's URL to the
 * listener.
 */
package com.melredex.dap.util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {
    public static final void showKeyboard(Activity activity, EditText view) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static final void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setHtmlWithLinks(TextView textView, String html, final LinkClickListener listener) {
        CharSequence sequence = Html.fromHtml(html);
        // Copied into a builder because the parsed link spans are replaced in place.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for(URLSpan span : urls) {
            replaceLinkSpan(strBuilder, span, listener);
        }

        textView.setText(strBuilder);
        // Without LinkMovementMethod, taps never reach the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void replaceLinkSpan(SpannableStringBuilder strBuilder, final URLSpan span, final LinkClickListener listener) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        // The new span reuses the old range and flags so it covers exactly the same text.
        int flags = strBuilder.getSpanFlags(span);

        strBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onLinkClick(span.getURL());
            }
        }, start, end, flags);

        // Removing the URLSpan keeps its default click action from also running.
        strBuilder.removeSpan(span);
    }

    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
