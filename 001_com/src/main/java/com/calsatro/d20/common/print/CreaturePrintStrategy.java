package com.calsatro.d20.common.print;

import com.calsatro.d20.common.creature.CreatureTemplate;

/**
 * Fills one placeholder of the printed creature sheet (e.g. "${NAME}") from a creature.
 */
public interface CreaturePrintStrategy {
	/**
	 * The placeholder as it stands in the sheet, e.g. "${HP}".
	 */
	String defineKey();

	/**
	 * The HTML that replaces the placeholder for the creature.
	 */
	String resolve(CreatureTemplate template);
}
