package com.melredex.dap.util;

/**
 * The app's custom fonts: the name layouts give in app:customFont and the font file under assets.
 */
public enum CircularFont {
    CIRCULARSTD_BOLD("CircularStd-Bold", "fonts/CircularStd-Bold.ttf");

    private final String displayName;
    private final String assetPath;

    CircularFont(String displayName, String assetPath) {
        this.displayName = displayName;
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * For example "CircularStd-Bold" gives CIRCULARSTD_BOLD; a null or unknown name gives null.
     */
    public static CircularFont fromDisplayName(String displayName) {
        for (CircularFont font : values()) {
            if (font.displayName.equals(displayName)) {
                return font;
            }
        }
        return null;
    }
}
