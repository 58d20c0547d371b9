package com.calsatro.d20.common.live.market;

import com.calsatro.d20.LAF;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * Shows an image as large as fits, centred, on a background colour.
 */
public class BalancedImageArea extends JComponent {
	private static final long serialVersionUID = 1L;

	private final Image _image;

	public BalancedImageArea(Image image, Color background) {
		_image = image;
		setBackground(background);
		setOpaque(true);
	}

	/**
	 * The area for content whose image is missing (unavailable), for the anchor's views.
	 */
	public static BalancedImageArea buildMIA(Component anchor, Color background) {
		BalancedImageArea area = new BalancedImageArea(LAF.Icons.UNAVAIL_CONTENT, background);
		area.setFont(anchor.getFont());
		return area;
	}

	public Image getImage() {
		return _image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		// The whole area is filled on every paint, as an opaque component must cover all its
		// pixels.
		g.fillRect(0, 0, getWidth(), getHeight());
		int w = _image.getWidth(this), h = _image.getHeight(this);
		// A size below 1 means the image has not loaded yet; this component is the observer, so it
		// repaints once the size arrives.
		if (w <= 0 || h <= 0)
			return;
		// The smaller ratio fits both ways and keeps the aspect: a 200x100 image in a 100x100 area
		// scales by 0.5 and is drawn 100x50 at y 25. Small images are enlarged.
		double scale = Math.min((double) getWidth() / w, (double) getHeight() / h);
		int sw = (int) (w * scale), sh = (int) (h * scale);
		g.drawImage(_image, (getWidth() - sw) / 2, (getHeight() - sh) / 2, sw, sh, this);
	}
}
