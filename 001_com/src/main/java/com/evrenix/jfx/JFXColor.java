package com.evrenix.jfx;

/**
 * Converts colours between AWT and JavaFX (alpha kept). null stays null.
 */
public final class JFXColor {

	private JFXColor() {
	}

	public static javafx.scene.paint.Color convertFromAWT(java.awt.Color c) {
		if (null == c)
			return null;
		// AWT alpha 0–255 becomes opacity 0–1, e.g. 128 gives about 0.502.
		return javafx.scene.paint.Color.rgb(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() / 255.0);
	}

	public static java.awt.Color convertToAWT(javafx.scene.paint.Color c) {
		if (null == c)
			return null;
		return new java.awt.Color((float) c.getRed(), (float) c.getGreen(), (float) c.getBlue(), (float) c.getOpacity());
	}
}
