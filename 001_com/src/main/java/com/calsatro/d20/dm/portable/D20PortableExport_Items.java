/*
 * Gathers the image IDs of item templates found on maps, on creature templates and among feature
 * triggers, and hands them to the inherited addIDs under the "ITEM" category. Each public entry
 * point reduces its input to item templates and then either goes through addItems or calls addIDs
 * itself. A HashSet collapses repeated image IDs within one call, so each addIDs call receives
 * every distinct ID once.
 */
package com.calsatro.d20.dm.portable;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.res.server.CategoryExportEntities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class D20PortableExport_Items extends CategoryExportEntities {

	public D20PortableExport_Items() {
		super("ITEM");
	}

	/**
	 * Map-level items are pooled across all maps and sent in one addItems call after the loop.
	 * Each creature's template items are sent as soon as that creature is reached.
	 */
	public void addMapItems(List maps) {
		List items = new ArrayList();
		for (Iterator i = maps.iterator(); i.hasNext();) {
			GenericMapModel map = (GenericMapModel) i.next();

			// Items
			items.addAll(map.getItems());

			// Creature Items
			for (Iterator iCreature = map.getCreatures().iterator(); iCreature.hasNext();) {
				AbstractCreatureInPlay creature = (AbstractCreatureInPlay) iCreature.next();
				CreatureTemplate template = creature.getTemplate();
				addCreatureItems(template);
			}
		}
		addItems(items);
	}

	public void addCreatureItems(CreatureTemplate template) {
		addItems(template.getItems().accessItems());
	}

	/**
	 * Only triggers that are also ItemTemplate instances contribute an image ID; all others are
	 * skipped without error.
	 */
	public void addFeatureTriggerImages(List<FeatureTrigger> templates) {
		Set ids = new HashSet();
		for (Iterator i = templates.iterator(); i.hasNext();) {
			Object next = i.next();
			ItemTemplate template = null;
			if (next instanceof ItemTemplate)
				template = (ItemTemplate) next;

			if (template != null)
				ids.add(new Short(template.accessImageID()));
		}
		addIDs(ids);
	}

	private void addItems(Collection items) {
		Set ids = new HashSet();
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object next = i.next();
			ItemTemplate template = null;
			// In-play items are unwrapped to their template. Any other element is cast directly,
			// so an element that is not an ItemTemplate throws ClassCastException.
			if (next instanceof PublicItemInPlay)
				template = ((PublicItemInPlay) next).accessItem();
			else
				template = (ItemTemplate) next;

			ids.add(new Short(template.accessImageID()));
		}

		addIDs(ids);
	}

}
