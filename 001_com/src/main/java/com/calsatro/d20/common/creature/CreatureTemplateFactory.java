package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.creature.attack.CreatureAttack;

import java.util.ArrayList;

/**
 * Builds the creature a Judge starts from when creating one in the library: the defaults of a new
 * creature, the given name, and one attack to edit.
 */
public final class CreatureTemplateFactory {
	private CreatureTemplateFactory() {
	}

	public static CreatureTemplate create(String name) {
		CreatureTemplate template = new CreatureTemplate();
		template.setName(name);
		// One attack named "Attack" is provided, so the editor has an attack to start from; its
		// other fields keep the defaults.
		CreatureAttack attack = new CreatureAttack();
		attack.setName("Attack");
		ArrayList<CreatureAttack> attacks = new ArrayList<>();
		attacks.add(attack);
		template.setAttacks(attacks);
		return template;
	}
}
