package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round accept / decline button of the incoming call screen.
 */
public class AnimateImage extends AppCompatImageView {

    public AnimateImage(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor, so XML-declared buttons need it.
     */
    public AnimateImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
