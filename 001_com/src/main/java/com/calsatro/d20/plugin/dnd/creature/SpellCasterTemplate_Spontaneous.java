/*
 * Template for spontaneous spell casters; it adds no decoding of its own and only spawns
 * SpellCaster_Spontaneous capabilities.
 */
package com.calsatro.d20.plugin.dnd.creature;

import com.calsatro.d20.common.creature.capability.CreatureCapabilityTemplate_SpellCaster;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;

public class SpellCasterTemplate_Spontaneous extends CreatureCapabilityTemplate_SpellCaster {
	@Override
	public CreatureCapability_SpellCaster spawn() {
		return new SpellCaster_Spontaneous();
	}
}
