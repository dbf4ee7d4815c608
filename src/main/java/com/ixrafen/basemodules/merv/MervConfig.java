package com.ixrafen.basemodules.merv;

import android.graphics.drawable.Drawable;

/**
 * Look of the tree: text colour, the side arrow of items with children (its drawable and rotation
 * when collapsed or expanded) and the icon at the start of child items.
 */
public class MervConfig {

	/**
	 * 0 means unset; the adapter then uses each item's colour.
	 */
	int textColor;
	/**
	 * Degrees passed to setRotation; the default is 0.
	 */
	int rotationCollapse;
	int rotationExpand;
	Drawable sideDrawable;
	/**
	 * When null, sideDrawable is shown for expanded items too.
	 */
	Drawable sideDrawableExpanded;
	Drawable childDrawableStart;

	public static class MervConfigBuilder {

		/**
		 * build returns this same instance, so a setter called after build changes the built
		 * config.
		 */
		private final MervConfig config = new MervConfig();

		public MervConfigBuilder textColor(int textColor) {
			config.textColor = textColor;
			return this;
		}

		public MervConfigBuilder rotationCollapse(int rotation) {
			config.rotationCollapse = rotation;
			return this;
		}

		public MervConfigBuilder rotationExpand(int rotation) {
			config.rotationExpand = rotation;
			return this;
		}

		public MervConfigBuilder sideDrawable(Drawable drawable) {
			config.sideDrawable = drawable;
			return this;
		}

		public MervConfigBuilder sideDrawableExpanded(Drawable drawable) {
			config.sideDrawableExpanded = drawable;
			return this;
		}

		public MervConfigBuilder childDrawableStart(Drawable drawable) {
			config.childDrawableStart = drawable;
			return this;
		}

		public MervConfig build() {
			return config;
		}
	}
}
