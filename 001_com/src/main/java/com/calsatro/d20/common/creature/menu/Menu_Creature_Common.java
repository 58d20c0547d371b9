/*
 * Groups the shared creature menu triggers for attack, repeat attack, skill, feature and spell.
 * Attack and Spell act on the first source creature, Skill and Abilities on the first targeted
 * creature, each by asking the app for a card or decision. The repeat trigger replays the
 * attacker's remembered attacks, first applying eligible non-ammo pool features of the first
 * attack's ammo item, and falls back to the normal attack flow when nothing is remembered.
 */
package com.calsatro.d20.common.creature.menu;

import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_ChooseFeature;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.actioncard.DeclareAttacksCard;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.view.attack.declare.AttackOptionsMemoryView;
import com.calsatro.d20.common.decision.game.DecisionVC_ChooseSkill;
import com.calsatro.d20.common.decision.game.DecisionVC_ChooseSpell;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.ArrayList;

public class Menu_Creature_Common {
	/**
	 * Message text for a creature the current user does not command.
	 */
	public static final String NOT_ACTIONABLE = "You do not command this Creature.";

	public static class CreatureTrigger_Attack extends CreatureTrigger_Abstract {
		public CreatureTrigger_Attack(AbstractApp app) {
			super("Attack", CommonHotKeys.Creature.ATTACK, app);
		}
		protected void trigger(AbstractCreatureInPlay[] sourceCreatures) {
			final AbstractApp app = accessApp();
			final AbstractCreatureInPlay attacker = sourceCreatures[0];
			
			attack(app, attacker);
		}
		/**
		 * Opens the attack declaration card only when the attacker resolves at least one attack;
		 * otherwise it shows a system message and a hint instead.
		 */
		static public void attack(final AbstractApp app, final AbstractCreatureInPlay attacker) {
			if(!attacker.resolveAllAttacks(app).isEmpty()){
				DeclareAttacksCard card = new DeclareAttacksCard(app);
					card.assignMini(attacker);
				app.demandCard(card);
			} else {
				final String message = attacker.getName()+" has not defined any attacks.";
				app.displaySystemMessage(message);
				app.triggerHint("no attacks defined");
			}
		}
	}

	public static class CreatureTrigger_RepeatAttack extends CreatureTrigger_Abstract {
		public CreatureTrigger_RepeatAttack(AbstractApp app) {
			super("Last Attack", CommonHotKeys.Creature.QUICK_ATTACK, app);
		}
		
		static public void lastAttack(final AbstractApp app, final AbstractCreatureInPlay attacker) {
			
			// Remembered attack options are keyed by the attacker's UIN; a null attack array means
			// there is nothing to replay.
			AttackOptionsMemory memory = AttackOptionsMemoryView.loadMemory(attacker.getUIN());
			DeclaredCreatureAttack[] attacks = memory.getAttacks();
			
			if(attacks != null) {
				// Only the first remembered attack's ammo is inspected.
				if(attacks[0].getAmmoPool()!= null) {
					attacks[0].getAmmoPool();
					
					ArrayList<Pool> ps = (ArrayList<Pool>)attacks[0].getAmmoItem().getPools();
					
					if(ps != null && !ps.isEmpty()) {
						// Features are applied only when the ammo item has two or more pools; a
						// single pool is skipped.
						if(ps.size() > 1) {
							for(byte i = 0; i < ps.size(); i++) {
								// AMMO pools are skipped; the features of the remaining pools are
								// candidates.
								if(!ps.get(i).getUsageType().equals(PoolUsageTypes.AMMO)) {
									for(Feature f : ps.get(i).getFeatures()) {

										boolean run = false;

										// An AT_WILL pool always qualifies; any other pool needs
										// an estimated usage count above zero for this feature,
										// e.g. a count of 0 leaves it unapplied.
										if (ps.get(i).getUsageType().equals(PoolUsageTypes.AT_WILL)) {
											run = true;
										} else if (ps.get(i).getEstimatedUsageCount(f) > 0) {
											run = true;
										}

										if (run) {
											//this will avoid features that have attacks bound to them, so that they are not run twice. Last attack
											//seems to imply the same feature passive effects will be ran as it is now. 
											if (Rules.getInstance().getAbstractApp().accessFeatureBehaviorLibrary().findBehaviorForFeature(f).getAttacks().isEmpty()) {
												Rules.getInstance().getAbstractApp().accessFeatureBehaviorManager().demandApplyFeatureDecision(attacks[0].getAttacker(), f, attacks[0].getAmmoItem(), ps.get(i));
												//may want a check if they are two pools set to the same type, but seems to be a very edge case
												//that I think would be best to handle by forcing them to untick those.
											}
										}
									}
								}
							}
						}
					}					
				}
				// Commits the whole remembered array, including attacks after the first, whether
				// or not any feature was applied.
				DeclareAttacksCard.commitAttacks(app, attacks);
			} else {
				CreatureTrigger_Attack.attack(app, attacker);
			}
		}
		
		protected void trigger(AbstractCreatureInPlay[] sourceCreatures) {
			final AbstractApp app = accessApp();
			final AbstractCreatureInPlay attacker = sourceCreatures[0];
			
			lastAttack(app, attacker);
		}
	}
	
	public static class CreatureTrigger_Skill extends CreatureTrigger_Abstract {
		public CreatureTrigger_Skill(AbstractApp app) {
			super("Skill", CommonHotKeys.Creature.SKILL, app);
		}
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			AbstractApp app = accessApp();
			app.demandDecision(new DecisionVC_ChooseSkill(app, targetedCreatures[0]));
		}
	}

	public static class CreatureTrigger_ChooseFeature extends CreatureTrigger_Abstract {
		public CreatureTrigger_ChooseFeature(AbstractApp app) {
			super("Abilities", CommonHotKeys.Creature.FEATURE, app);
		}
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			AbstractApp app = accessApp();
			app.demandDecision(new DecisionVC_ChooseFeature(app, targetedCreatures[0]));
		}
	}
	
	public static class CreatureTrigger_Spell extends CreatureTrigger_Abstract {
		public CreatureTrigger_Spell(AbstractApp app) {
			super("Spell", CommonHotKeys.Creature.SPELL, app);
		}
		protected void trigger(AbstractCreatureInPlay[] sourceCreatures) {
			AbstractApp app = accessApp();
			
			// Spell refuses a creature not actionable by the current username by throwing rather
			// than showing a message.
			if(!sourceCreatures[0].isActionable( app.accessUsername() ))
				throw new IllegalStateException("sourceCreatures[ 0 ] not actionable");
			
			app.demandDecision(new DecisionVC_ChooseSpell(app, sourceCreatures[0]));
		}
	}
}
