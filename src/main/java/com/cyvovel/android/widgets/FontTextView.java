/*
 * Text view that applies a font chosen by the CustomFont styleable attribute, read from the XML
 * attributes and resolved through FontCache. Only the two constructors that take attributes apply
 * a font.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvovel.android.res.Styleables;
import com.cyvovel.android.util.FontCache;

public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
    }

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, Styleables.CustomFont);
        // Index 0 of the CustomFont set defaults to 0 when the attribute is absent; the array is
        // recycled right away because only this value is needed.
        int fontStyle = array.getInt(0, 0);
        array.recycle();
        setTypeface(FontCache.getFont(context, fontStyle, getTypeface()));
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.CustomFont);
        int fontStyle = array.getInt(0, 0);
        array.recycle();
        setTypeface(FontCache.getFont(context, fontStyle, getTypeface()));
    }
}
