/*
 * Shows and carries over the template's notes as a labeled row. Null or whitespace-only notes
 * become null, so the row is not relevant.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableNotes extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "Notes";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return blankToNull(template.getNotes());
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setNotes(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
