/*
 * Pairs a cached icon with a text, so a table cell paints the icon while sorting and text use the
 * text through toString. The constructor is private, so LOCKED and UNLOCKED are the only
 * instances.
 */
package com.calsatro.d20.common.lf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.sengent.jadvanced.graphics.ImageCache;

/**
 * A skin image as a table cell value (shown as its icon).
 */
public final class ImageCellWrapper implements Icon {

	public static final ImageCellWrapper LOCKED = new ImageCellWrapper("locked.png", "Protected");
	public static final ImageCellWrapper UNLOCKED = new ImageCellWrapper("unlocked.png", "Not protected");

	private final ImageIcon _icon;
	private final String _text;

	private ImageCellWrapper(String image, String text) {
		_icon = ImageCache.getIcon(image);
		_text = text;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Painting and size come from the cached icon alone; the text plays no part in drawing.
		_icon.paintIcon(c, g, x, y);
	}

	@Override
	public int getIconWidth() {
		return _icon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return _icon.getIconHeight();
	}

	/** Sorts and reads as its text. */
	@Override
	public String toString() {
		// A cell holding LOCKED therefore sorts and reads as Protected.
		return _text;
	}
}
