/*
 * Picks the resource path of the Chromium 7z archive for the running operating system.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.os.Environment;

public class ChromiumArchiveName {

    public static String get() {
        if (Environment.isWindows()) {
            return "/chromium-win32.7z";
        } else if (Environment.isMac()) {
            return "/chromium-mac.7z";
        } else if (Environment.isLinux() && Environment.is64Bit()) {
            return "/chromium-linux64.7z";
        }
        throw new IllegalStateException("Unsupported operating system.");
    }
}
