/*
 * Makes a table tab of the product's Features. Every stored feature behavior of the DM is offered.
 * The blueprint's feature IDs are read back to references in the blueprint's order, and the chosen
 * references' IDs are stored with setFeatureBehaviors. The table shows each behavior's name and
 * source, and the CR column is always empty.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.StoredFeatureBehaviorReference;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.List;

/**
 * The product's Features, from the Judge's library.
 */
public class FeatureBehaviorLibraryProductAssetVC extends LibraryProductAssetVC<FeatureBehavior, StoredFeatureBehaviorReference> {

	@Override
	protected String peekType() {
		return "Feature";
	}

	@Override
	protected String resolveName(StoredFeatureBehaviorReference item) {
		// A behavior that fails to load shows "unknown" instead of failing the whole table;
		// resolveModule does the same for the source.
		try {
			return item.accessObject().getName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveModule(StoredFeatureBehaviorReference item) {
		try {
			return item.accessObject().getSource();
		} catch (Exception e) {
			return "unknown";
		}
	}

	@Override
	protected String resolveCR(StoredFeatureBehaviorReference item) {
		return null;
	}

	@Override
	protected List<StoredFeatureBehaviorReference> allItems(DM dm) throws UserVisibleException {
		return dm.accessStoredFeatureBehavior();
	}

	@Override
	protected List<StoredFeatureBehaviorReference> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
		// IDs whose behavior is no longer in the library are dropped, so writing back after
		// reading removes them from the blueprint.
		return readReferences(dm.accessStoredFeatureBehavior(), blueprint.getFeatureBehaviors());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint, List<Short> ids) {
		blueprint.setFeatureBehaviors(ids);
	}
}
