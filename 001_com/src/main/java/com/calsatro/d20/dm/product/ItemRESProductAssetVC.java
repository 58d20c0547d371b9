/*
 * Backs the Item Token tab with the "ITEM" category of RESProductAssetVC. It reads a copy of the
 * blueprint's item paths, so edits in the tab reach the blueprint only through writeToBlueprint.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.DM;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's Item Tokens: images of the campaign's ITEM folder.
 */
public class ItemRESProductAssetVC extends RESProductAssetVC {

	@Override
	protected String peekType() {
		return "Item Token";
	}

	@Override
	protected String getCategory() {
		return "ITEM";
	}

	@Override
	protected List<String> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) {
		return new ArrayList<>(blueprint.getItemPaths());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint) {
		blueprint.setItemPaths(peekItems());
	}
}
