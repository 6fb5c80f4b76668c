package com.melredex.dap.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the assets once and hands out the same Typeface afterwards.
 */
public class TypefaceCache {
    private static final Map<CircularFont, Typeface> typefaces = new HashMap<>();

    /**
     * A null font gives null, which views treat as the default typeface.
     */
    public static synchronized Typeface getTypeface(CircularFont font, Context context) {
        if (font == null) {
            return null;
        }
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font.getAssetPath());
            typefaces.put(font, typeface);
        }
        return typeface;
    }
}
