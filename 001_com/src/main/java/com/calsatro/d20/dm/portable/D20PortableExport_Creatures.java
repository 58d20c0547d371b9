/*
 * Collects the distinct, non-zero image IDs of creature templates and hands them to the export
 * category named "CTR". The templates come either from a given list or from the creatures placed
 * on maps. Each add method builds its own set and passes it in one addIDs call, so an image shared
 * by several templates counts once per call.
 */
package com.calsatro.d20.dm.portable;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.res.server.CategoryExportEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers the image IDs of creatures for the "CTR" export category; ID 0, the default image, is
 * not exported.
 */
public class D20PortableExport_Creatures extends CategoryExportEntities {

	public D20PortableExport_Creatures() {
		super("CTR");
	}

	public void addCreatures(List<CreatureTemplate> templates) {
		Set<Short> ids = new HashSet<Short>();
		for (CreatureTemplate template : templates)
			if (0 != template.getImageID())
				ids.add(template.getImageID());
		addIDs(ids);
	}

	public void addMapCreatures(List<DMMapModel> maps) {
		Set<Short> ids = new HashSet<Short>();
		// Uses each placed creature's template image, so two creatures of one template add a
		// single ID.
		for (DMMapModel map : maps)
			for (AbstractCreatureInPlay creature : map.getCreatures())
				if (0 != creature.getTemplate().getImageID())
					ids.add(creature.getTemplate().getImageID());
		addIDs(ids);
	}
}
