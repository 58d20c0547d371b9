package com.calsatro.d20.common.game.effect;

/**
 * The bonus types of effect modifiers. Untyped, circumstance and dodge bonuses stack; of any other
 * type only the largest counts. Types 19 to 21 are the custom defenses.
 */
public interface EffectConstants {
	int TYPE_UNNAMED = 0;
	int TYPE_ALCHEMICAL = 1;
	int TYPE_ARMOR = 2;
	int TYPE_CIRCUMSTANCE = 3;
	int TYPE_COMPETENCE = 4;
	int TYPE_DEFLECTION = 5;
	int TYPE_DODGE = 6;
	int TYPE_ENHANCEMENT = 7;
	int TYPE_INHERENT = 8;
	int TYPE_INSIGHT = 9;
	int TYPE_LUCK = 10;
	int TYPE_MORALE = 11;
	int TYPE_NATURAL_ARMOR = 12;
	int TYPE_PROFANE = 13;
	int TYPE_RACIAL = 14;
	int TYPE_RESISTANCE = 15;
	int TYPE_SACRED = 16;
	int TYPE_SHIELD = 17;
	int TYPE_SIZE = 18;
	/**
	 * The custom types are numbered from 0 here, but TYPE_NAMES names them from 1.
	 */
	int TYPE_CUSTOM_0 = 19;
	int TYPE_CUSTOM_1 = 20;
	int TYPE_CUSTOM_2 = 21;

	/**
	 * Indexed by type value, so this order must follow the constants above. formatEffectType
	 * relies on it.
	 */
	String[] TYPE_NAMES = { "Unnamed", "Alchemical", "Armor", "Circumstance", "Competence", "Deflection", "Dodge",
			"Enhancement", "Inherent", "Insight", "Luck", "Morale", "Natural Armor", "Profane", "Racial", "Resistance",
			"Sacred", "Shield", "Size", "Custom 1", "Custom 2", "Custom 3" };
}
