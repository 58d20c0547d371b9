/*
 * Makes a table tab of the product's Pools. Every stored pool of the DM is offered. The
 * blueprint's pool IDs are read back to references in the blueprint's order, and the chosen
 * references' IDs are stored with setPools. Only the name column has a value.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.StoredPoolReference;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.List;

/**
 * The product's Pools, from the Judge's library.
 */
public class PoolLibraryProductAssetVC extends LibraryProductAssetVC<Pool, StoredPoolReference> {

	@Override
	protected String peekType() {
		return "Pool";
	}

	@Override
	protected String resolveName(StoredPoolReference item) {
		// A pool that fails to load shows "unknown" instead of failing the whole table.
		try {
			return item.accessObject().getName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveModule(StoredPoolReference item) {
		// Pools have no module, so this column, like CR, is left empty.
		return null;
	}

	@Override
	protected String resolveCR(StoredPoolReference item) {
		return null;
	}

	@Override
	protected List<StoredPoolReference> allItems(DM dm) throws UserVisibleException {
		return dm.accessStoredPool();
	}

	@Override
	protected List<StoredPoolReference> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
		return readReferences(dm.accessStoredPool(), blueprint.getPools());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint, List<Short> ids) {
		blueprint.setPools(ids);
	}
}
