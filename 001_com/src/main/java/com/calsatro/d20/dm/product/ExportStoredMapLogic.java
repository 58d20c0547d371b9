/*
 * Exports the product's maps through ExportStoredRefLogic, each as "name_i.d20_map" under the
 * archive's "maps" folder. The images each map uses are collected by Console_MapLibrary and
 * exported from the RES into the map's temporary folder, so they are zipped into the same file as
 * the map.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.res.server.ResExportables;

import java.util.List;

final class ExportStoredMapLogic extends ExportStoredRefLogic<DMMapModel, StoredMapReference> {

	ExportStoredMapLogic() {
		super("Map", "d20_map", "maps");
	}

	@Override
	protected List<StoredMapReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception {
		return LibraryProductAssetVC.readReferences(dm.accessStoredMaps(), blueprint.getMaps());
	}

	@Override
	protected String deriveName(DMMapModel item) {
		return item.getName();
	}

	@Override
	protected void populateExportables(List<DMMapModel> items, ResExportables exportables) {
		Console_MapLibrary.populateExportablesForMap(items, exportables);
	}
}
