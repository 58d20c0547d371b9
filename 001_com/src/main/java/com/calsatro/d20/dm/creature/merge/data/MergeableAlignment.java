/*
 * Merges the alignment text, reading a blank alignment as missing so an automatic merge keeps the
 * target's instead of clearing it.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableAlignment extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "Alignment";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return blankToNull(template.getAlignment());
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setAlignment(data);
	}

	/**
	 * Null, "" and "  " give null; other text is returned untrimmed, so " LG" stays " LG".
	 */
	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
