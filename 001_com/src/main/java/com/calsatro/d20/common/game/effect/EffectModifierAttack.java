/*
 * Holds an effect's three attack modifiers: to hit, damage and grapple. Each starts as an
 * EffectScoreModifier with its display name, a value of zero and the unnamed type. The setters
 * replace the whole modifier object rather than its value. toString packs the three into a compact
 * labelled string, and its static append helper is also used by the hit-point and skill modifier
 * classes.
 */
package com.calsatro.d20.common.game.effect;

import java.io.Serializable;

public final class EffectModifierAttack implements EffectConstants, Serializable {
	private static final long serialVersionUID = -2145370384735436420L;

	private EffectScoreModifier _toHitModifier = new EffectScoreModifier("To Hit");
	private EffectScoreModifier _damageModifier = new EffectScoreModifier("Damage");
	private EffectScoreModifier _grappleModifier = new EffectScoreModifier("Grapple");

	public EffectScoreModifier getToHitModifier() {
		return _toHitModifier;
	}

	public void setToHitModifier(EffectScoreModifier toHit) {
		_toHitModifier = toHit;
	}

	public EffectScoreModifier getDamageModifier() {
		return _damageModifier;
	}

	public void setDamageModifier(EffectScoreModifier damage) {
		_damageModifier = damage;
	}

	public EffectScoreModifier getGrappleModifier() {
		return _grappleModifier;
	}

	public void setGrappleModifier(EffectScoreModifier grapple) {
		_grappleModifier = grapple;
	}

	/**
	 * Same joining rule as the other modifiers: empty parts are skipped, pipes between entries.
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		append(buf, "HIT", _toHitModifier);
		append(buf, "DMG", _damageModifier);
		append(buf, "GRP", _grappleModifier);
		return buf.toString();
	}

	/**
	 * Package-private so sibling classes can share it. A zero modifier prints as empty and leaves
	 * no entry. For example, to hit +1, damage +2 Luck and grapple 0 give "HIT:+1|DMG:+2 Luck".
	 */
	static void append(StringBuilder buf, String label, EffectScoreModifier mod) {
		String text = mod.toString();
		if (text.length() == 0)
			return;
		if (buf.length() > 0)
			buf.append('|');
		buf.append(label).append(':').append(text);
	}
}
