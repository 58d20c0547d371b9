/*
 * Groups an effect's three hit-point modifiers, each a mutable EffectScoreModifier named at
 * construction, with setters that swap in a whole new modifier object.
 */
package com.calsatro.d20.common.game.effect;

import java.io.Serializable;

/**
 * Temporary hit points, bonus (max) hit points and fast healing an effect gives.
 */
public final class EffectModifierHitPoints implements EffectConstants, Serializable {
	private static final long serialVersionUID = 6062150207512101573L;

	private EffectScoreModifier _tempHP = new EffectScoreModifier("Temp HP");
	private EffectScoreModifier _bonusHP = new EffectScoreModifier("Bonus HP");
	private EffectScoreModifier _fastHeal = new EffectScoreModifier("Fast Heal");

	public EffectScoreModifier getTempHP() {
		return _tempHP;
	}

	public void setTempHP(EffectScoreModifier tempHP) {
		_tempHP = tempHP;
	}

	public EffectScoreModifier getBonusHP() {
		return _bonusHP;
	}

	public void setBonusHP(EffectScoreModifier bonusHP) {
		_bonusHP = bonusHP;
	}

	public EffectScoreModifier getFastHeal() {
		return _fastHeal;
	}

	public void setFastHeal(EffectScoreModifier fastHeal) {
		_fastHeal = fastHeal;
	}

	@Override
	public String toString() {
		// Uses EffectModifierAttack.append, so zero modifiers drop out. Temp HP +5 alone gives
		// "TEMPHP:+5", and adding fast heal 2 gives "TEMPHP:+5|FASTHEAL:+2".
		StringBuilder buf = new StringBuilder();
		EffectModifierAttack.append(buf, "TEMPHP", _tempHP);
		EffectModifierAttack.append(buf, "BONUSHP", _bonusHP);
		EffectModifierAttack.append(buf, "FASTHEAL", _fastHeal);
		return buf.toString();
	}
}
