/*
 * Exports the product's Features through ExportStoredRefLogic. The blueprint's feature IDs pick
 * stored behaviors, each zipped as "name_i.d20_feature" under "feature". No images are gathered,
 * since populateExportables keeps its empty default.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.StoredFeatureBehaviorReference;
import com.calsatro.d20.dm.DM;

import java.util.List;

final class ExportStoredFeatureBehaviorLogic extends ExportStoredRefLogic<FeatureBehavior, StoredFeatureBehaviorReference> {

	ExportStoredFeatureBehaviorLogic() {
		// "Feature" is used only in the progress text, e.g. "Exporting Feature 2/5...".
		super("Feature", "d20_feature", "feature");
	}

	@Override
	protected List<StoredFeatureBehaviorReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception {
		return LibraryProductAssetVC.readReferences(dm.accessStoredFeatureBehavior(), blueprint.getFeatureBehaviors());
	}

	@Override
	protected String deriveName(FeatureBehavior item) {
		return item.getName();
	}
}
