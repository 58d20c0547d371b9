/*
 * Shows and carries over the template's status list as one labeled row, with its entries joined by
 * commas.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

import java.util.ArrayList;

final class MergeableStatus extends MergeableLabeledValue<ArrayList<String>> {

	@Override
	protected String peekLabelText() {
		return "Status";
	}

	@Override
	protected String formatValue(ArrayList<String> data) {
		return String.join(", ", data);
	}

	@Override
	ArrayList<String> peekData(CreatureTemplate template) {
		ArrayList<String> status = template.getStatus();
		// A null or empty list gives null and hides the row; e.g. [Prone, Stunned] shows Prone,
		// Stunned.
		return null != status && !status.isEmpty() ? status : null;
	}

	@Override
	void pokeData(CreatureTemplate template, ArrayList<String> data) {
		template.setStatus(data);
	}
}
