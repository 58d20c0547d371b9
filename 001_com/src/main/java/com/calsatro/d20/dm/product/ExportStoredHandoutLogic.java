/*
 * Exports the product's handouts through ExportStoredRefLogic. The blueprint's handout IDs pick
 * stored handouts, each zipped as "name_i.d20_handout" under "handout", with no images gathered.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.handout.HandoutTemplate;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.d20.dm.DM;

import java.util.List;

final class ExportStoredHandoutLogic extends ExportStoredRefLogic<HandoutTemplate, StoredHandoutReference> {

	ExportStoredHandoutLogic() {
		super("Handout", "d20_handout", "handout");
	}

	@Override
	protected List<StoredHandoutReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception {
		return LibraryProductAssetVC.readReferences(dm.accessStoredHandouts(), blueprint.getHandouts());
	}

	@Override
	protected String deriveName(HandoutTemplate item) {
		return item.getName();
	}
}
