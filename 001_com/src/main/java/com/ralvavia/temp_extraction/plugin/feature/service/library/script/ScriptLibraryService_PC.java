/*
 * Gives the player side a library that mirrors the script list held in the game's common feature
 * data, rather than owning storage. Syncing replaces the scripts field with that list, and
 * reloading syncs and then rebuilds the script context. The create, copy, add, delete and update
 * calls do nothing or return null.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.script;

import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.pc.PC;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

public class ScriptLibraryService_PC
        extends AbstractScriptLibraryService {
    public ScriptLibraryService_PC(AbstractApp app) {
        super(app);
    }


    public void broadcastChanges() {
    }


    public void syncLibWithCommonData() {
        this.scripts = ((PC) this.app).accessGameNative().getFeatureLibraryCommonData().getScripts();
    }


    /**
     * Reads the common data directly rather than the scripts field, so it sees the current list
     * even before a sync. Names match ignoring case, and the first match wins.
     */
    public Script getScript(String name) {
        Optional<Script> res = ((PC) this.app).accessGameNative().getFeatureLibraryCommonData().getScripts().stream()
                .filter(script -> script.getName().equalsIgnoreCase(name)).findFirst();


        return res.orElse(null);
    }


    public Script createInStorage() throws UserVisibleException {
        return null;
    }


    public List<Script> reloadFromStorage() {
        // Syncing first means the context is joined from the list just taken from common data.
        syncLibWithCommonData();
        rebuildScriptContext();

        return getScripts();
    }


    public void addToStorage(Script common) throws UserVisibleException {
    }


    public void deleteFromStorage(List<Script> common) throws IOException, XMLException {
    }


    public void updateInStorage(Script common) throws IOException, XMLException {
    }


    public Script copyInStorage(Script script) throws UserVisibleException {
        return null;
    }
}
