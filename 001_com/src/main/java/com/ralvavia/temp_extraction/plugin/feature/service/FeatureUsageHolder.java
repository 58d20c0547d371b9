package com.ralvavia.temp_extraction.plugin.feature.service;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsage;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsageHoldingModel;
import com.calsatro.d20.common.util.XML;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holder of named feature usages, persisted to a file.
 **/
@Deprecated
@SuppressWarnings("unused")
public class FeatureUsageHolder implements Serializable {

    private static final long serialVersionUID = 86562942391435318L;

    private static String tag = "";

    public static File declareItemCatalogFile() {
        // The static tag is joined to the file name, so every instance uses the same file.
        return new File("user/feature_usages" + tag + ".dat");
    }

    /**
     * Loading happens during construction, so each new holder reads the file again.
     */
    private Map<String, FeatureUsageHoldingModel> usages = load();

    /**
     * A missing or unreadable file yields an empty map, so a bad file is treated the same as
     * having no usages at all.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, FeatureUsageHoldingModel> load() {
        File file = declareItemCatalogFile();
        try {
            return (Map<String, FeatureUsageHoldingModel>) XML.fromXML(file);
        } catch (FileNotFoundException e) {
            LoggingManager.info(FeatureUsageHolder.class, "No saved effects file: " + file.getAbsolutePath());
        } catch (Exception e) {
            LoggingManager.warn(FeatureUsageHolder.class, "Unable to load effects", e);
        }
        return new HashMap<>();
    }

    private void saveToFile() throws UserVisibleException {
        try {
            XML.toXML(usages, declareItemCatalogFile());
        } catch (Exception e) {
            final String msg = "Unable to save effects";
            LoggingManager.warn(FeatureUsageHolder.class, msg, e);
            throw new UserVisibleException(msg + ": " + e.getMessage(), e);
        }
    }

    public boolean containsName(String name) {
        return usages.containsKey(name);
    }

    /**
     * This is the live key set, so removing from it also removes the usage.
     */
    public Set<String> setOfExistingUsages() {
        return usages.keySet();
    }

    public FeatureUsageHoldingModel get(String name) {
        return usages.get(name);
    }

    /**
     * A repeated name replaces the earlier entry. The in-memory map is updated even when the write
     * that follows fails.
     */
    public void save(String name, List<FeatureEffect> effects, FeatureUsage usage) throws UserVisibleException {
        usages.put(name, new FeatureUsageHoldingModel(name, effects, usage));

        saveToFile();
    }

}
