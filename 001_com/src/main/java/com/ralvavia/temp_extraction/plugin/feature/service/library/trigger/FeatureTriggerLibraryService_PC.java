/*
 * Player-side trigger library that keeps no storage of its own and mirrors the list the DM
 * publishes to the game's common feature-library data. Each sync replaces featureTriggers with
 * that shared list, and the plain getter syncs before it returns. Storage, copy and create methods
 * do nothing or return null.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.trigger;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.pc.PC;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.List;

public class FeatureTriggerLibraryService_PC extends AbstractTriggerLibraryService {


    public FeatureTriggerLibraryService_PC(AbstractApp app) {
        super(app);
    }

    @Override
    public void broadcastChanges() {
    }

    @Override
    public void syncLibWithCommonData() {
        // Assigns the common-data list itself, not a copy, so this library and the game data hold
        // the same list.
        setFeatureTriggers(((PC) app).accessGameNative().getFeatureLibraryCommonData().getFeatureTriggers());
    }

    @Override
    public FeatureTrigger createInStorage(String type) throws UserVisibleException {
        return null;
    }

    /**
     * Refreshing on every read keeps containsSameTrigger current, but the filtered getters in the
     * base class read the field directly and see only the list from the last sync.
     */
    @Override
    public List<FeatureTrigger> getFeatureTriggers() {
        syncLibWithCommonData();
        return featureTriggers;
    }

    @Override
    public FeatureTrigger createInStorage() throws UserVisibleException {
        return null;
    }

    @Override
    public List<FeatureTrigger> reloadFromStorage() {
        syncLibWithCommonData();
        return getFeatureTriggers();
    }

    /**
     * The player side does not write to storage, so this method and the delete and update below do
     * nothing.
     */
    @Override
    public void addToStorage(FeatureTrigger commonFeatureTrigger) throws UserVisibleException {

    }

    @Override
    public void deleteFromStorage(List<FeatureTrigger> commonFeatureTriggers) throws IOException, XMLException {

    }

    @Override
    public void updateInStorage(FeatureTrigger commonFeatureTrigger) throws IOException, XMLException {

    }

    @Override
    public FeatureTrigger copyInStorage(FeatureTrigger trigger) throws UserVisibleException {
        return null;
    }

}
