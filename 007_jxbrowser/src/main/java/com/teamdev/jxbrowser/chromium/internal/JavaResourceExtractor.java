/*
 * Writes a bundled resource to a file on disk. Any existing file is first deleted and a new one
 * created. The bytes loaded through ResourceLocator are then copied in with a FileChannel
 * transfer. Any failure, checked or not, reaches the caller unwrapped.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

public final class JavaResourceExtractor implements ResourceExtractor {
    @Override
    public final void extract(String archiveResourcePath, File archiveFilePath) {
        try {
            if (archiveFilePath.exists()) {
                FileUtil.deleteFile(archiveFilePath);
            }

            // createNewFile returns false when a file of that name already exists, and that case
            // becomes an IOException.
            if (archiveFilePath.createNewFile()) {
                final InputStream is = new ByteArrayInputStream(
                        ResourceLocator.getResource(archiveResourcePath));
                final FileOutputStream fos = new FileOutputStream(archiveFilePath);
                final FileChannel fc = fos.getChannel();

                try {
                    // The source is a byte array, so available() is its full length and the whole
                    // resource is transferred starting at offset 0.
                    fc.transferFrom(Channels.newChannel(is), 0, is.available());
                } finally {
                    is.close();
                    fc.close();
                }
            } else {
                throw new IOException("Cannot create file: "
                        + archiveFilePath.getAbsolutePath());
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
