/*
 * Shows and carries over the template's GM quick notes as a labeled row. A null or whitespace-only
 * value becomes null, so the row is not relevant.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableGMQuickNotes extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "GM Quick Notes";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return blankToNull(template.getGMQuickNotes());
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setGMQuickNotes(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
