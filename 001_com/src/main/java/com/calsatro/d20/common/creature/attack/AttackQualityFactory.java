/*
 * Turns a quality name into a new CreatureAttackQuality object by matching the name against a
 * fixed set of known names, ignoring case. Names that match nothing become a generic quality that
 * carries the given text.
 */
package com.calsatro.d20.common.creature.attack;

public class AttackQualityFactory {
	
	public static CreatureAttackQuality get(String quality) {
		
		// Lowercasing lets "Fire", "FIRE" and "fire" all match the same case; a null quality
		// throws a NullPointerException here, before any case is tried.
		switch (quality.toLowerCase()) {
		
			case "bludgeoning": 		return new CreatureAttackQuality_Bash();
			case "piercing": 			return new CreatureAttackQuality_Pierce();
			case "slashing": 			return new CreatureAttackQuality_Slash();
			// Several names share one class: both of these spellings, and also "subdual" and
			// "nonlethal" below.
			case "admantine":			return new CreatureAttackQuality_Admantine();
			case "adamantine":			return new CreatureAttackQuality_Admantine();
			case "cold iron": 			return new CreatureAttackQuality_Cold_Iron();
			case "silver": 				return new CreatureAttackQuality_Silver();
			case "subdual":				return new CreatureAttackQuality_Nonlethal();
			case "nonlethal":			return new CreatureAttackQuality_Nonlethal();
			case "burst":				return new CreatureAttackQuality_Burst();
			case "mithral":				return new CreatureAttackQuality_Mithral();
				
			case "acid":				return new CreatureAttackQuality_Acid();
			case "cold":				return new CreatureAttackQuality_Cold();
			case "fire": 				return new CreatureAttackQuality_Fire();
			case "electricity":			return new CreatureAttackQuality_Electricity();
			case "sneak attack":		return new CreatureAttackQuality_Sneak();
			case "critical":			return new CreatureAttackQuality_Critical();
			case "lawful":				return new CreatureAttackQuality_Lawful();
			case "chaotic":				return new CreatureAttackQuality_Chaotic();
			case "good":				return new CreatureAttackQuality_Good();
			case "evil":				return new CreatureAttackQuality_Evil();

			case "psychic":				return new CreatureAttackQuality_Psychic();
			case "radiant":				return new CreatureAttackQuality_Radiant();
			case "necrotic":			return new CreatureAttackQuality_Necrotic();
			case "force":				return new CreatureAttackQuality_Force();
			case "thunder":				return new CreatureAttackQuality_Thunder();

			case "magic":				return new CreatureAttackQuality_Magic();
			case "dash":				return new CreatureAttackQuality_Dash();
			case "healing":				return new CreatureAttackQuality_Healing();
			case "epic":				return new CreatureAttackQuality_Epic();
			case "arcane":				return new CreatureAttackQuality_Arcane();
		}
		
		// Unmatched names keep the caller's original capitalisation, because the raw quality
		// string is passed in, not the lowercased one. Every call builds a new object, so two
		// calls with the same name never return the same instance.
		return new CreatureAttackQuality_Generic(quality);
	}
}
