package com.cyvovel.android.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two text faces, the system's light and medium sans-serif, made once each.
 */
public class FontCache {
    private static Typeface light;
    private static Typeface medium;

    public static Typeface getLight(Context context) {
        if (light == null) {
            light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return light;
    }

    public static Typeface getMedium(Context context) {
        if (medium == null) {
            medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return medium;
    }

    /**
     * Maps the customFont attribute to its face: 1 light, 2 medium; 0 (none) keeps the fallback.
     */
    public static Typeface getFont(Context context, int fontStyle, Typeface fallback) {
        switch (fontStyle) {
            case 1:
                return getLight(context);
            case 2:
                return getMedium(context);
            default:
                return fallback;
        }
    }
}
