package com.calsatro.d20.common.creature.attack;

import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureDamageReduction;
import com.calsatro.d20.common.creature.CreatureElementalResistance;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.target.Target_Abstract;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Storage for details about a given source of damage.
 */
public final class CreatureAttackDamage implements Serializable {
	//region [Members]=================================================================================================

	private static final long serialVersionUID = 2310301705527904181L;

	private Dice _dice;
	private ValueOrExpression equation;

	private java.util.LinkedHashSet<String> attackQualities = new java.util.LinkedHashSet<String>();

	private int _naturalDamage, _reducedByDR, _reducedByER, _finalDamage;
	private boolean _isEnabled;

	//endregion

	//region Constructor=================================================================================================

	/**
	 * Default constructor.
	 */
	public CreatureAttackDamage() {
		super();
		_dice = new Dice(1, 6);
		_naturalDamage = 0;
		_finalDamage = 0;
		_reducedByDR = 0;
		_reducedByER = 0;
		_isEnabled = true;
		equation = new ValueOrExpression();
	}


	//endregion
	
	
	//region Getters and Setters=================================================================================================
	
	public List<String> getQualitiesAsStrings() {
		// Returns a copy, so callers can reorder or edit the list without touching the stored
		// qualities.
		return new ArrayList<String>(this.attackQualities);
	}

	public void assignFinalDamage(final int damage) {
		_finalDamage = damage;
	}
	
	public int accessFinalDamage() {
		return _finalDamage;
	}
	
	public void assignEnabled(final boolean enabled) {
		_isEnabled = enabled;
	}
	
	public boolean isEnabled() {
		return _isEnabled;
	}
	
	public void setDice(final Dice dice) {
		_dice = dice;
	}
	
	public Dice getDice() {
		return _dice;
	}

	/**
	 * Looks up whether the primary quality assigned to the damage is a burst quality.
	 * 
	 * @return True IF the quality assigned to the damage is a burst quality in the ATTACK_QUALITIES listing.
	 */
	public boolean isBurstQuality() {
		for (Iterator<String> itr = attackQualities.iterator(); itr.hasNext();) {
			String next = itr.next();
			try {
				// Only the first quality that the rules lookup answers for decides the result; one
				// that throws is logged and the next quality is tried.
				return (Boolean) Rules.getInstance().invokeMethod("Rules.ATTACK_QUALITIES.isBurst", next);
			} catch (Exception e) {
				LoggingManager.getInstance().warn(CreatureAttackDamage.class, e.getMessage());
			}
		}
		// Also the answer when there are no qualities or every lookup failed.
		return false;
	}

	/**
	 * Looks up whether the primary quality assigned to the damage is physical.
	 *
	 * @return True IF the quality assigned to the damage is physical in the ATTACK_QUALITIES listing.
	 */
	public boolean isPhysical() {
		for (Iterator<String> itr = attackQualities.iterator(); itr.hasNext();) {
			String next = itr.next();
			try {
				// Same first-answer rule as isBurstQuality: the earliest quality that resolves
				// decides whether the damage is physical.
				return (Boolean) Rules.getInstance().invokeMethod("Rules.ATTACK_QUALITIES.isPhysical", next);
			} catch (Exception e) {
				LoggingManager.getInstance().warn(CreatureAttackDamage.class, e.getMessage());
			}
		}
		return false;
	}


	//endregion

	//region Actions=================================================================================================

	/**
	 * Rolls raw damage based on the attack information.
	 * 
	 * @param rcAttack
	 * @return The normal damage, plus any bonus damage via crits.
	 */
	public int rollRawDamage(ResolvedCreatureAttack rcAttack) {
		boolean noDamage = false;

		DeclaredCreatureAttack dcAttack = rcAttack.getAttack();
		CreatureAttack cAttack = dcAttack.getAttack();

		// Base roll; the crit extras below are added on top of it before any reduction.
		_naturalDamage = _dice.simpleRoll();

		boolean isCrit = rcAttack.isCrit();
		int critMultiplier = cAttack.getCritMultiplier();

		StringBuffer msg = new StringBuffer("Rolling damage for ");
		msg.append(dcAttack.formatName()).append(" = ").append(_naturalDamage).append('.');
		// Damage marked as crit-only yields nothing on a normal hit, and returns before the
		// logging, DR, ER and minimum-of-1 steps.
		if (!isCrit && (this.hasQuality("Critical") || this.hasQuality("critical"))) {
			msg = new StringBuffer(" ");	
			_naturalDamage = 0;
			noDamage=true;
			return _naturalDamage;
		}
		int additionalDamage = 0;
		if (isCrit && hasQuality("ct_dice")) {
			// Rolls the same dice again without the modifier, so a 2d6+3 crit adds a fresh 2d6.
			Dice d=new Dice(_dice.getNum(),_dice.getSides(),0);
			additionalDamage =d.simpleRoll();
			msg.append(additionalDamage);
			_naturalDamage += additionalDamage;
		} else if (isCrit && isPhysical() && !this.hasQuality("Sneak") && !this.hasQuality("Critical") && !this.hasQuality("critical")) {
			msg.append("  Additional damage: ");
			if (critMultiplier == 1) {		// a multiplier of 1 adds the maximum dice damage
				// Example: 2d6+3 with multiplier 1 adds 2*6+3 = 15.
				additionalDamage = (_dice.getNum() * _dice.getSides()) + _dice.getMod();
				msg.append(additionalDamage);
				_naturalDamage += additionalDamage;
			} else {
				// A multiplier of n adds n-1 extra rolls of the full dice, modifier included; x3
				// adds two rolls.
				for (int i = 1; i < critMultiplier; i++) {
					if (i != 1)
						msg.append(", ");

					additionalDamage = _dice.simpleRoll();
					msg.append(additionalDamage);

					_naturalDamage += additionalDamage;
				}
			}
		} else if (isCrit && this.hasQuality("Burst") && this.isBurstQuality()) {
			msg.append("  Additional damage: ");

			// Burst crits add 1d10 per extra multiplier step instead of rerolling the weapon dice.
			Dice d = new Dice(1, 10, 0);
			if (critMultiplier == 1) {
				additionalDamage = Dice.roll(d);
				msg.append(additionalDamage);

				_naturalDamage += additionalDamage;
			} else {
				for (int i = 1; i < critMultiplier; i++) {
					if (i != 1)
						msg.append(", ");

					additionalDamage = Dice.roll(d);
					msg.append(additionalDamage);

					_naturalDamage += additionalDamage;
				}
			}
		}

		LoggingManager.info(CreatureAttackDamage.class, msg.toString());

		// Damage is never negative, and always at least 1 if the attack was successful.
		if (_naturalDamage < 1) {
			// A 0-sided die means no damage dice, so the total stays 0 rather than being raised to
			// the minimum of 1.
			if (_dice.getSides() == 0 || noDamage)
				_naturalDamage = 0;
			else
				_naturalDamage = 1;
		}

		Target_Abstract target = dcAttack.getTarget();

		// Apply DR and ER
		if (_naturalDamage > 0) {
			int pureDamage = _naturalDamage;
			// DR is applied before ER, and each reduction is measured against the value left by
			// the step before it.
			_naturalDamage = (new CreatureDamageReduction()).applyDamageReduction(this, target, _naturalDamage);
			if (pureDamage != _naturalDamage) {
				// Only written when DR changed the value; otherwise the field keeps any earlier
				// value, since nothing here resets it.
				_reducedByDR = pureDamage - _naturalDamage;
				pureDamage = _naturalDamage;
			}

			_naturalDamage = CreatureElementalResistance.applyElementalResistance(this, target, _naturalDamage);
			if (pureDamage != _naturalDamage) {
				_reducedByER = pureDamage - _naturalDamage;
			}
		}

		_finalDamage = _naturalDamage;
		// After this, raw damage again holds the pre-reduction total: final plus both reductions.
		_naturalDamage += _reducedByDR + _reducedByER;

		return _finalDamage;
	}

	/**
	 * Accesses the raw damage for the attack.
	 */
	public int getRawDamage() {
		return _naturalDamage;
	}


	/**
	 * Does this damage have a given quality.
	 * 
	 * @param quality
	 */
	public boolean hasQuality(final String quality) {
		return attackQualities.contains(quality);
	}

	/**
	 * Add a given quality to this damage.
	 * 
	 * @param quality
	 */
	public void addQuality(final String quality) {
		// Stored lowercased, while hasQuality compares the argument exactly, so mixed-case lookups
		// such as "Critical" only match if the set was filled some other way.
		attackQualities.add(quality.toLowerCase());
	}

	/**
	 * Remove a given quality from this damage.
	 * 
	 * @param quality
	 */
	public void removeQuality(final String quality) {
		attackQualities.remove(quality.toLowerCase());
	}

	public LinkedHashSet<String> getAttackQualities() {
		// Returns the live set; changes made by callers alter this damage directly.
		return attackQualities;
	}

	public String formatDescription() {
		StringBuffer desc = new StringBuffer(_dice.toString());
		desc.append(" ").append(this.formatQualities());

		return desc.toString();
	}

	public String formatQualities() {
		StringBuilder msg = new StringBuilder();
		int i = 0;
		for (Iterator<String> itr = attackQualities.iterator(); itr.hasNext();) {
			String quality = itr.next();
			
			// Hide secondary qualities used during resolution.
			if (quality.substring(0, 3).toLowerCase().equals("ct_"))
				continue;
			
			if (i != 0)
				msg.append(" and ");


			msg.append(quality);

			i++;
		}

		return msg.toString();
	}

	/**
	 * @return - ValueOrExpression set for this attack
	 */
	public ValueOrExpression getEquation() {
		return equation;
	}

	/**
	 * @param equation ValueOrExpression to be set for this attack
	 */
	public void setEquation(ValueOrExpression equation) {
		this.equation = equation;
	}

	@Override
	public String toString() {
		return this.formatDescription();
	}

	//endregion

	//region Big Methods=================================================================================================

	/**
	 * A human-readable representation of the damage array.
	 * 
	 * @param damageArray
	 */
	public static String formatDamageDescription(final Collection<CreatureAttackDamage> damageArray) {
		StringBuffer desc = new StringBuffer();

		for (Iterator<CreatureAttackDamage> i = damageArray.iterator(); i.hasNext();) {
			CreatureAttackDamage damage = i.next();
			desc.append(damage.formatDescription());

			if (i.hasNext()) {
				desc.append(" plus ");
			}
		}

		return desc.toString();
	}

	//endregion

	/**
	 * Creates a deep copy of this attack damage.
	 */
	public CreatureAttackDamage makeCopy() {
		// The copy includes the rolled and reduced totals, not only the dice and qualities.
		return (CreatureAttackDamage) ObjectLibrary.deepCloneUsingSerialization(this);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CreatureAttackDamage) {
			CreatureAttackDamage other = (CreatureAttackDamage) o;
			// The equation field takes no part in equality.
			return _dice.equals(other._dice)
					&& _finalDamage == other._finalDamage
					&& _isEnabled == other._isEnabled
					&& _naturalDamage == other._naturalDamage
					&& attackQualities.equals(other.attackQualities)
					&& _reducedByDR == other._reducedByDR
					&& _reducedByER == other._reducedByER;
		} else {
			return false;
		}
	}


	@Deprecated
	public void setAttackQualities(java.util.LinkedHashSet<String> attackQualities) {
		// Stores the given set itself, not a copy.
		this.attackQualities = attackQualities;
	}
}
