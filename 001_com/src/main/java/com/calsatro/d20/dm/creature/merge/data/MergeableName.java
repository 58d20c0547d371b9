/*
 * Shows and carries over the template's name as a labeled row. Only a null name hides it, since
 * blank text is not filtered here.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableName extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "Name";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return template.getName();
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setName(data);
	}
}
