package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.swing.internal.MacKeyCodes;
import com.teamdev.jxbrowser.os.Environment;

import javafx.scene.input.KeyCode;

public final class KeyCodesFactory {

  public static KeyCodes create() {
    if (Environment.isMac()) {
      // JavaFX key codes carry AWT's numbers, so the Swing Mac mapping serves them too.
      final MacKeyCodes macKeyCodes = new MacKeyCodes();
      return new KeyCodes() {
        public int toNativeKeyCode(KeyCode keyCode) {
          return macKeyCodes.toNativeKeyCode(keyCode.getCode());
        }
      };
    }
    return new WindowsKeyCodes();
  }
}
