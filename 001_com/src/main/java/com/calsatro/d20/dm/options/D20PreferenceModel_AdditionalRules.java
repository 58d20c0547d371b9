package com.calsatro.d20.dm.options;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.rules.DeathConditionRule;
import com.calsatro.d20.common.rules.DeathCondition_Fixed;

import java.io.Serializable;

/**
 * The Judge's saved choice of the additional rules, applied to the game's AdditionalRules at each
 * start. The defaults are those of AdditionalRules.
 */
public final class D20PreferenceModel_AdditionalRules implements Serializable {
	/**
	 * The model is saved with Java serialization. Renaming or retyping a field changes how
	 * preference files that are already written read back.
	 */
	private static final long serialVersionUID = 1L;

	private Rules.PowerAttack _powerAttack = Rules.PowerAttack.ThreeFive;

	/**
	 * Whatever rule is set here is serialized with the model, so it must be serializable itself.
	 */
	private DeathConditionRule _deathCondition = new DeathCondition_Fixed();

	public Rules.PowerAttack getPowerAttack() {
		return _powerAttack;
	}

	public void setPowerAttack(Rules.PowerAttack powerAttack) {
		_powerAttack = powerAttack;
	}

	public DeathConditionRule getDeathCondition() {
		return _deathCondition;
	}

	public void setDeathCondition(DeathConditionRule deathCondition) {
		_deathCondition = deathCondition;
	}
}
