/*
 * Shows and carries over a template's speeds as one labeled row listing each speed type with its
 * actual speed.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureSpeeds;
import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableSpeed extends MergeableLabeledValue<CreatureSpeeds> {

	@Override
	protected String peekLabelText() {
		return "Speed";
	}

	@Override
	protected String formatValue(CreatureSpeeds data) {
		// Each speed type with its value, the current one first
		StringBuilder text = new StringBuilder();
		String current = data.getCurrentSpeedType();
		if (null != current)
			text.append(current).append(' ').append(data.accessActualSpeed(current));
		for (String type : data.getMapSpeed().keySet())
			if (!type.equals(current) && data.accessActualSpeed(type) > 0)
				text.append(text.length() > 0 ? ", " : "").append(type).append(' ').append(data.accessActualSpeed(type));
		return text.toString();
	}

	@Override
	CreatureSpeeds peekData(CreatureTemplate template) {
		return template.getSpeeds();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureSpeeds data) {
		template.setSpeeds(data);
	}
}
