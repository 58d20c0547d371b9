/*
 * Keeps the in-memory list of scripts, a validator that tracks which top-level names are already
 * defined, and a cached script context made by joining the source of every enabled script.
 * Construction loads the scripts through the subclass. It then checks each one in list order,
 * disabling those whose names clash with reserved tokens or with earlier scripts, and finally
 * builds the context. Subclasses do the storage work and set scriptContextRebuildRequired after a
 * change, so accessScriptContext rebuilds the text lazily on its next call.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.script;

import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.service.library.CommonRulesLibrary;
import com.calsatro.d20.common.AbstractApp;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public abstract class AbstractScriptLibraryService
        extends CommonRulesLibrary<Script> {
    /**
     * The body runs after this class's field initializers, so scripts starts as an empty list
     * before the subclass reload fills or replaces it. The validator must exist before
     * revalidateLibrary, and the context is built last so that scripts disabled during
     * revalidation are left out of it.
     */
    public AbstractScriptLibraryService(AbstractApp app) {
        super(app);
        this.validator=new ScriptCodeValidator(this);
        reloadFromStorage();
        revalidateLibrary();
        rebuildScriptContext();

    }


    public boolean isScriptContextRebuildRequired() {
        return this.scriptContextRebuildRequired;
    }

    public void setScriptContextRebuildRequired(boolean scriptContextRebuildRequired) {
        this.scriptContextRebuildRequired = scriptContextRebuildRequired;
    }

    public ScriptCodeValidator getValidator() {
        return this.validator;
    }

    /**
     * Returns the cached text as it stands, which may be stale while the rebuild flag is set;
     * accessScriptContext rebuilds it first.
     */
    @Deprecated
    public String getScriptContext() {
        return this.scriptContext;
    }

    public String accessScriptContext() {
        // The flag is set by subclass mutations and cleared by rebuildScriptContext, so repeated
        // calls without changes reuse the same text.
        if (this.scriptContextRebuildRequired) {
            rebuildScriptContext();
        }
        return this.scriptContext;
    }

    public void setScriptContext(String scriptContext) {
        this.scriptContext = scriptContext;
    }


    public List<Script> getScripts() {
        return this.scripts;
    }


    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    /**
     * Shared by subclasses for logging storage errors.
     */
    protected static final Logger lg = Logger.getLogger(AbstractScriptLibraryService.class);
    protected List<Script> scripts = new ArrayList<>();


    protected String scriptContext = "";
    protected ScriptCodeValidator validator;


    protected boolean scriptContextRebuildRequired = false;


    @Override
    public abstract void syncLibWithCommonData();

    public abstract Script getScript(String name);

    @Override
    public abstract Script createInStorage()
            throws UserVisibleException;

    @Override
    public abstract List<Script> reloadFromStorage();

    @Override
    public abstract void addToStorage(Script script)
            throws UserVisibleException;

    @Override
    public abstract void deleteFromStorage(List<Script> scripts)
            throws IOException, XMLException;

    @Override
    public abstract void updateInStorage(Script script)
            throws IOException, XMLException;

    @Override
    public abstract Script copyInStorage(Script script)
            throws UserVisibleException;

    /**
     * Each enabled script becomes its name followed by empty parentheses, so a script named heal
     * gives heal(). Because the result is a set, equal names collapse to one entry.
     */
    public Set<String> getEnabledScriptSignatures() {
        return getScripts().stream().
                filter(Script::isEnabled)
                .map(script -> script.getName() + "()")
                .collect(Collectors.toSet());
    }


    public Script buildDefaultScript() {
        Script script = new Script();
        script.setName("newScript");
        script.setProduct("product");
        script.setSource("source");
        return script;
    }

    /**
     * Checks the script against the current scope without adding its names, so the validator is
     * left unchanged.
     */
    public boolean validate(Script script) {
        if (!this.validator.validateCode(script.getScript())) {
            return false;
        }
        return true;
    }

    /**
     * Order matters: the scope is reset to the reserved tokens and each valid script then adds its
     * names. A later script that redefines a name taken by an earlier one therefore fails and, if
     * enabled, is switched off.
     */
    private void revalidateLibrary() {
        this.validator.clear();
        this.scripts.forEach(script -> {
            boolean valid = this.validator.validateCode(script.getScript());
            if (valid) {
                this.validator.addToScope(script.getScript());
            } else if (script.isEnabled()) {
                script.setEnabled(false);
            }
            script.setValid(valid);
        });
    }

    public String generateTemplateScript(String functionName) {
        String res = "function " + functionName + "(){ \n print('Hello World!');\n return true; \n}";
        return res;
    }

    protected void rebuildScriptContext() {
        this.scriptContext = "";
        StringBuilder contextBuilder = new StringBuilder();
        // Each enabled script's source is followed by a newline, so scripts a and b give a,
        // newline, b, newline.
        getAllEnabled().forEach(script -> contextBuilder.append(script.getScript() + "\n"));
        this.scriptContext = contextBuilder.toString();
        this.scriptContextRebuildRequired = false;
    }

    public List<Script> getAllEnabled() {
        return getScripts().stream().filter(Script::isEnabled).collect(Collectors.toList());
    }

    public boolean containsSameScript(Script sc) {
        return getScripts().stream().anyMatch(script -> script.equals(sc));
    }


    public void exportToDirectory(Script script, File location) throws UserVisibleException {
        // Every character other than ASCII letters, digits, dot and hyphen becomes an underscore,
        // so a script named My Script! is written to My_Script_.xml inside the location directory.
        String regex = "[^a-zA-Z0-9.-]";
        String fn = script.getName().replaceAll(regex, "_");

        File file = new File(location.getAbsoluteFile() + File.separator + fn + ".xml");
        exportToXML(script, file);
    }


    public void exportToXML(Script script, File location) throws UserVisibleException {
        // Encrypted scripts are refused before the superclass export runs.
        if (script.isEncrypted()) {
            throw new UserVisibleException(
                    "Locked pool may not be exported. \nPlease deselect any features that are locked and try again.");
        }
        super.exportToXML(script, location);
    }
}
