/*
 * Shows and carries over the template's module name as a labeled row. A null or whitespace-only
 * name becomes null, so the row is not relevant.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableModuleName extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "Module";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return blankToNull(template.getModuleName());
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setModuleName(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
