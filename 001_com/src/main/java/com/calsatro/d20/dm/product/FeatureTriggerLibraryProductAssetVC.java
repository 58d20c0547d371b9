/*
 * Adapts the library product asset view to feature triggers, shown as "Traits/Items". It supplies
 * how stored trigger references are labelled, where they are loaded from the DM, and how their
 * Short IDs are read from and written to a product blueprint. The inherited base class calls these
 * hooks. The inner table model shows each reference in Name, Type and Module columns through the
 * same resolve methods.
 */
package com.calsatro.d20.dm.product;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.List;

public class FeatureTriggerLibraryProductAssetVC extends LibraryProductAssetVC<FeatureTrigger, StoredFeatureTriggerReference> {

    @Override
    protected String peekType() {
        return "Traits/Items";
    }

    @Override
    protected String resolveName(StoredFeatureTriggerReference item) {
        // accessObject may throw for a reference that cannot be loaded. Here and in the two
        // resolvers below, any exception yields "unknown", so a bad entry still shows up in the
        // listing.
        try {
            return item.accessObject().getName();
        } catch (Exception e) {
            return "unknown";
        }
    }

    @Override
    protected String resolveModule(StoredFeatureTriggerReference item) {
        try {
            return item.accessObject().getSource();
        } catch (Exception e) {
            return "unknown";
        }
    }

    protected String resolveType(StoredFeatureTriggerReference item) {
        try {
            return item.accessObject().getTriggerType();
        } catch (Exception e) {
            return "unknown";
        }
    }

    @Override
    protected String resolveCR(StoredFeatureTriggerReference item) {
        // Always null: these references have no value for this column.
        return null;
    }

    @Override
    protected void writeToBlueprint(ProductBlueprintModel blueprintModel, List<Short> triggers) {
        blueprintModel.setFeatureTriggers(triggers);
    }

    @Override
    protected List<StoredFeatureTriggerReference> allItems(DM dm) throws UserVisibleException {
        return dm.accessStoredFeatureTrigger();
    }

    @Override
    protected List<StoredFeatureTriggerReference> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
        return readReferences(dm, blueprint);
    }

    /**
     * Static, so it can be called without an instance. It pairs the DM's stored trigger list with
     * the IDs saved on the blueprint through the inherited two-argument readReferences.
     */
    static List<StoredFeatureTriggerReference> readReferences(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
        return readReferences(dm.accessStoredFeatureTrigger(), blueprint.getFeatureTriggers());
    }

    private class LibraryEntityTableModel extends AbstractTableModelBackedByList<StoredFeatureTriggerReference> {

        @Override
        public Object resolveValue(StoredFeatureTriggerReference item, int column) {
            // Column indexes follow the order in declareColumns. An index outside 0 to 2 shows
            // "?".
            switch (column) {
                case 0:
                    return FeatureTriggerLibraryProductAssetVC.this.resolveName(item);
                case 1:
                    return FeatureTriggerLibraryProductAssetVC.this.resolveType(item);
                case 2:
                    return FeatureTriggerLibraryProductAssetVC.this.resolveModule(item);
                default:
                    return "?";
            }
        }

        @Override
        public String[] declareColumns() {
            return new String[]{"Name", "Type", "Module"};
        }
    }

    @Override
    protected AbstractTableModelBackedByList<StoredFeatureTriggerReference> buildTableModel() {
        return new LibraryEntityTableModel();
    }

}
