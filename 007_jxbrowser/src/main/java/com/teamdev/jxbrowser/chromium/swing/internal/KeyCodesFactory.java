/*
 * Returns the Mac key-code mapping on Mac, the Windows mapping elsewhere.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.os.Environment;

public final class KeyCodesFactory {

  public static KeyCodes create() {
    return Environment.isMac() ? new MacKeyCodes() : new WindowsKeyCodes();
  }
}
