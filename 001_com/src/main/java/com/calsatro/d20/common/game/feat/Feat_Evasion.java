package com.calsatro.d20.common.game.feat;

/**
 * Evasion: a made save of the evasion save type (Reflex) against an effect that does half damage on
 * a save takes none. Improved Evasion also takes only half on a failed save.
 */
public final class Feat_Evasion extends GenericFeat {
	private static final long serialVersionUID = 6618307591218312342L;

	public static final String EVASION = "Evasion";
	public static final String IMPROVED_EVASION = "Improved Evasion";

	public Feat_Evasion() {
		this(EVASION);
	}

	public Feat_Evasion(String name) {
		super(name);
	}

	public boolean isImproved() {
		// Improved only when the name is "Improved Evasion", case aside. The no-argument
		// constructor gives plain Evasion.
		return IMPROVED_EVASION.equalsIgnoreCase(getName());
	}
}
