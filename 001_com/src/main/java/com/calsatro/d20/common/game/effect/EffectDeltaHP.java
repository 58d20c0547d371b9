/*
 * Turns a hit-point amount supplied by a subclass into a signed change, negating it when the
 * attached attack quality is healing, and names that quality or falls back to "normal".
 */
package com.calsatro.d20.common.game.effect;

import com.calsatro.d20.common.creature.attack.CreatureAttackQuality;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Healing;

import java.io.Serializable;

public abstract class EffectDeltaHP
implements Serializable {
	private static final long serialVersionUID = 3012947142632707703L;
	public static final String NORMAL = "normal";
	private CreatureAttackQuality _type = null;
	
	public final boolean hasType() {
		return null != _type;
	}

	public final CreatureAttackQuality getType() {
		return _type;
	}
	
	public final void setType(CreatureAttackQuality type) {
		_type = type;
	}
	
	protected abstract int resolveDeltaHP();
	
	/**
	 * The subclass computes the raw amount and a healing type flips its sign, so a raw 5 becomes
	 * -5 while any other type, or no type, keeps 5.
	 */
	public final int resolve() {
		int delta = resolveDeltaHP();
		if(isHealing())
			return -delta;
		return delta;
	}

	public boolean isHealing() {
		return _type instanceof CreatureAttackQuality_Healing;
	}
	
	public abstract String formatUnresolvedForm();
	
	public String formatType() {
		if(hasType())
			return getType().declareName();
		else
			return NORMAL;
	}
}
