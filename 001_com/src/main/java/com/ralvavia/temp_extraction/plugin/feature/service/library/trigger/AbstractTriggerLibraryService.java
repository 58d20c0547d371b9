/*
 * Base for libraries of feature triggers, the items and traits that features hang on, keeping them
 * in featureTriggers, which subclasses fill through reloadFromStorage. The constructor calls
 * reloadFromStorage, so loading runs while the subclass is still being built. On this list it
 * offers lookup by name and source, views filtered by trigger type, distinct lists of names,
 * sources, products and tabs, default trigger building, and XML export that refuses encrypted
 * entries. Storage, creation and syncing with the shared game data are left to subclasses.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.trigger;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.service.library.CommonRulesLibrary;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.item.ItemTemplate;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractTriggerLibraryService extends CommonRulesLibrary<FeatureTrigger> {

    protected static final Logger lg = Logger.getLogger(AbstractTriggerLibraryService.class);
    /**
     * Subclasses may swap this list for another one, as the DM reload and the PC sync both do, so
     * callers should not keep the reference across a reload.
     */
    protected List<FeatureTrigger> featureTriggers = new ArrayList<>();

    /**
     * The subclass override runs here, before the subclass's own field initializers; a subclass
     * field set in reloadFromStorage must therefore have no initializer, or the initializer would
     * overwrite it.
     */
    public AbstractTriggerLibraryService(AbstractApp app) {
        super(app);
        reloadFromStorage();
    }

    @Override
    abstract public void syncLibWithCommonData() ;

    /**
     * Collects every library entry with an equal name and equal source; the result is a new list,
     * empty when none match, and library entries need non-null names and sources.
     */
    public List<FeatureTrigger> findCandidatesToSyncWith(FeatureTrigger trigger) {
        List<FeatureTrigger> triggers = new ArrayList<>();
        for (FeatureTrigger libTrigger : featureTriggers) {
            if (libTrigger.getName().equals(trigger.getName())
                    && libTrigger.getSource().equals(trigger.getSource())) {
                triggers.add(libTrigger);
            }
        }
        return triggers;
    }

    @Override
    public abstract void addToStorage(FeatureTrigger trigger) throws UserVisibleException;

    @Override
    public abstract List<FeatureTrigger> reloadFromStorage() ;

    @Override
    public abstract void updateInStorage(FeatureTrigger trigger) throws IOException, XMLException ;


    @Override
    public abstract FeatureTrigger copyInStorage(FeatureTrigger trigger) throws UserVisibleException;

    @Override
    public abstract void deleteFromStorage(List<FeatureTrigger> triggers) throws IOException, XMLException ;


    @Override
    public void exportToXML(FeatureTrigger t, File fileDestination) throws UserVisibleException {
        // Locked entries are rejected with a message meant for the user, so the file is never
        // written.
        if (t.isEncrypted()) {
            throw new UserVisibleException("Locked entry may not be exported. \nPlease deselect any features that are locked and try again.");
        } else {
            super.exportToXML(t, fileDestination);
        }
    }

    @Override
    public void exportToDirectory(FeatureTrigger fClone, File location) throws UserVisibleException {

        // Each character other than a letter, digit, dot or hyphen becomes an underscore; for
        // example name "Flame Tongue" and source "Core/2" give the file "Flame_Tongue-Core_2.xml"
        // in the given directory.
        String regex = "[^a-zA-Z0-9.-]";
        String fn = fClone.getName().replaceAll(regex, "_")+"-"+fClone.getSource().replaceAll(regex, "_");
        File file = new File(location.getAbsoluteFile()+File.separator+fn+".xml");
        exportToXML(fClone, file);
    }

    public abstract FeatureTrigger createInStorage(String type) throws UserVisibleException;

    /**
     * "Item" builds an ItemTemplate and "Trait" a GenericTrait, each with placeholder name and
     * source; the test is exact and case-sensitive, any other filter gives null, and a null filter
     * throws.
     */
    public FeatureTrigger buildDefaultTrigger(String filter) {
        FeatureTrigger trait = null;
        if (filter.equals("Item")) {
            trait = new ItemTemplate();
            trait.setName("new item");
            trait.setSource("source");
        } else if (filter.equals("Trait")) {
            trait = new GenericTrait();
            trait.setName("new trait");
            trait.setSource("source");
        }
        return trait;
    }

    /**
     * Goes through the overridable getFeatureTriggers(), so a subclass that refreshes in that
     * getter is checked against fresh data.
     */
    public boolean containsSameTrigger(FeatureTrigger trigger) {
        for (FeatureTrigger p : getFeatureTriggers()) {
            if (p.sameNameAndSource(trigger)) {
                return true;
            }
        }
        return false;
    }

    public List<FeatureTrigger> getFeatureTriggers() {
        return featureTriggers;
    }

    public void setFeatureTriggers(List<FeatureTrigger> featureTriggers) {
        this.featureTriggers = featureTriggers;
    }

    /**
     * List.contains drops repeats while keeping first-seen order; a null filter means all
     * triggers. The three methods below do the same for source, product and tab.
     */
    public List<String> getAllTriggerNames(String filter) {
        List<String> res = new ArrayList<>();
        for (FeatureTrigger featureTrigger : getFeatureTriggers(filter)) {
            if (!res.contains(featureTrigger.getName())) {
                res.add(featureTrigger.getName());
            }
        }
        return res;
    }

    public List<String> getAllTriggerSources(String filter) {
        List<String> res = new ArrayList<>();
        for (FeatureTrigger featureTrigger : getFeatureTriggers(filter)) {
            if (!res.contains(featureTrigger.getSource())) {
                res.add(featureTrigger.getSource());
            }
        }
        return res;
    }

    public List<String> getAllTriggerProducts(String filter) {
        List<String> res = new ArrayList<>();
        for (FeatureTrigger featureTrigger : getFeatureTriggers(filter)) {
            if (!res.contains(featureTrigger.getProduct())) {
                res.add(featureTrigger.getProduct());
            }
        }
        return res;
    }

    public List<String> getAllTriggerTabs(String filter) {
        List<String> res = new ArrayList<>();
        for (FeatureTrigger featureTrigger : getFeatureTriggers(filter)) {
            if (!res.contains(featureTrigger.getTab())) {
                res.add(featureTrigger.getTab());
            }
        }
        return res;
    }
    /**
     * Unlike getFeatureTriggers(String), this compares the type ignoring case, so "item" and
     * "ITEM" also count.
     */
    public synchronized List<FeatureTrigger> getItemTriggers() {
        String filter = "Item";

        List<FeatureTrigger> triggers = new ArrayList<>();
        for (FeatureTrigger trigger : featureTriggers) {
            if (trigger.getTriggerType().equalsIgnoreCase(filter)) {
                triggers.add(trigger);
            }
        }
        return triggers;
    }

    /**
     * A null filter returns the live list itself, so changes made to it change the library; any
     * other filter returns a new list and skips null entries.
     */
    public synchronized List<FeatureTrigger> getFeatureTriggers(String filter) {
        if (filter==null){
            return featureTriggers;
        }
        List<FeatureTrigger> triggers = new ArrayList<>();
        for (FeatureTrigger trigger : featureTriggers) {
            if (trigger != null && trigger.getTriggerType().equals(filter)) {
                triggers.add(trigger);
            }
        }
        return triggers;
    }
}
