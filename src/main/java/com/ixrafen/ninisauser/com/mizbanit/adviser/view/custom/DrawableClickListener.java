/*
 * Callback for clicks on a drawable, reporting which of four sides was tapped.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

public interface DrawableClickListener {

    public static enum DrawablePosition
    {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT;

    }

    public void onClick(DrawablePosition target);
}
