/*
 * Exports the product's creatures through ExportStoredRefLogic. The blueprint's creature IDs pick
 * stored creatures, and each is zipped as "name_i.d20_ctr" under "creature", e.g.
 * "Goblin_0.d20_ctr". The images each creature uses go into that same file.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.creature.Console_CreatureLibrary;
import com.calsatro.res.server.ResExportables;

import java.util.List;

final class ExportStoredCreatureLogic extends ExportStoredRefLogic<CreatureTemplate, StoredCreatureTemplateReference> {

	ExportStoredCreatureLogic() {
		super("Creature", "d20_ctr", "creature");
	}

	@Override
	protected List<StoredCreatureTemplateReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception {
		// IDs no longer in the library are dropped here, so the index in each file name counts
		// only the creatures found.
		return LibraryProductAssetVC.readReferences(dm.accessStoredCreatures(), blueprint.getCreatures());
	}

	@Override
	protected String deriveName(CreatureTemplate item) {
		return item.getName();
	}

	@Override
	protected void populateExportables(List<CreatureTemplate> items, ResExportables exportables) {
		Console_CreatureLibrary.populateExportablesForCreature(items, exportables);
	}
}
