/*
 * Builds the combat animations for a DM and hands them to its playMapAnimation with their
 * duration. Each one first checks that the creatures it needs exist and are not in limbo, and
 * returns silently otherwise. The animations keep only copies of footprints or centre points.
 * While painting they turn these into view pixels through the current map view, so they follow
 * panning and zooming.
 */
package com.calsatro.d20.common.map.animation;

import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.calsatro.d20.dm.DM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

/**
 * Plays the Judge's combat animations on the Judge's map and the Players'.
 */
public final class MapAnimationFactory {
	/**
	 * Milliseconds each animation lasts; HP_DURATION also scales how far the number rises.
	 */
	private static final int HP_DURATION = 1500;
	private static final int ATTACK_DURATION = 800;

	private MapAnimationFactory() {
	}

	/**
	 * Shows the hit points a creature lost (positive) or gained (negative) over it.
	 */
	public static void playHPDelta(DM dm, long creatureUIN, int damage) {
		// A change of zero shows nothing.
		if (damage == 0)
			return;

		AbstractCreatureInPlay creature = dm.accessCreature(creatureUIN);
		if (null == creature || creature.inLimbo())
			return;

		dm.playMapAnimation(new HPDelta(creature.getFootprint(), damage), HP_DURATION, true);
	}

	/**
	 * A line from the attacker to the creature attacked: red for a hit, white for a miss.
	 */
	public static void playAttack(DM dm, DeclaredCreatureAttack attack, boolean hit) {
		AbstractCreatureInPlay attacker = attack.getAttacker();
		// Only attacks aimed at a creature in play are drawn.
		if (null == attacker || attacker.inLimbo() || !(attack.getTarget() instanceof Target_CreatureInPlay))
			return;

		AbstractCreatureInPlay target = dm.accessCreature(((Target_CreatureInPlay) attack.getTarget()).getUIN());
		// Attacker and target must be on the same map, compared with equals on their map UINs.
		if (null == target || target.inLimbo() || !target.getMapUIN().equals(attacker.getMapUIN()))
			return;

		dm.playMapAnimation(new Attack(attacker.getFootprint(), target.getFootprint(), hit), ATTACK_DURATION, true);
	}

	/**
	 * The centre in map coordinates; Attack converts it to the view when it paints.
	 */
	private static Point2D.Double center(Rectangle footprint) {
		return new Point2D.Double(footprint.getCenterX(), footprint.getCenterY());
	}

	private static final class HPDelta extends MapAnimation_Abstract {
		private static final long serialVersionUID = 3437426806451922015L;

		private final Rectangle _footprint;
		private final int _damage;

		private HPDelta(Rectangle footprint, int damage) {
			// A copy, so the number stays where the creature stood when it was hit.
			_footprint = new Rectangle(footprint);
			_damage = damage;
		}

		@Override
		public void paintImmediate(Graphics g, Dimension size) {
			Graphics2D g2 = (Graphics2D) g.create();
			GenericMapView mapView = accessMapView();
			Rectangle bounds = mapView.getFootprintBounds(_footprint);

			// A damage of 7 gives "-7" in red, and a damage of -3 gives "+3" in green.
			String text = _damage > 0 ? "-" + _damage : "+" + (-_damage);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// The text is half the footprint's pixel height, but never smaller than 14.
			g2.setFont(g2.getFont().deriveFont(Font.BOLD, Math.max(14f, bounds.height / 2f)));
			int w = g2.getFontMetrics().stringWidth(text);
			// The number rises half a footprint over the animation.
			int rise = Math.min(peekElapsed(), HP_DURATION) * bounds.height / 2 / HP_DURATION;
			int x = bounds.x + (bounds.width - w) / 2;
			int y = bounds.y + bounds.height / 2 - rise;

			g2.setColor(Color.BLACK);
			// A black copy 2 pixels down and right serves as a drop shadow.
			g2.drawString(text, x + 2, y + 2);
			g2.setColor(_damage > 0 ? Color.RED : Color.GREEN);
			g2.drawString(text, x, y);
			g2.dispose();
		}
	}

	private static final class Attack extends MapAnimation_Abstract {
		private static final long serialVersionUID = -8806713547130813359L;

		private final Point2D.Double _from;
		private final Point2D.Double _to;
		private final boolean _hit;

		private Attack(Rectangle from, Rectangle to, boolean hit) {
			_from = center(from);
			_to = center(to);
			_hit = hit;
		}

		@Override
		public void paintImmediate(Graphics g, Dimension size) {
			Graphics2D g2 = (Graphics2D) g.create();
			GenericMapView mapView = accessMapView();
			// Converted on each paint, so the line follows the view as it pans or zooms.
			Point2D.Double from = mapView.mapFromWorldToView(_from);
			Point2D.Double to = mapView.mapFromWorldToView(_to);

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The stroke is a tenth of a cell, but at least 2: 40 pixels per cell give 4, and 10
			// give 2.
			g2.setStroke(new BasicStroke(Math.max(2f, mapView.accessState().getPixelsPerCell() / 10f), BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));
			g2.setColor(_hit ? Color.RED : Color.WHITE);
			g2.drawLine((int) from.x, (int) from.y, (int) to.x, (int) to.y);
			g2.dispose();
		}
	}
}
