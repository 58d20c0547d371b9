package com.sengent.jadvanced.graphics;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

/**
 * Builds icons from images.
 */
public final class IconFactory {

	private IconFactory() {
	}

	/**
	 * @return an icon of the given size holding the image scaled to fit (aspect kept, centred);
	 *         a blank icon of that size when the image is not there
	 */
	public static ImageIcon newImageIcon(Image img, Dimension size, ImageObserver observer) {
		BufferedImage out = JAdvImageFactory.newImageARGB(size.width, size.height);
		if (null == img)
			return new ImageIcon(out);
		// A size of zero or less means the size is unknown or still loading, and the icon then
		// stays blank.
		int w = img.getWidth(observer), h = img.getHeight(observer);
		if (w <= 0 || h <= 0)
			return new ImageIcon(out);
		// The smaller ratio fits both sides: 200x100 into 50x50 gives scale 0.25, drawn 50x25 at y
		// 12.
		double scale = Math.min(size.width / (double) w, size.height / (double) h);
		int sw = (int) Math.round(w * scale), sh = (int) Math.round(h * scale);
		Graphics2D g2 = out.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(img, (size.width - sw) / 2, (size.height - sh) / 2, sw, sh, observer);
		g2.dispose();
		return new ImageIcon(out);
	}
}
