/*
 * Backs the Map Tile tab with the "FLR" category of RESProductAssetVC. It reads a copy of the
 * blueprint's FLR paths, so edits in the tab reach the blueprint only through writeToBlueprint.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.DM;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's Map Tiles: images of the campaign's FLR folder.
 */
public class FloorRESProductAssetVC extends RESProductAssetVC {

	@Override
	protected String peekType() {
		return "Map Tile";
	}

	@Override
	protected String getCategory() {
		return "FLR";
	}

	@Override
	protected List<String> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) {
		return new ArrayList<>(blueprint.getFlrPaths());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint) {
		blueprint.setFlrPaths(peekItems());
	}
}
