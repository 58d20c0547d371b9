/*
 * Binds the RES asset picker to the "CTR" category and to the blueprint's creature-token paths.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.DM;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's Creature Tokens: images of the campaign's CTR folder.
 */
public class CreatureRESProductAssetVC extends RESProductAssetVC {

	@Override
	protected String peekType() {
		return "Creature Token";
	}

	@Override
	protected String getCategory() {
		return "CTR";
	}

	@Override
	protected List<String> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) {
		// Returns a copy, so edits in the picker reach the blueprint only through
		// writeToBlueprint.
		return new ArrayList<>(blueprint.getCtrPaths());
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint) {
		blueprint.setCtrPaths(peekItems());
	}
}
