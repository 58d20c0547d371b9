package com.calsatro.d20.common.creature.attack;

/**
 * Builds an attack style from its name (as declareName gives it).
 */
public final class CreatureAttackStyleFactory {
	/**
	 * This order sets the order of NAMES; these instances are only used for lookup and are never
	 * returned.
	 */
	private static final CreatureAttackStyle[] STYLES = { new CreatureAttackStyle_1Hand(), new CreatureAttackStyle_2Hand(),
			new CreatureAttackStyle_OffHand(), new CreatureAttackStyle_Thrown(), new CreatureAttackStyle_Bow(),
			new CreatureAttackStyle_Crossbow(), new CreatureAttackStyle_Bullet(), new CreatureAttackStyle_Ray(),
			new CreatureAttackStyle_Touch() };

	public static final String[] NAMES;

	static {
		NAMES = new String[STYLES.length];
		for (int i = 0; i < STYLES.length; i++)
			NAMES[i] = STYLES[i].declareName();
	}

	private CreatureAttackStyleFactory() {
	}

	/**
	 * A fresh style of the given name, whatever its case; an unknown name gives the one-hand style.
	 */
	public static CreatureAttackStyle get(String name) {
		for (CreatureAttackStyle style : STYLES)
			if (style.declareName().equalsIgnoreCase(name)) {
				try {
					// Each call gives a new instance, which needs a no-argument constructor in
					// every style.
					return style.getClass().getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot build attack style " + name, e);
				}
			}
		// Unknown and null names both fall back to one hand.
		return new CreatureAttackStyle_1Hand();
	}
}
