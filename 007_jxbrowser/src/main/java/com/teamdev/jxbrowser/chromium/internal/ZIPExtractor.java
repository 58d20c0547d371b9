/*
 * Copies an archive resource found on the class path into a target directory, unpacks each entry
 * there, then deletes the copied archive. extract locates the resource and turns OSGi bundle URLs
 * into ordinary ones through resolveBundleUrl. It then streams the archive to disk with
 * copyStreamToChannel and hands it to extractEntries, which reuses the same copy routine for each
 * file entry. I/O failures reach callers as unchecked exceptions.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZIPExtractor {
    private static final Logger logger = LoggerProvider.getBrowserLogger();

    public ZIPExtractor() {
    }

    public void extract(File extractTo, String resource) {
        // Proceeds when the target is absent or already a directory; only an existing
        // non-directory file of that name is rejected, in the else branch.
        if(!extractTo.exists() || extractTo.isDirectory()) {
            // Class.getResource resolves a name without a leading slash relative to this class's
            // package, and returns null when nothing is found.
            URL resourceURL = ZIPExtractor.class.getResource(resource);
            logger.info("The \'" + resource + "\' JAR resource URL is " + resourceURL);
            // Bundle URLs must be converted because only a jar: URL passes the next check; if
            // resolution fails, the null result ends in the IllegalArgumentException below.
            if(resourceURL != null && resourceURL.getProtocol().startsWith("bundleresource")) {
                resourceURL = resolveBundleUrl(resourceURL);
                logger.info("Converting OSGi bundle URL to usual URL: " + resourceURL);
            }

            // Only jar: URLs are accepted, so a resource served from a plain file: directory is
            // rejected as well.
            if(resourceURL != null && resourceURL.getProtocol().startsWith("jar")) {
                URL jarUrl = resourceURL;
                FileUtil.createDirs(extractTo);
                // The archive is copied into the target directory under the resource name itself
                // and serves as a temporary file.
                File extractedJar = new File(extractTo, resource);

                try {
                    // createNewFile returns false when a file of that name already exists, so a
                    // leftover copy stops the run.
                    if(!extractedJar.createNewFile()) {
                        throw new RuntimeException("Cannot create file: " + extractedJar.getAbsolutePath());
                    }

                    InputStream zipFile = jarUrl.openStream();
                    FileChannel dest = (new FileOutputStream(extractedJar)).getChannel();

                    // Both streams are closed before ZipFile opens the copy, so it reads the fully
                    // written archive.
                    try {
                        copyStreamToChannel(zipFile, dest);
                    } finally {
                        zipFile.close();
                        dest.close();
                    }

                    ZipFile zipFile1 = new ZipFile(extractedJar);
                    extractEntries(zipFile1, extractTo);
                    zipFile1.close();
                } catch (ZipException zipError) {
                    throw new RuntimeException(zipError);
                } catch (IOException ioError) {
                    throw new RuntimeException(ioError);
                } finally {
                    // Runs after success and after any exception, so the temporary archive is
                    // removed whether or not unpacking finished.
                    FileUtil.deleteFile(extractedJar);
                }

            } else {
                throw new IllegalArgumentException("The " + resource + " resource cannot be found in JAR files.");
            }
        } else {
            throw new IllegalArgumentException("Cannot create directory to extract Chromium. File with the same name already exists: " + extractTo.getAbsolutePath());
        }
    }

    /**
     * Calls the static resolve(URL) of FileLocator, then of Platform, through reflection, so this
     * class loads without those libraries present; each failure is logged, and null is returned
     * when both fail.
     */
    private static URL resolveBundleUrl(URL bundleURL) {
        try {
            Class fileLocatorClass = Class.forName("org.eclipse.core.runtime.FileLocator");
            Method resolveMethod = fileLocatorClass.getMethod("resolve", new Class[]{URL.class});
            return (URL)resolveMethod.invoke((Object)null, new Object[]{bundleURL});
        } catch (Exception locatorError) {
            logger.log(Level.SEVERE, "Cannot resolve OSGi Bundle URL with org.eclipse.core.runtime.FileLocator.", locatorError);

            try {
                Class platformClass = Class.forName("org.eclipse.core.runtime.Platform");
                Method resolveMethod = platformClass.getMethod("resolve", new Class[]{URL.class});
                return (URL)resolveMethod.invoke((Object)null, new Object[]{bundleURL});
            } catch (Exception platformError) {
                logger.log(Level.SEVERE, "Cannot resolve OSGi Bundle URL with org.eclipse.core.runtime.Platform.", platformError);
                return null;
            }
        }
    }

    /**
     * Writes each entry to folder joined with the entry name, in archive order. FileOutputStream
     * does not create missing parent directories, so a file entry needs its parent to exist
     * already, for example from an earlier directory entry.
     */
    private static void extractEntries(ZipFile file, File folder) throws IOException {
        Enumeration entries = file.entries();

        while(entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            File target = new File(folder, entry.getName());
            if(entry.isDirectory()) {
                FileUtil.createDirs(target);
            } else {
                FileChannel dest = (new FileOutputStream(target)).getChannel();
                InputStream zipStream = file.getInputStream(entry);

                try {
                    try {
                        copyStreamToChannel(zipStream, dest);
                    } finally {
                        zipStream.close();
                        dest.close();
                    }
                } catch (IOException copyError) {
                    // Wrapped unchecked, so in extract this skips the IOException handler and
                    // propagates, though the finally block there still deletes the copy.
                    throw new RuntimeException(copyError);
                }
            }
        }

    }

    /**
     * Writes from position 0 of the channel until the stream is exhausted.
     */
    private static void copyStreamToChannel(InputStream stream, FileChannel channel) throws IOException {
        ReadableByteChannel source = Channels.newChannel(stream);
        long position = 0L;
        long transferred;
        // Long.MAX_VALUE lets each call move whatever the source yields; the loop ends at the
        // first call that moves nothing, which for this blocking stream means it is exhausted. If
        // a call moves 4096 bytes from position 0, the next call writes from 4096.
        while((transferred = channel.transferFrom(source, position, Long.MAX_VALUE)) > 0L) {
            position += transferred;
        }
    }
}
