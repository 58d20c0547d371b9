/*
 * Exports the product's triggers as "name_i.d20_trigger" files under "trigger" through
 * ExportStoredRefLogic, with no images. The references come from
 * FeatureTriggerLibraryProductAssetVC.readReferences, which is given the whole DM and blueprint
 * rather than one ID list.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;
import com.calsatro.d20.dm.DM;

import java.util.List;

final class ExportStoredFeatureTriggerLogic extends ExportStoredRefLogic<FeatureTrigger, StoredFeatureTriggerReference> {

	ExportStoredFeatureTriggerLogic() {
		super("Trait/Item", "d20_trigger", "trigger");
	}

	@Override
	protected List<StoredFeatureTriggerReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception {
		return FeatureTriggerLibraryProductAssetVC.readReferences(dm, blueprint);
	}

	@Override
	protected String deriveName(FeatureTrigger item) {
		return item.getName();
	}
}
