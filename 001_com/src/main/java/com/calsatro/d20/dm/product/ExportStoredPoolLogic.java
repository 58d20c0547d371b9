/*
 * Exports the product's pools through ExportStoredRefLogic. The blueprint's pool IDs pick stored
 * pools, each zipped as "name_i.d20_pool" under "pool", with no images gathered.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.StoredPoolReference;
import com.calsatro.d20.dm.DM;

import java.util.List;

final class ExportStoredPoolLogic extends ExportStoredRefLogic<Pool, StoredPoolReference> {

	ExportStoredPoolLogic() {
		super("Pool", "d20_pool", "pool");
	}

	@Override
	protected List<StoredPoolReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception {
		return LibraryProductAssetVC.readReferences(dm.accessStoredPool(), blueprint.getPools());
	}

	@Override
	protected String deriveName(Pool item) {
		return item.getName();
	}
}
