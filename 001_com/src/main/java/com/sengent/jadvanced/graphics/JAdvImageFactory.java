package com.sengent.jadvanced.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Image helpers: blank ARGB images, clearing them, and text labels centred on a point.
 */
public final class JAdvImageFactory {

	/** Scratch graphics for measuring text without a component. */
	private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	private JAdvImageFactory() {
	}

	public static BufferedImage newImageARGB(int width, int height) {
		// Sizes below 1 become 1, because BufferedImage rejects a width or height of zero or less.
		return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
	}

	/** Clears the image to fully transparent. */
	public static void washImage(BufferedImage img) {
		if (null == img)
			return;
		Graphics2D g2 = img.createGraphics();
		// The Clear composite writes transparent pixels, where a plain fill would paint over them.
		g2.setComposite(AlphaComposite.Clear);
		g2.fillRect(0, 0, img.getWidth(), img.getHeight());
		g2.dispose();
	}

	/** @return the bounds the text takes when centred on (cX, cY) */
	public static Rectangle getLabelRect(int cX, int cY, String text, Font font) {
		FontMetrics fm;
		// MEASURE is shared by every caller, so its use is serialised.
		synchronized (MEASURE) {
			fm = MEASURE.getFontMetrics(font);
		}
		int w = fm.stringWidth(null == text ? "" : text);
		int h = fm.getHeight();
		// Halves round toward zero: text 11 wide centred at x 50 starts at 45.
		return new Rectangle(cX - w / 2, cY - h / 2, w, h);
	}

	/** Draws the text centred on (cX, cY). */
	public static void paintLabel(Graphics g, int cX, int cY, String text, Font font, Color color) {
		if (null == text)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(font);
		g2.setColor(color);
		FontMetrics fm = g2.getFontMetrics(font);
		int x = cX - fm.stringWidth(text) / 2;
		// The baseline is the top of the text box (cY less half its height) plus the ascent.
		int y = cY - fm.getHeight() / 2 + fm.getAscent();
		g2.drawString(text, x, y);
	}
}
