/*
 * DM-side trigger library that owns storage: featureTriggers sits beside a parallel list of
 * StoredFeatureTriggerReference wrappers, read from and written to the DM application. Each add,
 * copy, create, update and delete calls syncLibWithCommonData afterwards, which hands the trigger
 * list to the game's common feature-library data. The force-sync methods push a trigger to
 * creatures through LibrarySynchronizationTool, to items on the map, and to pools in the pool
 * library. The app given to the constructor must be a DM, since every storage call casts it.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.trigger;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;
import com.ralvavia.temp_extraction.plugin.feature.service.library.sync.LibrarySynchronizationTool;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.dm.DM;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FeatureTriggerLibraryService_DM extends AbstractTriggerLibraryService {


    /**
     * Holds one reference per stored trigger, found by equals on the wrapped object. It has no
     * initializer, because the superclass constructor fills it through reloadFromStorage before
     * initializers would run.
     */
    private List<StoredFeatureTriggerReference> references;

    public FeatureTriggerLibraryService_DM(AbstractApp app) {
        super(app);

    }

    private DM accessDm() {
        return (DM) app;
    }

    public boolean isInStorage(FeatureTrigger trigger) {
        return containsSameTrigger(trigger);
    }

    @Override
    public FeatureTrigger copyInStorage(FeatureTrigger trigger) throws UserVisibleException {
        // The serialization deep copy keeps the clone apart from the original; it is renamed, then
        // stored through addToStorage, which already syncs once before the second sync below.
        FeatureTrigger clone = (FeatureTrigger) ObjectLibrary.deepCloneUsingSerialization(trigger);
        if (generateUnusedName(clone)) {
            addToStorage(clone);
            syncLibWithCommonData();
            return clone;
        }
        // Reached after the 999 names ending " 2" to " 1000" are all taken; the clone is left
        // named with the last suffix tried.
        throw new UserVisibleException("Already exists");
    }

    @Override
    public FeatureTrigger createInStorage(String type) {
        // The type is passed on to buildDefaultTrigger, so it should be "Item" or "Trait".
        FeatureTrigger trigger = buildDefaultTrigger(type);

        StoredFeatureTriggerReference reference = new StoredFeatureTriggerReference(trigger);

        if (generateUnusedName(trigger)) {
            // The in-memory lists are updated first, so if the DM refuses the reference the error
            // is only logged and the trigger is still kept and returned.
            featureTriggers.add(trigger);
            references.add(reference);
            try {
                (((DM) app)).addStoredFeatureTrigger(reference);
            } catch (UserVisibleException e) {
                lg.error(e);
            }
            syncLibWithCommonData();
            return trigger;
        }
        return null;
    }


    private boolean generateUnusedName(FeatureTrigger trigger) {
        // Each attempt appends to the original name rather than the last attempt, and a suffix is
        // added even when the plain name is free: "new item" becomes "new item 2", or "new item 3"
        // if that is taken.
        String name = trigger.getName();
        int maxTries = 1000;
        int tries = 1; // start at 1 so first generated name ends with 2
        while (tries++ < maxTries) {
            trigger.setName(name + " " + tries);
            if (!containsSameTrigger(trigger)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<FeatureTrigger> reloadFromStorage() { /* I need to know the corresponding reference that PC does not */
        // The first call, made from the superclass constructor, creates both lists; later calls
        // clear them in place, so the two lists stay the same objects.
        if (references == null) {
            references = new ArrayList<>();
            featureTriggers = new ArrayList<>();
        } else {
            featureTriggers.clear();
            references.clear();
        }

        try {
            for (StoredFeatureTriggerReference ref : ((DM) app).accessStoredFeatureTrigger()) {
                references.add(ref);
                featureTriggers.add(ref.accessObject());
            }
            return featureTriggers;
        } catch (XMLException | UserVisibleException | IOException ex) {
            lg.error(ex);
        }
        return featureTriggers;
    }

    @Override
    public void addToStorage(FeatureTrigger trigger) throws UserVisibleException {
        // The DM is called first, so if it throws, neither list changes and nothing is synced.
        StoredFeatureTriggerReference reference = new StoredFeatureTriggerReference(trigger);
        (((DM) app)).addStoredFeatureTrigger(reference);
        featureTriggers.add(trigger);
        references.add(reference);
        // featureTriggers and references are updated along with common data.
        syncLibWithCommonData();
    }

    /**
     * Adds each trigger as addToStorage does, but syncs with common data only once, after the
     * whole list.
     */
    public void addToStorage(List<FeatureTrigger> triggers) throws UserVisibleException {
        for (FeatureTrigger trigger : triggers) {
            StoredFeatureTriggerReference reference = new StoredFeatureTriggerReference(trigger);
            (((DM) app)).addStoredFeatureTrigger(reference);
            featureTriggers.add(trigger);
            references.add(reference);
        }
        syncLibWithCommonData();
    }

    @Override
    public void deleteFromStorage(List<FeatureTrigger> triggers) throws IOException, XMLException {

        // Each trigger is resolved to its reference through findReference, and the stored-object
        // manager deletes the lot in one batch under the "trigger" category.
        List<StoredFeatureTriggerReference> doomed = new ArrayList<>();
        for (FeatureTrigger featureTrigger : triggers) {
            doomed.add(findReference(featureTrigger));
        }
        ((DM) app).accessStoredObjManager().batchDeleteAndRemove("trigger", doomed);
        syncLibWithCommonData();
    }


    @Override
    public void updateInStorage(FeatureTrigger featureTrigger) throws IOException, XMLException {

        StoredFeatureTriggerReference reference = findReference(featureTrigger);
        // An imported trigger is not the library's own object: it replaces the stored trigger of
        // the same name and source.
        for (int i = 0; null == reference && i < references.size(); i++)
            if (references.get(i).accessObject().sameNameAndSource(featureTrigger))
                reference = references.get(i);
        // The found reference takes the given trigger as its object, and the result is then shared
        // through common data.
        reference.assignObject(featureTrigger, true, true);
        syncLibWithCommonData();
    }

    // not part of interface
    public StoredFeatureTriggerReference findReference(FeatureTrigger trigger) throws IOException, XMLException {

        // Linear search comparing each stored object with equals; returns null when no reference
        // matches.
        for (StoredFeatureTriggerReference ref : references) {
            if (ref.accessObject().equals(trigger)) {
                return ref;
            }
        }
        return null;
    }

    @Override
    public void broadcastChanges() {
        (((DM) app)).broadcastGame();
    }

    @Override
    public void syncLibWithCommonData() {
        // Shares this library's list with the game's common data, where the PC-side library reads
        // it.
        accessDm().accessGame()
                .accessFeatureLibraryCommonData()
                .setFeatureTriggers(getFeatureTriggers());
    }

    @Override
    public void forceSyncWithCreatures(FeatureTrigger trigger, Set<GenericCreatureModel> creatureModels) {
        LibrarySynchronizationTool.push(trigger, creatureModels,app);
    }

    @Override
    public void forceSyncWithDependentLibraries(FeatureTrigger trigger) {
        // Each of the trigger's pools is looked up by name in the DM pool library; names not found
        // there are skipped, and a storage error is logged without stopping the loop.
        for (Pool pool : trigger.getPools()) {
            Pool target = accessDm().accessPoolLibrary().getPool(pool.getName());
            if(target != null) {
                target.syncProperties(pool);
                try {
                    accessDm().accessPoolLibrary().updateInStorage(pool);
                } catch (IOException | XMLException e) {
                    lg.error(e.getMessage(),e);
                }
            }
        }
    }

    @Override
    public void forceSyncItemsOnMap(FeatureTrigger trigger) {

        LibrarySynchronizationTool.pushToItemsOnMap(trigger,app);
    }


    @Override
    public void forceSyncAll() {

        // For each library trigger, the creatures found holding it are the exact set whose items
        // and traits are then overwritten.
        for (FeatureTrigger trigger : featureTriggers) {
            Set<GenericCreatureModel> result = LibrarySynchronizationTool.findCreaturesWith(trigger, app);
            LibrarySynchronizationTool.push(trigger,result, app);
        }
    }

    @Override
    public FeatureTrigger createInStorage() throws UserVisibleException {
        // The DM creates triggers only through createInStorage(String), so this form always
        // throws.
        throw new UserVisibleException(" UVE! ");
    }

}
