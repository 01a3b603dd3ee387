package com.cyvovel.android.res;

import com.cyvovel.android.R;

/**
 * Attribute sets read by the app's custom views.
 */
public final class Styleables {
    /**
     * FontTextView's face: none, light or medium.
     */
    public static final int[] CustomFont = { R.attr.customFont };
}
