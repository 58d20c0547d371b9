/*
 * Keeps the game master's scripts in two lists held in step: the scripts themselves and, for each
 * one, the stored reference that the DM app persists. Every change goes through the DM app's
 * stored-object calls and sets scriptContextRebuildRequired, so the joined context is rebuilt on
 * next access. Each change also pushes the scripts list into the game's common feature data
 * through syncLibWithCommonData. Deletion additionally takes names out of the validator's scope
 * and reloads both lists from storage.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.script;

import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.model.script.StoredScriptReference;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.dm.DM;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ScriptLibraryService_DM
        extends AbstractScriptLibraryService {
    /**
     * Has no initializer, so it is still null when the superclass constructor first calls
     * reloadFromStorage; that call creates it.
     */
    private List<StoredScriptReference> references;

    public ScriptLibraryService_DM(AbstractApp app) {
        super(app);
    }


    public void broadcastChanges() {
        accessDm().broadcastGame();
    }

    private DM accessDm() {
        return (DM) this.app;
    }


    public Script getScript(String name) {
        // Names match ignoring case, and the first match in list order wins; null means no script
        // has the name.
        Optional<Script> res = this.scripts.stream().filter(script -> script.getName().equalsIgnoreCase(name)).findFirst();

        return res.orElse(null);
    }


    public Script copyInStorage(Script script) throws UserVisibleException {
        // The clone is a serialized deep copy, so it shares no objects with the original. It is
        // renamed, disabled and marked invalid before being stored, and a UserVisibleException
        // follows when no free name is found.
        Script clone = (Script) ObjectLibrary.deepCloneUsingSerialization(script);

        if (generateUnusedName(clone)) {
            clone.setEnabled(false);
            clone.setValid(false);

            addToStorage(clone);
            this.scriptContextRebuildRequired = true;
            syncLibWithCommonData();
            return clone;
        }

        throw new UserVisibleException("Already exists");
    }


    public Script createInStorage() throws UserVisibleException {
        // The default name newScript becomes newScript2 when that is free, and the template source
        // then declares a function with that name. Null is returned if no free name is found.
        Script common = buildDefaultScript();
        StoredScriptReference reference = new StoredScriptReference(common);

        if (generateUnusedName(common)) {
            common.setScript(generateTemplateScript(common.getName()));
            this.scripts.add(common);
            this.references.add(reference);
            accessDm().addStoredScript(reference);
            this.scriptContextRebuildRequired = true;
            syncLibWithCommonData();
            return common;
        }
        return null;
    }

    // Appends a number to the name until no other script uses it.
    private boolean generateUnusedName(Script script) {
        // Suffixes run from 2 to 1000: tries is compared and then incremented before the name is
        // built, so the first candidate for newScript is newScript2 and 999 candidates are tried.
        String name = script.getName();
        int tries = 1;
        while (tries++ < 1000) {
            script.setName(name + tries);
            // The name is set on the script before each check and is not restored, so on failure
            // the script keeps the last candidate, the one ending in 1000.
            if (!this.scripts.stream().anyMatch(script1 -> script1.getName().equals(script.getName())))
                return true;
        }
        return false;
    }


    public List<Script> reloadFromStorage() {
        // The first call, from the superclass constructor, creates both lists. Later calls clear
        // the same list objects in place.
        if (this.references == null) {
            this.references = new ArrayList<>();
            this.scripts = new ArrayList<>();
        } else {
            this.scripts.clear();
            this.references.clear();
        }
        try {
            for (StoredScriptReference ref : accessDm().accessStoredScript()) {
                this.references.add(ref);

                this.scripts.add(ref.accessObject());
            }

            return this.scripts;
        } catch (XMLException | UserVisibleException | IOException e) {
            lg.error(e);

            rebuildScriptContext();

            return this.scripts;
        }
    }


    public void addToStorage(Script commonScript) throws UserVisibleException {
        StoredScriptReference reference = new StoredScriptReference(commonScript);
        this.scripts.add(commonScript);
        this.references.add(reference);
        accessDm().addStoredScript(reference);
        syncLibWithCommonData();
        this.scriptContextRebuildRequired = true;
    }


    public void deleteFromStorage(List<Script> commonScripts) throws IOException, XMLException {
        List<StoredScriptReference> doomed = new ArrayList<>();
        for (Script commonScript : commonScripts) {
            // Only valid scripts had their names added to the scope, so only theirs are removed,
            // freeing those names for reuse.
            doomed.add(findReference(commonScript));
            if (commonScript.isValid()) {
                this.validator.removeFromScope(commonScript.getScript());
            }
        }
        accessDm().accessStoredObjManager().batchDeleteAndRemove("script", doomed);
        this.scriptContextRebuildRequired = true;

        // Reloading rebuilds both lists from what storage holds after the batch delete, instead of
        // removing entries one by one.
        reloadFromStorage();
        syncLibWithCommonData();
    }


    public void updateInStorage(Script commonScript) throws IOException, XMLException {
        StoredScriptReference reference = findReference(commonScript);
        // An imported script is not the library's own object: it replaces the stored script of
        // the same name.
        reference.assignObject(commonScript, true, true);
        this.scriptContextRebuildRequired = true;
        syncLibWithCommonData();
    }

    public StoredScriptReference findReference(Script commonScript) {
        // Matches by equals on each reference's loaded script. A reference that fails to load
        // counts as no match, and null is returned when nothing matches.
        return this.references.stream()
                .filter(storedScriptReference -> {
                    try {
                        return storedScriptReference.accessObject().equals(commonScript);
                    } catch (IOException | XMLException e) {
                        lg.error(e);

                        return false;
                    }
                }).findFirst().orElse(null);
    }

    public void toggleEnableInStorage(List<Script> scripts) {
        scripts.forEach(script -> {
            // Each script flips its own state, so in a list mixing enabled and disabled scripts
            // every one is swapped. Commit failures are logged and the loop goes on.
            script.setEnabled(!script.isEnabled());
            StoredScriptReference reference = findReference(script);
            try {
                reference.commit(true);
            } catch (IOException | XMLException e) {
                lg.error(e);
            }
        });

        this.scriptContextRebuildRequired = true;
        syncLibWithCommonData();
    }

    @Override
    public void syncLibWithCommonData() {
        accessDm().accessGame().accessFeatureLibraryCommonData().setScripts(this.scripts);
    }
}
