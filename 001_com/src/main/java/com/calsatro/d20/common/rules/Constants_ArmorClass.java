package com.calsatro.d20.common.rules;

/**
 * The slots of a creature's armor class array.
 */
public interface Constants_ArmorClass {
	/**
	 * These are indices 0 to 5 into the array, so their values fix its layout.
	 */
	byte AC_NATURAL = 0;
	byte AC_ARMOR = 1;
	byte AC_SHIELD = 2;
	byte AC_DEFLECTION = 3;
	byte AC_UNNAMED = 4;
	byte AC_DODGE = 5;
}
