/*
 * GM-side creature effects tab that lets the DM cancel statuses, effects, applied feature effects
 * and feature effects in progress. Each instance override passes the DM and the shown creature to
 * a public static helper. The helpers look the creature up again in the live game by UIN, change
 * it there, and then push the change out through update. allowCancel returns true, which marks
 * this tab as one where cancelling is allowed.
 */
package com.calsatro.d20.dm.console.creature;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.common.console.creature.CreatureTab_Effects;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.EffectInPlay;
import com.sengent.common.logging.LoggingManager;

public class CreatureTab_Effects_GM extends CreatureTab_Effects {
	private final DM _dm;

	public CreatureTab_Effects_GM(DM dm) {
		this._dm = dm;
	}

	@Override
	protected void cancelEffect(GenericEffectModel matchingEffect) {
		cancelEffect(this._dm, (CreatureInPlay) accessCreature(), matchingEffect);
		refresh();
	}

	@Override
	protected void cancelAppliedFeatureEffect(AppliedFeatureBehavior matchingEffect) {
		cancelAppliedFeatureEffect(this._dm, (CreatureInPlay) accessCreature(), matchingEffect);
		refresh();
	}

	@Override
	protected void cancelFeatureEffectInProgress(FeatureEffectInProgress effectInProgress, CreatureInPlay creatureInPlay) {
		cancelFeatureEffectInProgressFromCreature(_dm, creatureInPlay, effectInProgress);
		refresh();
	}

	@Override
	protected void cancelStatus(String statusName) {
		cancelStatus(this._dm, (CreatureInPlay) accessCreature(), statusName);
	}

	@Override
	protected boolean allowCancel() {
		return true;
	}

	public static void cancelStatus(DM dm, CreatureInPlay cre, String statusName) {
		// The passed creature may be a stale copy, so it is resolved again by UIN; if the game no
		// longer holds it, only a warning is logged and nothing is removed or broadcast.
		cre = (CreatureInPlay) dm.accessGameNative().accessCreatureByUIN(cre.getUIN());
		if (null != cre) {
			cre.removeStatus(statusName);
			update(dm);
		} else {
			LoggingManager.warn(CreatureTab_Effects_GM.class, "Creature can't be referenced");
		}
	}

	public static void cancelEffect(DM dm, CreatureInPlay cre, GenericEffectModel matchingEffect) {
		cre = (CreatureInPlay) dm.accessGameNative().accessCreatureByUIN(cre.getUIN());
		if (null != cre) {
			// The effect must be an EffectInPlay, otherwise this cast throws ClassCastException.
			cre.removeEffectIfPresent((EffectInPlay) matchingEffect);
			update(dm);
		} else {
			LoggingManager.warn(CreatureTab_Effects_GM.class, "Creature can't be referenced");
		}
	}

	public static void cancelAppliedFeatureEffect(DM dm, CreatureInPlay cre, AppliedFeatureBehavior matchingEffect) {
		cre = (CreatureInPlay) dm.accessGameNative().accessCreatureByUIN(cre.getUIN());
		if (null != cre) {
			dm.accessAppliedFeatureBehaviorManager().cancelAppliedFeatureEffect(matchingEffect, cre);
			update(dm);
		} else {
			LoggingManager.warn(CreatureTab_Effects_GM.class, "Creature can't be referenced");
		}
	}

	public static void cancelFeatureEffectInProgressFromCreature(DM dm, CreatureInPlay cip, FeatureEffectInProgress inProgress) {
		cip = (CreatureInPlay) dm.accessGameNative().accessCreatureByUIN(cip.getUIN());
		if (null != cip) {
			// The creature is dropped from the effect's targets first, then its values are
			// recalculated so they no longer include that effect.
			inProgress.removeTarget(cip);
			dm.accessFeatureBehaviorManager().forceCreatureRecalculation(cip);
			update(dm);
		} else {
			LoggingManager.warn(CreatureTab_Effects_GM.class, "Creature can't be referenced");
		}
	}

	/**
	 * Marks the population changed, broadcasts the game and redraws the map, so every successful
	 * cancel ends with the same refresh sequence.
	 */
	private static void update(DM dm) {
		dm.accessGameNative().notifyPopulationChanged();
		dm.broadcastGame();
		dm.accessMapView().refresh();
	}
}
