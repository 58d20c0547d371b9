/*
 * Adapts stored scripts to the generic library-product asset. It lists every stored script as a
 * candidate, reads the scripts a product blueprint selects, and writes the chosen ids back to that
 * blueprint. Display names come from loading each referenced script.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.model.script.StoredScriptReference;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.List;

@SuppressWarnings("serial")
public class ScriptLibraryProductAsset extends LibraryProductAssetVC<Script, StoredScriptReference> {

    /**
     * Static, so it can be called without an instance; it passes all stored script references and
     * the blueprint's script ids to the two-argument readReferences.
     */
    static List<StoredScriptReference> readReferences(DM dm, ProductBlueprintModel model) throws UserVisibleException {
        return readReferences(dm.accessStoredScript(), model.getScripts());
    }

    @Override
    protected List<StoredScriptReference> allItems(DM dm) throws UserVisibleException {
        return dm.accessStoredScript();
    }

    @Override
    protected String resolveName(StoredScriptReference ref) {
        // Any exception while loading the script gives "unknown", so one unreadable script does
        // not fail the whole listing.
        try {
            Script obj = ref.accessObject();
            return obj.getName();
        } catch (Exception e) {
            return "unknown";
        }
    }

    @Override
    protected String resolveModule(StoredScriptReference ref) {
        try {
            Script obj = ref.accessObject();
            return obj.getName();
        } catch (Exception e) {
            return "unknown";
        }
    }

    @Override
    protected String resolveCR(StoredScriptReference ref) {
        return null;
    }

    @Override
    protected String peekType() {
        return "Script";
    }

    @Override
    protected List<StoredScriptReference> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
        return readReferences(dm, blueprint);
    }

    @Override
    protected void writeToBlueprint(ProductBlueprintModel blueprint, List<Short> ids) {
        // The id list written here is what readFromBlueprint later reads back through
        // readReferences.
        blueprint.setScripts(ids);
    }
}
