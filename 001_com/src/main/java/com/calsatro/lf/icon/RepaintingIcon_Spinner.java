/*
 * Paints 12 spokes between half and full radius of the icon's smaller side, each faded by how far
 * it sits from the spoke of the current frame. nextFrame moves the highlight one spoke on and
 * stamps the time. With a positive interval, paintIcon compares that stamp with the clock and
 * advances by itself, so spinning depends on the component being repainted.
 */
package com.calsatro.lf.icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A busy spinner icon: a ring of spokes, one of them highlighted, moving on each nextFrame().
 * A frame interval above 0 makes paintIcon advance by itself at that rate (ms); 0 leaves it to
 * the caller.
 */
public class RepaintingIcon_Spinner implements Icon {

	private static final int SPOKES = 12;

	private final int _width;
	private final int _height;
	private Color _color = Color.WHITE;
	private int _frameInterval;
	private int _frame;
	private long _lastFrameTime;

	public RepaintingIcon_Spinner(int width, int height) {
		_width = width;
		_height = height;
	}

	public void setColor(Color color) {
		_color = color;
	}

	public void setFrameInterval(int millis) {
		_frameInterval = millis;
	}

	public void nextFrame() {
		_frame = (_frame + 1) % SPOKES;
		_lastFrameTime = System.currentTimeMillis();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Advancing happens only inside a paint, so the spin can be no faster than the repaints.
		// nextFrame restarts the timer.
		if (_frameInterval > 0 && System.currentTimeMillis() - _lastFrameTime >= _frameInterval)
			nextFrame();
		// Draws on a copy of the Graphics, so the hint, stroke and colour set below do not carry
		// into the caller's painting.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		double cx = x + _width / 2.0, cy = y + _height / 2.0;
		double outer = Math.min(_width, _height) / 2.0, inner = outer / 2.0;
		// Stroke is a fifth of the outer radius, at least 1 pixel: a 24x24 icon gives outer 12,
		// inner 6, stroke 2.4.
		g2.setStroke(new BasicStroke(Math.max(1f, (float) outer / 5f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (int i = 0; i < SPOKES; i++) {
			// Age counts spokes from the highlighted one. With _frame 3, spoke 3 has age 0 and
			// alpha 255, and spoke 2 has age 11 and alpha 255 - 11*16 = 79, since 200/12 is 16.
			int age = (i - _frame + SPOKES) % SPOKES;
			int alpha = 255 - age * (200 / SPOKES);
			// The spoke alpha is scaled by the colour's own alpha, so a half-transparent colour
			// halves every spoke.
			g2.setColor(new Color(_color.getRed(), _color.getGreen(), _color.getBlue(), Math.max(40, alpha) * _color.getAlpha() / 255));
			// Spoke i sits at minus 30 degrees times i, which with y pointing down runs
			// counterclockwise on screen.
			double a = -2 * Math.PI * i / SPOKES;
			g2.drawLine((int) (cx + inner * Math.cos(a)), (int) (cy + inner * Math.sin(a)), (int) (cx + outer * Math.cos(a)),
					(int) (cy + outer * Math.sin(a)));
		}
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return _width;
	}

	@Override
	public int getIconHeight() {
		return _height;
	}
}
