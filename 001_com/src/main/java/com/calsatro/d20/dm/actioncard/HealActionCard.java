package com.calsatro.d20.dm.actioncard;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;

import java.util.List;

/**
 * The Judge heals creatures by an amount, up to their maximum hit points.
 */
public final class HealActionCard extends HitPointsActionCard {

	public HealActionCard(DM dm, List<AbstractCreatureInPlay> creatures) {
		super(dm, creatures);
	}

	@Override
	public String defineTitle() {
		return "Heal";
	}

	/**
	 * Healing: each creature is healed, and the amount shows as a negative delta.
	 */
	@Override
	protected boolean isDamage() {
		return false;
	}
}
