package com.ixrafen.basemodules.merv;

import android.graphics.drawable.Drawable;

/**
 * How one tree item is drawn: its text colour and an optional icon at its start.
 */
public class ItemDetails {

	/**
	 * Text colour, used only when MervConfig.textColor is 0.
	 */
	private int color;
	/**
	 * May be null, which shows no start icon.
	 */
	private Drawable drawable;

	public ItemDetails(int color, Drawable drawable) {
		this.color = color;
		this.drawable = drawable;
	}

	public int getColor() {
		return color;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
