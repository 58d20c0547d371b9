package com.teamdev.jxbrowser.chromium.internal;

import java.io.File;

/**
 * Contract for copying a resource named by path into a given destination file.
 */
public interface ResourceExtractor {
    void extract(String archiveResourcePath, File archiveFilePath);
}
