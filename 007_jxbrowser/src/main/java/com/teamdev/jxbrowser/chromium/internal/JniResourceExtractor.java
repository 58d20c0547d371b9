/*
 * Writes a bundled resource to disk on Linux only. It creates the destination's parent directory
 * if that is missing and hands the write to SharedMemoryLibrary.writeToFile. An unsupported OS, a
 * path without a parent, a directory that cannot be made or a false result from the write all end
 * in an exception that reaches the caller unwrapped.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.os.Environment;
import java.io.File;
import java.io.IOException;

public final class JniResourceExtractor implements ResourceExtractor {
    @Override
    public final void extract(String archiveResourcePath, File archiveFilePath) {
        try {
            if (!Environment.isLinux()) {
                throw new IllegalStateException("This extraction algorithm does not support the current OS.");
            }

            final File parentDir = archiveFilePath.getParentFile();

            if (parentDir == null) {
                throw new IllegalArgumentException(
                        "The destination file does not contain a valid path: " + archiveFilePath);
            } else if (!parentDir.exists()) {
                // mkdir creates only the last directory level, so when a higher level is also
                // missing it fails and extraction stops here.
                if (!parentDir.mkdir()) {
                    throw new IllegalStateException(
                            "The parent directory for the file does not exist and cannot be created: " +
                                    archiveFilePath);
                }
            }

            final byte[] outputArchiveContents = ResourceLocator.getResource(archiveResourcePath);
            // The absolute path is passed, so the target does not depend on the process's working
            // directory.
            final boolean successfullyWrittenFile = SharedMemoryLibrary.getInstance().writeToFile(
                    outputArchiveContents, archiveFilePath.getAbsolutePath());
            if (!successfullyWrittenFile) {
                throw new IOException("Failed to extract the resource: " + archiveResourcePath);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
