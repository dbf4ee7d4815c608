/*
 * A TextView that sets its typeface from a bundled asset font in both constructors, so the font
 * applies whether the view is built in code or inflated from XML.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn in the app's Persian font from assets.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
        // The font is loaded from assets again for every view created.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iranYekanMobile.ttf"));
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iranYekanMobile.ttf"));
    }
}
