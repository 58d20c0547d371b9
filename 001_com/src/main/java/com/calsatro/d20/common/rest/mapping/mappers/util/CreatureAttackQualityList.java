/*
 * Holds one shared instance of each of 29 named attack quality classes in a single public array,
 * so code can walk the whole set of qualities at once. The base CreatureAttackQuality type is
 * imported only as the element type and has no entry of its own. The class has no state besides
 * this constant and cannot be instantiated.
 */
package com.calsatro.d20.common.rest.mapping.mappers.util;

import com.calsatro.d20.common.creature.attack.CreatureAttackQuality;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Acid;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Admantine;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Arcane;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Bash;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Burst;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Chaotic;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Cold;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Cold_Iron;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Critical;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Dash;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Electricity;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Epic;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Evil;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Fire;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Force;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Good;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Healing;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Lawful;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Magic;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Mithral;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Necrotic;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Nonlethal;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Pierce;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Psychic;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Radiant;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Silver;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Slash;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Sneak;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality_Thunder;

/**
 * Every attack quality the program knows by name (all but the generic one), offered to the
 * creature editor's quality choice.
 */
public final class CreatureAttackQualityList {

	/**
	 * The array is built once, when the class is first initialized. Every reader shares the same
	 * objects, so a quality taken from here is the same instance each time. The order is fixed as
	 * written: Bash, Pierce and Slash come first and Arcane comes last, and anything built by
	 * walking the array in order shows the qualities in that order. A quality class that is not
	 * listed here is not part of this set, so adding one means adding its import and one element
	 * in this array.
	 */
	public static final CreatureAttackQuality[] QUALITIES = {
			new CreatureAttackQuality_Bash(),
			new CreatureAttackQuality_Pierce(),
			new CreatureAttackQuality_Slash(),
			new CreatureAttackQuality_Admantine(),
			new CreatureAttackQuality_Cold_Iron(),
			new CreatureAttackQuality_Silver(),
			new CreatureAttackQuality_Nonlethal(),
			new CreatureAttackQuality_Burst(),
			new CreatureAttackQuality_Mithral(),
			new CreatureAttackQuality_Acid(),
			new CreatureAttackQuality_Cold(),
			new CreatureAttackQuality_Fire(),
			new CreatureAttackQuality_Electricity(),
			new CreatureAttackQuality_Sneak(),
			new CreatureAttackQuality_Critical(),
			new CreatureAttackQuality_Lawful(),
			new CreatureAttackQuality_Chaotic(),
			new CreatureAttackQuality_Good(),
			new CreatureAttackQuality_Evil(),
			new CreatureAttackQuality_Psychic(),
			new CreatureAttackQuality_Radiant(),
			new CreatureAttackQuality_Necrotic(),
			new CreatureAttackQuality_Force(),
			new CreatureAttackQuality_Thunder(),
			new CreatureAttackQuality_Magic(),
			new CreatureAttackQuality_Dash(),
			new CreatureAttackQuality_Healing(),
			new CreatureAttackQuality_Epic(),
			new CreatureAttackQuality_Arcane(),
	};

	/**
	 * The private constructor stops instantiation, so the class is used only through its constant.
	 */
	private CreatureAttackQualityList() {
	}
}
