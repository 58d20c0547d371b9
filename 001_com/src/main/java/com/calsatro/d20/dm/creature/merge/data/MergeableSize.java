/*
 * Shows and carries over the template's size byte as a labeled row.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableSize extends MergeableLabeledValue<Byte> {

	@Override
	protected String peekLabelText() {
		return "Size";
	}

	@Override
	protected String formatValue(Byte data) {
		// The size's name when the rules know it, else its number
		try {
			// Asks the rules for the size name by method name. If that call throws, or its result
			// is not a String, the number is shown instead.
			return (String) Rules.getInstance().invokeMethod("Rules.Size.getName", data);
		} catch (Exception e) {
			return data.toString();
		}
	}

	@Override
	Byte peekData(CreatureTemplate template) {
		return template.getSize();
	}

	@Override
	void pokeData(CreatureTemplate template, Byte data) {
		template.setSize(data);
	}
}
