/*
 * Text view that applies a font from XML like the other custom views and can restyle its links.
 * replaceUrlSpans swaps each URLSpan in the current text for a NoUnderlineUrlSpan. The replacement
 * keeps the same URL and range but draws without an underline, and clicks still behave like a
 * URLSpan. Call it after the linked text has been set, since it works on a copy of getText() taken
 * at that moment.
 */
package com.melredex.dap.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melredex.dap.R;
import com.melredex.dap.util.CircularFont;
import com.melredex.dap.util.TypefaceCache;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(final Context context) {
        // No attributes here, so no custom font is applied until setCustomFontType is called.
        super(context);
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview, where fonts are not loaded.
        if (!isInEditMode()) {
            applyFont(attrs);
        }
    }

    public CustomTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            applyFont(attrs);
        }
    }

    private void applyFont(final AttributeSet attrs) {
        // Index 0 is the first attribute of the CustomTextView styleable; the TypedArray is
        // recycled once the name is read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        final CircularFont font = CircularFont.fromDisplayName(a.getString(0));
        setTypeface(TypefaceCache.getTypeface(font, getContext()));
        a.recycle();
    }

    public void replaceUrlSpans() {
        // Copies the current text into a mutable SpannableString so spans can be removed and
        // added, then puts the copy back with setText.
        Spannable spannable = new SpannableString(getText());
        for (final URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            final int start = spannable.getSpanStart(span);
            final int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // The replacement reuses the old span's bounds; a link over characters 5 to 12 stays
            // over 5 to 12 with the same URL.
            spannable.setSpan(new NoUnderlineUrlSpan(span.getURL()), start, end, 0);
        }
        setText(spannable);
    }

    public void setCustomFontType(final CircularFont type) {
        setTypeface(TypefaceCache.getTypeface(type, getContext()));
    }

    private class NoUnderlineUrlSpan extends URLSpan {

        public NoUnderlineUrlSpan(final String url) {
            super(url);
        }

        @Override
        public void onClick(final View widget) {
            // Defers to URLSpan, so a tap opens the URL exactly as an ordinary link would.
            super.onClick(widget);
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            // URLSpan sets the link colour and underline first; only the underline is then turned
            // off, so the colour stays.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
        }

        public final Creator<NoUnderlineUrlSpan> CREATOR = new Creator<NoUnderlineUrlSpan>() {
            @Override
            public NoUnderlineUrlSpan createFromParcel(final Parcel source) {
                return new NoUnderlineUrlSpan(source);
            }

            @Override
            public NoUnderlineUrlSpan[] newArray(final int size) {
                return new NoUnderlineUrlSpan[size];
            }
        };

        protected NoUnderlineUrlSpan(final Parcel src) {
            super(src);
        }
    }
}
