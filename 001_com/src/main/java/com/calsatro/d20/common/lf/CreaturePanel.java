/*
 * Draws a dashed, translucent purple ring inside a token's bounds when the creature has effects.
 * The ring scales with the width: the stroke is width/24 but at least 1, and the inset is width/16
 * but at least 2. For a 48-pixel token this gives a stroke of 2, an inset of 3 and an oval of 42
 * by 42.
 */
package com.calsatro.d20.common.lf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.ImageObserver;
import java.util.List;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;

/**
 * Painting shared by creature tokens.
 */
public final class CreaturePanel {

	private static final Color EFFECT = new Color(150, 80, 255, 200);

	private CreaturePanel() {
	}

	/** Rings the token when the creature is under any effect. */
	public static void paintUnderEffect(Graphics2D g2, AbstractCreatureInPlay creature, Rectangle bounds, ImageObserver observer) {
		List<?> effects = creature.getEffects();
		if (null == effects || effects.isEmpty())
			return;
		Stroke old = g2.getStroke();
		g2.setStroke(new BasicStroke(Math.max(1f, bounds.width / 24f), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
				new float[] { 4f, 3f }, 0f));
		g2.setColor(EFFECT);
		int inset = Math.max(2, bounds.width / 16);
		g2.drawOval(bounds.x + inset, bounds.y + inset, bounds.width - 2 * inset, bounds.height - 2 * inset);
		// The previous stroke is restored so later painting is not dashed.
		g2.setStroke(old);
	}
}
