/*
 * Merges a creature's classes as one object: rows show one class each as its name and level, e.g.
 * "Fighter 3", while reading and writing swap the whole class holder. With no classes there are no
 * rows, so the base class reports the data as not relevant.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Classes;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;

import java.util.List;

import javax.swing.JComponent;

final class MergeableClasses extends MergeableBox<CreatureTemplate_Classes, GenericCreatureClass> {

	@Override
	public String peekTitle() {
		return "Classes";
	}

	@Override
	protected List<GenericCreatureClass> buildRows(CreatureTemplate_Classes data) {
		// Only reached with non-null data, since the base class's updateContent checks for null
		// before building rows.
		return data.accessClasses();
	}

	@Override
	protected JComponent buildRow(GenericCreatureClass creatureClass) {
		return buildValueRow(creatureClass.getName() + ' ' + creatureClass.getLevel(), creatureClass);
	}

	@Override
	CreatureTemplate_Classes peekData(CreatureTemplate template) {
		return template.getClasses();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureTemplate_Classes data) {
		template.setClasses(data);
	}
}
