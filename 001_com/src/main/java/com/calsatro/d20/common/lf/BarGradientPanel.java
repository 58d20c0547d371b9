/*
 * Fills its whole area with a gradient that runs from the top colour at y 0 to the bottom colour
 * at the panel's height, so the gradient stretches with the panel. The panel is not opaque and
 * does its own filling, and its children are laid out on top by BorderLayout.
 */
package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A bar painted with a vertical gradient, dark by default or light.
 */
@SuppressWarnings("serial")
public class BarGradientPanel extends JPanel {

	private final Color _top;
	private final Color _bottom;

	public BarGradientPanel() {
		this(false);
	}

	public BarGradientPanel(boolean light) {
		super(new BorderLayout());
		setOpaque(false);
		_top = light ? new Color(240, 236, 226) : new Color(70, 90, 120);
		_bottom = light ? new Color(205, 196, 176) : new Color(20, 30, 50);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0, 0, _top, 0, getHeight(), _bottom));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
