package com.calsatro.d20.common.creature.attack;

import java.io.Serializable;

/**
 * How the Judge resolved a declared attack that hit: the d20 rolled to hit, the d20 rolled to
 * confirm a critical, and whether it is a confirmed critical or a threat that did not confirm.
 */
public class ResolvedCreatureAttack implements Serializable {
	private static final long serialVersionUID = 2470453452356522718L;

	/**
	 * All fields are final and set once, when the Judge resolves the attack.
	 */
	private final DeclaredCreatureAttack _attack;
	private final int _hitRoll;
	private final int _critRoll;
	private final boolean _crit;
	private final boolean _threat;

	/**
	 * The values are stored as given; nothing checks that crit, threat and the rolls agree.
	 */
	public ResolvedCreatureAttack(DeclaredCreatureAttack attack, int hitRoll, int critRoll, boolean crit, boolean threat) {
		_attack = attack;
		_hitRoll = hitRoll;
		_critRoll = critRoll;
		_crit = crit;
		_threat = threat;
	}

	public DeclaredCreatureAttack getAttack() {
		return _attack;
	}

	public int getHitRoll() {
		return _hitRoll;
	}

	public int getCritRoll() {
		return _critRoll;
	}

	public boolean isCrit() {
		return _crit;
	}

	public boolean isThreat() {
		return _threat;
	}
}
