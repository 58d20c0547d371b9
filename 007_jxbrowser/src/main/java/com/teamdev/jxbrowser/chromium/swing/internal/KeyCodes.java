package com.teamdev.jxbrowser.chromium.swing.internal;

/**
 * Callers get an instance from KeyCodesFactory rather than picking a class.
 */
public interface KeyCodes {

  /**
   * Returns native key code (virtual key code) for the specified AWT Event Key Code.
   */
  public int toNativeKeyCode(int keyCode);
}
