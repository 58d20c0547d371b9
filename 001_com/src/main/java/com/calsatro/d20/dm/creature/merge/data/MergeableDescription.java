/*
 * Shows and carries over a template's description as a labeled row. blankToNull makes a null or
 * whitespace-only description absent, so the row is then not relevant.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableDescription extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "Description";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return blankToNull(template.getDescription());
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setDescription(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
