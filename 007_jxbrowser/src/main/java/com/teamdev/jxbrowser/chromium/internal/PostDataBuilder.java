package com.teamdev.jxbrowser.chromium.internal;

import java.util.List;
import java.util.Map;

/**
 * Base interface for classes which build POST data
 * and fill POST headers with corresponding values.
 */
public interface PostDataBuilder {
    /**
     * Serializes form key-value pairs into a POST body; each key can carry several values.
     */
    public String buildKeyValues(Map<String, List<String>> keyValues);

    public String buildKeyValues(Map<String, List<String>> keyValues,
            Map<String, List<String>> fileKeyValues);

    /**
     * Serializes only the file part, keyed by field name with a list of file paths.
     */
    public String buildFileList(Map<String, List<String>> fileKeyValues);
}
