package com.calsatro.d20.common.lf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

/**
 * A creature portrait panel, with the overlays drawn over portraits: the damage taken (a red
 * wash rising with lost hit points, dark when down) and the creature's status names.
 */
@SuppressWarnings("serial")
public class DamagePanel extends JPanel {

	private static final Color DAMAGE = new Color(200, 0, 0, 110);
	private static final Color DOWN = new Color(0, 0, 0, 150);

	private final AbstractApp<?> _app;

	public DamagePanel(AbstractApp<?> app, boolean opaque) {
		_app = app;
		setOpaque(opaque);
	}

	protected final AbstractApp<?> accessApp() {
		return _app;
	}

	public static void paintDamage(Graphics g, int width, int height, AbstractCreatureInPlay creature, AbstractApp<?> app) {
		paintDamage(g, 0, 0, width, height, creature, app);
	}

	/** Washes the bounds red from the bottom in proportion to the hit points lost. */
	public static void paintDamage(Graphics g, int x, int y, int width, int height, AbstractCreatureInPlay creature, AbstractApp<?> app) {
		// Nothing is drawn unless the app reveals damage.
		if (null == creature || null == app || !app.isDamageRevealedInRoster())
			return;
		CreatureTemplate t = creature.getTemplate();
		int max = t.getHPMax();
		// A maximum of 0 or less would divide by zero, so nothing is drawn.
		if (max <= 0)
			return;
		int hp = t.getHP();
		// At 0 hit points or below, the whole bounds are darkened instead of washed red.
		if (hp <= 0) {
			g.setColor(DOWN);
			g.fillRect(x, y, width, height);
			return;
		}
		// The clamp covers hit points above the maximum. Example: max 40 and hp 10 give lost 0.75,
		// so a height of 80 gets 60 red pixels at the bottom.
		double lost = Math.max(0, Math.min(1.0, (max - hp) / (double) max));
		int h = (int) Math.round(height * lost);
		if (h > 0) {
			g.setColor(DAMAGE);
			g.fillRect(x, y + height - h, width, h);
		}
	}

	/** Writes the creature's status names along the bottom of the bounds. */
	public static void paintStatus(Graphics2D g2, AbstractCreatureInPlay creature, Rectangle bounds, AbstractApp<?> app) {
		// Unlike paintDamage, creature must not be null here.
		List<String> status = creature.getStatusList();
		if (null == status || status.isEmpty())
			return;
		// The font scales with the height, one sixth of it, and never drops below 8 points.
		Font f = D20LF.F.common(Math.max(8f, bounds.height / 6f)).deriveFont(Font.BOLD);
		String text = String.join(", ", status);
		int cX = bounds.x + bounds.width / 2;
		Rectangle r = JAdvImageFactory.getLabelRect(cX, 0, text, f);
		// The label is centred in a strip one pixel above the bottom of the bounds.
		int cY = bounds.y + bounds.height - r.height / 2 - 1;
		g2.setColor(new Color(0, 0, 0, 150));
		g2.fillRect(bounds.x, cY - r.height / 2, bounds.width, r.height);
		JAdvImageFactory.paintLabel(g2, cX, cY, text, f, Color.YELLOW);
	}
}
