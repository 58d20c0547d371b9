package com.calsatro.d20.dm.console.creature;

import java.io.Serializable;
import java.util.Map;

/**
 * The hit point change an effect deals one creature (negative is damage), as worked out from
 * saves and resistances, unless the Judge overrode it.
 */
public final class EffectImpactHPDeltaDue implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int _delta;
	/**
	 * Null until the Judge overrides. Once set it wins over _delta, which keeps the computed
	 * value, and nothing here clears it.
	 */
	private Integer _override;

	public EffectImpactHPDeltaDue(int delta) {
		_delta = delta;
	}

	public int resolveDelta() {
		return null != _override ? _override.intValue() : _delta;
	}

	public boolean hasOverride() {
		return null != _override;
	}

	public void assignOverride(int delta) {
		_override = Integer.valueOf(delta);
	}

	/**
	 * 0 for a creature with nothing due.
	 */
	public static int resolveHPDeltaDue(Map<?, ?> mapHPDeltaDue, Long uin) {
		// A null map and a creature missing from it both give 0. Every value in the map must be an
		// EffectImpactHPDeltaDue.
		Object due = null != mapHPDeltaDue ? mapHPDeltaDue.get(uin) : null;
		return null != due ? ((EffectImpactHPDeltaDue) due).resolveDelta() : 0;
	}
}
