package com.teamdev.jxbrowser.chromium.swing.internal;

public final class KeyCodesFactory {

  public static KeyCodes create() {
    // Always returns the Windows mapping, even on Mac, where MacKeyCodes exists.
    return new WindowsKeyCodes();
  }
}
