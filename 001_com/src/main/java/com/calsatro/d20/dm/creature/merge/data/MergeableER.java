/*
 * Shows and carries over the template's elemental resistance as one labeled row, shown through its
 * formatER text.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureElementalResistance;
import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableER extends MergeableLabeledValue<CreatureElementalResistance> {

	@Override
	protected String peekLabelText() {
		return "ER";
	}

	@Override
	protected String formatValue(CreatureElementalResistance data) {
		return data.formatER();
	}

	@Override
	CreatureElementalResistance peekData(CreatureTemplate template) {
		CreatureElementalResistance er = template.getER();
		// Counts as absent, and the row as not relevant, when there is no ER or its formatted text
		// is blank.
		return null != er && null != blankToNull(er.formatER()) ? er : null;
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureElementalResistance data) {
		template.setER(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
