/*
 * Makes a table tab of the product's Handouts. Every stored handout of the DM is offered. The
 * blueprint's handout IDs are read back to references in the blueprint's order, and the chosen
 * references' IDs are stored with setHandouts. The table shows name and module, with an empty CR
 * column.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.handout.HandoutTemplate;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.List;

/**
 * The product's Handouts, from the Judge's library.
 */
public class HandoutLibraryProductAssetVC extends LibraryProductAssetVC<HandoutTemplate, StoredHandoutReference> {

	@Override
	protected String peekType() {
		return "Handout";
	}

	@Override
	protected String resolveName(StoredHandoutReference item) {
		try {
			// A handout that fails to load shows "unknown" rather than breaking the table, and the
			// module column does the same.
			return item.accessObject().getName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveModule(StoredHandoutReference item) {
		try {
			return item.accessObject().getModule();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveCR(StoredHandoutReference item) {
		return null;
	}

	@Override
	protected List<StoredHandoutReference> allItems(DM dm) throws UserVisibleException {
		return dm.accessStoredHandouts();
	}

	@Override
	protected List<StoredHandoutReference> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
		// Handout IDs missing from the library are dropped, in the order the blueprint lists them.
		return readReferences(dm.accessStoredHandouts(), blueprint.getHandouts());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint, List<Short> ids) {
		blueprint.setHandouts(ids);
	}
}
