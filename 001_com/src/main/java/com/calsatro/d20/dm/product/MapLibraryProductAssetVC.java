/*
 * Makes a table tab of the product's Maps. Every stored map of the DM is offered. The blueprint's
 * map IDs are read back to references in the blueprint's order, and the chosen references' IDs are
 * stored with setMaps. The table shows name and module name, with an empty CR column.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.List;

/**
 * The product's Maps, from the Judge's library.
 */
public class MapLibraryProductAssetVC extends LibraryProductAssetVC<DMMapModel, StoredMapReference> {

	@Override
	protected String peekType() {
		return "Map";
	}

	@Override
	protected String resolveName(StoredMapReference item) {
		// A map that fails to load shows "unknown" so one bad entry does not break the table;
		// resolveModule does the same.
		try {
			return item.accessObject().getName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveModule(StoredMapReference item) {
		try {
			return item.accessObject().getModuleName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveCR(StoredMapReference item) {
		return null;
	}

	@Override
	protected List<StoredMapReference> allItems(DM dm) throws UserVisibleException {
		return dm.accessStoredMaps();
	}

	@Override
	protected List<StoredMapReference> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
		// Map IDs no longer in the library are dropped here, so saving the tab later removes them
		// from the blueprint.
		return readReferences(dm.accessStoredMaps(), blueprint.getMaps());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint, List<Short> ids) {
		blueprint.setMaps(ids);
	}
}
