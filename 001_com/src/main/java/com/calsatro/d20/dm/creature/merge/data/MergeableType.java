/*
 * Shows and carries over the creature type and subtype as a two-string array.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableType extends MergeableLabeledValue<String[]> {

	@Override
	protected String peekLabelText() {
		return "Type";
	}

	@Override
	protected String formatValue(String[] data) {
		// The subtype goes in parentheses only when it is not blank; e.g. {Undead, Incorporeal}
		// shows Undead (Incorporeal).
		return null != blankToNull(data[1]) ? data[0] + " (" + data[1] + ')' : data[0];
	}

	@Override
	String[] peekData(CreatureTemplate template) {
		String type = blankToNull(template.getType());
		// A blank type hides the row even when a subtype is set.
		return null == type ? null : new String[] { type, template.getSubType() };
	}

	@Override
	void pokeData(CreatureTemplate template, String[] data) {
		template.setType(data[0]);
		template.setSubType(data[1]);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
