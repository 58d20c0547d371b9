/*
 * Passes the chromium directory and browsercore64.exe as the executable name to the shared
 * superclass.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public class ExternalChromiumProcessWin64 extends ExternalChromiumProcess {

    public ExternalChromiumProcessWin64(String chromiumDir) {
        super(chromiumDir, "browsercore64.exe");
    }
}
