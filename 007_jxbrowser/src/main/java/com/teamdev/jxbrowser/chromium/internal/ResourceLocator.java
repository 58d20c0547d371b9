/*
 * Finds bundled resources by path and reads them into memory. findResource first asks this class,
 * then falls back to a marker class whose name gets a platform suffix. It throws instead of
 * returning null. getResource builds on it to return the resource's contents as bytes.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.os.Environment;
import java.io.DataInputStream;
import java.net.URL;

public final class ResourceLocator {

    public static URL findResource(String path) {
        // Class.getResource resolves a path without a leading slash relative to this package, and
        // one with a slash from the classpath root.
        URL resource = ResourceLocator.class.getResource(path);
        if (resource == null) {
            // Fall back to a platform-specific marker class to locate the resource.
            StringBuilder sb = new StringBuilder("com.teamdev.jxbrowser.chromium.internal.res.IDEAJARAnalyzerFix");
            // Only 32- and 64-bit Windows, Mac and 64-bit Linux get a suffix; any other platform,
            // 32-bit Linux included, is rejected here.
            if (Environment.isWindows()) {
                sb.append(Environment.isWindows64() ? "Win64" : "Win32");
            } else if (Environment.isMac()) {
                sb.append("Mac");
            } else if (Environment.isLinux() && Environment.is64Bit()) {
                sb.append("Linux64");
            } else {
                throw new IllegalStateException("Unsupported operating system");
            }
            String ideaFixClassName = sb.toString();
            try {
                Class<?> fixClass = Class.forName(ideaFixClassName);
                resource = fixClass.getResource(path);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("The " + path + " resource cannot be found in JAR files", e);
            }
        }
        if (resource != null) {
            return resource;
        } else {
            throw new IllegalArgumentException("The " + path + " resource cannot be found in JAR files");
        }
    }

    public static byte[] getResource(String path) {
        try {
            URL resourceAbsolutePath = findResource(path);
            DataInputStream dataInputStream = null;
            try {
                dataInputStream = new DataInputStream(resourceAbsolutePath.openStream());
                // The buffer is sized from available(), and readFully then fills exactly that many
                // bytes.
                byte[] resourceBytes = new byte[dataInputStream.available()];
                dataInputStream.readFully(resourceBytes);
                return resourceBytes;
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private ResourceLocator() {
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
