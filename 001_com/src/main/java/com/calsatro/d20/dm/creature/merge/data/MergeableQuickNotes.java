/*
 * Shows and carries over the template's quick notes as a labeled row. Null or whitespace-only text
 * becomes null, so the row is not relevant.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableQuickNotes extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "Quick Notes";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return blankToNull(template.getQuickNotes());
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setQuickNotes(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
