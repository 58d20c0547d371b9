package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A clear panel painted with a (translucent) tint colour; no tint paints nothing.
 */
@SuppressWarnings("serial")
public class D20TintPanel extends JPanel {

	private Color _tint;

	public D20TintPanel() {
		this((Color) null);
	}

	/** Black at the given alpha (0-255). */
	public D20TintPanel(int alpha) {
		// An alpha outside 0-255 makes the Color constructor throw IllegalArgumentException.
		this(new Color(0, 0, 0, alpha));
	}

	public D20TintPanel(Color tint) {
		super(new BorderLayout());
		// The panel is not opaque, so what lies beneath shows through a translucent tint.
		setOpaque(false);
		_tint = tint;
	}

	public void assignTintColor(Color tint) {
		_tint = tint;
		repaint();
	}

	/** The colour at the given alpha (0-255). */
	public void assignColor(Color color, int alpha) {
		assignTintColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (null != _tint) {
			g.setColor(_tint);
			// The tint covers the whole panel and is drawn after the normal painting.
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
