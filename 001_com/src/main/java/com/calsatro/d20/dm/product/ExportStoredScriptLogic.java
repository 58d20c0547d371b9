/*
 * Exports the product's scripts through ExportStoredRefLogic as "name_i.d20_script" files under
 * "script", with no images. The references come from ScriptLibraryProductAsset.readReferences,
 * given the DM and blueprint.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.model.script.StoredScriptReference;
import com.calsatro.d20.dm.DM;

import java.util.List;

final class ExportStoredScriptLogic extends ExportStoredRefLogic<Script, StoredScriptReference> {

	ExportStoredScriptLogic() {
		super("Script", "d20_script", "script");
	}

	@Override
	protected List<StoredScriptReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception {
		return ScriptLibraryProductAsset.readReferences(dm, blueprint);
	}

	@Override
	protected String deriveName(Script item) {
		return item.getName();
	}
}
