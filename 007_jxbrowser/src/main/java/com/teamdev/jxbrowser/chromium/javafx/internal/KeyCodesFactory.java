package com.teamdev.jxbrowser.chromium.javafx.internal;

public final class KeyCodesFactory {

  public static KeyCodes create() {
    // Always returns the Windows mapping; no platform check is made here.
    return new WindowsKeyCodes();
  }
}
