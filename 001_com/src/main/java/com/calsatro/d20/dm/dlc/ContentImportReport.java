/*
 * Collects the results of a content import and copies them into a ProductBlueprintModel. It holds
 * numeric short IDs for features, pools, triggers, creatures, maps and handouts, sets of rule and
 * addon paths, and category-prefixed resource paths. Callers fill the collections in place through
 * the getters or through extractIDs, then call apply. apply copies each ID list and set into a new
 * collection for the blueprint. It also sorts the prefixed resource paths into the blueprint's
 * FLR, CTR and ITEM path lists.
 */
package com.calsatro.d20.dm.dlc;

import com.calsatro.d20.dm.product.ProductBlueprintModel;
import com.calsatro.storedobject.StoredObjectRef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public final class ContentImportReport {

    private static final Logger lg = Logger.getLogger(ContentImportReport.class);

    /**
     * Each entry starts with a category prefix (FLR, CTR or ITEM) followed by one separator
     * character and the path proper. apply uses that prefix to choose the target list.
     */
    private final List<String> _importedToRES;

    private final List<Short> _maps;

    private final List<Short> _creatures;

    private final List<Short> _features, _pools, _featureTriggers;

    private final List<Short> _handouts;

    private final Set<String> _rules;

    private final Set<String> _addons;

    private final Set<String> _coreFiles;

    public ContentImportReport() {
        _importedToRES = new ArrayList<>();
        _features = new ArrayList<>();
        _pools = new ArrayList<>();
        _featureTriggers = new ArrayList<>();
        _maps = new ArrayList<>();
        _creatures = new ArrayList<>();
        _handouts = new ArrayList<>();
        _rules = new HashSet<>();
        _addons = new HashSet<>();
        _coreFiles = new HashSet<>();
    }

    /**
     * The getters return the live internal collections, so callers add to them directly; apply
     * later copies them.
     */
    public List<String> getImportedToRES() {
        return _importedToRES;
    }

    public List<Short> getMaps() {
        return _maps;
    }

    public List<Short> getCreatures() {
        return _creatures;
    }

    public List<Short> getHandouts() {
        return _handouts;
    }

    public Set<String> getRules() {
        return _rules;
    }

    public List<Short> getTriggers() {
        return _featureTriggers;
    }

    public List<Short> getPools() {
        return _pools;
    }

    public List<Short> getfeatures() {
        return _features;
    }

    public void apply(ProductBlueprintModel blueprint) {
        lg.debug("Applying Blueprint");

        // New collections are passed to the blueprint, so changes made to this report after apply
        // do not reach the blueprint's ID lists or sets.
        blueprint.setFeatureBehaviors(new ArrayList<>(this._features));
        blueprint.setPools(new ArrayList<>(this._pools));
        blueprint.setFeatureTriggers(new ArrayList<>(this._featureTriggers));
        blueprint.setCreatures(new ArrayList<>(this._creatures));
        blueprint.setMaps(new ArrayList<>(this._maps));
        blueprint.setHandouts(new ArrayList<>(this._handouts));
        blueprint.setAddonsRulesPaths(new HashSet<>(this._addons));

        List<String> flrPaths = blueprint.getFlrPaths();
        List<String> ctrPaths = blueprint.getCtrPaths();
        List<String> itemPaths = blueprint.getItemPaths();

        // Each path goes to at most one list. FLR is tried first, then CTR, then ITEM, and the &&
        // chain stops at the first match. A path matching none of them only logs a message.
        for (String path : _importedToRES) {
            lg.trace("Applying path: " + path);
            if (!attemptPathCapture(path, "FLR", flrPaths) &&
                    !attemptPathCapture(path, "CTR", ctrPaths) &&
                    !attemptPathCapture(path, "ITEM", itemPaths)) {
                lg.info("No RES paths found");
            }
        }

        blueprint.setRules(new HashSet<>(this._rules));
    }

    /**
     * Strips the prefix plus one separator character and appends the rest to paths. For example,
     * "CTR/orc.png" with category "CTR" adds "orc.png". The path must have at least one character
     * after the prefix, or substring throws.
     */
    private boolean attemptPathCapture(String path, String category, List<String> paths) {
        if (path.startsWith(category)) {
            paths.add(path.substring(category.length() + 1));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends one short ID per ref in iteration order. The target is not cleared first, so
     * repeated calls accumulate entries, including duplicates.
     */
    static void extractIDs(List<? extends StoredObjectRef<?>> refs, List<Short> target) {
        for (StoredObjectRef<?> ref : refs) {
            target.add(ref.accessIDAsShort());
        }
    }
}
