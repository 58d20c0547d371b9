/*
 * Shows a template's special abilities as a titled block: one row per ability with its uses, and a
 * tooltip from the ability. The merge may keep, overwrite or merge them by name.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Abilities;
import com.calsatro.d20.common.creature.SpecialAbility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

final class MergeableSpecial extends MergeableBox<CreatureTemplate_Abilities, SpecialAbility> {

	@Override
	public String peekTitle() {
		return "Special Abilities";
	}

	@Override
	protected List<SpecialAbility> buildRows(CreatureTemplate_Abilities data) {
		return data.getAbilities();
	}

	@Override
	protected JComponent buildRow(SpecialAbility ability) {
		return buildValueRow(ability.getName() + " (" + ability.formatUses() + ')', ability);
	}

	@Override
	protected String formatValueTooltip(SpecialAbility ability) {
		return ability.formatTooltip();
	}

	@Override
	CreatureTemplate_Abilities peekData(CreatureTemplate template) {
		return template.getSpecialAbilities();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureTemplate_Abilities data) {
		template.setSpecialAbilities(data);
	}

	@Override
	MergeOp[] supportedOps() {
		return CAN_MERGE;
	}

	/**
	 * Incoming abilities first, then the existing ones no incoming ability of the same name
	 * replaces.
	 */
	@Override
	CreatureTemplate_Abilities merge(CreatureTemplate_Abilities incoming, CreatureTemplate_Abilities existing) {
		// E.g. existing [Bite, Gaze] and incoming [Gaze', Roar] give [Gaze', Roar, Bite]. Names
		// compare with equals, so case matters.
		ArrayList<SpecialAbility> merged = new ArrayList<SpecialAbility>(incoming.getAbilities());
		for (SpecialAbility existingAbility : existing.getAbilities()) {
			boolean replaced = false;
			// Each existing ability is checked against every incoming one. Two existing abilities
			// of the same name are both kept when incoming has no such name.
			for (SpecialAbility incomingAbility : incoming.getAbilities())
				if (incomingAbility.getName().equals(existingAbility.getName()))
					replaced = true;
			if (!replaced)
				merged.add(existingAbility);
		}
		// The result is a new CreatureTemplate_Abilities, so setAbilities is never called on
		// either input.
		CreatureTemplate_Abilities abilities = new CreatureTemplate_Abilities();
		abilities.setAbilities(merged);
		return abilities;
	}
}
