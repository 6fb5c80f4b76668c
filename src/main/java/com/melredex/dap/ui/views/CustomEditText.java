/*
 * Edit text whose typeface comes from a custom XML attribute, mapped by
 * CircularFont.fromDisplayName and fetched from TypefaceCache; setCustomFontType replaces it at
 * runtime.
 */
package com.melredex.dap.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.melredex.dap.R;
import com.melredex.dap.util.CircularFont;
import com.melredex.dap.util.TypefaceCache;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(final Context context) {
        // Without an attribute set there is no font to read, so the default typeface applies until
        // setCustomFontType.
        super(context);
    }

    public CustomEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview skips this, so fonts are only loaded in the running app.
        if (!isInEditMode()) {
            applyFont(attrs);
        }
    }

    public CustomEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            applyFont(attrs);
        }
    }

    private void applyFont(final AttributeSet attrs) {
        // Takes index 0 of the CustomEditText styleable as the font name; the TypedArray is
        // recycled after use.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        final CircularFont font = CircularFont.fromDisplayName(a.getString(0));
        setTypeface(TypefaceCache.getTypeface(font, getContext()));
        a.recycle();
    }

    public void setCustomFontType(final CircularFont type) {
        setTypeface(TypefaceCache.getTypeface(type, getContext()));
    }
}
