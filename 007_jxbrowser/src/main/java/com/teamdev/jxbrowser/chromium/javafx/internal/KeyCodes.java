package com.teamdev.jxbrowser.chromium.javafx.internal;

import javafx.scene.input.KeyCode;

/**
 * Callers get an instance from KeyCodesFactory rather than picking a class.
 */
public interface KeyCodes {

  /**
   * Returns native key code (virtual key code) for the specified JavaFX key code.
   */
  int toNativeKeyCode(KeyCode keyCode);
}
