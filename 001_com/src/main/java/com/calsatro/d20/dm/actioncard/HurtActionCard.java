/*
 * Makes the hit point card subtract the typed amount: returning true from isDamage selects the
 * hurt call, the "Damage" label and the damage log wording.
 */
package com.calsatro.d20.dm.actioncard;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;

import java.util.List;

/**
 * The Judge deals an amount of damage to creatures.
 */
public final class HurtActionCard extends HitPointsActionCard {

	public HurtActionCard(DM dm, List<AbstractCreatureInPlay> creatures) {
		super(dm, creatures);
	}

	@Override
	public String defineTitle() {
		return "Damage";
	}

	@Override
	protected boolean isDamage() {
		return true;
	}
}
