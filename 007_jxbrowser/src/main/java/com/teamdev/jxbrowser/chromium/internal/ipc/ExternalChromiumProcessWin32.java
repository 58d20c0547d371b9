/*
 * Passes the chromium directory and browsercore32.exe as the executable name to the shared
 * superclass.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public class ExternalChromiumProcessWin32 extends ExternalChromiumProcess {

    public ExternalChromiumProcessWin32(String chromiumDir) {
        super(chromiumDir, "browsercore32.exe");
    }
}
