/*
 * Tracks the set of top-level names already defined, seeded with the reserved tokens, and judges a
 * script valid when none of the names it declares at top level are in that set. The library adds a
 * valid script's names with addToScope and takes them out with removeFromScope when the script is
 * deleted. clear resets the set to just the reserved tokens.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.script;

import com.ralvavia.temp_extraction.plugin.feature.service.scripting.ScriptTokens;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ScriptCodeValidator {
    protected Set<String> namesDefined = new HashSet<>();


    protected AbstractScriptLibraryService libraryService;

    public ScriptCodeValidator(AbstractScriptLibraryService libraryService) {
        this.namesDefined.addAll(ScriptTokens.RESERVED);
        this.libraryService = libraryService;
    }

    public void clear() {
        this.namesDefined.clear();
        this.namesDefined.addAll(ScriptTokens.RESERVED);
    }


    /**
     * Returns true if at least one of the script's names was in the set.
     */
    public synchronized boolean removeFromScope(String script) {
        List<String> names = ScriptUtils.findTopLevelNames(script);
        boolean removed = this.namesDefined.removeAll(names);

        System.out.println("removed - " + removed);
        return removed;
    }

    /**
     * Returns the live set, so changes made by the caller alter the scope.
     */
    public Set<String> getNamesDefined() {
        return this.namesDefined;
    }

    public synchronized void addToScope(String script) {
        List<String> names = ScriptUtils.findTopLevelNames(script);
        System.out.println("added - " + names.toString());
        this.namesDefined.addAll(names);
    }

    public boolean validateCode(String script) {
        boolean valid = getInvalidNames(script).isEmpty();
        System.out.println("valid - " + valid);
        return valid;
    }

    /**
     * Lists the script's top-level names that are already defined; an empty list means the script
     * is valid.
     */
    private List<String> getInvalidNames(String script) {
        List<String> newNames = ScriptUtils.findTopLevelNames(script);
        return newNames.stream()
                .filter(s -> this.namesDefined.contains(s))
                .collect(Collectors.toList());
    }
}
