/*
 * Supplies the creature-specific parts of a library asset picker. These are the type label; the
 * name, module and CR of each stored creature reference; the full list from the DM; and the
 * mapping to and from the blueprint's creature IDs. Each resolver loads the referenced template
 * and falls back to "unknown" on any exception, so one unreadable entry does not stop the list
 * from showing.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.List;

/**
 * The product's Creatures, from the Judge's library.
 */
public class CreatureLibraryProductAssetVC extends LibraryProductAssetVC<CreatureTemplate, StoredCreatureTemplateReference> {

	@Override
	protected String peekType() {
		return "Creature";
	}

	@Override
	protected String resolveName(StoredCreatureTemplateReference item) {
		try {
			return item.accessObject().getName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveModule(StoredCreatureTemplateReference item) {
		try {
			return item.accessObject().getModuleName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveCR(StoredCreatureTemplateReference item) {
		try {
			return item.accessObject().getCR();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected List<StoredCreatureTemplateReference> allItems(DM dm) throws UserVisibleException {
		return dm.accessStoredCreatures();
	}

	@Override
	protected List<StoredCreatureTemplateReference> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
		// The blueprint's saved creature IDs are matched against the DM's stored creatures by
		// readReferences.
		return readReferences(dm.accessStoredCreatures(), blueprint.getCreatures());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint, List<Short> ids) {
		// The IDs are stored as given, replacing the blueprint's previous creatures.
		blueprint.setCreatures(ids);
	}
}
