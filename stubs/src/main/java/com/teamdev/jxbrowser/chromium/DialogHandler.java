// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Shows the dialogs a page asks for (JavaScript alerts, file choosers, colour and certificate pickers). */
public interface DialogHandler {
}
